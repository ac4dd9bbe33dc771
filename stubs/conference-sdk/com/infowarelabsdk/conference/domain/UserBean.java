// Stand-in: part of the small working replacement of the conference SDK in stubs/conference-sdk,
// which runs the conference in-process. Attendee bean: only the members the app calls.
package com.infowarelabsdk.conference.domain;

import java.util.ArrayList;
import java.util.List;

public class UserBean {
	private int uid;
	private String username;
	private int role;
	private boolean readedMsg = true;
	private boolean haveMic = true;
	private boolean audioOpen;
	private boolean haveVideo = true;
	private boolean shareVideo;
	private List<Integer> channelIds = new ArrayList<Integer>();

	public int getUid() { return uid; }
	public void setUid(int uid) { this.uid = uid; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	/** 1 = host */
	public int getRole() { return role; }
	public void setRole(int role) { this.role = role; }
	public boolean isReadedMsg() { return readedMsg; }
	public void setReadedMsg(boolean readedMsg) { this.readedMsg = readedMsg; }
	public boolean isHaveMic() { return haveMic; }
	public boolean isAudioOpen() { return audioOpen; }
	public void setAudioOpen(boolean audioOpen) { this.audioOpen = audioOpen; }
	public boolean isHaveVideo() { return haveVideo; }
	public boolean isShareVideo() { return shareVideo; }
	public void setShareVideo(boolean shareVideo) { this.shareVideo = shareVideo; }
	public List getChannelIds() { return channelIds; }
}
