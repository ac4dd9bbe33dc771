package ht.sview.measure;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import ht.svbase.measure.Measure;
import ht.svbase.model.SShape.ShapeType;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

/**
 * A 3D view for the measure and note dialogs, which show as the command bar shows them. The model
 * never opens (the licence check refuses), so each test places the shapes the engine would hold.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class MeasureTestBase {
	protected SView sView;
	protected Activity activity;
	/** the content of the dialog shown */
	protected View dialog;
	protected TextView prompt;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sView = new SView(activity);
		activity.setContentView(sView);
		// the prompt bar SViewActivity hands to UIHelper
		RelativeLayout bar = new RelativeLayout(activity);
		prompt = new TextView(activity);
		UIHelper.setTextContentLayout(bar);
		UIHelper.setToastByTextView(prompt);
		MeasureCommandManager.GetCommand().closeCurrentCommand();
	}

	/** Shows a dialog as the command bar does and gives its content. */
	protected static View show(ht.sview.SViewDialog d) {
		d.reMeasureSize();
		d.setLocation(null, 81, 0, 0, true);
		d.Show();
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView();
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
