// Stand-in: part of the small working replacement of the conference SDK in stubs/conference-sdk,
// which runs the conference in-process. Login bean: site account or conference join data.
package com.infowarelabsdk.conference.domain;

public class LoginBean {
	private String conferenceId;
	private String username;
	private String password;
	private int uid;
	private String type = "meeting";
	private String createConfRole = "";

	public LoginBean(String conferenceId, String username, String password) {
		this.conferenceId = conferenceId;
		this.username = username;
		this.password = password;
	}

	public String getConferenceId() { return conferenceId; }
	public void setConferenceId(String conferenceId) { this.conferenceId = conferenceId; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getPassword() { return password; }
	public int getUid() { return uid; }
	public void setUid(int uid) { this.uid = uid; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	/** roles joined by ";", the host role is "meeting.role.init.host" */
	public String getCreateConfRole() { return createConfRole; }
	public void setCreateConfRole(String createConfRole) { this.createConfRole = createConfRole; }
}
