/*
 * Sets up the conference SDK for Robolectric tests. install fills CommonFactory with the
 * implementation objects once, detected by the chat part still being unset. It then resets Site
 * and registers the USER account, so each test starts with only that account. join and await drive
 * the main looper, so messages posted there are handled before the test thread reads the outcome.
 */
package com.draritec.conference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.infowarelabsdk.conference.common.CommonFactory;
import com.infowarelabsdk.conference.common.impl.AudioCommonImpl;
import com.infowarelabsdk.conference.common.impl.ChatCommomImpl;
import com.infowarelabsdk.conference.common.impl.ConferenceCommonImpl;
import com.infowarelabsdk.conference.common.impl.DocCommonImpl;
import com.infowarelabsdk.conference.common.impl.ShareDtCommonImpl;
import com.infowarelabsdk.conference.common.impl.Site;
import com.infowarelabsdk.conference.common.impl.UserCommonImpl;
import com.infowarelabsdk.conference.common.impl.VideoCommonImpl;
import com.infowarelabsdk.conference.domain.LoginBean;

import java.util.concurrent.Callable;

/** Test support: a fresh in-process conference site, the SDK parts installed once as the viewer installs them. */
public class ConfRule {
	public static final String USER = "designer";
	public static final String PASSWORD = "s3cret";

	public static void install() {
		// One part is enough to check because the chained setters always run together; later tests
		// reuse the same objects.
		if (CommonFactory.getInstance().getChatCommom() == null) {
			CommonFactory.getInstance().setAudioCommon(new AudioCommonImpl())
				.setConferenceCommon(new ConferenceCommonImpl())
				.setDocCommon(new DocCommonImpl())
				.setSdCommon(new ShareDtCommonImpl())
				.setUserCommon(new UserCommonImpl())
				.setVideoCommon(new VideoCommonImpl())
				.setChatCommom(new ChatCommomImpl());
		}
		// The reset runs on every call, so site state from one test does not reach the next even
		// though the SDK parts are shared.
		Site.reset();
		Site.account(USER, PASSWORD);
	}

	/** Joins conference id as this device's attendee, the way JoinConferenceEntity does; returns the code posted. */
	public static int join(String id, String name, String pwd) {
		ConferenceCommonImpl conf = CommonFactory.getInstance().getConferenceCommon();
		// MIN_VALUE marks that no message arrived; the one-element array lets the anonymous
		// handler hand its result out.
		final int[] what = { Integer.MIN_VALUE };
		conf.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		});
		LoginBean lb = new LoginBean(id, name, pwd);
		conf.initConfig(lb).getConfigBean().setUserName(name);
		conf.initSDK();
		conf.joinConference(conf.getParam());
		// Idling delivers the messages the join posted to the handler; each one overwrites what,
		// so the last code is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return what[0];
	}

	/** Runs the main looper until cond holds (worker threads of the screens post to it). */
	public static void await(Callable<Boolean> cond) throws Exception {
		// Up to 500 rounds with 10 ms sleeps, about five seconds; if cond still fails, the final
		// assertEquals reports it with the message.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return;
			}
			Thread.sleep(10);
		}
		assertEquals("condition never met", true, cond.call());
	}
}
