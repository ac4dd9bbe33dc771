package ht.sview.training;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ht.sview.measure.MeasureTestBase;
import seltetix.inforcenter.smartpdm.R;

/**
 * 1.10 from the training button: the task file beside the model fills the bin and the steps.
 * Compiles now; waits for the drawable ic_launcher (BinAdapter's image options), for the engine
 * stand-in to resolve "PATH|0|<path>|ShapeModel" to the model's parts, and, for the second case,
 * for SViewActivity.getStepData to survive a task without its start step (it reads
 * getTaskStep().getPartsstatelist() outside its try).
 */
public class TrainingButtonTest extends MeasureTestBase {

	private void writeTask(String tasks) throws Exception {
		File task = new File(RuntimeEnvironment.getApplication().getFilesDir(), "part.task");
		FileOutputStream out = new FileOutputStream(task);
		out.write(("<Training><TaskList>" + tasks + "</TaskList></Training>").getBytes("UTF-8"));
		out.close();
	}

	@Test
	public void taskFileFillsTheBinAndTheSteps() throws Exception {
		writeTask(TaskReaderTest.TASK);
		tap(activity.findViewById(R.id.sview_displaydialog_training), 1, 1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sview_activity_Bin).getVisibility());
		assertEquals("Task 1", ((TextView) activity.findViewById(R.id.sview_activity_taskName)).getText().toString());
		assertEquals("第1步:step 1", ((TextView) activity.findViewById(R.id.sview_activity_taskStep)).getText().toString());
		assertEquals(2, ((ListView) activity.findViewById(R.id.sview_activity_Binlist)).getAdapter().getCount());
	}

	@Test
	public void taskWithoutItsStartStepLeavesTheScreenUp() throws Exception {
		writeTask("<Exam_Task name=\"N\"><StepList><Exam_Step name=\"s\"><Parts><Part>ASM/P</Part></Parts></Exam_Step></StepList></Exam_Task>");
		tap(activity.findViewById(R.id.sview_displaydialog_training), 1, 1);
		assertEquals(false, activity.isFinishing());
	}
}
