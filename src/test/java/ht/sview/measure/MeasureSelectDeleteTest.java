package ht.sview.measure;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import ht.svbase.measure.Measure;
import ht.svbase.model.SShape.ShapeType;
import seltetix.inforcenter.smartpdm.R;

/** 1.5 from the Measure dialog, on the engine stand-in. */
public class MeasureSelectDeleteTest extends MeasureTestBase {
	@Before
	public void showDialog() {
		dialog = open(R.id.sview_modelbar_measure);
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
