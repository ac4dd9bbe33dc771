/*
 * Exercises bridge.filesDownLoadBrowse, using serve, fileInfo, sd and waitFor from ServerJobTest.
 * One test serves an encrypted PDF and a companion DWG, then calls the bridge and waits for the
 * viewer activity to start. It then checks the decrypted copy, the extras and the cache folder.
 * The other test goes offline and checks that only the no-network message appears.
 */
package seltetix.inforcenter.smartpdm.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.artifex.mupdf.MuPDFActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import seltetix.inforcenter.smartpdm.R;

/** bridge.filesDownLoadBrowse(json) with files on the server. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends ServerJobTest {

	@Test
	public void browseDownloadsDecryptsAndOpensTheFirstFile() throws Exception {
		byte[] pdf = "%PDF-1.4 drawing A-100".getBytes("UTF-8");
		// serve returns the stored file, so the test can overwrite it with the encrypted bytes
		// below.
		File stored = serve("docs\\A-100.pdf", pdf);
		serve("docs\\A-100.dwg", new byte[3000]);
		// the server keeps files encrypted in the app's format
		byte[] enc = new byte[17 + pdf.length];
		for (int i = 0; i < 16; i++)
			enc[i] = (byte) i;
		enc[16] = (byte) 255;
		for (int i = 0; i < pdf.length; i++)
			enc[17 + i] = (byte) (255 - (pdf[i] & 0xff));
		Files.write(stored.toPath(), enc);

		// The first path is the one opened; the second is only downloaded alongside it into Cache.
		bridge.filesDownLoadBrowse(fileInfo("A-100", "docs\\A-100.pdf", "docs\\A-100.dwg"));
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(MuPDFActivity.class.getName(), opened.getComponent().getClassName());
		// The opened copy is the decrypted one under Temp/<user>/<name>/, and it must match the
		// original bytes exactly.
		File temp = new File(sd, "InforMobile/Temp/user1/A-100/A-100.pdf");
		assertEquals(temp.getAbsolutePath(), opened.getStringExtra("filePath"));
		assertArrayEquals(pdf, Files.readAllBytes(temp.toPath()));
		assertEquals("127.0.0.1", opened.getStringExtra("ServerIP"));
		assertEquals(server.getFilePort(), opened.getIntExtra("ServerPort", 0));
		assertEquals("vol1", opened.getStringExtra("ServerVolume"));
		// uploadPath is the stored path without its extension.
		assertEquals("docs\\A-100", opened.getStringExtra("uploadPath"));
		assertTrue(new File(sd, "InforMobile/Cache/user1/A-100/A-100.dwg").isFile());
		// end.check sits next to the downloaded files in the Cache folder.
		assertTrue(new File(sd, "InforMobile/Cache/user1/A-100/end.check").isFile());
	}

	@Test
	public void emptyRequestWithoutNetworkShowsItsMessage() throws Exception {
		goOffline();
		// Even an empty request only produces the no-network toast when offline, and no activity
		// is started.
		bridge.filesDownLoadBrowse("{}");
		assertEquals(activity.getString(R.string.nonetworknodown), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).peekNextStartedActivity());
	}
}
