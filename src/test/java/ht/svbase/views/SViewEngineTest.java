/*
 * Runs SView's engine calls on one native view created per test. setUp builds an activity, gives
 * UIHelper a prompt bar, inflates an SView with an attribute set and attaches it; vid is the
 * native view id that the direct native queries below use. openBehindCheck, part and tap stage the
 * scene: a model read by an OpenFileCommand, parts placed as handles at screen points, and touches
 * followed by running the main looper. Tests then read state back through SView and through
 * ReadNatives, ViewNatives and SelectNatives by vid. Robolectric does not run the main looper on
 * its own, so every wait for posted work calls idle().
 */
package ht.svbase.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ht.svbase.command.OpenFileCommand;
import ht.svbase.model.SColor;
import ht.svbase.model.SModel;
import ht.svbase.model.SModelView;
import ht.svbase.model.SNote;
import ht.svbase.model.SPoint;
import ht.svbase.model.SShape.ShapeType;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ReadNatives;
import ht.svbase.natives.SelectNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.note.NoteManager;
import ht.svbase.note.TextNote;
import ht.svbase.util.UIHelper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The viewer's engine jobs through SView as SViewActivity builds it (from its layout, in an
 * activity), on the engine stand-in stubs/sview-engine. Opening stops at the engine's licence
 * check; every other job starts behind it, on the model OpenFileCommand reads, as
 * S3DNativeView.open would run it once authorized.
 * All tests that reach the engine library stay in this one sandbox configuration: the library
 * binds to one class loader per JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SViewEngineTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Activity activity;
	private SView sView;
	private int vid;
	private TextView prompt;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the prompt bar SViewActivity hands to UIHelper
		UIHelper.setTextContentLayout(new RelativeLayout(activity));
		UIHelper.setToastByTextView(prompt = new TextView(activity));
		// Built with an attribute set, as the layout inflater would build it, and attached to the
		// activity so the view goes through the same setup as in the app.
		sView = new SView(activity, Robolectric.buildAttributeSet().build());
		activity.setContentView(sView);
		vid = sView.getNativeViewID();
	}

	private File file(String name, String text) throws Exception {
		File f = tmp.newFile(name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	/**
	 * Runs everything posted to the main looper, such as toasts, command completion and dialog
	 * results.
	 */
	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens as the user does (the engine refuses), then reads the model behind the check. */
	private SModel openBehindCheck(File f) throws Exception {
		Uri uri = Uri.fromFile(f);
		// The user's open path is called first even though the licence check stops it; the command
		// below then reads the same file.
		sView.open(uri);
		OpenFileCommand cmd = new OpenFileCommand(uri, sView);
		sView.getCommandManager().addCommand(cmd);
		cmd.execute();
		// Polls at most 500 times with 10 ms sleeps, about five seconds, running the looper each
		// time so the command's completion can be delivered; the null check after the loop fails
		// the test if that time runs out.
		for (int i = 0; i < 500 && sView.getCommandManager().getCurCommand() == cmd; i++) {
			Thread.sleep(10);
			idle();
		}
		assertNull(sView.getCommandManager().getCurCommand());
		return sView.getModel();
	}

	/** A part as the engine would have loaded it, its handle placed at (x, y). */
	private SModel part(SModel model, float x, float y) {
		// The part's ID is the handle the engine returns for a model shape at (x, y); it is
		// registered with the model view's native object manager so that lookups by ID find it.
		SModel part = new SModel();
		part.setID(sView.addHandle(new SPoint(x, y, 0), ShapeType.SHAPE_MODEL));
		model.getSubModels().add(part);
		sView.getModelView().getNativeObjectManager().initial(part);
		return part;
	}

	private void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		sView.getModelView().onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		// Running the looper lets selection listeners and dialogs posted by the touch take effect
		// before the test asserts.
		idle();
	}

	@Test
	public void openStopsAtTheLicenceCheck() throws Exception {
		assertTrue(Natives.isLoaded);
		assertTrue(Natives.nativeIDValid(vid));
		File f = file("part.svl", "svl");

		sView.open(Uri.fromFile(f));
		idle();

		assertEquals(activity.getString(seltetix.inforcenter.smartpdm.R.string.licenseinvalid),
				ShadowToast.getTextOfLatestToast());
		assertNull(sView.getModel());
		// Nothing was read: the engine lists no source files for this view.
		assertTrue(ReadNatives.GetSourceFiles(vid).isEmpty());
	}

	@Test
	public void initPushesTheStoredSettingsToTheCreatedView() {
		// Parameters go to the engine as strings, so a boolean setting arrives as "true" or
		// "false".
		assertEquals(String.valueOf(sView.getConfigure().getParameters().isShowAxis()),
				Natives.getParameter("showAxis", vid));
		assertEquals("1", Natives.getParameter("openGLESVersion", vid));
	}

	@Test
	public void cameraAndView() throws Exception {
		SModel model = openBehindCheck(file("part.svl", "svl"));
		assertNotNull(model);
		// A freshly opened model reports ViewType 6 before any change.
		assertEquals(6, camera()[0], 0f);

		sView.setPerspective(2);
		sView.setOrthographic(true);
		sView.setWalkThrough(true);
		sView.setDrawMode(SModelDrawMode.WireFrame);
		assertTrue(sView.getOrthographic());
		assertTrue(sView.getWalkThrough());
		assertEquals(SModelDrawMode.WireFrame, sView.getDrawMode());

		// one finger dragged by (60, 40) turns the camera
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 160, 140);
		touch(MotionEvent.ACTION_UP, 160, 140);
		// The drag changes x by 60 and y by 40; the camera shows RotX 40 and RotY 60, so the y
		// movement turns about X and the x movement about Y. The earlier calls show as ViewType 2,
		// Orthographic 1 and WalkThrough 1.
		assertArrayEquals(new float[] {2, 1, 1, 40, 60, 0, 0, 1}, camera(), 0f);

		sView.restoreView();
		// restoreView resets every camera value to 0 except Zoom, which stays 1.
		assertArrayEquals(new float[] {0, 0, 0, 0, 0, 0, 0, 1}, camera(), 0f);

		assertFalse(sView.getBackgroundUseImage());
		// The image is only set here; the background uses it once setBackgroundUseImage(true) is
		// called.
		sView.setBackgroundImage(file("bg.png", "png").getPath(), 0);
		sView.setBackgroundUseImage(true);
		assertTrue(sView.getBackgroundUseImage());
	}

	/** ViewType, Orthographic, WalkThrough, RotX, RotY, PanX, PanY, Zoom of the native camera. */
	private float[] camera() {
		// The camera state is a "key=value;key=value" string. Each item is parsed from just after
		// its '=': "RotX=40" gives 40, and an item without '=' is parsed whole because indexOf
		// returns -1.
		String[] items = ViewNatives.getCameraStates(vid).split(";");
		float[] values = new float[items.length];
		for (int i = 0; i < items.length; i++) {
			values[i] = Float.parseFloat(items[i].substring(items[i].indexOf('=') + 1));
		}
		return values;
	}

	@Test
	public void selectionByTouch() throws Exception {
		SModel model = openBehindCheck(file("asm.svl", "svl"));
		SModel part = part(model, 120, 80);
		final List<Integer> events = new ArrayList<Integer>();
		sView.getSelector().addOnListener(new Selector.onListener() {
			@Override
			public void onHandle(Object sender, int msg) {
				events.add(msg);
			}
		});

		// The tap lands a few pixels off the handle at (120, 80) and still hits the part.
		tap(125, 84);
		assertSame(part, sView.getSelector().getShape());
		// Selecting in Java also selects in the engine.
		assertArrayEquals(new int[] {part.getID()}, SelectNatives.getAll(vid));

		tap(400, 400);
		assertTrue(sView.getSelector().isEmpty());
		assertEquals(0, SelectNatives.getAll(vid).length);
		// One event for the selection and one for clearing it.
		assertEquals(2, events.size());

		// a selection made in the engine is pulled into the Java selector, and stays in the engine
		SelectNatives.selectShape(part.getID(), vid);
		// syncNativeSelector copies the engine's selection into the Java selector without clearing
		// it in the engine.
		sView.getSelector().syncNativeSelector(vid);
		assertSame(part, sView.getSelector().getShape());
		assertArrayEquals(new int[] {part.getID()}, SelectNatives.getAll(vid));
	}

	@Test
	public void sectionCutsAwayWhatLiesBeyondThePlane() throws Exception {
		SModel model = openBehindCheck(file("asm.svl", "svl"));
		SModel left = part(model, 100, 100);
		SModel right = part(model, 300, 100);

		// YZ plane half way across the model
		sView.setClipPlane(1, 50, true, false);
		// With the plane at 50 in direction 1, the part at x 100 is still hit and the one at 300
		// is cut away.
		assertEquals(left.getID(), sView.getShape(100, 100));
		assertEquals(-1, sView.getShape(300, 100));
		// reversed: the other half stays
		sView.setClipPlane(-1, 50, true, false);
		// Direction -1 keeps the other side, so the part at x 100 is no longer hit.
		assertEquals(-1, sView.getShape(100, 100));

		sView.clearClipPlane();
		assertEquals(right.getID(), sView.getShape(300, 100));
	}

	@Test
	public void explodeMovesThePartsApart() throws Exception {
		SModel model = openBehindCheck(file("asm.svl", "svl"));
		part(model, 100, 100);
		SModel right = part(model, 300, 100);

		// The right-hand part ends up 100 pixels further out: it leaves x 300 and is found at x
		// 400.
		sView.setExplosive(0, 100);
		assertEquals(-1, sView.getShape(300, 100));
		assertEquals(right.getID(), sView.getShape(400, 100));
		// getSelectPoint returns the hit point on the moved part, at depth 0.
		assertArrayEquals(new float[] {400, 100, 0}, sView.getSelectPoint(400, 100).getXYZ(), 0f);

		sView.clearExplosive();
		assertEquals(right.getID(), sView.getShape(300, 100));
	}

	@Test
	public void animation() throws Exception {
		File f = file("part.svl", "svl");
		openBehindCheck(f);
		// Nothing plays until an animation file exists beside the model; for part.svl it is named
		// partSA.xml, in the same folder.
		assertFalse(sView.aviPlay());
		file("partSA.xml", "<Animation/>");

		assertTrue(sView.aviPlay());
		assertTrue(sView.aviIsPlaing());
		sView.aviSetPosition(40);
		assertEquals(40, sView.aviGetPosition(), 0);
		sView.aviPause();
		assertFalse(sView.aviIsPlaing());
		sView.aviContinue();
		assertTrue(sView.aviIsPlaing());

		// each frame drawn moves the animation on by its speed
		assertTrue(sView.aviPlaySpeed(2));
		((S3DNativeView) sView.getModelView()).sRenderer.onDrawFrame(null);
		assertEquals(42, sView.aviGetPosition(), 0);
		sView.aviSwitchLoopMode(true);
		assertTrue(sView.aviGetSwitchLoopMode());
		// Playing with a start position jumps straight to it.
		sView.aviPlay(75.0);
		assertEquals(75, sView.aviGetPosition(), 0);

		sView.aviStop();
		assertFalse(sView.aviIsPlaing());
		// Stop both halts playback and rewinds to 0.
		assertEquals(0, sView.aviGetPosition(), 0);
	}

	@Test
	public void savedViewsOutliveCloseAndReopen() throws Exception {
		File f = file("part.svl", "svl");
		openBehindCheck(f);
		sView.setPerspective(3);
		// The new model view takes the current camera, perspective 3, and returns its id.
		int front = sView.addModelView("Front");
		sView.setPerspective(6);
		int gone = sView.addModelView("Gone");
		sView.removeModelView(gone);

		// Saved views are read into the Java model only when getAllViewsNative() is called, so
		// each check of views comes after it.
		sView.getAllViewsNative();
		SModelView view = sView.getModel().getView(front);
		assertEquals("Front", view.getName());
		assertNull(sView.getModel().getView(gone));
		sView.showModleView(view, true);
		// Showing the saved view brings back the ViewType it was saved with.
		assertEquals(3, camera()[0], 0f);

		sView.close();
		// After close and reopen, "Front" is still there and "Gone" is still removed.
		openBehindCheck(f);
		sView.getAllViewsNative();
		List<String> names = new ArrayList<String>();
		for (SModelView v : sView.getModel().getViews()) {
			names.add(v.getName());
		}
		assertTrue(names.toString(), names.contains("Front"));
		assertFalse(names.contains("Gone"));
	}

	@Test
	public void notesAddedByTapsShowHideAndGo() throws Exception {
		openBehindCheck(file("part.svl", "svl"));
		NoteManager notes = sView.getNoteManager();
		final List<TextNote> created = new ArrayList<TextNote>();
		notes.BeginCreateNoteByUI(1, "Review", new NoteManager.NoteManagerCallBack() {
			@Override
			public void OnNoteCreated(TextNote note) {
				created.add(note);
			}

			@Override
			public void OnNoteSelected(TextNote note) {
			}

			@Override
			public void OnNoteDisSelected(TextNote note) {
			}
		});
		// The first tap puts the note at (50, 60) and the prompt bar asks for the note text.
		tap(50, 60);
		assertEquals("点击任意位置添加批注文字", prompt.getText().toString());
		// The second tap opens the dialog whose text becomes the note's text once it is confirmed.
		tap(150, 160);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("check the bore");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		TextNote note = created.get(0);
		// The created note can be found by its native ID, and the engine lists it among the view's
		// text notes.
		assertSame(note, notes.GetNoteByNativeId(note.getID()));
		assertTrue(ViewNatives.getViewNotes(ShapeType.SHAPE_TEXT_NOTE, vid).contains(note.getID()));
		// Fills the note's properties from the engine, so the text check reads what the engine
		// holds.
		ViewNatives.getShapeProperties(note, vid);
		assertTrue(note.getProperties().getProperty("Text").contains("check the bore"));
		int textNote = ShapeType.SHAPE_TEXT_NOTE.getValue();
		// A point next to the first tap, (52, 61), pre-selects the note; -1 means nothing was hit.
		assertEquals(note.getID(), sView.preSelect(52, 61, textNote, 0));

		// Hiding the group takes its notes out of pre-selection, and showing the group brings them
		// back.
		notes.ShowNotesByGroup("Review", false);
		assertEquals(-1, sView.preSelect(52, 61, textNote, 0));
		notes.ShowNotesByGroup("Review", true);
		assertEquals(note.getID(), sView.preSelect(52, 61, textNote, 0));

		// The ID is kept so the engine can still be queried after the note is removed.
		int id = note.getID();
		notes.RemoveNote(note);
		assertFalse(ViewNatives.getViewNotes(ShapeType.SHAPE_TEXT_NOTE, vid).contains(id));

		// a plain note with its colour
		SNote mark = new SNote();
		mark.getPointList().add(new SPoint(10, 20, 0));
		mark.setColor(new SColor(1, 0, 0, 1));
		// addNote gives the note its native ID and returns the same ID.
		int markId = sView.addNote(mark, ShapeType.SHAPE_NOTE);
		assertEquals(markId, mark.getID());
		assertArrayEquals(new float[] {1, 0, 0, 1}, sView.getShapeColor(markId, ShapeType.SHAPE_NOTE).toFloats(), 0f);
	}

	@Test
	public void saveWritesTheOpenedModel() throws Exception {
		File f = file("part.svl", "svl model bytes");
		openBehindCheck(f);
		File out = new File(tmp.getRoot(), "copy.svl");

		sView.saveFile(out.getPath());

		// The saved copy must match the opened file byte for byte.
		assertEquals("svl model bytes", new String(Files.readAllBytes(out.toPath()), "UTF-8"));
	}

	@Test
	public void snapshotTakesTheNextDrawnFrame() throws Exception {
		openBehindCheck(file("part.svl", "svl"));
		// no surface yet: nothing draws, and the call does not wait for a frame
		FutureTask<String> noSurface = new FutureTask<String>(() -> sView.snapShot());
		new Thread(noSurface).start();
		assertFalse(new File(noSurface.get(5, TimeUnit.SECONDS)).exists());

		// the render thread: a 4x3 surface whose pixels read back red
		final S3DNativeViewRenderer renderer = ((S3DNativeView) sView.getModelView()).sRenderer;
		// The GL object is a proxy that does nothing except fill glReadPixels' seventh argument,
		// the pixel buffer, so every pixel read back is the same value.
		final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				(proxy, method, args) -> {
					if (method.getName().equals("glReadPixels")) {
						IntBuffer pixels = (IntBuffer) args[6];
						while (pixels.hasRemaining()) {
							pixels.put(0xff0000ff);
						}
					}
					return null;
				});
		renderer.onSurfaceCreated(gl, null);
		// The surface size 4 by 3 becomes the size of the snapshot bitmap.
		renderer.onSurfaceChanged(gl, 4, 3);
		// This thread plays the render thread, drawing a frame every 5 ms until interrupted, so
		// snapShot(path) has a frame to take.
		Thread glThread = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				renderer.onDrawFrame(gl);
				SystemClock.sleep(5);
			}
		});
		glThread.start();
		try {
			File png = new File(tmp.getRoot(), "shot.png");
			Bitmap shot = sView.snapShot(png.getPath());
			assertEquals(4, shot.getWidth());
			assertEquals(3, shot.getHeight());
			// The pixel is compared in Bitmap ARGB form, which differs from the int written by
			// glReadPixels, so the snapshot must reorder the channels rather than copy the int.
			assertEquals(0xffff0000, shot.getPixel(1, 1));
			assertTrue(png.length() > 0);
		} finally {
			// The render loop is stopped and joined even when an assertion fails, so no thread
			// keeps drawing into the next test.
			glThread.interrupt();
			glThread.join();
		}
	}

	@Test
	public void closeLetsTheModelGo() throws Exception {
		File f = file("part.svl", "svl");
		SModel model = openBehindCheck(f);
		part(model, 100, 100);
		// A part is selected first so that close() has a selection to clear.
		tap(100, 100);

		sView.close();

		assertNull(sView.getModel());
		assertTrue(sView.getSelector().isEmpty());
		assertTrue(ReadNatives.GetSourceFiles(vid).isEmpty());
		assertEquals(-1, sView.getShape(100, 100));
		// close() leaves an .xml file next to the model, named after the full model file name:
		// part.svl gives part.svl.xml.
		assertTrue(new File(f.getPath() + ".xml").exists());
	}
}
