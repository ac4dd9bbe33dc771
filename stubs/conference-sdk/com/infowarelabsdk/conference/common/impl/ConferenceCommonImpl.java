// Stand-in: part of the small working replacement of the conference SDK in stubs/conference-sdk,
// which runs the conference in-process (see Site). Site login, conference lookup and join/leave of
// the own client. The handler gets 0 joined, -50 wrong password, -10 not running, and 3005 with
// obj 40300 after leaving.
package com.infowarelabsdk.conference.common.impl;

import android.os.Handler;
import android.os.Message;

import com.infowarelabsdk.conference.domain.ConferenceBean;
import com.infowarelabsdk.conference.domain.LoginBean;
import com.infowarelabsdk.conference.transfer.Config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConferenceCommonImpl {
	private Handler handler;
	private Config config;
	private LoginBean loginBean;
	private int joinStatus;

	public LoginBean checkUser(LoginBean bean) {
		return Site.checkUser(bean.getUsername(), bean.getPassword());
	}

	public void logout() {
		loginBean = null;
	}

	public ConferenceBean getConferenceByID(String id) {
		return Site.conference(id);
	}

	/** The join data of the conference in bean; errorCode -10 when it is not running. */
	public Config initConfig(LoginBean bean) {
		loginBean = bean;
		config = new Config();
		if (bean.getConferenceId() != null) {
			ConferenceBean c = Site.conference(bean.getConferenceId());
			if (c == null || !"1".equals(c.getStatus())) {
				config.getConfigBean().setErrorCode("-10");
			}
		}
		return config;
	}

	public void initSDK() {
		joinStatus = 0;
	}

	public String getParam() {
		String name = config != null && config.getConfigBean().getUserName() != null
				? config.getConfigBean().getUserName() : loginBean.getUsername();
		return param(loginBean, name, false);
	}

	public String getParam(LoginBean bean, boolean host) {
		return param(bean, bean.getUsername(), host);
	}

	private String param(LoginBean bean, String name, boolean host) {
		return "<param><confId>" + bean.getConferenceId() + "</confId><uid>" + bean.getUid()
				+ "</uid><userName>" + name + "</userName><password>"
				+ (bean.getPassword() == null ? "" : bean.getPassword()) + "</password><host>" + host
				+ "</host></param>";
	}

	/** As host (getParam(bean, true)) the site account's name and password are checked instead of the conference password. */
	public void joinConference(String param) {
		String id = field(param, "confId");
		int uid = Integer.parseInt(field(param, "uid"));
		if ("true".equals(field(param, "host"))) {
			LoginBean account = Site.checkUser(field(param, "userName"), field(param, "password"));
			if (account != null) {
				uid = account.getUid();
			}
		}
		int result = Site.joinLocal(id, uid, field(param, "userName"), field(param, "password"));
		post(result, null);
	}

	private static String field(String param, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(param);
		return m.find() ? m.group(1) : "";
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setJoinStatus(int status) {
		joinStatus = status;
	}

	public void leaveConference() {
		Site.leaveLocal();
		post(3005, Integer.valueOf(40300));
	}

	private void post(int what, Object obj) {
		Handler h = handler;
		if (h != null) {
			h.sendMessage(Message.obtain(h, what, obj));
		}
	}
}
