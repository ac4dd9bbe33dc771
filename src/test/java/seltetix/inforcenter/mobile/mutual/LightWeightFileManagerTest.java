/*
 * Extends ServerJobTest, using its activity, server helpers and offline switch. Each check parses
 * a FileInfo from JSON and calls CheckLightWeightFile on it. If the server has a .svl file in a
 * folder named after the drawing, the file is cached under InforMobile/Temp/user1, recorded in
 * CacheManager and opened in SViewActivity. Without one, the notSupport toast shows. Offline with
 * nothing cached, the nonetworknodown toast shows and nothing starts.
 */
package seltetix.inforcenter.mobile.mutual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ht.sview.SViewActivity;
import seltetix.inforcenter.mobile.entity.FileInfo;
import seltetix.inforcenter.mobile.sqlite.CacheManager;
import seltetix.inforcenter.smartpdm.R;
import seltetix.inforcenter.smartpdm.main.ServerJobTest;

/** The light-weight check asks the server per file and opens the light-weight view. */
@RunWith(RobolectricTestRunner.class)
public class LightWeightFileManagerTest extends ServerJobTest {

	private void check(String json) {
		// FileInfo is built by Gson, so the JSON's keys must match FileInfo's fields.
		new LightWeightFileManager(activity, new Gson().fromJson(json, FileInfo.class)).CheckLightWeightFile();
	}

	@Test
	public void lightWeightViewIsCachedAndOpened() throws Exception {
		serve("docs\\E-500.dwg", new byte[2000]);
		// Server paths use backslashes; the light-weight file sits in a folder named after the
		// drawing, docs\E-500\E-500.svl.
		serve("docs\\E-500\\E-500.svl", "svl model".getBytes("UTF-8"));
		check(fileInfo("E-500", "docs\\E-500.dwg"));
		// The view opens only after the download, so the test waits until an activity start is
		// recorded.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(SViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(new File(sd, "InforMobile/Temp/user1/E-500/E-500.svl").getAbsolutePath(), opened.getData().getPath());
		// The cache entry under key "E-500" and type "Lightinfo" holds the .svl file's name.
		assertEquals("E-500.svl", new CacheManager(activity).getCacheData("E-500", "Lightinfo", ""));
	}

	@Test
	public void fileWithoutLightWeightViewIsNotSupportedAndOfflineUncachedIsNotDownloaded() throws Exception {
		serve("docs\\F-600.dwg", new byte[2000]);
		check(fileInfo("F-600", "docs\\F-600.dwg"));
		// The toast is posted to the main looper, so it is idled before reading.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.notSupport), ShadowToast.getTextOfLatestToast());

		goOffline();
		check(fileInfo("G-700", "docs\\G-700.dwg"));
		// Offline, the toast is read without idling, so it is already shown when
		// CheckLightWeightFile returns.
		assertEquals(activity.getString(R.string.nonetworknodown), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).peekNextStartedActivity());
	}
}
