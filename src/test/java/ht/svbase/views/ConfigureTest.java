/*
 * Checks that Configure saves SViewParameters, the preview flag and the history of opened paths,
 * and that a second SView built in the same activity loads them back. The history keeps at most
 * seven paths and does not take an empty one. setDefault() resets the loaded parameters in place
 * and clears the history.
 */
package ht.svbase.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import java.util.Arrays;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Settings kept in the "SView" preferences: a new view loads what the last one saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigureTest {

	@Test
	public void savedSettingsAndHistoryComeBackInTheNextView() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Configure configure = new SView(activity).getConfigure();
		SViewParameters parameters = configure.getParameters();
		parameters.setUseLOD(false);
		parameters.setUseVBO(true);
		parameters.setMulSelect(true);
		parameters.setShowAxis(false);
		parameters.setAlpha(0.8f);
		parameters.setRemoveMode(2);
		parameters.setNoteFixSize(false);
		parameters.setLanuchCount(3);
		// IsShowPreview is a public field of Configure, set directly rather than through the
		// parameters.
		configure.IsShowPreview = false;
		// Eight paths go in, one more than the history keeps, so one has to be dropped.
		for (int i = 1; i <= 8; i++) {
			configure.addHistoryPath("/sdcard/models/" + i);
		}
		// An empty path is offered too; it must not appear among the seven loaded.
		configure.addHistoryPath("");
		// Nothing persists until save(); the second view loads only what this call writes.
		configure.save();

		Configure loaded = new SView(activity).getConfigure();
		SViewParameters p = loaded.getParameters();
		assertFalse(p.isUseLOD());
		assertTrue(p.isUseVBO());
		assertTrue(p.isMulSelect());
		assertFalse(p.isShowAxis());
		assertEquals(0.8f, p.getAlpha(), 0);
		assertEquals(2, p.getRemoveMode());
		// isNoteFixSize is static, so this checks the value held for the whole process after
		// loading.
		assertFalse(SViewParameters.isNoteFixSize());
		assertEquals(3, p.getLanuchCount());
		assertFalse(loaded.IsShowPreview);
		// at most 7 paths, the smallest in string order goes first
		assertEquals(Arrays.asList("/sdcard/models/2", "/sdcard/models/3", "/sdcard/models/4", "/sdcard/models/5",
				"/sdcard/models/6", "/sdcard/models/7", "/sdcard/models/8"), new ArrayList<String>(loaded.HistoryPaths));

		// p is the same object loaded.getParameters() returned, so setDefault() must reset it in
		// place for these checks to hold.
		loaded.setDefault();
		assertTrue(p.isUseLOD());
		assertFalse(p.isMulSelect());
		assertTrue(loaded.HistoryPaths.isEmpty());
	}
}
