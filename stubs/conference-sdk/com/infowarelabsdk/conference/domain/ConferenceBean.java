// Stand-in: part of the small working replacement of the conference SDK in stubs/conference-sdk,
// which runs the conference in-process. Conference bean: status "0" not started, "1" running, "2" over.
package com.infowarelabsdk.conference.domain;

public class ConferenceBean {
	private String id;
	private String name;
	private String hostName;
	private String hostID = "0";
	private String confPassword = "";
	private String confType;
	private int needLogin;
	private String type = "meeting";
	private String status = "0";

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getHostName() { return hostName; }
	public void setHostName(String hostName) { this.hostName = hostName; }
	public String getHostID() { return hostID; }
	public void setHostID(String hostID) { this.hostID = hostID; }
	public String getConfPassword() { return confPassword; }
	public void setConfPassword(String confPassword) { this.confPassword = confPassword == null ? "" : confPassword; }
	public String getConfType() { return confType; }
	public void setConfType(String confType) { this.confType = confType; }
	public int getNeedLogin() { return needLogin; }
	public String getType() { return type; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
}
