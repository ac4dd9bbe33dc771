/*
 * Binds chat MessageBean entries to a ListView with two row layouts, one for incoming messages and
 * one for the local user's own. update drops any message whose text contains "SViewMacros", keeps
 * at most the newest 100, swaps them in as the displayed list and scrolls to the last row. getView
 * picks the layout from isComeMeg and stores each layout's holder under its own tag key, so a
 * recycled row of the other kind is reinflated instead of reused.
 */
package com.draritec.conference.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.infowarelabsdk.conference.domain.MessageBean;

import seltetix.inforcenter.smartpdm.R;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MessageBean> coll;
	
	/**
	 * Reused buffers: after the first update coll points at newList itself, so the displayed list
	 * is the one update clears and refills.
	 */
	List<MessageBean> newList = new ArrayList<MessageBean>();
	List<MessageBean> tempList = new ArrayList<MessageBean>();
	ListView lv;
	
	/**
	 * The initial list is shown as given, without the filter or 100-message limit that update
	 * applies.
	 */
	public ChatAdapter(Context context,List<MessageBean> coll,ListView lv) {
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
		this.lv = lv;
	}

	public void update(List<MessageBean> coll){
		
		tempList.clear();
		newList.clear();

		for (MessageBean mb : coll) {
			// Calls contains on each message, so a null message text would throw here.
			if (!mb.getMessage().contains("SViewMacros")) {
				tempList.add(mb);
			}
		}
		
		// keep only the last 100 messages
		if (tempList.size() > 100) {
			// Example: 130 kept messages gives j from 30 to 129, copying the newest 100 in their
			// original order.
			for (int j = tempList.size()-100; j < tempList.size(); j++) {
				newList.add(tempList.get(j));
			}
		} else {
			newList.addAll(tempList);
		}
		
		this.coll = newList;

		notifyDataSetChanged();
		// Runs after the notify so the ListView scrolls to the newest message of the new data.
		lv.setSelection(getCount() - 1);
	}	
	
	
	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public MessageBean getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageBean entity = getItem(position);
		boolean isComMsg = entity.isComeMeg();

		if (isComMsg) {

			OtherViewHolder otherViewHolder;
			// A recycled row inflated for outgoing messages has no R.id.otherChat tag, so this
			// check forces a fresh incoming layout rather than casting the wrong holder.
			if (convertView == null || convertView.getTag(R.id.otherChat)==null) {
				convertView = mInflater.inflate(
						R.layout.item_inconf_attenders_chat_other, null);
				otherViewHolder = new OtherViewHolder();
				otherViewHolder.content = (TextView) convertView
						.findViewById(R.id.id_content);
				otherViewHolder.name = (TextView) convertView
						.findViewById(R.id.id_name);
				otherViewHolder.time = (TextView) convertView
						.findViewById(R.id.id_time);
				convertView.setTag(R.id.otherChat, otherViewHolder);
			} else{
				otherViewHolder = (OtherViewHolder)convertView.getTag(R.id.otherChat);
			}

			String name = entity.getUsername();
			otherViewHolder.name.setText(name);
			otherViewHolder.content.setText(entity.getMessage());
			otherViewHolder.time.setText(entity.getDate());

		} else {
			
			MeViewHolder meViewHolder;
			// Same keyed-tag check as the incoming branch, using R.id.meChat.
			if (convertView == null || convertView.getTag(R.id.meChat)==null) {
				convertView = mInflater.inflate(
						R.layout.item_inconf_attenders_chat_me, null);
				meViewHolder = new MeViewHolder();
				meViewHolder.content = (TextView) convertView
						.findViewById(R.id.id_content);
				meViewHolder.name = (TextView) convertView
						.findViewById(R.id.id_name);
				meViewHolder.time = (TextView) convertView
						.findViewById(R.id.id_time);
				convertView.setTag(R.id.meChat, meViewHolder);
			} else{
				meViewHolder = (MeViewHolder)convertView.getTag(R.id.meChat);
			}

			// Own messages always show the fixed label "我" instead of the username.
			meViewHolder.name.setText("我");
			meViewHolder.content.setText(entity.getMessage());
			meViewHolder.time.setText(entity.getDate());
		}

		return convertView;
	}
	
	static class MeViewHolder {
		public TextView name;
		public TextView content;
		public TextView time;
	}

	static class OtherViewHolder {
		public TextView name;
		public TextView content;
		public TextView time;
	}
	
}
