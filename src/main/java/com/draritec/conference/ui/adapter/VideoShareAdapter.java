/*
 * Lists users whose video can be previewed; initUsers fills it with at most one entry, the local
 * user, and only when that user has a video device. Each row stores the uid as its tag and the
 * role as its content description, which the click listener reads back. Role 1 goes straight to
 * preview in Conference4PhoneActivity; any other role first looks up the user's channel in
 * videoCommon's device map, opens it and attaches a new HandlerThread surface handler before
 * switching to preview. Clicks cast the context to Conference4PhoneActivity, so the adapter must
 * be built with that activity.
 */
package com.draritec.conference.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draritec.conference.ui.action.activity.Conference4PhoneActivity;
import com.infowarelabsdk.conference.common.CommonFactory;
import com.infowarelabsdk.conference.common.impl.UserCommonImpl;
import com.infowarelabsdk.conference.common.impl.VideoCommonImpl;
import com.infowarelabsdk.conference.domain.UserBean;

import seltetix.inforcenter.smartpdm.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoShareAdapter extends BaseAdapter {
	private Context context;
	private List<UserBean> videoUsers = new ArrayList<UserBean>();
	protected CommonFactory commonFactory = CommonFactory.getInstance();
	/**
	 * Taken from the singleton factory at construction; supplies the local user's uid for
	 * initUsers.
	 */
	private UserCommonImpl userCommon = (UserCommonImpl)commonFactory.getUserCommon();
	Handler handler;
	private VideoCommonImpl videoCommon;
	
	public VideoShareAdapter(Context context, Handler handler,
			VideoCommonImpl videoCommon) {
		this.context = context;
		this.handler = handler;
		this.videoCommon = videoCommon;
		initUsers();
	}

	/**
	 * Clears and rescans the whole user list; the break after the first match means at most one
	 * user is ever kept. It does not notify the view itself.
	 */
	public void initUsers() {
		videoUsers.clear();
		List<UserBean> users = ((UserCommonImpl) CommonFactory.getInstance()
				.getUserCommon()).getUserArrayList();
		for (UserBean user : users) {
			if (user.getUid() == userCommon.getSelf().getUid()
					&& user.isHaveVideo()) {
				videoUsers.add(user);
				break;
			}
		}
	}

	@Override
	public int getCount() {
		return videoUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return videoUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.conference_video_share_item, null);
		}
		// The uid goes in the tag and the role as text in the content description, so the listener
		// can act without looking the user up again.
		convertView.setTag(videoUsers.get(position).getUid());
		convertView.setContentDescription(videoUsers.get(position).getRole()+"");
		setData(position, convertView);
		return convertView;
	}

	private void setData(final int position, View convertView) {
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		ImageView ivVideo = (ImageView) convertView
				.findViewById(R.id.ivVideoShare);
		if(videoUsers.get(position).isShareVideo()){
			ivVideo.setImageResource(R.drawable.icon_sharevideo_on);
		}
		tvName.setText(videoUsers.get(position).getUsername());
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Parses the role back from the content description; role 1 skips opening a
				// channel.
				if (Integer.parseInt("" + v.getContentDescription()) == 1) {
					((Conference4PhoneActivity) context)
							.changeToPreview((Integer) v.getTag());
				} else {
					// Stays 0 when no device-map entry points at this uid, so openVideo is then
					// called with channel 0; example: map {3 → uid 42} and user 42 gives channel
					// 3.
					int channelID = 0;
					Map<Integer, Integer> devideMap = videoCommon
							.getDeviceMap();
					Set<Integer> channels = devideMap.keySet();
					Iterator<Integer> it = channels.iterator();
					while (it.hasNext()) {
						Integer temp = it.next();
						if (videoUsers.get(position).getUid() == devideMap
								.get(temp).intValue()) {
							// Parsing the key's decimal string yields the same number as the key
							// itself.
							channelID = Integer.parseInt("" + temp);
							break;
						}
					}

					videoCommon.openVideo(channelID);

					// Each click starts a new HandlerThread and hands it to videoCommon together
					// with the activity's handler and the chosen channel.
					HandlerThread surfaceThread = new HandlerThread(
							"SurfaceHandler");
					surfaceThread.start();
					videoCommon.addSurfaceHanlder(surfaceThread, handler,
							channelID);
					((Conference4PhoneActivity) context)
							.changeToPreview((Integer) v.getTag());
				}
			}
		});
	}
}
