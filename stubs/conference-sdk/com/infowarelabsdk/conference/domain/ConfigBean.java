// Stand-in: part of the small working replacement of the conference SDK in stubs/conference-sdk,
// which runs the conference in-process. Result of ConferenceCommonImpl.initConfig: code "0" and
// message "" mean the conference can be joined.
package com.infowarelabsdk.conference.domain;

public class ConfigBean {
	private String errorCode = "0";
	private String errorMessage = "";
	private int userInfo_m_dwStatus;
	private String userName;

	public String getErrorCode() { return errorCode; }
	public void setErrorCode(String errorCode) { this.errorCode = errorCode; }
	public String getErrorMessage() { return errorMessage; }
	public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
	public int getUserInfo_m_dwStatus() { return userInfo_m_dwStatus; }
	public void setUserInfo_m_dwStatus(int status) { this.userInfo_m_dwStatus = status; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
}
