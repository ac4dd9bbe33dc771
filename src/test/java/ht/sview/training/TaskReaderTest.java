/*
 * Checks how TaskReader turns task XML into Task objects. read wraps the task fragments in
 * Training and TaskList, writes them to a temporary file and parses that stream. TASK is public
 * and TrainingButtonTest uses it too, so a change to it affects both classes. The tests cover the
 * start step's parts state, the step list, exam data kept per step, and inputs where parsing stops
 * early or yields nothing.
 */
package ht.sview.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

/** Task files as SViewActivity.getStepData and AssemblyDialog.onShow read them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskReaderTest {

	/** One task: the start step with Bin and Workspace, two steps, exam data on step 1. */
	public static final String TASK = "<Exam_Task id=\"T1\" name=\"Task 1\" order=\"1\" examtime=\"600\" isExamMode=\"true\">"
			+ "<AssocAssemblies><AssocAssembly id=\"A1\" path=\"reducer.asm\"/></AssocAssemblies>"
			+ "<Exam_Step name=\"start\" stepType=\"0\"><PartsState>"
			+ "<PartsIn><Window name=\"Bin\"><Path> ASM/PART1 </Path><Path>ASM/PART2</Path></Window>"
			+ "<Window name=\"Workspace\"><Path>ASM/BASE</Path></Window></PartsIn>"
			+ "<PartsVisibility><Visible path=\"ASM/PART1\">true</Visible></PartsVisibility>"
			+ "<PartsTransform><Trans path=\"ASM/PART1\"><Vector x=\"0\" y=\"0\" z=\"0\" w=\"1\"/></Trans></PartsTransform>"
			+ "</PartsState></Exam_Step>"
			+ "<StepList>"
			+ "<Exam_Step name=\"step 1\" stepType=\"1\"><Parts><Part>ASM/PART1</Part></Parts>"
			+ "<StartActions><Exam_AnimationAction actionType=\"anim\" name=\"a1\"><AnimationID>7</AnimationID></Exam_AnimationAction></StartActions>"
			+ "<FailureActions><Exam_FailureAttemptAction resetToStartState=\"true\">"
			+ "<Exam_MsgAction actionType=\"msg\" name=\"m1\"><MessageBody>Wrong part</MessageBody></Exam_MsgAction>"
			+ "<Exam_CalloutAction actionType=\"callout\" name=\"c1\"><Callouts duration=\"3\"><CalloutID>11</CalloutID></Callouts></Exam_CalloutAction>"
			+ "</Exam_FailureAttemptAction></FailureActions>"
			+ "<Exam_Question text=\"&lt;b&gt;Q&lt;/b&gt;\" rawText=\"Q\"/>"
			+ "<Exam_Answers><Exam_Answer correct=\"true\" text=\"A\" feedback=\"ok\"/><Exam_Answer correct=\"false\" text=\"B\" feedback=\"no\"/></Exam_Answers>"
			+ "</Exam_Step>"
			+ "<Exam_Step name=\"step 2\" stepType=\"1\"><Parts><Part>ASM/PART2</Part></Parts></Exam_Step>"
			+ "</StepList></Exam_Task>";

	/**
	 * The wrapper elements are added here, so the argument holds only Exam_Task elements, joined
	 * end to end when there are several tasks.
	 */
	static List read(String tasks) throws Exception {
		File f = File.createTempFile("model", ".task");
		FileOutputStream out = new FileOutputStream(f);
		out.write(("<Training><TaskList>" + tasks + "</TaskList></Training>").getBytes("UTF-8"));
		out.close();
		return new TaskReader().ReadTask(new FileInputStream(f));
	}

	/** 1.10: the start step's first parts state holds the Bin and Workspace windows; StepList gives the steps. */
	@Test
	public void taskFileFillsBinWorkspaceAndSteps() throws Exception {
		List tasks = read(TASK);
		assertEquals(1, tasks.size());
		Task t = (Task) tasks.get(0);
		assertEquals("Task 1", t.getName());
		// Entry 0 of the parts state list holds the PartsIn windows in file order; the casts are
		// needed because the list holds lists of different element types, windows here and Visible
		// entries at index 1.
		List<Window> partsIn = (List<Window>) t.getTaskStep().getPartsstatelist().get(0);
		assertEquals("Bin", partsIn.get(0).getName());
		// Path text is kept as written, with its spaces untrimmed.
		assertEquals(" ASM/PART1 ", partsIn.get(0).getPathlist().get(0));
		assertEquals("ASM/PART2", partsIn.get(0).getPathlist().get(1));
		assertEquals("Workspace", partsIn.get(1).getName());
		assertEquals("ASM/BASE", partsIn.get(1).getPathlist().get(0));
		// Entry 1 holds the PartsVisibility entries, and their text comes back as the string
		// "true", not a boolean.
		assertEquals("true", ((Visible) ((List) t.getTaskStep().getPartsstatelist().get(1)).get(0)).getIsVisible());
		assertEquals(2, t.getStepList().size());
		// The start step is kept apart from getStepList, which holds only the StepList children,
		// here two.
		assertEquals("step 2", t.getStepList().get(1).getName());
		assertEquals("ASM/PART2", t.getStepList().get(1).getPartslist().get(0));
		assertEquals("reducer.asm", t.getAssocassemblyList().get(0).getPath());
	}

	/** 1.11: question, answers, start and failure actions stay on their step. */
	@Test
	public void examDataIsKeptOnEachStep() throws Exception {
		TaskStep s1 = ((Task) read(TASK).get(0)).getStepList().get(0);
		// The question attribute comes back unescaped, so &lt;b&gt; in the file reads as <b>.
		assertEquals("<b>Q</b>", s1.getQue().getText());
		List answers = s1.getExamAnswerslist();
		assertEquals(2, answers.size());
		assertEquals("true", ((ExamAnswer) answers.get(0)).getCorrect());
		assertEquals("no", ((ExamAnswer) answers.get(1)).getFeedback());
		AnimationAction anim = (AnimationAction) s1.getStartActionslist().get(0);
		// IDs, durations and flags all come back as strings, not numbers.
		assertEquals("7", anim.getAnimationIDlist().get(0));
		FailureAttemptAction fail = (FailureAttemptAction) s1.getFailureActionslist().get(0);
		// The message and callout actions sit inside the failure attempt action, not directly on
		// the step.
		assertEquals("Wrong part", ((MsgAction) fail.getMsgActionlist().get(0)).getMessageBodylist().get(0));
		Callouts callouts = (Callouts) ((CalloutAction) fail.getCalloutActionlist().get(0)).getCalloutslist().get(0);
		assertEquals("3", callouts.getDuration());
		assertEquals("11", callouts.getCalloutIDlist().get(0));
		// A second read gives fresh objects; step 2 has no question, so getQue is null, and its
		// answers list is empty rather than null.
		TaskStep s2 = ((Task) read(TASK).get(0)).getStepList().get(1);
		assertNull(s2.getQue());
		assertEquals(0, s2.getExamAnswerslist().size());
	}

	/** Failure paths: no start step leaves it null; an empty Path drops that task and the ones after it; no TaskList gives nothing. */
	@Test
	public void brokenFilesGiveTheReadersFailurePath() throws Exception {
		// With no start step, the task still gets its StepList.
		Task noStart = (Task) read("<Exam_Task name=\"N\"><StepList><Exam_Step name=\"s\"/></StepList></Exam_Task>").get(0);
		assertNull(noStart.getTaskStep());
		assertEquals(1, noStart.getStepList().size());

		// The second task copies the first with ID T2 and an empty Workspace Path; of the three
		// tasks read, only the first comes back, so the third, identical to the first, is lost as
		// well.
		String emptyPath = TASK.replace("T1", "T2").replace("<Path>ASM/BASE</Path>", "<Path/>");
		List tasks = read(TASK + emptyPath + TASK);
		assertEquals(1, tasks.size());
		assertEquals("T1", ((Task) tasks.get(0)).getID());

		// A document with no TaskList element yields an empty list.
		assertEquals(0, new TaskReader().ReadTask(new ByteArrayInputStream("<a><b/></a>".getBytes())).size());
	}
}
