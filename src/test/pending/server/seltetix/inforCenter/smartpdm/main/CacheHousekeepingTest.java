package seltetix.inforcenter.smartpdm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import seltetix.inforcenter.mobile.sqlite.FileCacheDbManager;
import seltetix.inforcenter.smartpdm.R;

/** J15: the cached documents' table follows the cache folder; low space makes room first. */
@RunWith(RobolectricTestRunner.class)
public class CacheHousekeepingTest extends ServerJobTest {

	private File cached(String dir, String name) throws Exception {
		File f = new File(sd, "InforMobile/Cache/user1/" + dir + "/" + name);
		f.getParentFile().mkdirs();
		java.nio.file.Files.write(f.toPath(), new byte[100]);
		new FileCacheDbManager(activity).insertFileInfo(name, f.getAbsolutePath(), "100");
		return f;
	}

	@Test
	public void resumeWithEmptyCacheFolderClearsTheTable() throws Exception {
		File a = cached("A", "a.pdf");
		controller.pause().resume();
		assertEquals(1, new FileCacheDbManager(activity).getAllFileInfo().size());

		a.delete();
		a.getParentFile().delete();
		new File(sd, "InforMobile/Cache/user1").delete();
		controller.pause().resume();
		assertEquals(0, new FileCacheDbManager(activity).getAllFileInfo().size());
	}

	@Test
	public void downloadBelowTheWarnSizeDeletesCachedFoldersFirst() throws Exception {
		File older = cached("OLD1", "old1.pdf");
		File other = cached("OLD2", "old2.pdf");
		serve("docs\\H-800.pdf", new byte[5000]);
		freeSpaceMb(10);

		bridge.filesDownLoadBrowse(fileInfo("H-800", "docs\\H-800.pdf"));
		waitFor(() -> !older.exists() && !other.exists() && ShadowDialog.getLatestDialog() instanceof ProgressDialog
				&& activity.getString(R.string.checkfreesizefail).equals(
						String.valueOf(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage())));
		assertEquals(0, new FileCacheDbManager(activity).getAllFileInfo().size());
		assertFalse(new File(sd, "InforMobile/Cache/user1/H-800/H-800.pdf").exists());
		assertTrue(new File(sd, "InforMobile/Cache/user1/H-800/begin.check").exists());
	}
}
