// Stand-in: part of the small working replacement of the conference SDK in stubs/conference-sdk,
// which runs the conference in-process (see Site). Cameras are devices: channels only change
// state, and an opened remote channel delivers plain grey RGB565 frames. The handler gets 4004
// (obj int[]{w,h}, arg1 channel) before frames, 5001 (arg1 uid, arg2 channel) when a channel is
// synced to everyone and 5002 (arg1 channel) when it stops.
package com.infowarelabsdk.conference.common.impl;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.infowarelabsdk.conference.domain.UserBean;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoCommonImpl {
	public static int LOCAL_VIDEO_CHANNEL_ID = 0;
	static final int FRAME_WIDTH = 320;
	static final int FRAME_HEIGHT = 240;

	private final Map<Integer, Integer> syncMap = new LinkedHashMap<Integer, Integer>();
	private final Map<Integer, Integer> deviceMap = new LinkedHashMap<Integer, Integer>();
	private final Set<Integer> opened = new HashSet<Integer>();
	private boolean myVideo;
	private Handler handler;

	public Map<Integer, Integer> getSyncMap() {
		return syncMap;
	}

	public Map<Integer, Integer> getDeviceMap() {
		return deviceMap;
	}

	public void openVideo(int ch) {
		opened.add(ch);
	}

	public void closeVideo(int ch) {
		opened.remove(ch);
	}

	public void openMyVideo() {
		myVideo = true;
	}

	public void closeMyVideo() {
		myVideo = false;
	}

	public void setSyncVedio(int ch, boolean sync) {
		Site.syncLocal(ch, sync);
	}

	/** Frames of an opened channel go to surface as obj byte[] (RGB565, FRAME_WIDTH x FRAME_HEIGHT). */
	public void addSurfaceHanlder(HandlerThread thread, Handler surface, int ch) {
		if (!opened.contains(ch) || !deviceMap.containsKey(ch)) {
			return;
		}
		post(4004, new int[] { FRAME_WIDTH, FRAME_HEIGHT }, ch, 0);
		byte[] frame = new byte[FRAME_WIDTH * FRAME_HEIGHT * 2];
		// 0x8410: mid grey in RGB565, little endian
		for (int i = 0; i < frame.length; i += 2) {
			frame[i] = 0x10;
			frame[i + 1] = (byte) 0x84;
		}
		surface.sendMessage(Message.obtain(surface, 0, frame));
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	void enter(UserBean self, List<UserBean> others, Map<Integer, Integer> sync) {
		deviceMap.clear();
		for (UserBean u : others) {
			device(u);
		}
		device(self);
		LOCAL_VIDEO_CHANNEL_ID = (Integer) self.getChannelIds().get(0);
		syncMap.clear();
		syncMap.putAll(sync);
	}

	void device(UserBean u) {
		for (Object ch : u.getChannelIds()) {
			deviceMap.put((Integer) ch, u.getUid());
		}
	}

	void sync(int ch, int uid, boolean on) {
		if (on) {
			syncMap.put(ch, uid);
			post(5001, null, uid, ch);
		} else {
			syncMap.remove(ch);
			post(5002, null, ch, 0);
		}
	}

	void reset() {
		syncMap.clear();
		deviceMap.clear();
		opened.clear();
		myVideo = false;
	}

	private void post(int what, Object obj, int arg1, int arg2) {
		Handler h = handler;
		if (h != null) {
			Message msg = Message.obtain(h, what, obj);
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			h.sendMessage(msg);
		}
	}
}
