/*
 * Feeds a ListView of conference attendees from a LinkedList of UserBean, one row per user showing
 * the name, a role or self tag, an unread-message marker and the microphone state. update swaps
 * the backing list and redraws; getView inflates a row only when none is recycled and caches its
 * four TextViews in a ViewHolder kept as the view's tag. selfBean, fixed at construction, is
 * compared by uid to tag the local user's row.
 */
package com.draritec.conference.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.infowarelabsdk.conference.domain.UserBean;

import seltetix.inforcenter.smartpdm.R;

import java.util.LinkedList;

public class AttendersAdapter extends BaseAdapter{
	private Context context;
	private LinkedList<UserBean> list;
	public boolean isChangeing = false;
	UserBean selfBean;
	private UserBean userBean;

	/**
	 * Both list and selfBean are kept by reference; selfBean must be non-null because getView
	 * reads its uid for every row that is neither a host nor uid 0.
	 */
	public AttendersAdapter(Context context,
			LinkedList<UserBean> list,UserBean selfBean) {
		this.context = context;
		this.list = list;
		this.selfBean = selfBean;
	}

	/**
	 * Replaces the backing list reference rather than merging, then makes the ListView rebind its
	 * visible rows.
	 */
	public void update(LinkedList<UserBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private ViewHolder holder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate only when the ListView offers no recycled row; otherwise the cached TextViews in
		// the tag are reused, skipping findViewById on each bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_inconf_attenders_list, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_item_inconf_att_name);
			holder.host = (TextView) convertView
					.findViewById(R.id.tv_item_inconf_att_host);
			holder.mic = (TextView) convertView
					.findViewById(R.id.tv_item_inconf_att_mic);
			holder.msg = (TextView) convertView
					.findViewById(R.id.tv_item_inconf_att_newmsg);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// A position past the current list returns the row unchanged, with whatever text it last
		// held.
		if (getCount()>position) {
			userBean = list.get(position);
			String name = userBean.getUsername();
			holder.name.setVisibility(View.VISIBLE);
			// Reset visibility first, since a recycled row may carry state from another user.
			holder.host.setVisibility(View.GONE);
			// Checks run in order host (role 1), uid 0 shown as "所有人", the local user tagged "_我",
			// then everyone else, so a host who is also the local user gets the host tag.
			if (userBean.getRole() == 1) {
				holder.name.setText(name);
				holder.host.setVisibility(View.VISIBLE);
				holder.host.setText("_主持人");
			} else {
				if(userBean.getUid() == 0){
					holder.name.setText("所有人");
					holder.host.setVisibility(View.VISIBLE);
					holder.host.setText(" ");
				}else if(userBean.getUid() == selfBean.getUid()){
					holder.name.setText(name);
					holder.host.setVisibility(View.VISIBLE);
					holder.host.setText("_我");
				}else{
					holder.name.setText(name);
					holder.host.setVisibility(View.VISIBLE);
					holder.host.setText(" ");
				}

			}
			// The unread marker is cleared in the else branch so a recycled row does not keep it.
			if (!userBean.isReadedMsg()) {
				holder.msg.setText("新消息");
			} else {
				holder.msg.setText("");
			}
			// Three mic states: NOMIC without a mic, otherwise ON or OFF from the audio flag.
			if (userBean.isHaveMic()) {
				if (userBean.isAudioOpen()) {
					holder.mic.setText("MIC ON");
				} else {
					holder.mic.setText("MIC OFF");
				}
			} else {
				holder.mic.setText("NOMIC");
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView host;
		TextView mic;
		TextView msg;
	}

}
