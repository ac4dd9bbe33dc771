/*
 * Contract for a video display that can be resized, shown or hidden, switched large, and bound to
 * a VideoBean.
 */
package com.draritec.conference.ui.action.activity;

import com.infowarelabsdk.conference.domain.VideoBean;

public interface VideoView {
	public abstract void resetSize(int width,int height);
	public abstract void setStatus(boolean visible);
	public abstract boolean isLarge();
	public abstract void setLarge(boolean large);
	public abstract void setVideoBean(VideoBean bean);
}
