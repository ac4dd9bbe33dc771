/*
 * Builds the speed wheel from the animation dialog layout with six speed strings and records each
 * change the listener reports. It drives the wheel with down and up pairs. The wheel is 90 pixels
 * high, and the checks treat each row as 30 pixels: child 1 shows the current item and child 0 the
 * item above it.
 */
package ht.sview.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import seltetix.inforcenter.smartpdm.R;

/** The animation dialog's speed wheel, set up as AnimationDialog.initializeSpeedControl does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {
	/**
	 * Each entry holds the old and new index of one change, in the order the changes happened.
	 */
	private final List<int[]> changes = new ArrayList<int[]>();

	private WheelView speedWheel() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View dialog = LayoutInflater.from(activity).inflate(R.layout.sview_dialog_animation, null);
		WheelView wheel = (WheelView) dialog.findViewById(R.id.sview_anidialog_speed);
		// Index 1 is "1.0", where setCurrentItem starts the wheel.
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(activity, new String[] { "0.5", "1.0", "1.5", "2.0", "4.0", "8.0" });
		adapter.setItemResource(R.layout.sview_dialog_animation_speed_item);
		adapter.setItemTextResource(R.id.sview_animation_dialog_speedvalue);
		// The empty item layout fills the rows past either end, such as the row above "0.5".
		adapter.setEmptyItemResource(R.layout.sview_dialog_animation_speed_item);
		wheel.setViewAdapter(adapter);
		// The listener is added before setCurrentItem, so the move from 0 to 1 is recorded too:
		// that change and the three swipes make four.
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes.add(new int[] { oldValue, newValue });
			}
		});
		wheel.setCurrentItem(1);
		wheel.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 100, 90);
		return wheel;
	}

	/**
	 * Down and up share x = 50 and are 50 ms apart, with no move events between them.
	 */
	private static void swipe(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	private static String shown(WheelView wheel) {
		return ((TextView) wheel.getChildAt(1).findViewById(R.id.sview_animation_dialog_speedvalue)).getText().toString();
	}

	@Test
	public void tappingAndDraggingPickTheSpeed() {
		WheelView wheel = speedWheel();
		assertEquals("1.0", shown(wheel));
		// a tap on the row below the current one picks the next speed
		swipe(wheel, 75, 75);
		// y = 75 is in the third 30-pixel row, one below the centre row, so the index goes from 1
		// to 2.
		assertEquals("1.5", shown(wheel));
		// dragging up by two rows moves two speeds on
		swipe(wheel, 80, 20);
		// A 60-pixel drag upwards is two rows, from index 2 to 4.
		assertEquals("4.0", shown(wheel));
		// dragging far down stops at the first speed
		swipe(wheel, 0, 300);
		// A 300-pixel drag down would pass the first item, so the index stops at 0.
		assertEquals("0.5", shown(wheel));
		assertEquals(4, changes.size());
		// The last change goes straight from 4 to 0: one callback for the whole drag.
		assertEquals(4, changes.get(3)[0]);
		assertEquals(0, changes.get(3)[1]);
		// the first row shows an empty item above the slowest speed
		assertEquals("", ((TextView) wheel.getChildAt(0).findViewById(R.id.sview_animation_dialog_speedvalue)).getText().toString());
	}
}
