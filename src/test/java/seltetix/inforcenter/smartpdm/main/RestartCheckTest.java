/*
 * Runs on top of ServerJobTest's live server and app. Each test seeds IISStartTime in the
 * preferences, cycles the activity through pause, stop, restart, start and resume, and then reads
 * back the stored value. A stored time that differs from the server's must be replaced by it and
 * bring up the refresh dialog. A matching one must leave no dialog.
 */
package seltetix.inforcenter.smartpdm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import seltetix.inforcenter.smartpdm.R;

/** Coming back to the app (onRestart) compares the server's IISStartTime with the stored one. */
@RunWith(RobolectricTestRunner.class)
public class RestartCheckTest extends ServerJobTest {

	private String restartAndWait() throws Exception {
		final String before = activity.app.shared.getString("IISStartTime", "");
		controller.pause().stop().restart().start().resume();
		// The wait ends once the stored value changes. It also ends at once when the old value
		// already equals the server's time, because nothing would change in that case. The fixed
		// pause and the final idle then let off-thread work post and run its results.
		waitFor(() -> !before.equals(activity.app.shared.getString("IISStartTime", ""))
				|| server.getStartTime().equals(before));
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return activity.app.shared.getString("IISStartTime", "");
	}

	@Test
	public void changedStartTimeAsksToRefreshTheApp() throws Exception {
		activity.app.edit.putString("IISStartTime", "2026-12-15 08:00:00.000").commit();
		assertEquals(server.getStartTime(), restartAndWait());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.iisstartTimeInfo), shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.refreshApp), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void sameStartTimeChangesNothing() throws Exception {
		activity.app.edit.putString("IISStartTime", server.getStartTime()).commit();
		assertEquals(server.getStartTime(), restartAndWait());
		// Robolectric resets its dialog record between tests, so null means no dialog was shown
		// during this test.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
