/*
 * Starts MainActivity with Robolectric and drives it the way the page or the user would. It goes
 * through WebViewClient callbacks, the JavaScript objects registered on the WebView (bridge,
 * scanner, quite), key events, dialogs and activity results. The statics
 * DownloadPageManager.isShow, showWindow and JsInterface.onLine outlive an activity, so they are
 * reset before and after each test. call invokes interface methods by name and argument count,
 * since the objects are only reached as Object. idle runs posted main-looper work before
 * assertions.
 */
package seltetix.inforcenter.smartpdm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import seltetix.inforcenter.mobile.base.Constant;
import seltetix.inforcenter.mobile.mutual.JsInterface;
import seltetix.inforcenter.smart.notification.NotificationService;
import seltetix.inforcenter.smartpdm.R;

/**
 * The main screen's jobs, each started where the user or the page starts it: start, server
 * address dialog, scan for the page, back key, share, settings, page cache, device info. The
 * server setting points at 127.0.0.1 before every start.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Written as ServerPort before each start; the expected URLs are built from it.
	 */
	private static final String PORT = "8089";
	private Application app;
	private MainActivity a;

	@Before
	public void pointAtLoopback() {
		app = RuntimeEnvironment.getApplication();
		// the app keeps its data on the SD card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Written before any start, so the first page load goes to loopback.
		app.getSharedPreferences("config", Context.MODE_APPEND).edit()
				.putString("ServerIp", "127.0.0.1").putString("ServerPort", PORT).commit();
		DownloadPageManager.isShow = false;
		DownloadPageManager.showWindow = false;
		JsInterface.onLine = true;
	}

	@After
	public void reset() {
		DownloadPageManager.isShow = false;
		DownloadPageManager.showWindow = false;
		JsInterface.onLine = true;
	}

	private MainActivity start() {
		// setup takes the activity through create, start and resume, so the page load and service
		// start have already happened on return.
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		return a;
	}

	private WebView web() {
		return (WebView) a.findViewById(R.id.myWebView);
	}

	private ShadowWebView webShadow() {
		return shadowOf(web());
	}

	private Object js(String name) {
		return webShadow().getJavascriptInterface(name);
	}

	/**
	 * Picks the first public method with the given name and argument count; with overloads of the
	 * same count, the one getMethods lists first wins. setAccessible lets the call go through even
	 * when the declaring class is not public. If nothing matches, it throws NoSuchMethodException.
	 */
	private static Object call(Object target, String method, Object... args) throws Exception {
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				return m.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(method);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Phone layout, defaults stored, page loaded from the configured server, bridge objects, service, splash swapped. */
	@Test
	public void startLoadsServerPageBehindSplash() {
		start();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		assertFalse(Constant.isPad);
		assertEquals("http://127.0.0.1:" + PORT + "/MobileDefault.aspx", webShadow().getLastLoadedUrl());
		assertTrue(js("bridge") instanceof JsInterface);
		assertNotNull(js("scanner"));
		assertNotNull(js("quite"));
		// Start stores the defaults in default_config, among them a 30 for MessageCheckInterval.
		assertEquals("30", app.getSharedPreferences("default_config", 0).getString("MessageCheckInterval", null));
		assertTrue(new File(a.getFilesDir(), "logo.png").exists());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());

		View splash = a.findViewById(R.id.mylinearLayout);
		// The splash stays visible through page start and page finish.
		webShadow().getWebViewClient().onPageStarted(web(), webShadow().getLastLoadedUrl(), null);
		assertEquals(View.VISIBLE, splash.getVisibility());
		assertTrue(((TextView) a.findViewById(R.id.version)).getText().toString().endsWith("1.0"));
		webShadow().getWebViewClient().onPageFinished(web(), webShadow().getLastLoadedUrl());
		idle();
		assertEquals(View.VISIBLE, splash.getVisibility());
		// the words fade in one after another; the last one ends the splash animation
		shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, a.findViewById(R.id.textview12).getVisibility());
		assertEquals(View.GONE, splash.getVisibility());
		assertEquals(View.VISIBLE, web().getVisibility());
	}

	/** The start on a tablet: the pad layout, in landscape. */
	@Test
	@Config(qualifiers = "xlarge-land")
	public void padGetsPadLayout() {
		start();
		assertTrue(Constant.isPad);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		assertNotNull(a.findViewById(R.id.third_vp));
		assertEquals("http://127.0.0.1:" + PORT + "/MobileDefault.aspx", webShadow().getLastLoadedUrl());
	}

	/** A load error opens the server dialog; a bad address is refused, a good one is saved and loaded. */
	@Test
	public void loadErrorOpensServerDialog() {
		start();
		// A load error opens the server dialog, prefilled with the stored address and port.
		webShadow().getWebViewClient().onReceivedError(web(), -2, "net", webShadow().getLastLoadedUrl());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(a.getString(R.string.loadfails), ShadowToast.getTextOfLatestToast());
		EditText ip = (EditText) d.findViewById(R.id.serverIp);
		EditText port = (EditText) d.findViewById(R.id.serverPort);
		assertEquals("127.0.0.1", ip.getText().toString());
		assertEquals(PORT, port.getText().toString());

		// An address with three parts is refused and the dialog stays open. An empty port is
		// refused with its own message.
		ip.setText("127.0.0");
		((Button) d.findViewById(R.id.dialogBtn)).performClick();
		assertEquals(a.getString(R.string.serverIPIsWrong), ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());

		ip.setText("127.0.0.1");
		port.setText("");
		((Button) d.findViewById(R.id.dialogBtn)).performClick();
		assertEquals(a.getString(R.string.serverPortIsNull), ShadowToast.getTextOfLatestToast());

		// A valid entry closes the dialog, saves the port and reloads the page from the new
		// address.
		port.setText("8090");
		((Button) d.findViewById(R.id.dialogBtn)).performClick();
		assertFalse(d.isShowing());
		assertEquals("8090", app.getSharedPreferences("config", 0).getString("ServerPort", null));
		assertEquals("http://127.0.0.1:8090/MobileDefault.aspx", webShadow().getLastLoadedUrl());
	}

	/** The link rule: only the configured server's pages stay in the WebView; other sites and non-web links open outside. */
	@Test
	public void linksOfOtherSitesOpenOutside() {
		start();
		// Only the configured host and port load in the WebView. Port 9999 goes to an ACTION_VIEW
		// intent, and so does a file: link, which leaves the loaded URL unchanged.
		click("http://127.0.0.1:" + PORT + "/Doc.aspx?id=4");
		assertEquals("http://127.0.0.1:" + PORT + "/Doc.aspx?id=4", webShadow().getLastLoadedUrl());
		assertNull(shadowOf(a).getNextStartedActivity());
		click("http://127.0.0.1:9999/Doc.aspx");
		Intent outside = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("http://127.0.0.1:9999/Doc.aspx", outside.getDataString());
		click("file:///sdcard/Download/a.html");
		assertEquals("http://127.0.0.1:" + PORT + "/Doc.aspx?id=4", webShadow().getLastLoadedUrl());
		assertEquals("file:///sdcard/Download/a.html", shadowOf(a).getNextStartedActivity().getDataString());
	}

	private void click(String url) {
		// Every case returns true, so the client handles each URL itself rather than letting the
		// WebView load it.
		assertTrue(webShadow().getWebViewClient().shouldOverrideUrlLoading(web(), url));
	}

	/** The page asks for a scan; the capture screen's text comes back to the page's callback. */
	@Test
	public void scanResultReachesPageCallback() throws Exception {
		start();
		// The argument is the name of the page function to call back.
		call(js("scanner"), "scannerQR", "onScan");
		Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MipcaActivityCapture.class.getName(), capture.getComponent().getClassName());

		// A result without a leading OBJECTTYPE: gets an OBJECTCODE: prefix, its line break
		// becomes ";" and its quotes are escaped. For example, "P-100\r\nRev \"B\"" becomes
		// OBJECTCODE:P-100;Rev \"B\" inside onScan("…").
		shadowOf(a).receiveResult(capture, MainActivity.RESULT_OK, new Intent().putExtra("result", "P-100\r\nRev \"B\""));
		assertEquals("javascript:onScan(\"OBJECTCODE:P-100;Rev \\\"B\\\"\")", webShadow().getLastLoadedUrl());

		call(js("scanner"), "scannerQR", "onScan");
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, MainActivity.RESULT_OK,
				new Intent().putExtra("result", "OBJECTTYPE:Doc\r\nID:42"));
		assertEquals("javascript:onScan(\"OBJECTTYPE:Doc;ID:42\")", webShadow().getLastLoadedUrl());
	}

	/** Back closes the download page first, else asks the page; a second press within 2 s clears Temp and ends. */
	@Test
	public void backKeyClosesDownloadPageThenAsksPageThenExits() throws Exception {
		start();
		call(js("bridge"), "showDownLoadFileList");
		idle();
		assertTrue(DownloadPageManager.isShow);
		// While the download page is shown, back only closes it.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(DownloadPageManager.isShow);

		// Next, back asks the page through getReturnFlag; the page's answer "true" means it dealt
		// with the key, so there is no toast.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("javascript:HMUI.MobileCommon.getReturnFlag()", webShadow().getLastLoadedUrl());
		call(js("quite"), "getReturnFlag", "true");
		assertNull(ShadowToast.getLatestToast());

		// The user name and "doc" are joined with no separator, as Constant.USRE_NAME stands.
		File temp = new File(Environment.getExternalStorageDirectory(), "/InforMobile/Temp/" + Constant.USRE_NAME + "doc/a.pdf");
		temp.getParentFile().mkdirs();
		assertTrue(temp.createNewFile());
		// The first "false" only shows the exit toast.
		call(js("quite"), "getReturnFlag", "false");
		assertEquals(a.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// Allows everything but exit, so the System.exit of the second "false" becomes a
		// SecurityException wrapped in InvocationTargetException instead of ending the test JVM.
		// The old manager is restored in finally.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission p) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			call(js("quite"), "getReturnFlag", "false");
		} catch (java.lang.reflect.InvocationTargetException e) {
			assertTrue(e.getCause() instanceof SecurityException);
		} finally {
			System.setSecurityManager(before);
		}
		// Finishing and clearing Temp are both seen even though exit was blocked, so both happen
		// before exit is attempted.
		assertTrue(a.isFinishing());
		assertFalse(temp.exists());
	}

	/** The page shares a link; chosen, complete, error and cancel each reach the page or the user. */
	@Test
	public void shareReportsBackToPage() throws Exception {
		start();
		Object bridge = js("bridge");
		call(bridge, "shareURL", "127.0.0.1:8089/doc/42", "Drawing 42", "Share");
		idle();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(list).clickOnItem(1);
		idle();
		assertEquals("javascript:HMUI_PLMMobile_Document_ShareURL(\"127.0.0.1:8089/doc/42\")", webShadow().getLastLoadedUrl());
		Intent send = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Drawing 42 http://127.0.0.1:8089/doc/42", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(a.getString(R.string.shareSuccess), ShadowToast.getTextOfLatestToast());

		// no app takes the share: error
		shadowOf(app).checkActivities(true);
		call(bridge, "shareURL", "127.0.0.1:8089/doc/43", "Drawing 43", "Share");
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		assertEquals("javascript:HMUI_PLMMobile_Document_CancelShareURL(\"127.0.0.1:8089/doc/43\")", webShadow().getLastLoadedUrl());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(a.getString(R.string.shareErro)));

		// the user closes the list: cancel
		call(bridge, "shareURL", "127.0.0.1:8089/doc/44", "Drawing 44", "Share");
		idle();
		// Closing the list without a choice also calls the cancel callback, with the cancel toast.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idle();
		assertEquals("javascript:HMUI_PLMMobile_Document_CancelShareURL(\"127.0.0.1:8089/doc/44\")", webShadow().getLastLoadedUrl());
		assertEquals(a.getString(R.string.shareCancel), ShadowToast.getTextOfLatestToast());
	}

	/** The page's settings go to config; reading falls back to default_config. */
	@Test
	public void appSettingsFallBackToDefaults() throws Exception {
		start();
		Object bridge = js("bridge");
		// An unset key is read from default_config, where CacheWarnSize is 100. After a set, the
		// config value wins. An unknown key gives "" rather than null.
		assertEquals("100", call(bridge, "getAppSetting", "CacheWarnSize"));
		call(bridge, "setAppSetting", "CacheWarnSize", "250");
		assertEquals("250", call(bridge, "getAppSetting", "CacheWarnSize"));
		assertEquals("250", app.getSharedPreferences("config", 0).getString("CacheWarnSize", null));
		assertEquals("127.0.0.1", call(bridge, "getAppSetting", "ServerIp"));
		assertEquals("", call(bridge, "getAppSetting", "NoSuchKey"));
	}

	/** The page's data cache through the bridge. */
	@Test
	public void pageCacheThroughBridge() throws Exception {
		start();
		Object bridge = js("bridge");
		// cacheInit runs before any setData. Entries are keyed by key and type, so "Data" and
		// "Meta" under DocList are kept apart.
		call(bridge, "cacheInit");
		call(bridge, "setData", "DocList", "[1,2]", "Data", "2026-01-01");
		call(bridge, "setData", "DocList", "{\"a\":1}", "Meta", "2026-01-01");
		assertEquals("[1,2]", call(bridge, "getData", "DocList", "Data", "2026-01-01"));
		assertEquals("{\"a\":1}", call(bridge, "getData", "DocList", "Meta", "2026-01-01"));
		// same key and type again: the value is replaced
		call(bridge, "setData", "DocList", "[3]", "Data", "2026-02-02");
		assertEquals("[3]", call(bridge, "getData", "DocList", "Data", "2026-02-02"));
		// An unknown key gives null here, unlike getAppSetting; after clearData the earlier key
		// does too.
		assertNull(call(bridge, "getData", "Other", "Data", "2026-01-01"));
		call(bridge, "clearData");
		assertNull(call(bridge, "getData", "DocList", "Data", "2026-01-01"));
	}

	/** Device and app facts for the page. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void deviceInfoForPage() throws Exception {
		start();
		Object bridge = js("bridge");
		// checkDeviceIsOnline returns JsInterface.onLine as the string "true" or "false".
		assertEquals("true", call(bridge, "checkDeviceIsOnline"));
		JsInterface.onLine = false;
		assertEquals("false", call(bridge, "checkDeviceIsOnline"));
		assertEquals("1.0", call(bridge, "getLocalAppVersion"));
		assertEquals("false", call(bridge, "isPadOrPhone"));
		// The width comes back as 360, the dp value and not the xhdpi pixel count. The height is
		// only bounded, since it may come back below the configured 640.
		assertEquals(360, call(bridge, "getScreenWidth"));
		int h = (Integer) call(bridge, "getScreenHeight");
		assertTrue(h > 0 && h <= 640);
	}
}
