/*
 * Checks SettingColorActivity's result for the second colour slot. Selecting the second image
 * points the colour picker at that slot. A touch on the picker, measured and laid out at a known
 * size, sets the colour. OK returns the result 999 with both colours and the incoming bgPosition,
 * and stores the picked green as a preference.
 */
package com.draritec.conference.ui.action.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import seltetix.inforcenter.smartpdm.R;

/** The settings' background colour button opens SettingColorActivity; a picked colour comes back as result 999. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingColorActivityTest {

	@Test
	public void pickedSecondColourIsStoredAndReturned() {
		// bgPosition 0 is sent so the test can check that the activity copies it into the result.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SettingColorActivity.class).putExtra("bgPosition", 0);
		SettingColorActivity a = Robolectric.buildActivity(SettingColorActivity.class, start).setup().get();
		a.findViewById(R.id.id_second_img).performClick();
		View cpv = a.findViewById(R.id.cpv);
		// Outside a window the picker has no size, so it is measured and laid out by hand at 360
		// by 200; the touch coordinates below are only meaningful against that size.
		cpv.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		cpv.layout(0, 0, 360, 200);
		long t = SystemClock.uptimeMillis();
		// a third across the top row is pure green
		cpv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 120, 0, 0));
		// OK sets the result; the values below are read from the shadow, not from a finished
		// activity.
		a.findViewById(R.id.id_ok).performClick();

		ShadowActivity sa = shadowOf(a);
		assertEquals(999, sa.getResultCode());
		Intent data = sa.getResultIntent();
		// the first colour keeps its default, the second is the picked one
		assertEquals(63, data.getIntExtra("r1", -1));
		assertEquals(160, data.getIntExtra("g1", -1));
		assertEquals(255, data.getIntExtra("b1", -1));
		assertEquals(0, data.getIntExtra("r2", -1));
		assertEquals(255, data.getIntExtra("g2", -1));
		assertEquals(0, data.getIntExtra("b2", -1));
		assertEquals(0, data.getIntExtra("bgPosition", -1));
		// Only the green channel of the second colour is checked in preferences, as
		// "color_green2".
		assertEquals(255, PreferenceManager.getDefaultSharedPreferences(a).getInt("color_green2", -1));
	}
}
