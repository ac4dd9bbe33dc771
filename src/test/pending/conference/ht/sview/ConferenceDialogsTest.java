package ht.sview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.EditText;

import com.draritec.conference.ConfRule;
import com.infowarelabsdk.conference.common.CommonFactory;
import com.infowarelabsdk.conference.common.impl.AudioCommonImpl;
import com.infowarelabsdk.conference.common.impl.Site;
import com.infowarelabsdk.conference.domain.ConferenceBean;
import com.infowarelabsdk.conference.transfer.Config;

import ht.sview.dialog.InConfDialog;
import ht.sview.dialog.JointviewDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import seltetix.inforcenter.smartpdm.R;

/**
 * Conference jobs entered from the viewer's quick bar (J0 SDK start, J2 list and join, J3 create,
 * J5 audio, J12 leave), run against the in-process SDK replacement. Pending: needs SViewActivity.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class ConferenceDialogsTest {
	private SViewActivity viewer;

	@Before
	public void setUp() throws Exception {
		ConfRule.install();
		viewer = Robolectric.buildActivity(SViewActivity.class).setup().get();
		// J0: the viewer's start installs the SDK parts once and stores the site setting
		ConfRule.await(() -> viewer.getSharedPreferences("Conference", 0).contains("siteName"));
	}

	private JointviewDialog jointview() {
		viewer.getQuickBar().onClickHandle(viewer.findViewById(R.id.sview_joint_view));
		return viewer.getQuickBar().jointviewDialog;
	}

	private void loggedIn() {
		viewer.getSharedPreferences("Conference", 0).edit().putBoolean("hss_login", true)
				.putString("loginName", ConfRule.USER).putString("loginPass", ConfRule.PASSWORD)
				.putString("loginRole", Site.HOST_ROLE).putInt("userid", 1).commit();
	}

	@Test
	public void sdkStartsOnceWithTheSiteOfItsSetting() {
		assertNotNull(CommonFactory.getInstance().getChatCommom());
		assertEquals(CommonFactory.getInstance().getConferenceCommon(), SApplication.confCommon);
		assertEquals(Config.SiteName, viewer.getSharedPreferences("Conference", 0).getString("siteName", null));
	}

	@Test
	public void listShowsRunningConferencesAndJoinsWithPassword() throws Exception {
		Site.Peer host = Site.host("评审会", "李工", "123");
		JointviewDialog jv = jointview();
		jv.dialog.findViewById(R.id.id_join_Conf).performClick();
		ConfRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("评审会", shadowOf(list).getItems()[0].toString());
		shadowOf(list).clickOnItem(0);

		// a wrong password is refused
		AlertDialog pwd = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) pwd.findViewById(R.id.id_hss_pwd)).setText("999");
		pwd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(viewer.getString(R.string.conferencepwdwrong), ShadowToast.getTextOfLatestToast());

		shadowOf(list).clickOnItem(0);
		pwd = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) pwd.findViewById(R.id.id_hss_pwd)).setText("123");
		pwd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ConfRule.await(() -> host.getConferenceId().equals(viewer.getSharedPreferences("Conference", 0).getString("hss_meetingid", "")));
		assertTrue(viewer.getQuickBar().getInConfDialog().isShow());
		assertEquals(1, host.joined.size());
	}

	@Test
	public void createStartsAHostedConference() throws Exception {
		JointviewDialog jv = jointview();
		loggedIn();
		jv.dialog.findViewById(R.id.id_create_Conf).performClick();
		AlertDialog create = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) create.findViewById(R.id.conf_title)).setText("装配评审");
		((EditText) create.findViewById(R.id.conf_password)).setText("abc");
		create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ConfRule.await(() -> viewer.getSharedPreferences("Conference", 0).getString("hss_meetingid", "").length() > 0);
		String id = viewer.getSharedPreferences("Conference", 0).getString("hss_meetingid", "");
		ConferenceBean c = Site.conference(id);
		assertEquals("装配评审", c.getName());
		assertEquals("1", c.getStatus());
		assertTrue(CommonFactory.getInstance().getUserCommon().isHost());
		assertNotNull(Site.attend(id, "李工", "abc"));
		assertNull(Site.attend(id, "赵工", "xyz"));
	}

	@Test
	public void audioButtonTogglesAudio() throws Exception {
		Site.Peer host = Site.host("评审会", "李工", "");
		assertEquals(0, ConfRule.join(host.getConferenceId(), "王工", ""));
		InConfDialog inConf = viewer.getQuickBar().getInConfDialog();
		AudioCommonImpl audio = CommonFactory.getInstance().getAudioCommon();
		inConf.dialog.findViewById(R.id.inconf_audio).performClick();
		assertTrue(audio.getAudioCtrl().isPlaying());
		assertTrue(CommonFactory.getInstance().getUserCommon().getSelf().isAudioOpen());
		inConf.dialog.findViewById(R.id.inconf_audio).performClick();
		assertFalse(audio.getAudioCtrl().isPlaying());
	}

	@Test
	public void leaveEndsTheConferenceAndClosesItsScreens() throws Exception {
		Site.Peer host = Site.host("评审会", "李工", "");
		assertEquals(0, ConfRule.join(host.getConferenceId(), "王工", ""));
		InConfDialog inConf = viewer.getQuickBar().getInConfDialog();
		inConf.dialog.findViewById(R.id.inconf_back).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ConfRule.await(() -> host.left.size() == 1);
		ConfRule.await(() -> shadowOf(viewer.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "self.android.intent.action.confLeave".equals(i.getAction())));
		assertNull(CommonFactory.getInstance().getUserCommon().getSelf());
	}
}
