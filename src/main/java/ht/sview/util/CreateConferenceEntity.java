/*
 * Checks the stored login and host role, then starts an existing conference or creates a new one
 * through the SDK's Config calls and joins it, reporting each outcome to a Handler as a message
 * code. setHandler must be called first, since every path sends to that handler without a null
 * check. checkingLoginRole builds loginBean and config, which the later steps use; chekingIsHost
 * runs it itself, but initConference(name, user, password) relies on an earlier call. Both routes
 * end in createConf and then startJoinConf, which posts READY_JOINCONF with the joined conference
 * id.
 */
package ht.sview.util;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.infowarelabsdk.conference.common.impl.ConferenceCommonImpl;
import com.infowarelabsdk.conference.domain.ConferenceBean;
import com.infowarelabsdk.conference.domain.LoginBean;
import com.infowarelabsdk.conference.transfer.Config;

public class CreateConferenceEntity {
	private ConferenceCommonImpl conferenceCommon = null;
	private Handler BeforeHandler = null;
	private SharedPreferences preferences;
	private final ConferenceBean conferenceBean = new ConferenceBean();
	private LoginBean loginBean;
	private String confId;
	private Config config;
	private String result;
	private Boolean isHost;
	private int hostId;
	/**
	 * Message codes sent through BeforeHandler; initConference may also send a numeric error code
	 * parsed from the server reply, which shares this space.
	 */
	public static final int ConfPassError = 13;
	public static final int CONF_CONFLICT = 10;
	public static final int CREATECONF_ERROR = 11;
	public static final int BYOUND_STARTTIME = 16;
	public static final int CONF_OVER = 14;
	public static final int READY_JOINCONF = 18;
	public static final int NO_LOGIN = 17;
	public static final int NOT_HOST = 15;
	public static final int INIT_SDK_FAILED = 100;
	public static final int INIT_SDK_SECCUSS = 101;

	public CreateConferenceEntity(ConferenceCommonImpl conferenceCommonImpl,
			SharedPreferences preferences) {
		this.conferenceCommon = conferenceCommonImpl;
		this.preferences = preferences;
	}

	public boolean checkingLoginRole() {
		// Returns true only when a login flag is stored and the role string contains the host
		// role; on success it also sets Config.SiteName and the config used by startJoinConf.
		if (preferences.getBoolean("hss_login", false)) {
			if (preferences.getString("loginRole", "").contains(
					"meeting.role.init.host;")) {
				Config.SiteName = preferences.getString("siteName", "");
				loginBean = new LoginBean(null, preferences.getString(
						"loginName", "demo1"), preferences.getString(
						"loginPass", "PASSWORD_PLACEHOLDER"));
				config = conferenceCommon.initConfig(loginBean);
				return true;
			} else {
				BeforeHandler.sendEmptyMessage(NOT_HOST);
			}
		} else {
			BeforeHandler.sendEmptyMessage(NO_LOGIN);
		}
		return false;
	}

	public boolean chekingIsHost(String confNum, String ConfName, String confPass) {
		ConferenceBean conf = initConference(confNum);
		if (conf != null) {
			conf.setHostName(ConfName);
			// Throws NumberFormatException if the conference's host id is not numeric.
			hostId = Integer.parseInt(conf.getHostID());
			boolean role = checkingLoginRole();
			if (role) {
				int uid = preferences.getInt("userid", 0);
				String siteId = preferences.getString("siteId", "");
				String userName = preferences.getString("loginName", "");
				// Compares the stored user id, 0 if absent, with the conference's host id.
				isHost = uid == hostId ? true : false;
				if (isHost) {
					if (isNeedConfPass(conf, confPass)) {
						createConf(uid, siteId, userName, conf);
						return true;
					}
				} else {
					BeforeHandler.sendEmptyMessage(NOT_HOST);
				}
			}

		} else {
			BeforeHandler.sendEmptyMessage(CONF_OVER);
		}
		return false;
	}

	private boolean isNeedConfPass(ConferenceBean confBean, String confPass) {
		// An empty conference password means none is needed; otherwise confPass must match it
		// exactly.
		if (confBean.getConfPassword().length() > 0 && !confBean.getConfPassword().equals(confPass)) {

			BeforeHandler.sendEmptyMessage(ConfPassError);
			return false;
		}
		return true;
	}

	/**
	 * * 通过会议号初始化会议
	 * 
	 * @param confId
	 *            会议号
	 * @return 会议实体，未找到时为 null
	 */
	private ConferenceBean initConference(String confId) {

		ConferenceBean conf = null;
		if (conferenceCommon != null) {
			// 通过会议号获取会议实体
			conf = conferenceCommon.getConferenceByID(confId);
		}
		return conf;
	}

	/**
	 * 以会议主题、显示名和会议密码创建新会议
	 */
	public void initConference(String confName, String localUserName,
			String confPassWord) {

		int uid = preferences.getInt("userid", 0);
		String siteId = preferences.getString("siteId", "");
		String userName = preferences.getString("loginName", "");
		conferenceBean.setName(confName);
		conferenceBean.setHostName(localUserName);
		conferenceBean.setConfPassword(confPassWord);
		conferenceBean.setConfType("0");

		confId = Config.getConfId(uid, userName, siteId, conferenceBean);

		// 以 "0" 开头表示成功，去掉前两个字符即为会议号；否则为错误码
		if (confId.startsWith("0")) {
			confId = confId.substring(2);
			loginBean.setConferenceId(confId);
			conferenceBean.setId(confId);
			createConf(uid, siteId, userName, conferenceBean);
		} else {
			// Any reply not starting with "0" is parsed as an int and sent as the message code; a
			// non-numeric reply throws NumberFormatException.
			BeforeHandler.sendEmptyMessage(Integer.parseInt(confId));
		}
	}

	/**
	 * 创建会议
	 */
	private void createConf(int uid, String siteId, String userName,
			ConferenceBean conferenceBean) {
		result = Config.startConf(uid, userName, siteId, conferenceBean);
		// Only these three exact replies count as failures; any other string is treated as success
		// and leads to joining.
		if (result.equals("-1:error")) {
			BeforeHandler.sendEmptyMessage(CREATECONF_ERROR);
		} else if (result.equals("-18")) {
			BeforeHandler.sendEmptyMessage(BYOUND_STARTTIME);
		} else if (result.equals("-10")) {
			BeforeHandler.sendEmptyMessage(CONF_OVER);
		} else {
			startJoinConf(conferenceBean);
		}
	}

	private void startJoinConf(final ConferenceBean confBean) {
		conferenceCommon.initSDK();
		final String param = conferenceCommon
				.getParam(loginBean, true);
		conferenceCommon.joinConference(param);
		
		// Adding 8 skips the length of "<confId>", so "...<confId>123</confId>" yields "123"; the
		// last pair of tags in param is used.
		final String confid = param.substring(
				param.lastIndexOf("<confId>") + 8,
				param.lastIndexOf("</confId>"));
		Message msg = new Message();
		msg.what = READY_JOINCONF;
		msg.obj = confid;
		// The bean is stored on config before the handler is notified, so the receiver of
		// READY_JOINCONF can read it.
		config.setMyConferenceBean(confBean);
		BeforeHandler.sendMessage(msg);
		

	}

	/**
	 * Call this before any public method, because each failure path sends to this handler.
	 */
	public void setHandler(Handler joinBeforeHandler) {
		this.BeforeHandler = joinBeforeHandler;
	}
}
