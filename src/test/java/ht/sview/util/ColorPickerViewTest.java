/*
 * Inflates the colour popup, lays the picker out at 360 by 200 and sends single down touches,
 * reading the colour the listener last reported. Hue runs across the width and darkness runs down
 * the height.
 */
package ht.sview.util;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;
import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import seltetix.inforcenter.smartpdm.R;

/** The model colour popup of DisplayDialog: its callers read the listener as (red, blue, green). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColorPickerViewTest {
	/**
	 * Set by the listener on each change; touch returns whatever it holds after dispatch, so a
	 * touch that reports nothing returns the earlier value.
	 */
	private int[] picked;

	private int[] touch(ColorPickerView cpv, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Only a down event is sent, and the checks expect the picker to report on it.
		cpv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		return picked;
	}

	@Test
	public void touchGivesHueAcrossAndDarknessDown() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View pop = LayoutInflater.from(activity).inflate(R.layout.sview_color_pop, null);
		ColorPickerView cpv = (ColorPickerView) pop.findViewById(R.id.cpv);
		cpv.setColorChangedListener(new ColorPickerView.onColorChangedListener() {
			@Override
			public void colorChanged(int red, int blue, int green) {
				picked = new int[] { red, blue, green };
			}
		});
		// A width of 360 makes 120 and 240 the one-third and two-thirds points used below.
		cpv.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		cpv.layout(0, 0, 360, 200);
		// left edge: red; a third across: green; two thirds: blue (arguments red, blue, green)
		assertArrayEquals(new int[] { 255, 0, 0 }, touch(cpv, 0, 0));
		// The arguments are read as red, blue, green, so 255 in the third slot is green.
		assertArrayEquals(new int[] { 0, 0, 255 }, touch(cpv, 120, 0));
		assertArrayEquals(new int[] { 0, 255, 0 }, touch(cpv, 240, 0));
		// the bottom edge is black
		assertArrayEquals(new int[] { 0, 0, 0 }, touch(cpv, 240, 200));
	}
}
