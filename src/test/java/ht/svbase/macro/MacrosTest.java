/*
 * Tests MacrosManager and MacroFactory on an SView that has an empty SModel. Taps on the model
 * view are recorded as macros only while recording is on, and each one reaches the record
 * listener. Every macro kind the factory builds is turned into a JSON string and back, and must
 * come back as an equal copy. Two replayed macros must put back a draw mode, an edge flag and an
 * empty selection that were changed after they were recorded.
 */
package ht.svbase.macro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ht.svbase.model.SModel;
import ht.svbase.note.NTextNote;
import ht.svbase.views.SModelDrawMode;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;

/** Macro recording from the model view, the JSON form of every kind, and replay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MacrosTest {
	private SView sView;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		sView = new SView(activity);
		// An empty model is set so taps on the model view reach selection and camera handling.
		sView.getModelView().setModel(new SModel());
	}

	/**
	 * A tap is a DOWN and an UP at the same point, 50 ms apart, sent straight to the model view.
	 */
	private void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		sView.getModelView().onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		sView.getModelView().onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private List<String> names(List<Macro> macros) {
		List<String> names = new ArrayList<String>();
		for (Macro macro : macros) {
			names.add(macro.getName());
		}
		return names;
	}

	@Test
	public void aTapRecordsSelectionAndCameraOnlyWhileRecording() {
		MacrosManager macros = sView.getMacrosManager();
		final List<Macro> heard = new ArrayList<Macro>();
		macros.setReCordListener(new MacrosManager.ReCordListener() {
			@Override
			public void process(MacrosManager macrosManager, Macro macro) {
				heard.add(macro);
			}
		});

		// Recording is off at first, so this tap leaves no macro.
		tap(20, 30);
		assertTrue(macros.getMacrosList().isEmpty());

		macros.setRecord(true);
		tap(20, 30);
		// One tap while recording yields a Shape macro followed by a Camera macro, in that order.
		assertEquals(Arrays.asList(ShapeMacro.NAME, CameraMacro.NAME), names(macros.getMacrosList()));
		// The listener receives each macro as it is recorded, in the same order as the manager's
		// list.
		assertEquals(macros.getMacrosList(), heard);

		// exit() empties the list and stops recording: the tap after it adds nothing, and the
		// listener count stays at 2.
		macros.exit();
		tap(20, 30);
		assertTrue(macros.getMacrosList().isEmpty());
		assertEquals(2, heard.size());
	}

	@Test
	public void everyKindSurvivesItsJsonForm() throws Exception {
		MacrosManager macros = sView.getMacrosManager();
		macros.setRecord(true);
		NTextNote note = new NTextNote();
		// Deleting a note while recording is on records a TextNote macro into the manager's list;
		// it is appended after the seven factory-built macros, which makes it index 7.
		MacroFactory.deleteTextNote(sView, note);
		List<Macro> kinds = new ArrayList<Macro>(Arrays.asList(MacroFactory.createCamera(sView),
				MacroFactory.createPerpective(sView, 4),
				MacroFactory.createDisplayMode(sView, SModelDrawMode.WireFrame, RenderMacro.RENDER_MODE_APPEND_PMI),
				MacroFactory.createShowSection(sView, 1, 0.25f, true, false),
				MacroFactory.createUnSelectedAll(sView), MacroFactory.createAnimation(sView, AnimationMacro.PAUSE),
				MacroFactory.createShowExplosition(sView, 2, 0.5f)));
		kinds.addAll(macros.getMacrosList());
		assertEquals(Arrays.asList("Camera", "View", "SetRenderMode", "Section", "Shape", "Animation", "Explosion",
				"TextNote"), names(kinds));

		// fromJSON must build a new object of the same class, whose name, parameters and
		// description all equal the original's.
		for (Macro macro : kinds) {
			Macro back = MacroFactory.fromJSON(sView, macro.toJSON().toString());
			assertNotSame(macro, back);
			assertEquals(macro.getClass(), back.getClass());
			assertEquals(macro.getName(), back.getName());
			assertEquals(macro.getParameters(), back.getParameters());
			assertEquals(macro.getDescription(), back.getDescription());
		}
		// The recorded delete refers to its note by GUID in its parameters.
		assertTrue(kinds.get(7).getParameters().contains(note.getGUID()));
	}

	@Test
	public void replayedMacrosChangeTheView() throws Exception {
		SViewParameters parameters = sView.getConfigure().getParameters();
		// The render macro is built while trilateral edges are on, so it captures that flag; the
		// flag is then turned off so replay has something to restore.
		parameters.setShowTrilateralEdge(true);
		String render = MacroFactory.createDisplayMode(sView, SModelDrawMode.WireFrame,
				RenderMacro.RENDER_MODE_APPEND_TRI).toJSON().toString();
		String clear = MacroFactory.createUnSelectedAll(sView).toJSON().toString();
		parameters.setShowTrilateralEdge(false);
		sView.setDrawMode(SModelDrawMode.Solid);
		// Selecting the whole model gives the clear macro a selection to empty.
		sView.getSelector().addShape(sView.getModel());

		MacrosManager macros = sView.getMacrosManager();
		// execute() returns whether the macro ran; only the render macro's result is checked.
		assertTrue(macros.execute(MacroFactory.fromJSON(sView, render)));
		macros.execute(MacroFactory.fromJSON(sView, clear));

		assertEquals(SModelDrawMode.WireFrame, sView.getDrawMode());
		assertTrue(parameters.isShowTrilateralEdge());
		assertTrue(sView.getSelector().isEmpty());
	}
}
