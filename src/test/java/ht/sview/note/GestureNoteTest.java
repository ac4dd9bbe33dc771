/*
 * Covers freehand notes in two ways. The first test opens the overlay from a command bar button,
 * draws strokes on it with the base class's touch helper, changes colour, undoes a stroke and
 * closes the overlay, then checks that the native view holds one note. The second builds a
 * GestureView with no activity, saves it to a temporary file and loads it into a fresh one.
 */
package ht.sview.note;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

import ht.svbase.model.SShape.ShapeType;
import ht.svbase.natives.ViewNatives;
import ht.sview.measure.MeasureTestBase;
import seltetix.inforcenter.smartpdm.R;

/** Freehand notes (1.9) from the command bar's button. */
public class GestureNoteTest extends MeasureTestBase {

	/**
	 * Sends a down, a move to the midpoint, a move to the end and an up, so each stroke records
	 * three points; from 100,100 to 160,140 the midpoint is 130,120, as the point buffer check
	 * expects.
	 */
	private static void stroke(View v, float x0, float y0, float x1, float y1) {
		touch(v, MotionEvent.ACTION_DOWN, x0, y0);
		touch(v, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
		touch(v, MotionEvent.ACTION_MOVE, x1, y1);
		touch(v, MotionEvent.ACTION_UP, x1, y1);
	}

	/** Strokes drawn on the overlay, a colour change and undo; closing the overlay makes the note. */
	@Test
	public void strokesBecomeANoteWhenTheOverlayCloses() {
		dialog = open(R.id.sview_measuredialog_pnttopnt);
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.main_view_content);
		// Takes the overlay as the last child of the content view, which holds only while it is
		// added on top when the button opens it.
		GestureOverlayView overlay = (GestureOverlayView) content.getChildAt(content.getChildCount() - 1);
		stroke(overlay, 10, 10, 60, 40);
		press(R.id.sview_gnotedialog_red);
		stroke(overlay, 100, 100, 160, 140);
		GestureView gestures = overlay.getGestureView();
		assertEquals(2, gestures.getStrokes().size());
		// Only the second stroke is drawn after red is pressed, so it is the one checked for
		// opaque red.
		assertEquals(0xFFFF0000, gestures.getStrokes().get(1).getColor());
		assertEquals(Arrays.asList(100, 100, 130, 120, 160, 140), gestures.getStrokes().get(1).getPointBuf());
		// Undo drops the latest stroke and leaves the first.
		press(R.id.sview_gnotedialog_undo);
		assertEquals(1, gestures.getStrokes().size());

		press(R.id.sview_gnotedialog_close);
		// indexOfChild gives -1 once the overlay is no longer a child of the content view.
		assertEquals(-1, content.indexOfChild(overlay));
		assertEquals(1, ViewNatives.getViewNotes(ShapeType.SHAPE_NOTE, sView.getNativeViewID()).size());
	}

	/** Strokes saved to a file load back with their colours and points. */
	@Test
	public void savedStrokesLoadBack() throws Exception {
		GestureView saved = new GestureView();
		GestureStroke s = new GestureStroke();
		s.addPoints(new int[] { 1, 2, 30, 40, 50, 60 });
		saved.addStroke(s);
		File file = File.createTempFile("gesture", ".xml");
		saved.save(file.getPath());
		GestureView loaded = new GestureView();
		loaded.load(file.getPath());
		assertEquals(1, loaded.getStrokes().size());
		// The stroke was built with no colour set, and it loads back as opaque black.
		assertEquals(0xFF000000, loaded.getStrokes().get(0).getColor());
		assertEquals(Arrays.asList(1, 2, 30, 40, 50, 60), loaded.getStrokes().get(0).getPointBuf());
	}
}
