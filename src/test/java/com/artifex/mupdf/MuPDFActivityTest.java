/*
 * Drives the document viewer activity through Robolectric with native graphics, opening a PDF from
 * the ViewerTests helpers, a generated XPS zip and a text file named .pdf. A tap near the right or
 * left edge turns the page, a centre tap brings up the menu popup whose sliding-menu button shows
 * the page list, and the count_index text shows current/total. Saves finish on a worker thread, so
 * result polls the main looper for the save-result dialog. Each open passes user "tom" and a
 * file-server port; port 1 is used where no server is needed.
 */
package com.artifex.mupdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static seltetix.inforCenter.mobile.image.ViewerTests.*;

import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pdmserver.PdmServer;
import seltetix.inforCenter.mobile.endorseManager.ImageViewWnd;
import seltetix.inforCenter.mobile.image.ImageReaderView;

/** The PDF and XPS viewer, on the renderer stand-in, with a three-page PDF made here. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MuPDFActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void clear() {
		// Shared cleanup so comment files from another test are not picked up on open.
		seltetix.inforCenter.mobile.image.ViewerTests.clearCommentFolders();
	}

	private ActivityController<MuPDFActivity> open(File file, int port) {
		// setup runs create through resume; the trailing idle lets work posted during start-up run
		// before the test reads any view.
		ActivityController<MuPDFActivity> c = Robolectric.buildActivity(MuPDFActivity.class,
				intent(MuPDFActivity.class, file, port, "tom", true)).setup();
		idle();
		return c;
	}

	/** Waits for the upload thread's result dialog. */
	private static AlertDialog result(MuPDFActivity a) throws Exception {
		// Polls up to 200 times with 20 ms sleeps, about four seconds, and matches the dialog by
		// title so other dialogs are skipped.
		for (int i = 0; i < 200; i++) {
			idle();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d != null && a.getString(R.string.comment_save_result).equals(String.valueOf(shadowOf(d).getTitle())))
				return d;
			Thread.sleep(20);
		}
		throw new AssertionError("no result dialog");
	}

	private static String counter(MuPDFActivity a) throws Exception {
		// Reads the private counter view through the field helper; its text looks like "2/3".
		return ((TextView) field(a, "count_index")).getText().toString();
	}

	@Test
	public void pagesMoveByTapsAndThePageListAndThePageIsKeptOnReopen() throws Exception {
		File pdf = pdf(tmp.getRoot());
		ActivityController<MuPDFActivity> c = open(pdf, 1);
		MuPDFActivity a = c.get();
		ImageReaderView reader = reader(a);
		assertEquals("1/3", counter(a));
		View page = reader.getDisplayedView();
		// Page one is portrait, so its fitted view is taller than wide; page two is landscape and
		// fits the other way round.
		assertTrue(page.getHeight() > page.getWidth());
		tap(reader, reader.getWidth() - 5, reader.getHeight() / 2);
		assertEquals("2/3", counter(a));
		// the second page is landscape
		page = reader.getDisplayedView();
		assertTrue(page.getWidth() > page.getHeight());
		tap(reader, 5, reader.getHeight() / 2);
		assertEquals("1/3", counter(a));

		// the page list: a row per page, a star on the page with a comment, a tap jumps there
		a.getIvw().myCommentList.load("{\"CommentList\":[{\"CellType\":\"Rect\",\"PageIndex\":1,\"User\":\"ann\","
				+ "\"X\":10,\"Y\":10,\"Width\":20,\"Height\":20}]}", "tom");
		// The comment loaded above is on page index 1, the second page; the centre tap brings up
		// the menu popup holding the page-list button.
		tap(reader, reader.getWidth() / 2, reader.getHeight() / 2);
		((PopupWindow) field(a, "popupWindowMenu")).getContentView().findViewById(R.id.imageViewSlidingMenu).performClick();
		idle();
		ListView pages = (ListView) a.findViewById(R.id.indexmenu_listview);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < pages.getAdapter().getCount(); i++) {
			View row = pages.getAdapter().getView(i, null, pages);
			rows.append(((TextView) row.findViewById(R.id.indexmenu_count)).getText())
					.append(((TextView) row.findViewById(R.id.indexmenu_comment)).getText()).append(' ');
		}
		// Each row is the page label followed by its mark, joined with spaces; only the second
		// page carries the star.
		assertEquals("第1页 第2页☆ 第3页 ", rows.toString());
		// Position 2 is the third page, so the counter must read 3/3.
		shadowOf(pages).performItemClick(2);
		idle();
		assertEquals("3/3", counter(a));

		// A fresh activity on the same file opens at the page last shown.
		c.pause().saveInstanceState(new android.os.Bundle()).stop().destroy();
		assertEquals("3/3", counter(open(pdf, 1).get()));
	}

	@Test
	public void commentsOnPageTwoSavedTwiceAreAllShownAgainOnReopen() throws Exception {
		PdmServer server = new PdmServer(tmp.newFolder("server"));
		server.start();
		try {
			File pdf = pdf(tmp.getRoot());
			ActivityController<MuPDFActivity> c = open(pdf, server.getFilePort());
			MuPDFActivity a = c.get();
			ImageReaderView reader = reader(a);
			// Moves to page two, where all four comments are drawn.
			tap(reader, reader.getWidth() - 5, reader.getHeight() / 2);
			View tools = ((PopupWindow) field(a, "popupWindowComment")).getContentView();
			View page = reader.getDisplayedView();
			// two comments, saved; two more, saved on leaving: back asks and stays, and the screen
			// closes once the result is confirmed
			int[][] shapes = {{R.id.rectanglebutton, 20, 20, 100, 80}, {R.id.arrowcomment, 120, 20, 200, 60},
					{R.id.ellipsebutton, 20, 100, 100, 160}, {R.id.linecomment, 120, 100, 200, 140}};
			// Each row holds a tool button and a drag from x1,y1 to x2,y2, with y taken from the
			// page top. After the arrow, the second shape, the first two comments are saved and
			// the result must be success.
			for (int[] shape : shapes) {
				tools.findViewById(shape[0]).performClick();
				// Adding page.getTop() keeps the drag on the page view wherever the reader has
				// centred it vertically.
				drag(reader, shape[1], page.getTop() + shape[2], shape[3], page.getTop() + shape[4]);
				if (shape[0] != R.id.arrowcomment)
					continue;
				// Resetting the dialog shadow keeps result from picking up an earlier success
				// dialog.
				ShadowAlertDialog.reset();
				tools.findViewById(R.id.savecomment).performClick();
				assertEquals(a.getString(R.string.comment_save_success), shadowOf(result(a)).getMessage().toString());
			}
			ShadowAlertDialog.reset();
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			// Back with unsaved comments raises a dialog rather than closing; its positive button
			// starts the second save.
			assertFalse(a.isFinishing());
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			AlertDialog result = result(a);
			assertEquals(a.getString(R.string.comment_save_success), shadowOf(result).getMessage().toString());
			// The screen stays open until OK is pressed on the result dialog.
			assertFalse(a.isFinishing());
			result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertTrue(a.isFinishing());
			// Both saves end in a single file under vol/docs/part, so the second save replaces the
			// first instead of adding another file.
			assertEquals(1, new File(server.getRoot(), "vol/docs/part").list().length);
			c.pause().stop().destroy();

			MuPDFActivity again = open(pdf, server.getFilePort()).get();
			ImageViewWnd ivw = again.getIvw();
			// All four comments return on reopen, the last one on page index 1, and the reader
			// opens at the second page where the screen was left.
			assertEquals(4, ivw.myCommentList.m_CommentList.size());
			assertEquals(1, ivw.myCommentList.m_CommentList.get(3).getM_nPage());
			assertEquals("2/3", counter(again));
			Bitmap shown = ((BitmapDrawable) ((ImageView) ((ViewGroup) reader(again).getDisplayedView())
					.getChildAt(0)).getDrawable()).getBitmap();
			// the rectangle's left edge, drawn red on the white page (19: model units are whole numbers)
			assertEquals(Color.RED, shown.getPixel(19, 50));
		} finally {
			// Stops the server even when an assertion above fails.
			server.stop();
		}
	}

	@Test
	public void anXpsOpensThroughTheSameScreenAndAFileThatIsNoPdfSaysItCannotOpen() throws Exception {
		// A minimal XPS: a zip with three empty 816 by 1056 fixed pages under one document.
		File xps = tmp.newFile("part.xps");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(xps));
		for (int i = 1; i <= 3; i++) {
			zip.putNextEntry(new ZipEntry("Documents/1/Pages/" + i + ".fpage"));
			zip.write("<FixedPage xmlns=\"http://schemas.microsoft.com/xps/2005/06\" Width=\"816\" Height=\"1056\"/>".getBytes("UTF-8"));
		}
		zip.close();
		MuPDFActivity x = open(xps, 1).get();
		assertEquals("1/3", counter(x));
		// a row of the page list moves there too
		ImageReaderView reader = reader(x);
		tap(reader, reader.getWidth() - 5, reader.getHeight() / 2);
		assertEquals("2/3", counter(x));
		tap(reader, reader.getWidth() / 2, reader.getHeight() / 2);
		((PopupWindow) field(x, "popupWindowMenu")).getContentView().findViewById(R.id.imageViewSlidingMenu).performClick();
		idle();
		// Position 2 is the third page here too.
		shadowOf((ListView) x.findViewById(R.id.indexmenu_listview)).performItemClick(2);
		idle();
		assertEquals("3/3", counter(x));

		// Text under a .pdf name cannot be opened: the activity shows an error toast and finishes.
		File notPdf = tmp.newFile("notes.pdf");
		Files.write(notPdf.toPath(), "just some text".getBytes("UTF-8"));
		MuPDFActivity a = open(notPdf, 1).get();
		assertEquals("打开文件异常，请尝试重新下载打开!", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
