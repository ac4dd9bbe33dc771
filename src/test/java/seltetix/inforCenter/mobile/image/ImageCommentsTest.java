/*
 * Runs ImageActivity in comment mode against a local PdmServer, started in a temp folder for each
 * test. Comments are drawn by picking the rectangle tool in the comment popup and dragging on the
 * page, then saved. The first test checks that the upload is an encrypted JSON file named after
 * the user. It also checks that with nothing on port 1 the back key asks to save, reports the
 * failure, and closes only after that is confirmed. The second test seeds another user's encrypted
 * comments on the server. It then checks what is loaded from local saves and from the download
 * cache, and that those comments cannot be selected or cleared.
 */
package seltetix.inforCenter.mobile.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static seltetix.inforCenter.mobile.image.ViewerTests.*;

import android.app.AlertDialog;
import android.app.Application;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.artifex.mupdf.FileManager;
import com.artifex.mupdf.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import pdmserver.PdmServer;
import seltetix.inforCenter.mobile.endorseManager.ImageViewWnd;
import seltetix.inforCenter.mobile.fileManager.FileDataEncrypt;
import seltetix.inforCenter.mobile.utils.Constant;
import seltetix.inforCenter.mobile.utils.FileUtils;

/** Saving and uploading one's comments, and loading everybody's when the image is opened. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCommentsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private PdmServer server;

	@Before
	public void startServer() throws Exception {
		// Local comment folders are emptied before each test, so nothing left by an earlier test
		// is loaded when the activity opens.
		clearCommentFolders();
		server = new PdmServer(tmp.newFolder("server"));
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Launches on the running server's file port with comment mode on, then idles the main looper
	 * so work posted during startup is done before the caller inspects the activity.
	 */
	private ImageActivity open(String user) throws Exception {
		ImageActivity a = Robolectric.buildActivity(ImageActivity.class,
				intent(ImageActivity.class, image(tmp.getRoot()), server.getFilePort(), user, true)).setup().get();
		idle();
		return a;
	}

	private static void drawRect(ImageActivity a) throws Exception {
		// Picks the rectangle tool, then drags from 10 px inside the top of the displayed page to
		// 60, 50, in reader coordinates, so the shape lands on the page.
		View tools = ((PopupWindow) field(a, "popupWindowComment")).getContentView();
		tools.findViewById(R.id.rectanglebutton).performClick();
		View page = reader(a).getDisplayedView();
		drag(reader(a), 10, page.getTop() + 10, 60, page.getTop() + 50);
	}

	/** Waits for the upload thread's result dialog and returns its message. */
	private static String result() throws Exception {
		// Polls up to 200 times, idling and sleeping 20 ms each (about 4 seconds), because the
		// upload runs on another thread and posts its dialog back. Only a dialog titled with the
		// save-result string counts, so the earlier save prompt is passed over.
		for (int i = 0; i < 200; i++) {
			idle();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d != null && shadowOf(d).getTitle() != null && shadowOf(d).getTitle().toString()
					.equals(d.getContext().getString(R.string.comment_save_result)))
				return shadowOf(d).getMessage().toString();
			Thread.sleep(20);
		}
		throw new AssertionError("no result dialog");
	}

	private File serverCommentFile(String user) {
		// The server keeps comments at root, volume "vol", the uploadPath "docs/part" from the
		// intent, then the user name mapped by FileUtils.userToFileName plus ".imgc".
		return new File(server.getRoot(), "vol/docs/part/" + FileUtils.userToFileName(user) + ".imgc");
	}

	@Test
	public void saveWritesEncryptsAndUploadsOwnCommentsAndSaysWhenItFails() throws Exception {
		ImageActivity a = open("tom");
		drawRect(a);
		View tools = ((PopupWindow) field(a, "popupWindowComment")).getContentView();
		tools.findViewById(R.id.savecomment).performClick();
		assertEquals(a.getString(R.string.comment_save_success), result());
		File uploaded = serverCommentFile("tom");
		assertTrue(FileDataEncrypt.checkFileEncrypt(uploaded.getPath()));
		File plain = tmp.newFile("plain.imgc");
		FileOutputStream out = new FileOutputStream(plain);
		// The uploaded copy is decrypted into a temp file so the saved JSON can be searched for
		// the rectangle and the user.
		FileDataEncrypt.WriteToStream(uploaded.getPath(), out, FileDataEncrypt.WriteStreamMode.Decrypt);
		out.close();
		String json = new String(Files.readAllBytes(plain.toPath()), "UTF-8");
		assertTrue(json, json.contains("\"CellType\":\"Rect\"") && json.contains("\"User\":\"tom\""));

		// back with unsaved changes asks and stays, and saving with the server down (nothing on
		// port 1) says so; the screen closes once that is confirmed
		a = Robolectric.buildActivity(ImageActivity.class,
				intent(ImageActivity.class, image(tmp.getRoot()), 1, "tom", true)).setup().get();
		idle();
		drawRect(a);
		// Back is sent as a down/up pair; with an unsaved rectangle the activity shows the save
		// prompt instead of finishing.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.savetitle), shadowOf(ask).getTitle().toString());
		assertFalse(a.isFinishing());
		// Saving from the prompt tries port 1 and fails; the activity must still be open until the
		// failure dialog's button is pressed.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(a.getString(R.string.comment_save_fail), result());
		assertFalse(a.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void openingShowsEveryDownloadedUsersCommentsOthersReadOnly() throws Exception {
		// ann's comments are on the server already
		File ann = tmp.newFile("ann.imgc");
		// One ellipse by ann on page 0, in the same CommentList shape the app saves, encrypted
		// before being placed where the server keeps comments.
		Files.write(ann.toPath(), ("{\"CommentList\":[{\"CellType\":\"Ellipse\",\"PageIndex\":0,\"User\":\"ann\","
				+ "\"X\":150,\"Y\":20,\"Width\":30,\"Height\":30}]}").getBytes("UTF-8"));
		// The server's volume and document folders may not exist yet in a fresh root.
		serverCommentFile("ann").getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(serverCommentFile("ann"));
		FileDataEncrypt.WriteToStream(ann.getPath(), out, FileDataEncrypt.WriteStreamMode.Encrypt);
		out.close();
		// tom saves his
		ImageActivity first = open("tom");
		drawRect(first);
		((PopupWindow) field(first, "popupWindowComment")).getContentView().findViewById(R.id.savecomment).performClick();
		assertEquals(first.getString(R.string.comment_save_success), result());

		// reopened on this device, his saved comment is there
		assertEquals("[tom]", users(open("tom").getIvw()));

		// on another device: the comment files of the document are downloaded into the folder the
		// file download uses for them (Cache/ + user folder + document folder), then it is opened
		File cache = new File(Constant.COMMENTCACHESAVEPATH);
		// The cache is emptied so that only downloaded files are found. The target folder is the
		// cache path plus USRE_NAME, which intent() set to "tom/", plus "part". This matches the
		// fileParent extra.
		deleteTree(cache);
		assertTrue(FileManager.getFileList("docs/part", Constant.COMMENTCACHESAVEPATH
				+ seltetix.inforcenter.mobile.base.Constant.USRE_NAME + "part"));
		ImageViewWnd ivw = open("tom").getIvw();
		// Both comments come back: ann's, seeded on the server, and tom's, uploaded above.
		assertEquals(2, ivw.myCommentList.m_CommentList.size());
		assertEquals("[ann, tom]", users(ivw));
		// ann's comment can't be selected, and clearing removes only tom's
		ivw.setCellIndex(ivw.myCommentList.getCommentByUser("ann").get(0));
		assertEquals(-1, (int) (Integer) field(ivw, "m_nCurCell"));
		ivw.deleteAll();
		assertEquals("[ann]", users(ivw));
	}

	/**
	 * The user list is sorted so the comparison does not depend on load order.
	 */
	private static String users(ImageViewWnd ivw) {
		java.util.List<String> users = ivw.myCommentList.getCommentUser();
		java.util.Collections.sort(users);
		return users.toString();
	}
}
