package ht.sview.measure;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import ht.svbase.measure.Measure;
import ht.svbase.model.SModel;
import ht.svbase.model.SShape.ShapeType;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.sview.SViewActivity;

/**
 * The viewer on a model file. The model never opens (the licence check refuses), so the test gives
 * the view the model the engine would have opened and places the shapes it would hold.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MeasureTestBase {
	protected SViewActivity activity;
	protected SView sView;
	/** the content of the dialog shown */
	protected View dialog;
	protected TextView prompt;

	@Before
	public void setUp() throws Exception {
		File model = new File(RuntimeEnvironment.getApplication().getFilesDir(), "part.svl");
		new FileOutputStream(model).close();
		activity = Robolectric.buildActivity(SViewActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(model))).setup().get();
		sView = activity.getSView();
		sView.getModelView().setModel(new SModel());
		prompt = UIHelper.getToastByTextView();
		MeasureCommandManager.GetCommand().closeCurrentCommand();
	}

	/** Presses a button of the command bar and gives the content of the dialog it shows. */
	protected View open(int commandBarButton) {
		tap(activity.findViewById(commandBarButton), 1, 1);
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	protected int place(float x, float y, float z, ShapeType type) {
		return ViewNatives.addShape(x, y, z, type, sView.getNativeViewID());
	}

	protected static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		ShadowLooper.idleMainLooper();
	}

	protected static void tap(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	protected void press(int buttonId) {
		tap(dialog.findViewById(buttonId), 1, 1);
	}

	protected void tapView(float x, float y) {
		tap((View) sView.getModelView(), x, y);
	}

	protected String property(Measure m, String key) {
		return ShapeNatives.GetNoteProperty(key, m.getID(), sView.getNativeViewID());
	}
}
