/*
 * Drives SViewActivity under Robolectric, with MountedSApplication as the application so external
 * storage reads as mounted. Most tests write a file into a temporary folder, start the viewer on
 * it through the Viewer helpers, press buttons, and then check views, toasts, started intents and
 * SView state. Saved settings are checked by loading the "SView" SharedPreferences into a new
 * Configure. Sample and saved models are expected under hoteamsoft/SView/sample on external
 * storage and in its My Models folder.
 */
package ht.sview;

import static ht.sview.Viewer.behindCheck;
import static ht.sview.Viewer.idle;
import static ht.sview.Viewer.press;
import static ht.sview.Viewer.shown;
import static ht.sview.Viewer.start;
import static ht.sview.Viewer.viewType;
import static ht.sview.Viewer.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.draritec.conference.ui.action.activity.FeedbackActivity;
import com.draritec.conference.ui.action.activity.NewSettingPictureActivity;
import com.draritec.conference.ui.action.activity.SettingColorActivity;

import ht.svbase.model.SModel;
import ht.svbase.views.Configure;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import seltetix.inforcenter.smartpdm.R;

/** The viewer screen as FileCommon.openFile starts it, on the engine stand-in behind the licence check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MountedSApplication.class)
public class SViewActivityTest {
	/**
	 * A new folder for each test. Model files, and the .task file beside them, go into its root.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes "model" into a new file with the given name, starts the viewer on it and requires
	 * behindCheck to give a non-null result. Tests that need the model after opening use this
	 * helper.
	 */
	private SViewActivity open(String name) throws Exception {
		SViewActivity a = start(write(tmp.newFile(name), "model"));
		assertNotNull(behindCheck(a));
		return a;
	}

	private static String text(SViewActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The application installs the sample models on the SD card at its first launch. */
	@Test
	public void startInstallsTheSamples() {
		// FootFolder is the sample folder under external storage. sample.stl is in it, and the
		// saved launch count is 1 after this first launch.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "hoteamsoft/SView/sample").getPath(), SApplication.FootFolder);
		assertTrue(new File(SApplication.FootFolder, "sample.stl").isFile());
		// Built with null and loaded from the "SView" preferences, so the values checked are the
		// saved ones, not the live activity's.
		Configure saved = new Configure(null);
		saved.load(SApplication.getCurrent().getSharedPreferences("SView", 0));
		assertEquals(1, saved.getParameters().getLanuchCount());
	}

	/** Opening a file sets the title, then the engine's licence check refuses it. */
	@Test
	public void openingAFileStopsAtTheLicenceCheck() throws Exception {
		File f = write(tmp.newFile("part.stl"), "solid a\nendsolid a\n");
		SViewActivity a = start(f);
		// The title takes the file name, and the licenseinvalid toast shows. No model is loaded,
		// yet the model file is set and its folder is added to HistoryPaths.
		assertEquals("SView - part.stl", text(a, R.id.sview_titlebar_name));
		assertEquals(a.getString(R.string.licenseinvalid), ShadowToast.getTextOfLatestToast());
		assertNull(a.getSView().getModel());
		assertEquals(f.getPath(), a.getSView().getModelFile());
		assertTrue(a.getSView().getConfigure().HistoryPaths.contains(tmp.getRoot().getPath()));
	}

	/** A .svp package is unzipped under My Models and its model opened. */
	@Test
	public void packageIsUnzippedAndItsModelOpened() throws Exception {
		// A .svp is a zip; this one holds box/box.obj. Opening it unpacks the zip under My
		// Models/box.svp and sets the obj as the model file, and the licence toast still shows.
		File svp = tmp.newFile("box.svp");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(svp));
		zip.putNextEntry(new ZipEntry("box/box.obj"));
		zip.write("v 0 0 0\n".getBytes("UTF-8"));
		zip.close();
		SViewActivity a = start(svp);
		File obj = new File(Environment.getExternalStorageDirectory(), "hoteamsoft/Sview/sample/My Models/box.svp/box/box.obj");
		assertTrue(obj.isFile());
		assertEquals(obj.getPath(), a.getSView().getModelFile());
		assertEquals(a.getString(R.string.licenseinvalid), ShadowToast.getTextOfLatestToast());
	}

	/** The training button opens the bin of the model's .task file and walks its steps. */
	@Test
	public void trainingOpensTheBinOfTheTaskFile() throws Exception {
		SViewActivity a = open("car.svl");
		// With no car.task beside car.svl, training only shows a toast saying the task file is
		// missing.
		press(a, R.id.sview_displaydialog_training);
		assertEquals("task文件不存在", ShadowToast.getTextOfLatestToast());

		// A minimal task file: task T1 with a start step whose parts state names a window Bin, and
		// one listed step named step 1.
		write(new File(tmp.getRoot(), "car.task"), "<Training><TaskList><Exam_Task id=\"T1\" name=\"Task 1\">"
				+ "<Exam_Step name=\"start\" stepType=\"0\"><PartsState><PartsIn><Window name=\"Bin\"></Window></PartsIn></PartsState></Exam_Step>"
				+ "<StepList><Exam_Step name=\"step 1\" stepType=\"1\"><Parts></Parts></Exam_Step></StepList>"
				+ "</Exam_Task></TaskList></Training>");
		SModel model = a.getSView().getModel();
		// Now the bin shows, the model is hidden, and the labels give the task name and step 1
		// with its number.
		press(a, R.id.sview_displaydialog_training);
		assertEquals(View.VISIBLE, a.findViewById(R.id.sview_activity_Bin).getVisibility());
		assertFalse(model.isVisible());
		assertEquals("Task 1", text(a, R.id.sview_activity_taskName));
		assertEquals("第1步:step 1", text(a, R.id.sview_activity_taskStep));
		// Toggling the step list shows it and changes the button to its close label.
		a.findViewById(R.id.sview_activity_showsteplist).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.sview_activity_steplist).getVisibility());
		assertEquals("关闭步骤", text(a, R.id.sview_activity_showsteplist));

		// Quitting the bin hides it and shows the model again.
		a.findViewById(R.id.sview_activity_quitBin).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.sview_activity_Bin).getVisibility());
		assertTrue(model.isVisible());
	}

	/** Home restores the view. */
	@Test
	public void homeRestoresTheView() throws Exception {
		SViewActivity a = open("part.svl");
		// Perspective 2 is set directly, and home brings the view type back to 0.
		a.getSView().setPerspective(2);
		assertEquals(2, viewType(a));
		press(a, R.id.sview_modelbar_home);
		assertEquals(0, viewType(a));
	}

	/** Save-as writes <name>_<n>.svl under My Models, opens it as the model and retitles. */
	@Test
	public void saveAsWritesANewModelFile() throws Exception {
		SViewActivity a = open("part.svl");
		press(a, R.id.sview_displaydialog_savefile);
		// Item 2 of the save dialog is chosen and then confirmed. The file is written to My Models
		// as part_0.svl, becomes the model file, and the title changes to it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		File saved = new File(Environment.getExternalStorageDirectory(), "hoteamsoft/SView/sample/My Models/part_0.svl");
		assertTrue(saved.isFile());
		assertEquals(saved.getPath(), a.getSView().getModelFile());
		assertEquals("SView - part_0.svl", text(a, R.id.sview_titlebar_name));

		// a name that is taken already is passed over, so no model is overwritten
		File taken = new File(saved.getParentFile(), "part_0_2.svl");
		// part_0_2.svl is already taken. Saving from part_0.svl again leaves that file's content
		// alone and saves as part_0_3.svl.
		Files.write(taken.toPath(), "other".getBytes("UTF-8"));
		press(a, R.id.sview_displaydialog_savefile);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("other", new String(Files.readAllBytes(taken.toPath()), "UTF-8"));
		assertEquals(new File(saved.getParentFile(), "part_0_3.svl").getPath(), a.getSView().getModelFile());
	}

	/** Each setting changes its parameter and is kept; the property panel joins its checkbox; background choices. */
	@Test
	public void settingsChangeParametersAndBackground() throws Exception {
		SViewActivity a = open("part.svl");
		press(a, R.id.sview_titlebar_setting);
		// Each checkbox click flips one value. The axis display changes from its start value and
		// preview turns off. Person mode flips the lighting mode, so if it started at 0 the saved
		// value is 1, which is 1 - lighting.
		CheckBox axis = (CheckBox) shown(a, R.id.showAxisCheckBox);
		boolean was = a.getSView().getConfigure().getParameters().isShowAxis();
		axis.performClick();
		assertEquals(!was, a.getSView().getConfigure().getParameters().isShowAxis());
		((CheckBox) shown(a, R.id.showPreviewCheckBox)).performClick();
		assertFalse(a.getSView().getConfigure().IsShowPreview);
		int lighting = a.getSView().getConfigure().getParameters().getLightingMode();
		((CheckBox) shown(a, R.id.personModeCheckBox)).performClick();

		// Ticking the property checkbox adds the property table and unticking removes it; shown
		// gives null while the table is absent.
		assertNull(shown(a, R.id.sview_dialog_property_TableLayout));
		((CheckBox) shown(a, R.id.showPropertyCheckBox)).performClick();
		assertNotNull(shown(a, R.id.sview_dialog_property_TableLayout));
		((CheckBox) shown(a, R.id.showPropertyCheckBox)).performClick();
		assertNull(shown(a, R.id.sview_dialog_property_TableLayout));

		// Closing the dialog saves the settings, and the reloaded Configure holds all three
		// changed values.
		shown(a, R.id.setdialog_close_button).performClick();
		idle();
		Configure saved = new Configure(null);
		saved.load(a.getSharedPreferences("SView", 0));
		assertEquals(!was, saved.getParameters().isShowAxis());
		assertFalse(saved.IsShowPreview);
		assertEquals(1 - lighting, saved.getParameters().getLightingMode());

		ShadowActivity shadow = shadowOf(a);
		press(a, R.id.sview_titlebar_setting);
		// The colour and picture choices start their screens for a result, with request codes 999
		// and 1000.
		shown(a, R.id.id_selColor).performClick();
		ShadowActivity.IntentForResult color = shadow.getNextStartedActivityForResult();
		assertEquals(SettingColorActivity.class.getName(), color.intent.getComponent().getClassName());
		assertEquals(999, color.requestCode);
		shown(a, R.id.id_selPic).performClick();
		ShadowActivity.IntentForResult pic = shadow.getNextStartedActivityForResult();
		assertEquals(NewSettingPictureActivity.class.getName(), pic.intent.getComponent().getClassName());
		assertEquals(1000, pic.requestCode);
		// A picture answer with bgPosition 1 and a picpath turns the image background on. The
		// colour answer, with bgPosition 0 and r1 255, turns it off again.
		shadow.receiveResult(pic.intent, 1000, new Intent().putExtra("bgPosition", 1).putExtra("picpath", write(tmp.newFile("bg.png"), "png").getPath()));
		assertTrue(a.getSView().getBackgroundUseImage());
		shadow.receiveResult(color.intent, 999, new Intent().putExtra("bgPosition", 0).putExtra("r1", 255));
		assertFalse(a.getSView().getBackgroundUseImage());
	}

	/** Help and about show the pages under assets; feedback opens its screen. */
	@Test
	public void helpAboutAndFeedback() throws Exception {
		// start(null) opens the viewer with no file. Help and about load asset pages into their
		// WebViews: the English help page is loaded, and a Chinese one also exists among the
		// assets.
		SViewActivity a = start(null);
		press(a, R.id.sview_titlebar_setting);
		shown(a, R.id.id_help).performClick();
		assertEquals("file:///android_asset/help_en.html", shadowOf((WebView) shown(a, R.id.id_helpWeb)).getLastLoadedUrl());
		press(a, R.id.sview_titlebar_setting);
		shown(a, R.id.id_about).performClick();
		assertEquals("file:///android_asset/about.html", shadowOf((WebView) shown(a, R.id.id_aboutWeb)).getLastLoadedUrl());
		assertNotNull(a.getAssets().open("help_zh.html"));
		press(a, R.id.sview_titlebar_setting);
		shown(a, R.id.id_feedback).performClick();
		assertEquals(FeedbackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Full screen hides the bars; the exit button brings them back. */
	@Test
	public void fullScreenAndBack() throws Exception {
		SViewActivity a = start(null);
		// Full screen hides the title bar and the quick bar and sets FLAG_FULLSCREEN. The exit
		// button clears the flag and shows the title bar again.
		press(a, R.id.sview_titlebar_fullscreen);
		assertEquals(View.GONE, a.findViewById(R.id.sview_activity_titlebar).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.sview_activity_quickbar).getVisibility());
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		press(a, R.id.main_view_nofull);
		assertEquals(View.VISIBLE, a.findViewById(R.id.sview_activity_titlebar).getVisibility());
		assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/** The public Exit call (no caller in the app): once confirmed, it finishes the viewer and leaves the conference through ExitAppService. */
	@Test
	public void exitLeavesTheConference() throws Exception {
		SViewActivity a = start(null);
		// Exit asks for confirmation first. After the positive button the activity finishes and
		// ExitAppService is started through the application, and the application's conference
		// object is the same as the activity's.
		a.Exit(a);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
		Intent service = shadowOf(a.getApplication()).getNextStartedService();
		assertEquals(ExitAppService.class.getName(), service.getComponent().getClassName());
		assertEquals(a.getCommonImpl(), SApplication.getConferenceImpl());
	}
}
