/*
 * Covers the download page opened by bridge.showDownLoadFileList, with its finished tab and its
 * downloading tab. For the finished tab, the test serializes beans built by finished into
 * finished.txt and checks the count, selection, opening, deleting and a screen rebuild. For the
 * downloading tab, it starts a download against a socket that never answers and cancels it from
 * its row. list and find locate a tab's ListView by its adapter class. The main looper is idled
 * before assertions so posted UI work has run.
 */
package seltetix.inforcenter.smartpdm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ht.sview.SViewActivity;
import seltetix.inforcenter.mobile.download.DownLoadBean;
import seltetix.inforcenter.mobile.download.DownloadBasePageAdapter;
import seltetix.inforcenter.mobile.download.DownloadFinishedBasePageAdapter;
import seltetix.inforcenter.smartpdm.R;

/** bridge.showDownLoadFileList() and the two tabs of the download page. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPageTest extends ServerJobTest {

	/**
	 * The bean points its absolution path at the Temp copy. The file written here is the
	 * DownloadCache copy, whose folder the delete step expects to be removed.
	 */
	private DownLoadBean finished(int id, String dir, String name) throws Exception {
		DownLoadBean bean = new DownLoadBean(id, name, "doc", 100);
		bean.setDirName(dir);
		bean.setFinished(true);
		bean.setDownloadtime("2026-12-16 05:00:00");
		bean.setAbsolutionPath(new File(sd, "InforMobile/Temp/user1/" + dir + "/" + name).getAbsolutePath());
		File cached = new File(sd, "InforMobile/DownloadCache/user1/" + dir + "/" + name);
		cached.getParentFile().mkdirs();
		java.nio.file.Files.write(cached.toPath(), new byte[] { 1, 2, 3 });
		return bean;
	}

	/**
	 * Both tabs' ListViews live somewhere under third_vp.
	 */
	private ListView list(Class<?> adapterType) {
		return find((ViewGroup) activity.findViewById(R.id.third_vp), adapterType);
	}

	/**
	 * Depth-first search that checks each child before descending into it. It returns null when no
	 * ListView below group has an adapter of the given class.
	 */
	private ListView find(ViewGroup group, Class<?> adapterType) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof ListView && adapterType.isInstance(((ListView) v).getAdapter()))
				return (ListView) v;
			if (v instanceof ViewGroup && find((ViewGroup) v, adapterType) != null)
				return find((ViewGroup) v, adapterType);
		}
		return null;
	}

	@Test
	public void finishedTabSelectsOpensAndDeletes() throws Exception {
		ArrayList<DownLoadBean> beans = new ArrayList<DownLoadBean>();
		beans.add(finished(1, "C-300", "C-300.pdf"));
		beans.add(finished(2, "P-1", "P-1.prt"));
		File list = new File(sd, "InforMobile/user1/finished.txt");
		list.getParentFile().mkdirs();
		// finished.txt holds the whole ArrayList serialized as one object.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(list))) {
			out.writeObject(beans);
		}
		// a .prt decrypts to <name>.prt.svl
		File svl = new File(sd, "InforMobile/Temp/user1/P-1/P-1.prt.svl");
		svl.getParentFile().mkdirs();
		svl.createNewFile();

		bridge.showDownLoadFileList();
		// Idling for 500 ms also runs work posted with a delay, not only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.downall).getVisibility());
		assertEquals("2", ((TextView) activity.findViewById(R.id.downloadfinishsum)).getText().toString());
		ListView finishedList = list(DownloadFinishedBasePageAdapter.class);
		assertEquals(2, finishedList.getAdapter().getCount());

		// long press selects and opens the edit bar; "select all" toggles all
		finishedList.getOnItemLongClickListener().onItemLongClick(finishedList, null, 1, 1);
		TextView count = (TextView) activity.findViewById(R.id.selectsum);
		assertEquals(activity.getString(R.string.selectCount) + 1 + activity.getString(R.string.selectUnit), count.getText().toString());
		assertTrue(activity.findViewById(R.id.openfile_button).isEnabled());
		// With two selected, Open is disabled. The second "select all" click clears the selection
		// again.
		activity.findViewById(R.id.selectall).performClick();
		assertEquals(activity.getString(R.string.selectCount) + 2 + activity.getString(R.string.selectUnit), count.getText().toString());
		assertFalse(activity.findViewById(R.id.openfile_button).isEnabled());
		activity.findViewById(R.id.selectall).performClick();

		// open the selected .prt entry: its .prt.svl opens in the 3D viewer and the entry stays
		finishedList.getOnItemClickListener().onItemClick(finishedList, null, 1, 1);
		activity.findViewById(R.id.openfile_button).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(SViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(svl.getAbsolutePath(), opened.getData().getPath());
		assertEquals(2, finishedList.getAdapter().getCount());

		// delete it after confirming
		activity.findViewById(R.id.deletefile_button).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, finishedList.getAdapter().getCount());
		assertEquals("C-300.pdf", ((DownLoadBean) finishedList.getAdapter().getItem(0)).getName());
		assertFalse(new File(sd, "InforMobile/DownloadCache/user1/P-1").exists());
		assertEquals("1", ((TextView) activity.findViewById(R.id.downloadfinishsum)).getText().toString());

		// turning the screen rebuilds the main screen and its download pages
		controller.recreate();
		// The rebuilt activity holds the two download page fragments again.
		assertEquals(2, controller.get().getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void runningDownloadIsCancelledFromItsRow() throws Exception {
		// a file server that accepts and never answers keeps the task running
		try (ServerSocket silent = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"))) {
			// The file port in the request is pointed at the silent socket instead of the real
			// file server.
			String json = fileInfo("D-400", "docs\\D-400.pdf").replace("\"ServerPort\":\"" + server.getFilePort(),
					"\"ServerPort\":\"" + silent.getLocalPort());
			bridge.filesDownLoad(json);
			Socket held = silent.accept();
			bridge.showDownLoadFileList();
			shadowOf(Looper.getMainLooper()).idle();
			ListView downloading = list(DownloadBasePageAdapter.class);
			ListAdapter adapter = downloading.getAdapter();
			assertEquals(1, adapter.getCount());

			// The row is built fresh from the adapter. Clicking its controller cancels the task,
			// which empties the list and hides the downloading counter.
			View row = adapter.getView(0, null, downloading);
			row.findViewById(R.id.downloading_select_controller).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0, adapter.getCount());
			assertEquals(View.GONE, activity.findViewById(R.id.downloadingsum).getVisibility());
			held.close();
		}
	}
}
