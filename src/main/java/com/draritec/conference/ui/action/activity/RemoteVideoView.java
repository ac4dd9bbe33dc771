/*
 * Displays remote or preview video. changeStatus opens or closes a channel, resetSize fixes the
 * frame size, and setVideoBean turns each RGB565 buffer into a new Bitmap and asks for a redraw.
 * onDraw then stretches the latest Bitmap over the whole view, without keeping its aspect ratio.
 * Frames are dropped until a channel is open and a positive size is known, and the layout setters
 * change only the existing layout parameters.
 */
package com.draritec.conference.ui.action.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.infowarelabsdk.conference.domain.VideoBean;

import java.nio.ByteBuffer;

/**
 * 远程视频显示和预览显示。帧数据为 RGB565，大小由 resetSize 给出，按视图大小缩放绘制。
 */
public class RemoteVideoView extends View {

	private int channelId = -3;
	private boolean receiving = false;
	/**
	 * Lets the caller pause frames while the channel stays open; opening a channel turns it back
	 * on.
	 */
	private boolean getVideoData = true;
	private int frameWidth;
	private int frameHeight;
	private int portraitHeight;
	private Bitmap frame;
	private final Rect dst = new Rect();

	public RemoteVideoView(Context context) {
		super(context);
	}

	public RemoteVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Starts or stops showing the channel; a stopped channel is cleared. */
	public void changeStatus(int channelId, boolean open) {
		if (open) {
			this.channelId = channelId;
			receiving = true;
			getVideoData = true;
		} else if (channelId == this.channelId) {
			receiving = false;
			frame = null;
			invalidate();
		}
	}

	/** The video area of the portrait screen: all but the title and the bottom bar. */
	public void initSize(int height, int titleHeight, int bottomHeight) {
		// Example: height 1920, title 120 and bottom bar 160 give 1640; a result of zero or less
		// makes setPortrait use MATCH_PARENT.
		portraitHeight = height - titleHeight - bottomHeight;
	}

	public void setPortrait() {
		setParams(ViewGroup.LayoutParams.MATCH_PARENT, portraitHeight > 0 ? portraitHeight : ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void setLandscape() {
		setParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void setPreview(int height) {
		setParams(ViewGroup.LayoutParams.MATCH_PARENT, height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void setParams(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		// With no layout parameters yet, as before the view is added to a parent, nothing changes.
		if (params != null) {
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
	}

	public void setGetVideoData(boolean getVideoData) {
		this.getVideoData = getVideoData;
	}

	/** Size of the frames that follow. */
	public void resetSize(int width, int height) {
		frameWidth = width;
		frameHeight = height;
	}

	public void setVideoBean(VideoBean bean) {
		byte[] data = bean.getVideoData();
		// RGB565 takes two bytes per pixel, so a 320x240 frame needs 153600 bytes. Shorter buffers
		// are dropped, and longer ones are read only up to that length.
		if (!receiving || !getVideoData || data == null || frameWidth <= 0 || frameHeight <= 0
				|| data.length < frameWidth * frameHeight * 2) {
			return;
		}
		Bitmap bmp = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.RGB_565);
		bmp.copyPixelsFromBuffer(ByteBuffer.wrap(data, 0, frameWidth * frameHeight * 2));
		frame = bmp;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (frame != null) {
			dst.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(frame, null, dst, null);
		}
	}
}
