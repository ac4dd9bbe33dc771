/*
 * Drives each of the viewer's bars and dialogs from its own button, using the helpers in Viewer.
 * start launches the activity, behindCheck loads the model, part places named shapes at screen
 * points, press taps a button and idles the looper, and shown finds a view in a shown popup or
 * window. Most tests call open, which stores the activity and its model in the shared fields. They
 * then press a model-bar button to show a dialog, press a control inside it, and check the result
 * in one of three ways: the viewer's state through getSView, a hit test with getShape, or the
 * camera's view type. A dialog is ended by getCommandBar().clear() followed by idle.
 */
package ht.sview.dialog;

import static ht.sview.Viewer.await;
import static ht.sview.Viewer.behindCheck;
import static ht.sview.Viewer.idle;
import static ht.sview.Viewer.part;
import static ht.sview.Viewer.press;
import static ht.sview.Viewer.shown;
import static ht.sview.Viewer.start;
import static ht.sview.Viewer.viewType;
import static ht.sview.Viewer.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import ht.svbase.model.SModel;
import ht.svbase.model.SModelView;
import ht.svbase.model.SModelViewType;
import ht.svbase.views.S3DNativeView;
import ht.svbase.views.S3DNativeViewRenderer;
import ht.svbase.views.SModelDrawMode;
import ht.svbase.views.Selector;
import ht.sview.MountedSApplication;
import ht.sview.SApplication;
import ht.sview.SViewActivity;
import ht.sview.measure.MeasureCommandManager;
import ht.sview.measure.SMeasureCommand;
import ht.sview.widget.WheelView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pdmserver.PdmServer;
import seltetix.inforcenter.smartpdm.R;

/** The viewer's bars and dialogs, each job from its button, on the engine stand-in behind the licence check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MountedSApplication.class)
public class ViewerDialogsTest {
	/**
	 * Each test gets a fresh folder, so model files written by open don't carry over from one test
	 * to the next.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set by open or by start in each test; list and the hit-test checks read it.
	 */
	private SViewActivity a;
	private SModel model;

	/**
	 * Fails the test at once when behindCheck yields no model, so later steps can use a and model
	 * without null checks.
	 */
	private void open(String name) throws Exception {
		a = start(write(tmp.newFile(name), "model"));
		model = behindCheck(a);
		assertNotNull(model);
	}

	/**
	 * Finds the list only in a window that is shown; once its dialog has closed, shown returns
	 * null and getAdapter throws.
	 */
	private ListAdapter list(int id) {
		return ((ListView) shown(a, id)).getAdapter();
	}

	/**
	 * Inflates a fresh row for position i and reads the text of its child textId.
	 */
	private static String row(ListAdapter adapter, int i, int textId) {
		return ((TextView) adapter.getView(i, null, null).findViewById(textId)).getText().toString();
	}

	/** The file dialog lists the sample folder, follows new files and opens the one tapped. */
	@Test
	public void fileDialogListsAndOpens() throws Exception {
		// With a null file the intent carries no data, so the viewer comes up with no model
		// loaded.
		a = start(null);
		press(a, R.id.sview_titlebar_file);
		ListView files = (ListView) shown(a, R.id.filedialog_file_listView);
		File sample = new File(SApplication.FootFolder, "sample.stl");
		// indexOf compares the adapter's items with full path strings, so the file dialog's items
		// are paths.
		assertTrue(indexOf(files.getAdapter(), sample.getPath()) > 0);
		// a folder that can't be listed lists nothing, not the folder listed before it
		assertEquals(0, SApplication.getCurrent().getFileManager().getFiles(new File(SApplication.FootFolder, "gone").getPath()).length);
		// a model saved or downloaded into the folder shows once the viewer announces it
		File added = write(new File(SApplication.FootFolder, "added.svl"), "svl");
		// Writing the file alone doesn't refresh the list; it shows only after the broadcast
		// below.
		assertEquals(-1, indexOf(files.getAdapter(), added.getPath()));
		a.sendBroadcast(new Intent("self.android.intent.action.localFile"));
		idle();
		int at = indexOf(files.getAdapter(), added.getPath());
		assertTrue(at > 0);
		// The same index is passed as both position and id.
		files.performItemClick(null, at, at);
		idle();
		assertEquals("SView - added.svl", ((TextView) a.findViewById(R.id.sview_titlebar_name)).getText().toString());
		assertEquals(added.getPath(), a.getSView().getModelFile());
		// Opening the file closes the dialog, so its list is no longer found in any shown window.
		assertNull(shown(a, R.id.filedialog_file_listView));
	}

	/**
	 * Returns -1 when no item matches; equals is called on item, so null items in the adapter
	 * don't throw.
	 */
	private static int indexOf(ListAdapter adapter, String item) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (item.equals(adapter.getItem(i))) return i;
		}
		return -1;
	}

	/** The cloud library lists the server's models, downloads the one tapped and opens it. */
	@Test
	public void cloudLibraryDownloadsAndOpens() throws Exception {
		// The server serves the files under root; web/models holds the model and a preview image
		// with the same base name.
		File root = tmp.newFolder("server");
		write(new File(root, "web/models/gear.svl"), "gear model");
		write(new File(root, "web/models/gear.png"), "png");
		PdmServer server = new PdmServer(root);
		server.start();
		try {
			// listaddress is static, so this points the CloudDialog the viewer shows at this
			// server's HTTP port.
			CloudDialog.listaddress = "http://127.0.0.1:" + server.getHttpPort() + "/models/getSvlList.jsp";
			a = start(null);
			press(a, R.id.sview_titlebar_cloud);
			final ListView models = (ListView) shown(a, R.id.clouddialog_file_listView);
			// The list fills in the background, so the test waits until the adapter has rows, for
			// up to await's 5 s limit.
			await(new Callable<Boolean>() {
				public Boolean call() {
					return models.getAdapter() != null && models.getAdapter().getCount() > 0;
				}
			});
			// Only the .svl becomes a row, shown as gear without its extension; the png beside it
			// adds no row.
			assertEquals(1, models.getAdapter().getCount());
			assertEquals("gear", row(models.getAdapter(), 0, R.id.textView1));
			models.performItemClick(null, 0, 0);
			// Tapping a model first raises a confirmation dialog; its positive button starts the
			// download.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			final File local = new File(Environment.getExternalStorageDirectory(), "hoteamsoft/SView/sample/My Models/gear.svl");
			// The download ends when the viewer opens the local copy, so the test waits for that
			// path to become the model file.
			await(new Callable<Boolean>() {
				public Boolean call() {
					return a.getSView().getModelFile() != null && a.getSView().getModelFile().equals(local.getPath());
				}
			});
			// Comparing the bytes shows that the local file is the server's model.
			assertEquals("gear model", new String(java.nio.file.Files.readAllBytes(local.toPath()), "UTF-8"));
			assertEquals("SView - gear.svl", ((TextView) a.findViewById(R.id.sview_titlebar_name)).getText().toString());
		} finally {
			// The server stops in finally, so a failed assertion doesn't leave it running.
			server.stop();
		}
	}

	/** The assembly tree hides a part by its checkbox; the step list reads the task file. */
	@Test
	public void assemblyTreeAndStepList() throws Exception {
		open("asm.svl");
		// bolt's handle is placed at (120, 80), so getShape(120, 80) returns its ID while it is
		// shown.
		SModel bolt = part(a, "bolt", 120, 80);
		// The task file holds one task named Task 1, with a start step and one step in StepList.
		write(new File(Environment.getExternalStorageDirectory(), "reducer.asm.task"), "<Training><TaskList>"
				+ "<Exam_Task id=\"T1\" name=\"Task 1\"><Exam_Step name=\"start\" stepType=\"0\"><PartsState><PartsIn></PartsIn></PartsState></Exam_Step>"
				+ "<StepList><Exam_Step name=\"step 1\" stepType=\"1\"><Parts><Part>A/bolt</Part></Parts></Exam_Step></StepList></Exam_Task>"
				+ "</TaskList></Training>");
		press(a, R.id.sview_modelbar_views);
		ListView tree = (ListView) shown(a, R.id.sview_viewdialog_assemblylist);
		// at keeps the last row named bolt, and stays -1 if no row has that name.
		int at = -1;
		for (int i = 0; i < tree.getAdapter().getCount(); i++) {
			if ("bolt".equals(row(tree.getAdapter(), i, R.id.assembly_tvText))) at = i;
		}
		assertTrue(at >= 0);
		assertEquals(bolt.getID(), a.getSView().getShape(120, 80));
		// The row is inflated with the tree as its parent, and clicking its visibility checkbox
		// hides the part.
		CheckBox visible = (CheckBox) tree.getAdapter().getView(at, null, tree).findViewById(R.id.assembly_chbVisible);
		visible.performClick();
		// getShape returns -1 when nothing is hit at the point, so the hidden bolt no longer
		// counts.
		assertEquals(-1, a.getSView().getShape(120, 80));

		// closed and opened again, the dialog's new tree follows the selection in place of the old one
		Field listeners = Selector.class.getDeclaredField("selListeners");
		listeners.setAccessible(true);
		int following = ((List<?>) listeners.get(a.getSView().getSelector())).size();
		// The same bar button closes the dialog while it is shown and opens it again afterwards.
		press(a, R.id.sview_modelbar_views);
		assertNull(shown(a, R.id.sview_viewdialog_assemblylist));
		press(a, R.id.sview_modelbar_views);
		// An unchanged count shows that the new tree takes the old one's place as a listener
		// rather than adding a second one.
		assertEquals(following, ((List<?>) listeners.get(a.getSView().getSelector())).size());

		// This switches the dialog to its step-list page.
		press(shown(a, R.id.sview_viewdialog_liebiaoview));
		ListAdapter steps = list(R.id.sview_viewdialog_lieBiaolist);
		// There is one row per task, with its steps closed until the task row is tapped.
		assertEquals(1, steps.getCount());
		assertEquals("Task 1", row(steps, 0, R.id.treeText));
	}

	/** Search selects the parts by name; next walks forward and previous back. */
	@Test
	public void searchNextAndPrevious() throws Exception {
		open("asm.svl");
		// The handles sit 100 apart in one row; three names contain bolt, so the search matches
		// three of the four parts.
		SModel bolt1 = part(a, "bolt 1", 100, 100);
		SModel bolt2 = part(a, "bolt 2", 200, 100);
		SModel bolt3 = part(a, "bolt 3", 300, 100);
		part(a, "nut", 400, 100);
		press(a, R.id.sview_modelbar_views);
		((EditText) shown(a, R.id.sview_edittext_searchcontext)).setText("bolt");
		press(shown(a, R.id.sview_searchdialog_search_button));
		assertEquals(3, a.getSView().getSelector().getShapes().size());
		// The next button is reached through the search field's grandparent, and previous through
		// next's parent, where they sit side by side.
		View next = ((View) shown(a, R.id.sview_edittext_searchcontext).getParent().getParent()).findViewById(R.id.sview_searchdialog_searchnext_button);
		View pri = ((View) next.getParent()).findViewById(R.id.sview_searchdialog_searchnpri_button);
		// The walk follows the order in which the parts were added, so the first next lands on
		// bolt 1.
		press(next);
		assertSame(bolt1, a.getSView().getSelector().getShape());
		press(next);
		assertSame(bolt2, a.getSView().getSelector().getShape());
		press(pri);
		assertSame(bolt1, a.getSView().getSelector().getShape());
		// Previous from the first match wraps round to the last one.
		press(pri);
		assertSame(bolt3, a.getSView().getSelector().getShape());
		// after a new search, previous starts from the last match
		press(shown(a, R.id.sview_searchdialog_search_button));
		press(pri);
		assertSame(bolt3, a.getSView().getSelector().getShape());
	}

	/** Saved views are added with their preview path, shown, and removed; the default view stays. */
	@Test
	public void savedViews() throws Exception {
		open("part.svl");
		press(a, R.id.sview_modelbar_views);
		press(shown(a, R.id.sview_viewdialog_modelview));
		// The count before adding includes the default view, which must still be there after the
		// removal.
		int before = list(R.id.sview_viewdialog_pmilist).getCount();
		// The camera is set to 3 before saving and to 6 after, so a view type of 3 read later can
		// only come from restoring the saved view.
		a.getSView().setPerspective(3);
		press(shown(a, R.id.sview_viewdialog_add_button));
		ListAdapter views = list(R.id.sview_viewdialog_pmilist);
		assertEquals(before + 1, views.getCount());
		a.getSView().setPerspective(6);
		int added = 0;
		while (((SModelView) views.getItem(added)).getViewType() != SModelViewType.UserView) added++;
		// Clicking the row applies the saved view; idle lets the posted work run before the camera
		// is read.
		views.getView(added, null, null).performClick();
		idle();
		assertEquals(3, viewType(a));
		// Remove deletes the view last shown, which brings the count back to what it was.
		press(shown(a, R.id.sview_viewdialog_remove_button));
		assertEquals(before, list(R.id.sview_viewdialog_pmilist).getCount());
	}

	/** Draw mode and standard views from the perspective dialog. */
	@Test
	public void perspectiveDrawModeAndStandardViews() throws Exception {
		open("part.svl");
		press(a, R.id.sview_modelbar_perspective);
		press(shown(a, R.id.sview_persdialog_wire));
		assertEquals(SModelDrawMode.WireFrame, a.getSView().getDrawMode());
		press(shown(a, R.id.sview_persdialog_left));
		// Each standard-view button sets the camera's view type: left gives 2 and top gives 4.
		assertEquals(2, viewType(a));
		press(shown(a, R.id.sview_persdialog_top));
		assertEquals(4, viewType(a));
		press(shown(a, R.id.sview_displaydialog_mulcheck));
		assertTrue(a.getSView().getConfigure().getParameters().isMulSelect());
		// The perspective button flips the projection, so the check compares against the negated
		// earlier value.
		boolean orthographic = a.getSView().getOrthographic();
		press(shown(a, R.id.sview_persdialog_perspective));
		assertEquals(!orthographic, a.getSView().getOrthographic());
	}

	/** The display dialog hides the selected part and inverts what is shown. */
	@Test
	public void displayHidesAndInverts() throws Exception {
		open("asm.svl");
		SModel bolt = part(a, "bolt", 120, 80);
		SModel nut = part(a, "nut", 300, 80);
		// bolt is selected before the dialog opens, so hideself acts on it alone.
		a.getSView().getSelector().addShape(bolt);
		press(a, R.id.sview_modelbar_setproperties);
		press(shown(a, R.id.sview_displaydialog_hideself));
		assertEquals(-1, a.getSView().getShape(120, 80));
		// nut is still hit and the selection is emptied, so only the selected part was hidden.
		assertEquals(nut.getID(), a.getSView().getShape(300, 80));
		assertTrue(a.getSView().getSelector().isEmpty());
	}

	/** Section cuts away one side, explode moves the parts apart; closing ends either. */
	@Test
	public void sectionAndExplode() throws Exception {
		open("asm.svl");
		SModel left = part(a, "left", 100, 100);
		SModel right = part(a, "right", 300, 100);
		press(a, R.id.sview_modelbar_section);
		// With a yz section at progress 50, the part at x 300 is cut away and the one at x 100
		// stays.
		press(shown(a, R.id.sview_sectiondialog_yzsection));
		((SeekBar) shown(a, R.id.sview_sectiondialog_seekBar)).setProgress(50);
		assertEquals(left.getID(), a.getSView().getShape(100, 100));
		assertEquals(-1, a.getSView().getShape(300, 100));
		// Clearing the command bar ends the section, so the right part is hit again at 300.
		a.getCommandBar().clear();
		idle();
		assertEquals(right.getID(), a.getSView().getShape(300, 100));

		press(a, R.id.sview_modelbar_explosive);
		press(shown(a, R.id.sview_explosivedialog_xydirection));
		((SeekBar) shown(a, R.id.sview_explosivedialog_seekBar)).setProgress(50);
		// At progress 50 the explosion moves the right part from x 300 to x 400.
		assertEquals(-1, a.getSView().getShape(300, 100));
		assertEquals(right.getID(), a.getSView().getShape(400, 100));
		a.getCommandBar().clear();
		idle();
		// Clearing the bar ends the explosion and puts the part back at 300.
		assertEquals(right.getID(), a.getSView().getShape(300, 100));
	}

	/** The measure and note dialogs start their commands. */
	@Test
	public void measureAndTextNoteCommands() throws Exception {
		open("part.svl");
		press(a, R.id.sview_modelbar_measure);
		press(shown(a, R.id.id_ppDis));
		// The point-to-point distance button starts a distance command whose measure type is 1.
		SMeasureCommand cmd = MeasureCommandManager.GetCommand().getCurrentCommand();
		assertEquals(SMeasureCommand.MeasureCommandType.MEASURE_DISTANCE, cmd.getCommandType());
		assertEquals(1, cmd.getMeasure().getMeasureType());
		// The type button switches the panel to properties, and the hole button there starts a
		// measure of type 104.
		press(shown(a, R.id.id_measuretype));
		press(shown(a, R.id.id_property));
		press(shown(a, R.id.id_hole));
		assertEquals(104, MeasureCommandManager.GetCommand().getCurrentCommand().getMeasure().getMeasureType());
		a.getCommandBar().clear();
		idle();
		press(a, R.id.sview_notedialog_voicenote);
		press(shown(a, R.id.sview_voicedialog_textnote));
		cmd = MeasureCommandManager.GetCommand().getCurrentCommand();
		assertEquals(SMeasureCommand.MeasureCommandType.MEASURE_TEXT_NOTE, cmd.getCommandType());
	}

	/** The animation plays on show, pauses, loops and changes speed by its wheel. */
	@Test
	public void animationPlaysPausesAndLoops() throws Exception {
		open("part.svl");
		// The animation file is written beside part.svl as partSA.xml; opening the animation
		// dialog then starts playback at once.
		write(new File(tmp.getRoot(), "partSA.xml"), "<Animation/>");
		press(a, R.id.sview_modelbar_ani);
		assertTrue(a.getSView().aviIsPlaing());
		// a tap on the row under the current speed (1.0) picks 1.5: each frame drawn moves on by 1.5
		WheelView wheel = (WheelView) shown(a, R.id.sview_anidialog_speed);
		// Without measure and layout the wheel has no size and no touch would land on a row; at 90
		// pixels tall, y 75 is in its bottom third.
		wheel.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 60, 90);
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 75, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 30, 75, 0));
		double before = a.getSView().aviGetPosition();
		// sRenderer is private; a single onDrawFrame call must advance the position by exactly the
		// chosen speed.
		Field renderer = S3DNativeView.class.getDeclaredField("sRenderer");
		renderer.setAccessible(true);
		((S3DNativeViewRenderer) renderer.get(a.getSView().getModelView())).onDrawFrame(null);
		assertEquals(before + 1.5, a.getSView().aviGetPosition(), 1e-6);
		// Play toggles, so pressing it during the automatic playback pauses it.
		press(shown(a, R.id.sview_anidialog_play));
		assertFalse(a.getSView().aviIsPlaing());
		press(shown(a, R.id.sview_anidialog_loop));
		assertTrue(a.getSView().aviGetSwitchLoopMode());
		a.getCommandBar().clear();
		idle();
		// Clearing the bar stops playback and resets the position to 0.
		assertFalse(a.getSView().aviIsPlaing());
		assertEquals(0, a.getSView().aviGetPosition(), 0);
	}

	/** The freehand note lays its overlay over the model until the dialog closes. */
	@Test
	public void freehandNoteOverlay() throws Exception {
		open("part.svl");
		// The child count of main_view_content shows whether the note's overlay is in place.
		ViewGroup content = (ViewGroup) a.findViewById(R.id.main_view_content);
		int children = content.getChildCount();
		press(a, R.id.sview_measuredialog_pnttopnt);
		assertEquals(children + 1, content.getChildCount());
		press(shown(a, R.id.sview_gnotedialog_close));
		assertEquals(children, content.getChildCount());
	}

	/** The share dialog sends the model file to other apps. */
	@Test
	public void shareModel() throws Exception {
		open("part.svl");
		press(a, R.id.sview_modelbar_share);
		press(shown(a, R.id.sview_cameradialog_savepic));
		// Saving a picture is confirmed only by a toast showing the imagessave string.
		assertEquals(a.getString(R.string.imagessave), ShadowToast.getTextOfLatestToast());
		press(shown(a, R.id.sview_cameradialog_shareModel));
		// Robolectric records the started intent instead of launching another app; its stream
		// extra must be the model file's uri.
		Intent sent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(Uri.fromFile(new File(a.getSView().getModelFile())), sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
