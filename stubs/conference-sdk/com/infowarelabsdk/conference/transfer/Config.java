// Stand-in: part of the small working replacement of the conference SDK in stubs/conference-sdk,
// which runs the conference in-process (see common.impl.Site): site name, conference list,
// creating and starting conferences of the site account. No network: the site is this process.
package com.infowarelabsdk.conference.transfer;

import android.os.Handler;
import android.os.Message;

import com.infowarelabsdk.conference.common.impl.Site;
import com.infowarelabsdk.conference.domain.ConferenceBean;
import com.infowarelabsdk.conference.domain.ConfigBean;
import com.infowarelabsdk.conference.domain.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Config {
	public static String SiteName;
	public static String Site_URL;
	public static String SiteId;
	public static boolean HAS_LIVE_SERVER = false;

	private final ConfigBean configBean = new ConfigBean();
	private ConferenceBean myConferenceBean;

	/** The site's name is the host part of its address; it also sets SiteId. */
	public static String getSiteName(String url) {
		String name = url.replaceFirst("^[a-z]+://", "").replaceFirst("[:/].*$", "");
		SiteId = String.valueOf(Math.abs(name.hashCode()) % 10000);
		return name;
	}

	/** "0:id" for a conference made for the site account uid, else an error code. */
	public static String getConfId(int uid, String user, String siteId, ConferenceBean bean) {
		return Site.create(uid, bean.getHostName() != null ? bean.getHostName() : user, bean);
	}

	/** "0" once started; "-10" if over or unknown; "-1:error" if uid is not its host. */
	public static String startConf(int uid, String user, String siteId, ConferenceBean bean) {
		return Site.start(uid, bean.getId());
	}

	/** Posts what 0 to handler with obj {"pub": conferences} and arg1 = how many are running. */
	public static void getConfsList(UserBean user, Handler handler) {
		List<ConferenceBean> list = Site.conferences();
		int running = 0;
		for (ConferenceBean c : list) {
			if ("1".equals(c.getStatus())) {
				running++;
			}
		}
		Map<String, List<ConferenceBean>> map = new HashMap<String, List<ConferenceBean>>();
		map.put("pub", new ArrayList<ConferenceBean>(list));
		handler.sendMessage(Message.obtain(handler, 0, running, 0, map));
	}

	public ConfigBean getConfigBean() {
		return configBean;
	}

	public void setMyConferenceBean(ConferenceBean bean) {
		myConferenceBean = bean;
	}
}
