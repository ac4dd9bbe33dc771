// Stand-in: part of the small working replacement of the conference SDK in stubs/conference-sdk,
// which runs the conference in-process. Chat message bean: uid is the partner (0 = everyone).
package com.infowarelabsdk.conference.domain;

public class MessageBean {
	private String date;
	private String message;
	private String username;
	private boolean isPublic;
	private int uid;
	private boolean comeMeg;

	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public boolean isPublic() { return isPublic; }
	public void setPublic(boolean isPublic) { this.isPublic = isPublic; }
	public int getUid() { return uid; }
	public void setUid(int uid) { this.uid = uid; }
	/** true for a message received from another attendee */
	public boolean isComeMeg() { return comeMeg; }
	public void setComeMeg(boolean comeMeg) { this.comeMeg = comeMeg; }
}
