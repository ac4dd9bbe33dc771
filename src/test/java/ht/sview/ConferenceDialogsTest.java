/*
 * Drives the viewer's conference screens under Robolectric. Each test installs ConfRule, builds
 * SViewActivity, and reaches a screen through the quick bar's joint-view dialog or the
 * in-conference menu, then clicks its views. Site creates hosting and attending peers; their
 * joined, left and received lists show what reached the other side. ConfRule.join lets this viewer
 * join without the dialogs. The tests share the "Conference" SharedPreferences, which hold the
 * login fields and the current meeting ID under hss_meetingid, and the CommonFactory singletons
 * for users, audio, chat and documents. Results that appear later are waited for with
 * ConfRule.await before any assertion.
 */
package ht.sview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.LinearLayout;

import com.draritec.conference.ui.action.activity.ConfInfoActivity;
import com.draritec.conference.ui.action.activity.Conference4PhoneActivity;
import com.draritec.conference.ui.action.activity.RemoteVideoView;
import com.draritec.conference.ui.action.activity.SettingActivity;
import com.infowarelabsdk.conference.common.impl.VideoCommonImpl;
import org.robolectric.annotation.GraphicsMode;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draritec.conference.ui.action.activity.AttenderActivity;
import com.draritec.conference.ui.action.activity.DocInfoActivity;
import com.draritec.conference.ui.action.activity.ImageActivity;
import com.infowarelabsdk.conference.domain.DocBean;
import com.infowarelabsdk.conference.domain.MessageBean;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.shadows.ShadowEnvironment;
import android.content.Intent;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.EditText;

import com.draritec.conference.ConfRule;
import com.infowarelabsdk.conference.common.CommonFactory;
import com.infowarelabsdk.conference.common.impl.AudioCommonImpl;
import com.infowarelabsdk.conference.common.impl.Site;
import com.infowarelabsdk.conference.domain.ConferenceBean;
import com.infowarelabsdk.conference.transfer.Config;

import ht.svbase.macro.MacroFactory;
import ht.svbase.macro.RenderMacro;
import ht.svbase.views.SModelDrawMode;
import ht.svbase.views.SView;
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
 * Conference jobs, entered from the viewer's quick bar and the in-conference menu, run against the
 * in-process SDK replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceDialogsTest {
	/**
	 * Built anew in setUp for each test; every helper reads its preferences, quick bar or started
	 * intents.
	 */
	private SViewActivity viewer;

	@Before
	public void setUp() throws Exception {
		// The install comes before the activity is built, whose start the next lines wait on.
		ConfRule.install();
		// setup() takes the activity through create, start and resume before it is returned.
		viewer = Robolectric.buildActivity(SViewActivity.class).setup().get();
		// the viewer's start installs the SDK parts once and stores the site setting
		ConfRule.await(() -> viewer.getSharedPreferences("Conference", 0).contains("siteName"));
	}

	/**
	 * Opens the joint-view dialog the way a finger lift on the quick-bar button does. onTouch gets
	 * a synthetic ACTION_UP at (0,0), and the dialog is then read from the quick bar's
	 * jointviewDialog field.
	 */
	private JointviewDialog jointview() {
		android.view.View button = viewer.findViewById(R.id.sview_joint_view);
		viewer.getQuickBar().onTouch(button, android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
		return viewer.getQuickBar().jointviewDialog;
	}

	/**
	 * Stores the fields that a successful login writes in the login test (flag, user, password,
	 * host role and user ID 1), so create can host without going through SettingActivity. commit()
	 * writes at once, so the next read sees them.
	 */
	private void loggedIn() {
		viewer.getSharedPreferences("Conference", 0).edit().putBoolean("hss_login", true)
				.putString("loginName", ConfRule.USER).putString("loginPass", ConfRule.PASSWORD)
				.putString("loginRole", Site.HOST_ROLE).putInt("userid", 1).commit();
	}

	/**
	 * Once setUp is done, the chat singleton exists, the application's confCommon is the factory's
	 * conference object, and the stored site name equals Config.SiteName.
	 */
	@Test
	public void sdkStartsOnceWithTheSiteOfItsSetting() {
		assertNotNull(CommonFactory.getInstance().getChatCommom());
		assertEquals(CommonFactory.getInstance().getConferenceCommon(), SApplication.confCommon);
		assertEquals(Config.SiteName, viewer.getSharedPreferences("Conference", 0).getString("siteName", null));
	}

	@Test
	public void listShowsRunningConferencesAndJoinsWithPassword() throws Exception {
		// The host's conference has password 123. The peer's joined list counts who got in.
		Site.Peer host = Site.host("评审会", "李工", "123");
		JointviewDialog jv = jointview();
		jv.dialog.findViewById(R.id.id_join_Conf).performClick();
		// The list of running conferences shows up only later, so the test waits for its dialog
		// before reading item 0.
		ConfRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("评审会", shadowOf(list).getItems()[0].toString());
		// Choosing the entry brings up the password prompt, which is then the latest alert dialog.
		shadowOf(list).clickOnItem(0);

		// a wrong password is refused
		AlertDialog pwd = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) pwd.findViewById(R.id.id_hss_pwd)).setText("999");
		pwd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ConfRule.await(() -> viewer.getString(R.string.conferencepwdwrong).equals(ShadowToast.getTextOfLatestToast()));
		// A refused join leaves the host's joined list empty.
		assertEquals(0, host.joined.size());

		// The same list dialog is clicked again to get a fresh password prompt.
		shadowOf(list).clickOnItem(0);
		pwd = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) pwd.findViewById(R.id.id_hss_pwd)).setText("123");
		pwd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A join counts as done once the conference's ID is stored as hss_meetingid. The
		// in-conference menu is then showing and the host counts exactly one join.
		ConfRule.await(() -> host.getConferenceId().equals(viewer.getSharedPreferences("Conference", 0).getString("hss_meetingid", "")));
		assertTrue(viewer.getQuickBar().getInConfDialog().isShow());
		assertEquals(1, host.joined.size());
	}

	/**
	 * Creates a conference through the create dialog with the given title and password abc, and
	 * returns its ID. before is the hss_meetingid stored earlier, so the wait ends only when a
	 * different ID is stored and the in-conference menu shows. Pass "" for a first conference.
	 */
	private String create(String title, String before) throws Exception {
		jointview().dialog.findViewById(R.id.id_create_Conf).performClick();
		AlertDialog create = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) create.findViewById(R.id.conf_title)).setText(title);
		((EditText) create.findViewById(R.id.conf_password)).setText("abc");
		create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ConfRule.await(() -> !before.equals(viewer.getSharedPreferences("Conference", 0).getString("hss_meetingid", ""))
				&& viewer.getQuickBar().getInConfDialog().isShow());
		return viewer.getSharedPreferences("Conference", 0).getString("hss_meetingid", "");
	}

	@Test
	public void createStartsAHostedConferenceAndAgainAfterLeaving() throws Exception {
		loggedIn();
		String id = create("装配评审", "");
		// The site knows the new conference under the returned ID, with the given name and status
		// "1".
		ConferenceBean c = Site.conference(id);
		assertEquals("装配评审", c.getName());
		assertEquals("1", c.getStatus());
		// The logged-in host role makes this viewer the host. An attendee with the wrong password
		// gets null from Site.attend.
		assertTrue(CommonFactory.getInstance().getUserCommon().isHost());
		assertNull(Site.attend(id, "赵工", "xyz"));
		// with no model open here, an attendee who joins gets the start scene
		Site.Peer peer = Site.attend(id, "李工", "abc");
		// The first thing the joining attendee receives is a private message carrying SViewMacros
		// data.
		ConfRule.await(() -> !peer.received.isEmpty());
		assertTrue(peer.received.get(0).getMessage().contains("SViewMacros"));
		assertFalse(peer.received.get(0).isPublic());

		// left, then a second one from the same viewer
		InConfDialog inConf = viewer.getQuickBar().getInConfDialog();
		// performClick returns true only once the back button has a listener, which happens after
		// the menu's worker finds its own attendee. The click is therefore retried inside await
		// until it is handled and a confirm dialog exists.
		ConfRule.await(() -> inConf.dialog.findViewById(R.id.inconf_back).performClick()
				&& ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Leaving is finished once there is no own attendee. Only then is the second conference
		// created, and the first ID is passed so the wait requires a new one.
		ConfRule.await(() -> CommonFactory.getInstance().getUserCommon().getSelf() == null);
		assertEquals("总装评审", Site.conference(create("总装评审", id)).getName());
	}

	@Test
	public void audioButtonTogglesAudio() throws Exception {
		Site.Peer host = Site.host("评审会", "李工", "");
		// This join needs no password, and ConfRule.join returns 0 on success, as the other direct
		// joins also assert.
		assertEquals(0, ConfRule.join(host.getConferenceId(), "王工", ""));
		InConfDialog inConf = viewer.getQuickBar().getInConfDialog();
		AudioCommonImpl audio = CommonFactory.getInstance().getAudioCommon();
		// Each click on the audio button flips playback. The first click turns it on and marks the
		// own attendee as audio-open; the second turns it off.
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
		// the menu knows its own attendee once its worker thread has found it
		ConfRule.await(() -> inConf.dialog.findViewById(R.id.inconf_back).performClick()
				&& ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The host records one leave. A broadcast with action self.android.intent.action.confLeave
		// then goes out through the application, and no own attendee remains.
		ConfRule.await(() -> host.left.size() == 1);
		ConfRule.await(() -> shadowOf(viewer.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "self.android.intent.action.confLeave".equals(i.getAction())));
		assertNull(CommonFactory.getInstance().getUserCommon().getSelf());
	}

	/** joined as 王工 to 李工's conference; returns the in-conference menu */
	private InConfDialog joinedTo(Site.Peer host) {
		// A direct join skips the list dialog, so the test starts the user handler itself and
		// stores the meeting ID under hss_meetingid.
		assertEquals(0, ConfRule.join(host.getConferenceId(), "王工", ""));
		Communication.getInstance().initUserHandler();
		viewer.getSharedPreferences("Conference", 0).edit().putString("hss_meetingid", host.getConferenceId()).commit();
		return viewer.getQuickBar().getInConfDialog();
	}

	/**
	 * Clicks a menu button and checks that the started intent names the expected screen.
	 * Robolectric only records started activities, so the screen is built here from that same
	 * intent, which keeps its extras.
	 */
	private <T extends Activity> T open(InConfDialog inConf, int button, Class<T> screen) {
		inConf.dialog.findViewById(button).performClick();
		Intent intent = shadowOf(viewer).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void attendeesAndChatWithEveryoneOrOne() throws Exception {
		Site.Peer host = Site.host("评审会", "李工", "");
		Site.Peer other = Site.attend(host.getConferenceId(), "赵工", "");
		// The attendee list has four rows once its adapter is set: everyone first, then the host.
		final AttenderActivity a = open(joinedTo(host), R.id.inconf_attender, AttenderActivity.class);
		final ListView users = (ListView) a.findViewById(R.id.lv_inconf_att_list);
		ConfRule.await(() -> users.getAdapter() != null && users.getAdapter().getCount() == 4);
		assertEquals("所有人", name(users, 0));
		assertEquals("李工", name(users, 1));

		// row 0, everyone, is the partner: the message goes to all
		((EditText) a.findViewById(R.id.et_inconf_att_chat)).setText("请看第三视图");
		a.findViewById(R.id.btn_inconf_att_chat).performClick();
		// The host's received list is read with no wait, so the send takes effect within the
		// click.
		assertEquals("请看第三视图", host.received.get(0).getMessage());
		assertEquals("王工", host.received.get(0).getUsername());

		// The host replies with target 0, the same uid a public message carries. The chat list
		// then holds the sent line and the reply.
		host.say(0, "收到");
		final ListView chat = (ListView) a.findViewById(R.id.lv_inconf_att_chat);
		ConfRule.await(() -> chat.getAdapter().getCount() == 2);
		assertEquals("收到", ((MessageBean) chat.getAdapter().getItem(1)).getMessage());
		assertEquals("李工", ((MessageBean) chat.getAdapter().getItem(1)).getUsername());
		// Counts what the other attendee has received so far, so the private message can be shown
		// not to reach them.
		int seen = other.received.size();

		// a tap on 李工's row makes him the partner: the message reaches him alone, his reply shows
		shadowOf(users).performItemClick(1);
		((EditText) a.findViewById(R.id.et_inconf_att_chat)).setText("只给你");
		a.findViewById(R.id.btn_inconf_att_chat).performClick();
		assertEquals("只给你", host.received.get(1).getMessage());
		// The message sent to the chosen partner reaches the host as a private one, and the other
		// attendee's count is unchanged.
		assertFalse(host.received.get(1).isPublic());
		assertEquals(seen, other.received.size());
		// The reply is addressed to this viewer's own uid. The list must again count two items,
		// ending with the reply, so it holds only the exchange with the chosen partner.
		host.say(CommonFactory.getInstance().getUserCommon().getSelf().getUid(), "好的");
		ConfRule.await(() -> chat.getAdapter().getCount() == 2
				&& "好的".equals(((MessageBean) chat.getAdapter().getItem(1)).getMessage()));
	}

	/**
	 * Builds the row view at position i straight from the adapter, with no recycled view, and
	 * reads its name text.
	 */
	private static String name(ListView lv, int i) {
		View row = lv.getAdapter().getView(i, null, lv);
		return ((TextView) row.findViewById(R.id.tv_item_inconf_att_name)).getText().toString();
	}

	/**
	 * PNG image bytes, shared as a document and written out as a gallery photo. Flag 0 is
	 * Base64.DEFAULT. File sizes are compared with this array's length.
	 */
	private static final byte[] PNG = android.util.Base64.decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0);

	@Test
	public void sharedDocumentsListAndOpen() throws Exception {
		Site.Peer host = Site.host("评审会", "李工", "");
		InConfDialog inConf = joinedTo(host);
		// The document is shared before its screen opens, so the list has one entry when the
		// screen first builds it, with the host as author.
		host.shareDoc("总装图.png", PNG);
		DocInfoActivity a = open(inConf, R.id.inconf_doc, DocInfoActivity.class);
		ListView docs = (ListView) a.findViewById(R.id.id_docList);
		assertEquals(1, docs.getAdapter().getCount());
		View row = docs.getAdapter().getView(0, null, docs);
		assertEquals("李工", ((TextView) row.findViewById(R.id.id_author)).getText().toString());

		// Tapping the row starts the detail screen with picPath under hoteamsoft/SView/docs. The
		// file there holds as many bytes as were shared.
		shadowOf(docs).performItemClick(0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertTrue(detail.getStringExtra("picPath").endsWith("/hoteamsoft/SView/docs/总装图.png"));
		assertEquals(PNG.length, new File(detail.getStringExtra("picPath")).length());
	}

	@Test
	public void photoFromTheGalleryIsShared() throws Exception {
		Site.Peer host = Site.host("评审会", "李工", "");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final DocInfoActivity a = open(joinedTo(host), R.id.inconf_doc, DocInfoActivity.class);
		a.findViewById(R.id.tv_inconf_addfile).performClick();
		a.findViewById(R.id.share_menu_photo).performClick();
		// The photo menu starts ImageActivity with flag "1", and the test builds that screen from
		// the intent.
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals("1", pick.getStringExtra("flag"));

		ImageActivity picker = Robolectric.buildActivity(ImageActivity.class, pick).setup().get();
		// ImageActivity asks for a result with ACTION_PICK. The test answers RESULT_OK with a file
		// Uri for a PNG written to the cache directory.
		Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File photo = new File(viewer.getCacheDir(), "IMG_1.png");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(PNG);
		out.close();
		shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		// The share is done once the document list shows one entry. The stored title starts with
		// the file name and this attendee's name, each followed by ~~.
		ConfRule.await(() -> ((ListView) a.findViewById(R.id.id_docList)).getAdapter().getCount() == 1);
		DocBean doc = CommonFactory.getInstance().getDocCommon().getDocMap().values().iterator().next();
		assertTrue(doc.getTitle().startsWith("IMG_1.png~~王工~~"));
	}

	@Test
	public void modelViewsFollowEachOtherThroughChat() throws Exception {
		final Site.Peer host = Site.host("评审会", "李工", "");
		// joined from the list: joining starts the macro exchange, recording on
		jointview().dialog.findViewById(R.id.id_join_Conf).performClick();
		ConfRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// This conference has no password, so choosing the entry joins with no prompt, as the
		// host's joined count shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ConfRule.await(() -> host.joined.size() == 1);
		SView sView = viewer.getSView();
		assertTrue(sView.getMacrosManager().isRecord());

		// recorded here, sent to the others as a public chat message
		sView.getMacrosManager().record(MacroFactory.createPerpective(sView, 4));
		// A recorded perspective macro reaches the host as a message containing SViewMacros, with
		// uid 0 as its target.
		ConfRule.await(() -> !host.received.isEmpty());
		assertTrue(host.received.get(0).getMessage().contains("SViewMacros"));
		assertEquals(0, host.received.get(0).getUid());

		// sent by the other side, replayed here
		sView.setDrawMode(SModelDrawMode.Solid);
		// The host sends a display-mode macro as JSON text in a chat message. Once it is replayed
		// here, the draw mode becomes WireFrame.
		host.say(0, MacroFactory.createDisplayMode(sView, SModelDrawMode.WireFrame, RenderMacro.RENDER_MODE_APPEND_TRI).toJSON().toString());
		ConfRule.await(() -> sView.getDrawMode() == SModelDrawMode.WireFrame);
	}

	@Test
	public void loginRefusesWrongPasswordThenLogsInAndOut() throws Exception {
		// The settings button in the joint-view dialog starts SettingActivity, which is built from
		// that intent.
		jointview().dialog.findViewById(R.id.id_setting_Conf).performClick();
		Intent intent = shadowOf(viewer).getNextStartedActivity();
		final SettingActivity a = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		final SharedPreferences pre = a.getSharedPreferences("Conference", 0);
		((EditText) a.findViewById(R.id.id_user)).setText(ConfRule.USER);
		((EditText) a.findViewById(R.id.id_pwd)).setText("wrong");
		a.findViewById(R.id.id_submit).performClick();
		// A wrong password only shows a toast, and hss_login stays false.
		ConfRule.await(() -> "用户名密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pre.getBoolean("hss_login", false));

		((EditText) a.findViewById(R.id.id_pwd)).setText(ConfRule.PASSWORD);
		a.findViewById(R.id.id_submit).performClick();
		// The right password stores the login flag, name, host role and user ID 1, and the screen
		// finishes.
		ConfRule.await(() -> pre.getBoolean("hss_login", false));
		assertEquals(ConfRule.USER, pre.getString("loginName", ""));
		assertEquals(Site.HOST_ROLE, pre.getString("loginRole", ""));
		assertEquals(1, pre.getInt("userid", 0));
		assertTrue(a.isFinishing());

		// A second settings screen built from the same intent logs out on submit: hss_login turns
		// false and loginRole is stored as an empty string. The default "x" shows that the key is
		// present and empty.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		again.findViewById(R.id.id_submit).performClick();
		ConfRule.await(() -> !pre.getBoolean("hss_login", true));
		assertEquals("", pre.getString("loginRole", "x"));
	}

	@Test
	public void infoShowsConferenceAndSharesInvite() throws Exception {
		Site.Peer host = Site.host("评审会", "李工", "123");
		String id = host.getConferenceId();
		assertEquals(0, ConfRule.join(id, "王工", "123"));
		// With hss_meetingid set to "0", the info screen opens before its conference can be found,
		// and Share starts nothing.
		viewer.getSharedPreferences("Conference", 0).edit().putString("hss_meetingid", "0").commit();
		final ConfInfoActivity a = open(viewer.getQuickBar().getInConfDialog(), R.id.inconf_info, ConfInfoActivity.class);
		// nothing to share while the conference is still being looked up
		a.findViewById(R.id.id_shareConf).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		// Once the real ID is stored, the screen fills in the title, ID, host and password.
		viewer.getSharedPreferences("Conference", 0).edit().putString("hss_meetingid", id).commit();
		ConfRule.await(() -> ((TextView) a.findViewById(R.id.id_conf_title)).getText().length() > 0);
		assertEquals("评审会", ((TextView) a.findViewById(R.id.id_conf_title)).getText().toString());
		assertEquals(id, ((TextView) a.findViewById(R.id.id_conf_id)).getText().toString());
		assertEquals("李工", ((TextView) a.findViewById(R.id.id_conf_master)).getText().toString());
		assertEquals("123", ((TextView) a.findViewById(R.id.id_conf_pwd)).getText().toString());
		// the "everyone" entry is left out
		ListView lv = (ListView) a.findViewById(R.id.id_joinUser_list);
		// Two names are listed, the host and then this attendee.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("李工", lv.getAdapter().getItem(0));
		assertEquals("王工", lv.getAdapter().getItem(1));

		// Share now sends an ACTION_SEND intent whose text holds the meeting ID, host and
		// password.
		a.findViewById(R.id.id_shareConf).performClick();
		Intent sent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("会议号：" + id + "，主持人：李工，密码：123"));
	}

	/**
	 * Native graphics mode makes Robolectric draw real pixels, which grey() needs to read a frame
	 * from the remote view.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void videoShowsLocalAndRemoteChannelAndItsFrames() throws Exception {
		Site.Peer host = Site.host("评审会", "李工", "");
		// The host shares video before this viewer opens the video screen.
		host.shareVideo(true);
		final Conference4PhoneActivity a = open(joinedTo(host), R.id.inconf_video, Conference4PhoneActivity.class);
		final LinearLayout strip = (LinearLayout) a.findViewById(R.id.llVideoView);
		// local item, the synced channel of the host, and the "sync video" item last
		ConfRule.await(() -> strip.getChildCount() == 3);
		// In the strip, the local item is tagged with the local channel ID, the host's item comes
		// second and shows the host's name, and the last item is tagged -2.
		assertEquals(VideoCommonImpl.LOCAL_VIDEO_CHANNEL_ID, strip.getChildAt(0).getTag());
		View remoteItem = strip.getChildAt(1);
		assertEquals("李工", ((TextView) remoteItem.findViewById(R.id.tvName)).getText().toString());
		assertEquals(-2, strip.getChildAt(2).getTag());

		// Tapping the host's image shows the remote view. The wait ends once a grey frame is
		// drawn, and the name label then reads the host.
		remoteItem.findViewById(R.id.ivVideoItem).performClick();
		final RemoteVideoView remote = (RemoteVideoView) a.findViewById(R.id.remoteVideo);
		ConfRule.await(() -> remote.getVisibility() == View.VISIBLE && grey(remote));
		assertEquals("李工", ((TextView) a.findViewById(R.id.tvUserName)).getText().toString());
	}

	/** true once the host's plain grey frame is drawn */
	private static boolean grey(RemoteVideoView v) {
		// Lays the view out at 64x48, draws it into a bitmap and samples the centre pixel (32,24).
		// A pixel counts as grey when its RGB bits are not all zero and red equals blue. For
		// example, 0xFF808080 passes, 0xFF000000 fails as black, and 0xFF800000 fails because red
		// 0x80 differs from blue 0.
		v.measure(View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 64, 48);
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		int p = b.getPixel(32, 24);
		return (p & 0xFFFFFF) != 0 && ((p >> 16) & 0xFF) == (p & 0xFF);
	}
}
