/*
 * Starts a local PdmServer and stores its HTTP address in the "config" preferences.
 * CheckNewAppUpdate then runs as a thread against the version in the server's server.properties.
 * With "1.0" no dialog appears. With "2.0" a notice appears; accepting it downloads the APK served
 * under web/ to external storage and starts the package installer on it.
 */
package seltetix.inforcenter.mobile.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import pdmserver.PdmServer;
import seltetix.inforcenter.smartpdm.R;

/**
 * The update check as the first online page load starts it (MainActivity: new CheckNewAppUpdate(this).start()):
 * the server's version is compared with the app's; a newer one is offered, downloaded and handed to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckNewAppUpdateTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private PdmServer server;
	private Activity a;

	@Before
	public void setUp() throws Exception {
		server = new PdmServer(tmp.newFolder("pdm"));
		server.start();
		// External storage is marked mounted so the download has a place to be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a = Robolectric.buildActivity(Activity.class).setup().get();
		// The port is stored as a string, with the message service path used to reach the server.
		a.getSharedPreferences("config", Context.MODE_APPEND).edit().putString("ServerIp", "127.0.0.1")
				.putString("ServerPort", String.valueOf(server.getHttpPort()))
				.putString("MessageCheckUrl", "/MobileService.asmx").commit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void check(String serverVersion) throws Exception {
		// server.properties is rewritten before each check, so the server reports the given
		// version and the download path.
		Files.write(new File(server.getRoot(), "server.properties").toPath(),
				("AppVersion=" + serverVersion + "\nAppDownLoadPath=/download/SmartPDM.apk\n").getBytes("UTF-8"));
		CheckNewAppUpdate t = new CheckNewAppUpdate(a);
		t.start();
		// Waits up to 10 s for the check thread, then idles the main looper so any dialog it
		// posted is shown.
		t.join(10000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newerServerVersionIsDownloadedAndInstalled() throws Exception {
		check("1.0");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The content only has to be copied byte for byte; it is compared with the saved file at
		// the end.
		byte[] apk = "PK\3\4 new app".getBytes("UTF-8");
		// The download path /download/SmartPDM.apk is served from the web folder of the server
		// root.
		File served = new File(server.getRoot(), "web/download/SmartPDM.apk");
		served.getParentFile().mkdirs();
		Files.write(served.toPath(), apk);
		check("2.0");
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.soft_update_info), shadowOf(notice).getMessage().toString());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		File saved = new File(Environment.getExternalStorageDirectory(), "/InforMobile/DownloadTemp/SmartPDM.apk");
		Intent install = null;
		// Polls up to 100 times, sleeping 50 ms and advancing the looper clock 100 ms each time,
		// because the download runs off the main thread and starts the installer when done.
		for (int i = 0; i < 100 && install == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			install = shadowOf(a).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer must be given the saved file under InforMobile/DownloadTemp on external
		// storage.
		assertEquals(saved.getAbsolutePath(), install.getData().getPath());
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		// The latest dialog must be closed by the time the installer is started.
		assertTrue(!ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
