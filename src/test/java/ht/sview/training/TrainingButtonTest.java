/*
 * Runs the training button end to end. The first test builds the assembly ASM, holding PART1,
 * PART2 and BASE, under the model that Viewer.behindCheck gives. It registers them with the native
 * object manager, writes part.task next to part.svl, taps the button and reads the bin list, task
 * name and step label. The second test writes a task with no start step and checks that the
 * activity does not finish.
 */
package ht.sview.training;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ht.svbase.model.SModel;
import ht.svbase.model.SPoint;
import ht.svbase.model.SShape.ShapeType;
import ht.sview.BinNode;
import ht.sview.Viewer;
import ht.sview.measure.MeasureTestBase;
import seltetix.inforcenter.smartpdm.R;

/** 1.10 from the training button: the task file beside the model fills the bin and the steps. */
public class TrainingButtonTest extends MeasureTestBase {

	/**
	 * The name matches the base class's model file, part.svl, with the task extension, in the same
	 * files directory.
	 */
	private void writeTask(String tasks) throws Exception {
		File task = new File(RuntimeEnvironment.getApplication().getFilesDir(), "part.task");
		FileOutputStream out = new FileOutputStream(task);
		out.write(("<Training><TaskList>" + tasks + "</TaskList></Training>").getBytes("UTF-8"));
		out.close();
	}

	/** A named sub-model as the engine would have loaded it. */
	private SModel part(SModel parent, String name) {
		SModel part = new SModel();
		part.setName(name);
		// The handle from addHandle becomes the part's ID, which the bin's BinNode IDs are checked
		// against.
		part.setID(sView.addHandle(new SPoint(0, 0, 0), ShapeType.SHAPE_MODEL));
		parent.getSubModels().add(part);
		return part;
	}

	@Test
	public void taskFileFillsTheBinAndTheSteps() throws Exception {
		SModel asm = part(Viewer.behindCheck(activity), "ASM");
		SModel part1 = part(asm, "PART1"), part2 = part(asm, "PART2"), base = part(asm, "BASE");
		// Runs once the tree holds all four models.
		sView.getModelView().getNativeObjectManager().initial(sView.getModel());
		// BASE is hidden before the tap, so the last check shows that the task, which lists it
		// under Workspace, made it visible.
		base.setVisible(false);
		writeTask(TaskReaderTest.TASK);
		tap(activity.findViewById(R.id.sview_displaydialog_training), 1, 1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sview_activity_Bin).getVisibility());
		assertEquals("Task 1", ((TextView) activity.findViewById(R.id.sview_activity_taskName)).getText().toString());
		// The label joins the step number to the name of the first StepList step.
		assertEquals("第1步:step 1", ((TextView) activity.findViewById(R.id.sview_activity_taskStep)).getText().toString());
		ListAdapter bin = ((ListView) activity.findViewById(R.id.sview_activity_Binlist)).getAdapter();
		// Only the two Bin paths, PART1 and PART2, become bin entries, in file order; BASE from
		// Workspace does not.
		assertEquals(2, bin.getCount());
		assertEquals(part1.getID(), ((BinNode) bin.getItem(0)).getId());
		assertEquals(part2.getID(), ((BinNode) bin.getItem(1)).getId());
		assertEquals(true, base.isVisible());
	}

	@Test
	public void taskWithoutItsStartStepLeavesTheScreenUp() throws Exception {
		writeTask("<Exam_Task name=\"N\"><StepList><Exam_Step name=\"s\"><Parts><Part>ASM/P</Part></Parts></Exam_Step></StepList></Exam_Task>");
		tap(activity.findViewById(R.id.sview_displaydialog_training), 1, 1);
		// Without a start step the task has no parts state, and the activity must stay open.
		assertEquals(false, activity.isFinishing());
	}
}
