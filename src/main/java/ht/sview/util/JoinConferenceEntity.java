/*
 * Joins a conference through the conference SDK. initConference looks up the room, builds the
 * login data and checks the password, and then startJoining runs initJoinConfig on a new thread.
 * initJoinConfig branches on the room status; for an open room it asks the SDK for a
 * configuration, and checkConfInfo maps that configuration's error code either to starting the
 * conference or to a message code sent to the static BeforeHandler. initConference must come
 * before startJoining, because it fills the fields that the thread reads.
 */
package ht.sview.util;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.infowarelabsdk.conference.common.impl.ConferenceCommonImpl;
import com.infowarelabsdk.conference.domain.ConferenceBean;
import com.infowarelabsdk.conference.domain.ConfigBean;
import com.infowarelabsdk.conference.domain.LoginBean;
import com.infowarelabsdk.conference.transfer.Config;

import ht.sview.SViewActivity;

public class JoinConferenceEntity
{
	public SViewActivity ctx;

	private ConferenceCommonImpl conferenceCommon = null;

	private boolean isJioningConf = false;

	private ConfigBean configBean = null;
	public Config config;

	private String type = "meeting";
	private String showName;

	private ConferenceBean conferenBean = null;

	private LoginBean loginbean;

	/**
	 * Message codes that initJoinConfig and checkConfInfo send to BeforeHandler as empty messages.
	 */
	public static final int FINISH = 4;
	public static final int GET_ERROR_MESSAGE = 11;

	private SharedPreferences preferences;
	public static final int SPELLERROR = 10;
	public static final int LOGINFAILED = 6;
	public static final int HOSTERROR = 9;

	public static final int MEETINGINVALIDATE = 7;
	public static final int MEETINGNOTJOINBEFORE = 8;

	public static final int CONFISLOCK = 0;
	public static final int CREATECONF_OVERDUE = 20;
	private static final int INIT_FAILE = 100;

	/** 需要登录才能加入会议 */
	public static final int NEED_LOGIN = 1001;

	/** 没有可以加入的会议 */
	public static final int NO_CONFERENCE = 1002;

	/** 会议密码错误 */
	public static final int ConfPassError = 21;

	public static final int CHECK_SITE = 18;

	/**
	 * Room status parsed from the conference bean: 1 goes on to join, 0 sends
	 * MEETINGNOTJOINBEFORE, 2 sends CREATECONF_OVERDUE, and any other value sends nothing.
	 */
	private int conferenceStatue;

	/**
	 * Static, so every instance shares it and each setHandler call replaces it.
	 */
	public static Handler BeforeHandler = null;

	public JoinConferenceEntity(SViewActivity ctx, ConferenceCommonImpl conferenceCommon, SharedPreferences preferences)
	{
		this.conferenceCommon = conferenceCommon;
		this.preferences = preferences;
		this.ctx = ctx;

	}

	/** 判断会议是否需要登陆才能加入 */
	public int isNeedLoginForConf()
	{
		// Returns 2 when no conference has been loaded. Returns 1 when getNeedLogin() is 1 and the
		// hss_login preference is false or absent. Returns 0 otherwise.
		if (conferenBean != null)
		{
			int isNeedLogin = conferenBean.getNeedLogin();
			if (isNeedLogin == 1)
			{
				if (!preferences.getBoolean("hss_login", false))
				{
					return 1;
				}
			}
		}
		else
		{
			return 2;
		}
		return 0;
	}

	/**
	 * 初始化基本信息；
	 * @return true if the conference exists and the password matches
	 */
	public boolean initConference(String roomNumber, String roomName, String roomPwd)
	{
		// Replaces the previous lookup; a null result returns false and leaves type, loginbean and
		// the status as they were.
		conferenBean = conferenceCommon.getConferenceByID(roomNumber);
		if(conferenBean != null)
		{
			this.type = conferenBean.getType();
			// type must be set first, because getLoginBean copies it into the login data.
			loginbean = getLoginBean(roomNumber, roomName, roomPwd);
			// A status that is not numeric throws NumberFormatException to the caller.
			conferenceStatue = Integer.parseInt(conferenBean.getStatus());
			setShowName(roomName);
			if(isNeedConfPass(conferenBean, roomPwd))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns true when the room has no password or when roomPwd equals it exactly. On a mismatch
	 * it sends -50 to the SDK's own handler, not to BeforeHandler.
	 */
	private boolean isNeedConfPass(ConferenceBean conferenBean2,String roomPwd)
	{
		if(conferenBean2.getConfPassword().length() > 0)
		{
			if(!conferenBean2.getConfPassword().equals(roomPwd))
			{
				
				conferenceCommon.getHandler().sendEmptyMessage(-50);
				return false;
			}
		}
		return true;
	}

	public void startJoining()
	{
		// Because the join runs on its own thread, results come back only as handler messages, and
		// it uses conferenBean and loginbean as the last initConference left them.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				initJoinConfig(conferenBean, loginbean);
			}
		}).start();
	}
	private LoginBean getLoginBean(String meetingNum,String showName,String meetingPssword)
	{
		LoginBean loginbean = new LoginBean(meetingNum, showName, meetingPssword);
		// Uses user id 0 when no userid preference is stored.
		loginbean.setUid(preferences.getInt("userid", 0));
		loginbean.setUsername(showName);
		loginbean.setType(type);
		return loginbean;
	}

	public void initJoinConfig(ConferenceBean conferenceBean, LoginBean loginbean)
	{
		isJioningConf = true;
		switch (conferenceStatue)
		{
		case 1:
		{
			config = conferenceCommon.initConfig(loginbean);
			configBean = config.getConfigBean();
			// An error message without an error code is an init failure. Every other case goes to
			// checkConfInfo, which also sends INIT_FAILE when the code is null.
			if (configBean.getErrorCode() == null && !configBean.getErrorMessage().equals(""))
			{
				// the configuration reported an error without an error code
				BeforeHandler.sendEmptyMessage(INIT_FAILE);
				return;
			}
			else
			{
				checkConfInfo(configBean, conferenceBean, loginbean, config);
			}
		}
			break;

		case 0:
		{
			BeforeHandler.sendEmptyMessage(MEETINGNOTJOINBEFORE);
		}
			break;

		case 2:
		{
			BeforeHandler.sendEmptyMessage(CREATECONF_OVERDUE);
		}
			break;
		}
	}

	private void checkConfInfo(ConfigBean configBean, ConferenceBean conferenceBean, LoginBean loginbean, Config config)
	{
		if (configBean == null)
		{
			Log.i("SDKDemo", "configbean is null");
		}
		if (configBean.getErrorCode() == null)
		{
			Log.i("SDKDemo", "errorcode is null");
			BeforeHandler.sendEmptyMessage(INIT_FAILE);
			return;
		}
		Log.i("SDKDemo", "doLogin " + configBean.getErrorCode() + ":" + configBean.getErrorMessage());
		// The code is a numeric string: 0 starts the conference, and any other value first sets
		// join status 1 and then maps to a message.
		int ReturnCode = Integer.parseInt(configBean.getErrorCode());
		if (ReturnCode == 0)
		{
			startingConference(conferenceBean, configBean, config);
		}
		else
		{
			conferenceCommon.setJoinStatus(1);
			switch (ReturnCode)
			{
			case -18:
			{
				BeforeHandler.sendEmptyMessage(MEETINGNOTJOINBEFORE);
			}
				break;
			case -10:
			{
				// Retries once as a live join: after type becomes "live", a second -10 fails the
				// "meeting" test and sends MEETINGINVALIDATE instead of recursing again.
				if (Config.HAS_LIVE_SERVER && loginbean.getType().equals("meeting"))
				{
					loginbean.setType("live");
					initJoinConfig(conferenceBean, loginbean);
				}
				else
				{
					BeforeHandler.sendEmptyMessage(MEETINGINVALIDATE);
				}
			}
				break;
			case -2:
			{
				BeforeHandler.sendEmptyMessage(FINISH);
			}
				break;
			case -1:
			{
				// Messages are matched as exact strings, including the trailing space. The
				// 0x0604003 prefix with the login text gives LOGINFAILED and with any other text
				// gives FINISH; the lock text gives CONFISLOCK; anything else gives LOGINFAILED.
				if(configBean.getErrorMessage().startsWith("0x0604003"))
				{
					if (configBean.getErrorMessage().equals("0x0604003:you should login to meeting system! "))
					{
						BeforeHandler.sendEmptyMessage(LOGINFAILED);
					}
					else
					{
						BeforeHandler.sendEmptyMessage(FINISH);
					}
				}
				else if(configBean.getErrorMessage().equals("0x0604010:conference lock! "))
				{
					BeforeHandler.sendEmptyMessage(CONFISLOCK);
				}
				else
				{
					BeforeHandler.sendEmptyMessage(LOGINFAILED);
				}
			}
				break;
			case 101:
			{
				BeforeHandler.sendEmptyMessage(SPELLERROR);
			}
				break;
			case 102:
			{
				BeforeHandler.sendEmptyMessage(HOSTERROR);
			}
				break;
			// Any nonzero code not listed above, for example -5, sends GET_ERROR_MESSAGE.
			default:
			{
				BeforeHandler.sendEmptyMessage(GET_ERROR_MESSAGE);
			}
			}
		}
	}

	private void startingConference(ConferenceBean conferenceBean, ConfigBean configBean, Config config)
	{

		// The status value and showName, which is the roomName from initConference, are written to
		// the config bean after initSDK and before joinConference. The conference bean is attached
		// to config only after the join call.
		conferenceCommon.initSDK();
		if (config != null)
		{
			if (configBean != null)
			{
				configBean.setUserInfo_m_dwStatus(1073741824);
				configBean.setUserName(showName);
			}
			else
			{
				Log.i("SDKDemo", "configBean is null");
			}
		}
		else
		{
			Log.i("SDKDemo", "config is null");
		}
		conferenceCommon.joinConference(conferenceCommon.getParam());
		config.setMyConferenceBean(conferenceBean);
	}



	public void setShowName(String showName)
	{
		this.showName = showName;
	}

	/**
	 * Replaces the handler for all instances; it must be set before startJoining, because every
	 * failure path on the join thread sends to it.
	 */
	public void setHandler(Handler joinBeforeHandler)
	{
		BeforeHandler = joinBeforeHandler;
	}
}
