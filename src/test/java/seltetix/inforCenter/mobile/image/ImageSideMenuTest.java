/*
 * Opens ImageActivity in comment mode as tom and loads three comments straight from JSON: a
 * rectangle and a line by tom and an ellipse by ann. A tap shows the top bar, whose button opens
 * the sliding menu. The page list has one row, and clicking it closes the menu. The comment tree
 * lists each user followed by that user's comments. Tapping a row selects the comment. A long
 * press deletes only tom's comments, after a confirmation, and the tree is rebuilt at once.
 */
package seltetix.inforCenter.mobile.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static seltetix.inforCenter.mobile.image.ViewerTests.*;

import android.app.AlertDialog;
import android.app.Application;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.artifex.mupdf.R;
import com.artifex.mupdf.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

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

import seltetix.inforCenter.mobile.comment.tree.Node;
import seltetix.inforCenter.mobile.endorseManager.ImageViewWnd;

/** The side menu: the page list and the comment tree (user, then the user's comments). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSideMenuTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void clear() {
		seltetix.inforCenter.mobile.image.ViewerTests.clearCommentFolders();
	}

	/**
	 * Collects each adapter item's Node name, which is the text the tree shows per row, such as
	 * "tom" or "1--" plus a shape name.
	 */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((Node) list.getAdapter().getItem(i)).getName());
		return rows;
	}

	@Test
	public void pageListAndCommentTreeJumpSelectAndDeleteOwnComments() throws Exception {
		ImageActivity a = Robolectric.buildActivity(ImageActivity.class,
				intent(ImageActivity.class, image(tmp.getRoot()), 1, "tom", true)).setup().get();
		idle();
		ImageViewWnd ivw = a.getIvw();
		// The second argument names the current user; it decides that only tom's two comments can
		// be selected or deleted later on.
		ivw.myCommentList.load("{\"CommentList\":["
				+ "{\"CellType\":\"Rect\",\"PageIndex\":0,\"User\":\"tom\",\"X\":10,\"Y\":10,\"Width\":20,\"Height\":20},"
				+ "{\"CellType\":\"Ellipse\",\"PageIndex\":0,\"User\":\"ann\",\"X\":50,\"Y\":10,\"Width\":20,\"Height\":20},"
				+ "{\"CellType\":\"Line\",\"PageIndex\":0,\"User\":\"tom\",\"StartX\":10,\"StartY\":50,\"EndX\":60,\"EndY\":50}]}", "tom");

		// the menu starts hidden, the page fills the screen
		SlidingMenu menu = (SlidingMenu) a.findViewById(R.id.silidingmenu);
		// Hidden means the menu is scrolled by exactly its full width.
		assertEquals(SlidingMenu.mMenuWidth, menu.getScrollX());
		// a tap in the middle shows the top bar, whose menu button opens the side menu
		ImageReaderView reader = reader(a);
		tap(reader, reader.getWidth() / 2, reader.getHeight() / 2);
		PopupWindow bar = field(a, "popupWindowMenu");
		assertTrue(bar.isShowing());
		bar.getContentView().findViewById(R.id.imageViewSlidingMenu).performClick();
		idle();
		assertTrue(menu.isOpen());

		ListView pages = (ListView) a.findViewById(R.id.indexmenu_listview);
		assertEquals(1, pages.getAdapter().getCount());
		android.view.View row = pages.getAdapter().getView(0, null, pages);
		assertEquals("第1页", ((TextView) row.findViewById(R.id.indexmenu_count)).getText().toString());
		assertEquals("☆", ((TextView) row.findViewById(R.id.indexmenu_comment)).getText().toString());
		shadowOf(pages).performItemClick(0);
		assertFalse(menu.isOpen());

		menu.toggle();
		a.findViewById(R.id.commentmenu).performClick();
		idle();
		ListView tree = (ListView) a.findViewById(R.id.comment_tree);
		// Expected rows: tom's group, rectangle (row 1), line (row 2), then ann's group with her
		// ellipse (row 4).
		assertEquals("[tom, 1--矩形, 1--" + a.getString(R.string.line_string) + ", ann, 1--"
				+ a.getString(R.string.ellipse_string) + "]", rows(tree).toString());
		// tapping tom's line selects it and closes the menu
		shadowOf(tree).performItemClick(2);
		assertEquals(2, (int) (Integer) field(ivw, "m_nCurCell"));
		assertFalse(menu.isOpen());

		// a long press on ann's comment does nothing, on tom's rectangle it asks and deletes
		menu.toggle();
		// The latest dialog is kept so it can be shown that a long press on ann's row opens none.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// The long-click listener is called directly with a null view, first for row 4 (ann's
		// ellipse), then for row 1 (tom's rectangle).
		tree.getOnItemLongClickListener().onItemLongClick(tree, null, 4, 4);
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		tree.getOnItemLongClickListener().onItemLongClick(tree, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Ann's ellipse and tom's line remain.
		assertEquals(2, ivw.myCommentList.m_CommentList.size());
		// the tree follows the shortened list at once
		assertEquals("[ann, 1--" + a.getString(R.string.ellipse_string) + ", tom, 1--"
				+ a.getString(R.string.line_string) + "]", rows((ListView) a.findViewById(R.id.comment_tree)).toString());
	}
}
