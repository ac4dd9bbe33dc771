package ht.sview.measure;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import ht.svbase.measure.Measure;
import ht.svbase.model.SShape.ShapeType;
import seltetix.inforcenter.smartpdm.R;

/** Measuring from the buttons of the measure dialog with taps on the 3D view. */
public class MeasureDialogTest extends MeasureTestBase {
	@Before
	public void showDialog() {
		dialog = open(R.id.sview_modelbar_measure);
	}

	/** 1.1: each of the six kinds: two picks and the label tap give a distance measure. */
	@Test
	public void distanceOfEachKind() {
		int[] buttons = { R.id.id_ppDis, R.id.id_plDis, R.id.id_psDis, R.id.id_llDis, R.id.id_lsDis, R.id.id_ssDis };
		ShapeType[][] picks = {
				{ ShapeType.SHAPE_COORDINATE, ShapeType.SHAPE_COORDINATE }, { ShapeType.SHAPE_COORDINATE, ShapeType.SHAPE_EDGE },
				{ ShapeType.SHAPE_COORDINATE, ShapeType.SHAPE_FACE }, { ShapeType.SHAPE_EDGE, ShapeType.SHAPE_EDGE },
				{ ShapeType.SHAPE_EDGE, ShapeType.SHAPE_FACE }, { ShapeType.SHAPE_FACE, ShapeType.SHAPE_FACE } };
		for (int kind = 1; kind <= 6; kind++) {
			float y = 100 * kind;
			place(100, y, 0, picks[kind - 1][0]);
			place(400, y, 0, picks[kind - 1][1]);
			press(buttons[kind - 1]);
			tapView(100, y);
			tapView(400, y);
			assertEquals("点击任意位置查看结果", prompt.getText().toString());
			tapView(250, y + 30);
			List<Measure> made = sView.getMeasureManager().getMeasures(kind);
			assertEquals("kind " + kind, 1, made.size());
			assertEquals("300", property(made.get(0), "Distance"));
			// the command starts again for the next measure of the same kind
			assertEquals(kind, MeasureCommandManager.GetCommand().getCurrentCommand().getMeasure().getMeasureType());
		}
	}

	/** 1.2: line-line, line-face and face-face angles: two picks and the label tap. */
	@Test
	public void angleOfEachKind() {
		int[] buttons = { R.id.id_llAngle, R.id.id_lsAngle, R.id.id_ssAngle };
		int[] types = { Measure.MEASURE_TYPE_LINE_LINE_ANGLE, Measure.MEASURE_TYPE_LINE_FACE_ANGLE, Measure.MEASURE_TYPE_FACE_FACE_ANGLE };
		ShapeType[][] picks = { { ShapeType.SHAPE_EDGE, ShapeType.SHAPE_EDGE }, { ShapeType.SHAPE_EDGE, ShapeType.SHAPE_FACE },
				{ ShapeType.SHAPE_FACE, ShapeType.SHAPE_FACE } };
		for (int i = 0; i < 3; i++) {
			float d = 200 * (i + 1);
			place(d, 0, 0, picks[i][0]);
			place(0, d, 0, picks[i][1]);
			press(buttons[i]);
			tapView(d, 0);
			tapView(0, d);
			tapView(d, d);
			List<Measure> made = sView.getMeasureManager().getMeasures(types[i]);
			assertEquals("angle " + types[i], 1, made.size());
			assertEquals("90", property(made.get(0), "Angle"));
		}
	}

	/** 1.3: coordinate, length, arc, circle and model properties: one pick and the label tap; the hole button starts nothing. */
	@Test
	public void propertyOfEachKind() {
		int[] buttons = { R.id.id_coordinate, R.id.id_length, R.id.id_arc, R.id.id_circle, R.id.id_model };
		int[] types = { 100, 101, 102, 103, 105 };
		ShapeType[] picks = { ShapeType.SHAPE_COORDINATE, ShapeType.SHAPE_EDGE, ShapeType.SHAPE_EDGE, ShapeType.SHAPE_FACE, ShapeType.SHAPE_MODEL };
		for (int i = 0; i < 5; i++) {
			float x = 100 * (i + 1);
			place(x, 50, 7, picks[i]);
			press(buttons[i]);
			tapView(x, 50);
			tapView(x, 150);
			List<Measure> made = sView.getMeasureManager().getMeasures(types[i]);
			assertEquals("property " + types[i], 1, made.size());
			assertEquals(String.valueOf((int) x), property(made.get(0), "X"));
			assertEquals("7", property(made.get(0), "Z"));
		}
		SMeasureCommand before = MeasureCommandManager.GetCommand().getCurrentCommand();
		press(R.id.id_hole);
		assertEquals(before, MeasureCommandManager.GetCommand().getCurrentCommand());
	}

	/** 1.12: undo drops the pick in progress; the next taps start a new measure. */
	@Test
	public void undoDropsThePickInProgress() {
		place(100, 100, 0, ShapeType.SHAPE_COORDINATE);
		place(100, 300, 0, ShapeType.SHAPE_COORDINATE);
		place(400, 300, 0, ShapeType.SHAPE_COORDINATE);
		press(R.id.id_ppDis);
		tapView(100, 100);
		MeasureCommandManager.GetCommand().undo();
		assertEquals(0, sView.getMeasureManager().getMeasures(1).size());
		tapView(100, 300);
		tapView(400, 300);
		tapView(250, 350);
		List<Measure> made = sView.getMeasureManager().getMeasures(1);
		assertEquals(1, made.size());
		assertEquals("300", property(made.get(0), "Distance"));
	}

	/** 1.5: the running kind's button again selects by tap; delete removes the selected measure. */
	@Test
	public void selectAMeasureAndDeleteIt() {
		place(100, 100, 0, ShapeType.SHAPE_COORDINATE);
		place(400, 100, 0, ShapeType.SHAPE_COORDINATE);
		press(R.id.id_ppDis);
		tapView(100, 100);
		tapView(400, 100);
		tapView(250, 200);
		Measure m = sView.getMeasureManager().getMeasures(1).get(0);
		press(R.id.id_ppDis);
		assertEquals(SMeasureCommand.MeasureCommandType.MEASURE_EDIT,
				MeasureCommandManager.GetCommand().getCurrentCommand().getCommandType());
		tapView(250, 200);
		assertEquals(1, sView.getSelector().getShapes().size());
		press(R.id.id_delet_measure);
		assertEquals(0, sView.getMeasureManager().getMeasures(1).size());
		assertEquals(0, sView.getSelector().getShapes().size());
		assertEquals(null, property(m, "Distance"));
	}
}
