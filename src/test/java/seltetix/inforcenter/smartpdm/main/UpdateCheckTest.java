/*
 * Rewrites the server's server.properties with a chosen AppVersion and calls
 * bridge.checkSystemUpdate. A higher version must open the soft-update dialog. The installed
 * versionName must give only the bestApp toast. With SystemOffLine set and the server stopped, the
 * call must give the sysOffLine toast and no dialog.
 */
package seltetix.inforcenter.smartpdm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import seltetix.inforcenter.smartpdm.R;

/** bridge.checkSystemUpdate() asks the server's CheckSystemUpdate. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends ServerJobTest {

	private void serverVersion(String version) throws Exception {
		// The whole file is replaced, so only AppVersion and AppDownLoadPath remain in it.
		Files.write(new File(server.getRoot(), "server.properties").toPath(),
				("AppVersion=" + version + "\nAppDownLoadPath=/download/SmartPDM.apk\n").getBytes("UTF-8"));
	}

	/** The download and install that follow are CheckNewAppUpdateTest's (same UpdateManager). */
	@Test
	public void newerVersionGoesToTheUpdateManager() throws Exception {
		serverVersion("2.0");
		bridge.checkSystemUpdate();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.soft_update_title), shadowOf(notice).getTitle().toString());
	}

	@Test
	public void sameVersionAndOfflineModeOnlyTellSo() throws Exception {
		serverVersion(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
		bridge.checkSystemUpdate();
		// The toast is posted to the main looper, so idling is needed before reading it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.bestApp), ShadowToast.getTextOfLatestToast());

		bridge.setAppSetting("SystemOffLine", "true");
		// With the server stopped, the sysOffLine toast shows that offline mode answers without
		// contacting the server.
		server.stop();
		bridge.checkSystemUpdate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.sysOffLine), ShadowToast.getTextOfLatestToast());
		// The null covers both calls above: neither case may open any dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
