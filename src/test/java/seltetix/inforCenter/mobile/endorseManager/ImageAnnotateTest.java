/*
 * Opens ImageActivity for user tom on a temporary image and loads one comment by user ann. It then
 * uses each button of the comment tool popup to draw a comment with touches on the displayed page.
 * The saved JSON for tom lists the comments in drawing order. The test then moves a line, checks
 * that ann's rectangle stays put, and deletes a selected rectangle by tapping its delete area.
 * Touch helpers come from ViewerTests, and page y values are shifted by the page's top.
 */
package seltetix.inforCenter.mobile.endorseManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static seltetix.inforCenter.mobile.image.ViewerTests.*;

import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.artifex.mupdf.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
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

import seltetix.inforCenter.mobile.image.ImageActivity;
import seltetix.inforCenter.mobile.image.ImageReaderView;
import seltetix.inforCenter.mobile.utils.Constant;

/**
 * Native graphics mode gives real bitmap pixels, so the red paint can be read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageAnnotateTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void clear() {
		// Empties the comment folders shared by the viewer tests before each run.
		seltetix.inforCenter.mobile.image.ViewerTests.clearCommentFolders();
	}
	private ImageReaderView reader;
	private View page;
	private View tools;

	// touches at a point of the page
	private void drag(float x0, float y0, float x1, float y1) {
		// Page coordinates become reader coordinates by adding the page's top to y; x is used as
		// it is.
		seltetix.inforCenter.mobile.image.ViewerTests.drag(reader, x0, y0 + page.getTop(), x1, y1 + page.getTop());
	}

	private void tap(float x, float y) {
		seltetix.inforCenter.mobile.image.ViewerTests.tap(reader, x, y + page.getTop());
	}

	/**
	 * Fills the text dialog that the textbox and note tools open, then confirms it with the
	 * positive button.
	 */
	private void answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edittext)).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static JSONArray saved(ImageViewWnd ivw, String user) throws Exception {
		// Serialises the list through save for the given user and returns its CommentList array.
		return new JSONObject(ivw.myCommentList.save(user)).getJSONArray("CommentList");
	}

	@Test
	public void eachToolDrawsItsCommentAndOnlyOwnCommentsMoveOrGo() throws Exception {
		ImageActivity a = Robolectric.buildActivity(ImageActivity.class,
				intent(ImageActivity.class, image(tmp.getRoot()), 1, "tom", true)).setup().get();
		idle();
		reader = reader(a);
		page = reader.getDisplayedView();
		tools = ((PopupWindow) field(a, "popupWindowComment")).getContentView();
		ImageViewWnd ivw = a.getIvw();
		// a comment of another user, as loaded from the server
		ivw.myCommentList.load("{\"CommentList\":[{\"CellType\":\"Rect\",\"PageIndex\":0,\"User\":\"ann\","
				+ "\"X\":100,\"Y\":20,\"Width\":40,\"Height\":30}]}", "tom");

		// Each tool button is clicked before its gesture, and the tool chosen decides which
		// comment type the gesture makes.
		tools.findViewById(R.id.rectanglebutton).performClick();
		drag(10, 10, 60, 50);
		tools.findViewById(R.id.ellipsebutton).performClick();
		drag(70, 10, 130, 50);
		tools.findViewById(R.id.linecomment).performClick();
		tap(250, 20);
		tools.findViewById(R.id.arrowcomment).performClick();
		drag(10, 90, 60, 120);
		tools.findViewById(R.id.polylinecomment).performClick();
		drag(80, 90, 120, 95);
		// The drag gives the polyline two points and the taps at 230,140 add a third, which the
		// Points check expects.
		tap(230, 140);
		tap(230, 140);
		tools.findViewById(R.id.textboxcomment).performClick();
		drag(130, 100, 180, 130);
		answer("hello");
		tools.findViewById(R.id.notecomment).performClick();
		drag(250, 60, 300, 90);
		answer("memo");

		JSONArray mine = saved(ivw, "tom");
		List<String> types = new ArrayList<String>();
		for (int i = 0; i < mine.length(); i++)
			types.add(mine.getJSONObject(i).getString("CellType"));
		// Seven types, in drawing order, and none of them is ann's rectangle.
		assertEquals("[Rect, Ellipse, Line, Arrow, PolyLine, Textbox, Note]", types.toString());
		assertEquals("hello", mine.getJSONObject(5).getString("Text"));
		assertEquals("memo", mine.getJSONObject(6).getString("Text"));
		// Points is a ";"-separated list of x and y values, so halving the count gives three
		// points.
		assertEquals(3, mine.getJSONObject(4).getString("Points").split(";").length / 2);
		// the comments are painted red over the page
		Bitmap shown = ((BitmapDrawable) ((ImageView) ((ViewGroup) page).getChildAt(0)).getDrawable()).getBitmap();
		// 10,30 is on the left edge of the first rectangle, drawn from 10,10 to 60,50, so that
		// pixel is mostly red.
		int edge = shown.getPixel(10, 30);
		assertTrue(Color.red(edge) > 200 && Color.blue(edge) < 60);

		// a line made by a tap moves by the drag, both ends once
		tap(300, 150);
		// Taken from the save made before the move, so it keeps the old ends.
		JSONObject line = mine.getJSONObject(2);
		drag(250, 20, 290, 20);
		JSONObject moved = saved(ivw, "tom").getJSONObject(2);
		// Converts the 40-pixel screen drag into stored units by dividing by the current scaling
		// and multiplying by Constant.MS; the checks allow one unit for rounding.
		int dx = (int) Math.round(40 / ivw.m_curScaling * Constant.MS);
		assertEquals(line.getInt("StartX") + dx, moved.getInt("StartX"), 1);
		assertEquals(line.getInt("EndX") + dx, moved.getInt("EndX"), 1);

		// another user's comment neither moves nor goes
		drag(190, 55, 250, 100);
		// ann's rectangle still has X 100 after the drag.
		assertEquals(100, saved(ivw, "ann").getJSONObject(0).getInt("X"));
		// clearcomment leaves only ann's comment, as the count of one below shows.
		tools.findViewById(R.id.clearcomment).performClick();

		// the delete button of one's own selected comment removes it
		assertEquals(1, ivw.myCommentList.m_CommentList.size());
		tools.findViewById(R.id.rectanglebutton).performClick();
		drag(10, 10, 60, 50);
		// A tap away from the comments, then one inside the new rectangle at 35,30, selects it.
		tap(300, 150);
		tap(35, 30);
		// The new rectangle is cell 1, after ann's at cell 0.
		CommentItem rect = ivw.myCommentList.getCell(1);
		float s = (float) (ivw.m_curScaling / Constant.MS);
		// The delete area's stored corners are scaled to screen by m_curScaling over Constant.MS,
		// and its centre is tapped.
		tap((rect.deleteX + rect.deleteEndX) / 2 * s, (rect.deleteY + rect.deleteEndY) / 2 * s);
		assertEquals(1, ivw.myCommentList.m_CommentList.size());
		assertEquals("ann", ivw.myCommentList.getCell(0).getM_strUser());
	}
}
