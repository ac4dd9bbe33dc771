/*
 * Checks that the informobile_file_cache table, reached through FileCacheDbManager, follows the
 * files under Cache/user1. cached writes a 100-byte file and inserts a matching row. One test
 * pauses and resumes the activity with and without the user's cache folder. The other shadows
 * StatFs so free space stays low until a chosen file is deleted, then browses a new file and
 * checks which cached folder went.
 */
package seltetix.inforcenter.smartpdm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.StatFs;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStatFs;

import seltetix.inforcenter.mobile.sqlite.FileCacheDbManager;

/** The cached documents' table follows the cache folder; low space makes room first. */
@RunWith(RobolectricTestRunner.class)
public class CacheHousekeepingTest extends ServerJobTest {

	private File cached(String dir, String name) throws Exception {
		File f = new File(sd, "InforMobile/Cache/user1/" + dir + "/" + name);
		f.getParentFile().mkdirs();
		java.nio.file.Files.write(f.toPath(), new byte[100]);
		// The size string matches the 100 bytes written.
		new FileCacheDbManager(activity).insertFileInfo(name, f.getAbsolutePath(), "100");
		return f;
	}

	@Test
	public void resumeWithEmptyCacheFolderClearsTheTable() throws Exception {
		File a = cached("A", "a.pdf");
		// With the file still there, a pause and resume keeps its row.
		controller.pause().resume();
		assertEquals(1, new FileCacheDbManager(activity).getAllFileInfo().size());

		a.delete();
		a.getParentFile().delete();
		// The user's cache folder itself is removed, not only the file; on the next resume the
		// table is emptied.
		new File(sd, "InforMobile/Cache/user1").delete();
		controller.pause().resume();
		assertEquals(0, new FileCacheDbManager(activity).getAllFileInfo().size());
	}

	/** Free space is low until the watched file is gone, as deleting it would free the disk. */
	@Implements(StatFs.class)
	public static class FreedByDeleteStatFs extends ShadowStatFs {
		/**
		 * Static because Robolectric creates the shadow instances itself; each test sets it before
		 * the download.
		 */
		static File watched;

		@Implementation
		protected int getAvailableBlocks() {
			// Available blocks drop from 4096 × 256 to 10 × 256 while the watched file exists, so
			// space looks short until that file is deleted.
			return watched.exists() ? 10 * 256 : 4096 * 256;
		}
	}

	/**
	 * Writes file_uptime directly in SQL, so the test controls which row counts as oldest.
	 */
	private void uptime(String name, String time) {
		new FileCacheDbManager(activity).myDBSqliteHelper.getWritableDatabase().execSQL(
				"update informobile_file_cache set file_uptime = ? where file_name = ?", new Object[] { time, name });
	}

	@Test
	@Config(shadows = FreedByDeleteStatFs.class)
	public void lowSpaceDeletesTheOldestCachedFolderFirst() throws Exception {
		// The newer entry is created first, so creation order alone would point at the wrong
		// folder; only file_uptime marks OLD as the oldest.
		File newer = cached("NEW", "new.pdf");
		File oldest = cached("OLD", "old.pdf");
		uptime("new.pdf", "2026-06-01 10:00:00");
		uptime("old.pdf", "2026-01-01 10:00:00");
		FreedByDeleteStatFs.watched = oldest;
		serve("docs\\H-800.pdf", new byte[5000]);

		// Browsing a 5000-byte file triggers the space check. The download completes only after
		// OLD is gone, while NEW survives.
		bridge.filesDownLoadBrowse(fileInfo("H-800", "docs\\H-800.pdf"));
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertFalse(oldest.exists());
		assertTrue(newer.exists());
		assertTrue(new File(sd, "InforMobile/Cache/user1/H-800/H-800.pdf").exists());
	}
}
