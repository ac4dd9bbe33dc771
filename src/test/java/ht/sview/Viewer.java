package ht.sview;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import ht.svbase.command.OpenFileCommand;
import ht.svbase.model.SModel;
import ht.svbase.model.SPoint;
import ht.svbase.model.SShape.ShapeType;
import ht.svbase.natives.ViewNatives;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Test helpers: the viewer as FileCommon.openFile starts it, its buttons, and the model behind the licence check. */
public class Viewer {
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until done holds (background tasks, downloads), at most 5 s. */
	public static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			idle();
		}
		idle();
	}

	public static SViewActivity start(File f) {
		Intent intent = new Intent(Intent.ACTION_VIEW, f == null ? null : Uri.fromFile(f));
		SViewActivity a = Robolectric.buildActivity(SViewActivity.class, intent).setup().visible().get();
		idle();
		return a;
	}

	public static File write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	/** Reads the model the engine would have loaded once authorized, as S3DNativeView.open runs it. */
	public static SModel behindCheck(final SViewActivity a) throws Exception {
		Uri uri = Uri.fromFile(new File(a.getSView().getModelFile()));
		final OpenFileCommand cmd = new OpenFileCommand(uri, a.getSView());
		a.getSView().getCommandManager().addCommand(cmd);
		cmd.execute();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return a.getSView().getCommandManager().getCurCommand() != cmd;
			}
		});
		return a.getSView().getModel();
	}

	/** A named part as the engine would have loaded it, its handle placed at (x, y). */
	public static SModel part(SViewActivity a, String name, float x, float y) {
		SModel part = new SModel();
		part.setName(name);
		part.setID(a.getSView().addHandle(new SPoint(x, y, 0), ShapeType.SHAPE_MODEL));
		a.getSView().getModel().getSubModels().add(part);
		a.getSView().getModelView().getNativeObjectManager().initial(part);
		return part;
	}

	/** A bar or dialog button: a touch down and up, as the bars' touch listeners take it. */
	public static void press(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	public static void press(SViewActivity a, int id) {
		press(a.findViewById(id));
	}

	/** The view with this id in a shown popup or window of the activity, or null. */
	public static View shown(android.app.Activity a, int id) {
		ShadowWindowManagerImpl wm = Shadow.extract(a.getSystemService(android.content.Context.WINDOW_SERVICE));
		for (View root : wm.getViews()) {
			View v = root.findViewById(id);
			if (v != null && v.isShown()) return v;
		}
		return null;
	}

	/** ViewType of the native camera (0 front ... 6 axonometric). */
	public static int viewType(SViewActivity a) {
		String s = ViewNatives.getCameraStates(a.getSView().getNativeViewID()).split(";")[0];
		return (int) Float.parseFloat(s.substring(s.indexOf('=') + 1));
	}
}
