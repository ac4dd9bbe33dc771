/*
 * A FrameLayout row for one user's video channel that stores the user id, the channel id and a
 * size multiplier, and resizes or reorients only when the caller asks. resetSize ignores calls for
 * other channels, so a caller can pass the same size to every row. setDeleteOnClick looks the
 * button up by id, so the row's layout must already be inflated. It also copies the current
 * channel id, so call it after setChannelId.
 */
package ht.sview.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import seltetix.inforcenter.smartpdm.R;

/**
 * 同步视频列表中的一项（布局 video_view）：一个用户的一路视频，带删除按钮
 */
public class VideoSyncView extends FrameLayout {

	private int userID;
	private int channelId;
	/**
	 * Multiplier for both sides in resetSize; the default 1 keeps the size as given.
	 */
	private int videoSize = 1;
	private LocalVideoView cameraVideo;

	public VideoSyncView(Context context) {
		super(context);
	}

	public VideoSyncView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getUserID() {
		return userID;
	}

	/** 1 = small item, 2 = large */
	public void setVideoSize(int videoSize) {
		this.videoSize = videoSize;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
		// The row's own tag is also the channel id, so a parent can find it with findViewWithTag.
		setTag(channelId);
	}

	public int getChannelId() {
		return channelId;
	}

	public void setCameraVideo(LocalVideoView cameraVideo) {
		this.cameraVideo = cameraVideo;
	}

	/** The delete button carries the channel id as its tag. */
	public void setDeleteOnClick(View.OnClickListener listener) {
		View delete = findViewById(R.id.ivDelete);
		delete.setTag(channelId);
		delete.setOnClickListener(listener);
	}

	public void resetSize(int width, int height, int channelId) {
		if (channelId != this.channelId) {
			return;
		}
		ViewGroup.LayoutParams params = getLayoutParams();
		// Before the row is attached to a parent there are no layout params, and the call does
		// nothing.
		if (params != null) {
			// For example, 160x120 with videoSize 2 becomes 320x240.
			params.width = width * videoSize;
			params.height = height * videoSize;
			setLayoutParams(params);
		}
	}

	public void changeOrietation(Configuration config) {
		// The camera video, when set, is reoriented before the label changes.
		if (cameraVideo != null) {
			cameraVideo.changeOrietation(config);
		}
		TextView name = (TextView) findViewById(R.id.tvName);
		if (name != null) {
			// The name label is hidden in landscape and shown in every other orientation.
			name.setVisibility(config.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
		}
	}
}
