/*
 * Runs a full download through bridge.filesDownLoad against a served 10000-byte file, then repeats
 * the same request. The first call toasts at once and finishes in the background. The test waits
 * on the finished counter, then checks the Temp copy, the end.check marker and the finished list
 * file. The second call must ask first with the file-exists dialog.
 */
package seltetix.inforcenter.smartpdm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import seltetix.inforcenter.smartpdm.R;

/** bridge.filesDownLoad(json) downloads a document for offline use. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends ServerJobTest {

	@Test
	public void downloadEndsInTheFinishedListAndASecondOneAsksFirst() throws Exception {
		byte[] data = new byte[10000];
		// Bytes cycle through 0 to 250, so a shifted or dropped chunk changes the content and
		// fails the byte comparison.
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i % 251);
		serve("docs\\B-200.pdf", data);
		String json = fileInfo("B-200", "docs\\B-200.pdf");

		bridge.filesDownLoad(json);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.addToDownloadList), ShadowToast.getTextOfLatestToast());
		final TextView finishedSum = (TextView) activity.findViewById(R.id.downloadfinishsum);
		// The download runs off the main thread; the finished counter reaching "1" marks its end.
		waitFor(() -> "1".equals(finishedSum.getText().toString()));

		File temp = new File(sd, "InforMobile/Temp/user1/B-200/B-200.pdf");
		assertTrue(java.util.Arrays.equals(data, Files.readAllBytes(temp.toPath())));
		assertTrue(new File(sd, "InforMobile/DownloadCache/user1/B-200/end.check").isFile());
		assertTrue(new File(sd, "InforMobile/user1/finished.txt").length() > 0);

		// The same request again opens the file-exists dialog instead of a second download.
		bridge.filesDownLoad(json);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.fileExistTitle),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
