/*
 * Static helpers shared by the viewer tests. They build the launch intent and reset the static
 * comment state it depends on, and empty the comment folders. They write a 400x200 blue PNG or a
 * small three-page PDF. They run the main looper and synthesize touches on one ever-increasing
 * event clock. They also read private fields by reflection.
 */
package seltetix.inforCenter.mobile.image;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.artifex.mupdf.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

import seltetix.inforCenter.mobile.endorseManager.CMDType;
import seltetix.inforCenter.mobile.utils.CommentUtil;

/** What the viewer tests share: the starting intent, files to open, touches, private fields. */
public class ViewerTests {
	/**
	 * Shared event clock: each touch adds 60 ms and each pinch step 30 ms, so timestamps only grow
	 * across every helper call in the same JVM.
	 */
	private static long time = 1000;

	/** The nine extras FileCommon passes; the file server is on loopback. */
	public static Intent intent(Class<?> activity, File file, int port, String user, boolean commentMode) {
		// These statics outlive an activity, so they are reset before each launch. USRE_NAME is
		// set to "tom/" to match the fileParent folder below.
		CommentUtil.iscomment = false;
		CommentUtil.cmdType = CMDType.CMD_NULL;
		CommentUtil.doubleFinger = false;
		seltetix.inforcenter.mobile.base.Constant.USRE_NAME = "tom/";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity);
		intent.putExtra("filePath", file.getAbsolutePath());
		intent.putExtra("uploadPath", "docs/part");
		intent.putExtra("ServerIP", "127.0.0.1");
		// The port is the caller's: the test server's file port, or 1 where nothing listens.
		intent.putExtra("ServerPort", port);
		intent.putExtra("ServerVolume", "vol");
		intent.putExtra("FileName", file.getName());
		intent.putExtra("fileParent", "/sdcard/InforMobile/Cache/tom/part");
		// commentMode travels as the string "true" or "false", not as a boolean extra.
		intent.putExtra("commentMode", String.valueOf(commentMode));
		intent.putExtra("userName", user);
		return intent;
	}

	/** The comment folders live on the shared external storage: each test starts with them empty. */
	public static void clearCommentFolders() {
		deleteTree(new File(seltetix.inforCenter.mobile.utils.Constant.COMMENTCACHESAVEPATH));
		deleteTree(new File(seltetix.inforCenter.mobile.utils.Constant.COMMENTTEMPSAVEPATH));
	}

	/**
	 * Depth first, so a folder is emptied before it is deleted. listFiles gives null for a plain
	 * file or a missing path, which ends the recursion. A failed delete is ignored.
	 */
	public static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteTree(c);
		f.delete();
	}

	public static File image(File dir) throws Exception {
		// Solid blue, so any sampled pixel of the whole image or a zoomed patch should be blue;
		// the 2:1 size gives the fitted height of half the width.
		Bitmap bm = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.BLUE);
		File f = new File(dir, "part.png");
		FileOutputStream out = new FileOutputStream(f);
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** A PDF of three pages; the second is landscape. */
	public static File pdf(File dir) throws Exception {
		// The page tree gives a 612x792 MediaBox that pages 3 and 5 inherit, while page 4
		// overrides it with 792x612.
		StringBuilder s = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
				+ "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R 5 0 R] /Count 3 /MediaBox [0 0 612 792] >> endobj\n"
				+ "3 0 obj << /Type /Page /Parent 2 0 R >> endobj\n"
				+ "4 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 792 612] >> endobj\n"
				+ "5 0 obj << /Type /Page /Parent 2 0 R >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n");
		File f = new File(dir, "part.pdf");
		FileOutputStream out = new FileOutputStream(f);
		// ISO-8859-1 writes each character as a single byte, so the text lands in the file
		// unchanged.
		out.write(s.toString().getBytes("ISO-8859-1"));
		out.close();
		return f;
	}

	public static void idle() {
		// Runs the tasks pending on the main looper, so posted UI work is done before the next
		// step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static ImageReaderView reader(android.app.Activity a) {
		// The reader view is the first child of the LinearLayout with id mupdf.
		return (ImageReaderView) ((LinearLayout) a.findViewById(R.id.mupdf)).getChildAt(0);
	}

	public static void touch(View v, int action, float x, float y) {
		time += 60;
		MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		// Idling after each event lets work posted by the view's handlers run before the next
		// touch.
		idle();
	}

	public static void drag(View v, float x0, float y0, float x1, float y1) {
		touch(v, MotionEvent.ACTION_DOWN, x0, y0);
		// Two moves, through the midpoint: drag from 200, 200 to 100, 200 passes 150, 200.
		touch(v, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
		touch(v, MotionEvent.ACTION_MOVE, x1, y1);
		touch(v, MotionEvent.ACTION_UP, x1, y1);
	}

	public static void tap(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	/** Two fingers moving apart from around (cx, cy). */
	public static void pinch(View v, float cx, float cy) {
		MotionEvent.PointerProperties[] pp = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		pp[0].id = 0;
		pp[1].id = 1;
		// Ten steps with half-distance d from 100 to 460 (100 + 9 * 40). The fingers stay
		// symmetric about cx, cy, so their span grows from 200 to 920.
		for (int step = 0; step <= 9; step++) {
			float d = 100 + step * 40;
			MotionEvent.PointerCoords[] pc = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			pc[0].x = cx - d; pc[0].y = cy;
			pc[1].x = cx + d; pc[1].y = cy;
			// Step 0 puts down pointer index 1 and step 9 lifts it; the steps between move both
			// pointers.
			int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
					: step == 9 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
					: MotionEvent.ACTION_MOVE;
			// The first finger goes down alone at the left position, so the stream starts with
			// ACTION_DOWN before the two-pointer events.
			if (step == 0)
				touch(v, MotionEvent.ACTION_DOWN, cx - d, cy);
			time += 30;
			MotionEvent e = MotionEvent.obtain(time, time, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		// Pointer 0 is lifted where it was at the last step, cx - 460.
		touch(v, MotionEvent.ACTION_UP, cx - 460, cy);
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) throws Exception {
		// getDeclaredField searches only the runtime class itself, so a field declared in a
		// superclass throws NoSuchFieldException. The unchecked cast fails with ClassCastException
		// only where the caller assigns to a wrong type.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}
}
