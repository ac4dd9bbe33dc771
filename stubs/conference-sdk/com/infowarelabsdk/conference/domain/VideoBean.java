// Stand-in: part of the small working replacement of the conference SDK in stubs/conference-sdk,
// which runs the conference in-process. One received video frame (RGB565 bytes) and the size to show.
package com.infowarelabsdk.conference.domain;

public class VideoBean {
	private byte[] videoData;
	private int width;
	private int height;

	public byte[] getVideoData() { return videoData; }
	public void setVideoData(byte[] videoData) { this.videoData = videoData; }
	public int getWidth() { return width; }
	public void setWidth(int width) { this.width = width; }
	public int getHeight() { return height; }
	public void setHeight(int height) { this.height = height; }
}
