/*
 * Connects an Android touch view to a native renderer addressed by nativeViewID; most operations
 * forward straight to the native classes with that ID. onTouchEvent offers each event first to the
 * current command, then in one gesture mode to selectFitCenter, then to the gesture detector, and
 * finally turns down, move and up into native touch calls chosen by touchMode. Taps become
 * selections resolved through the NativeShapesManager, which also registers the measure notes
 * created here. While the macro manager is recording, selections, camera changes and model
 * transforms are recorded as macros too.
 */
package ht.svbase.views;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import ht.svbase.command.SCommand;
import ht.svbase.macro.Macro;
import ht.svbase.macro.MacroFactory;
import ht.svbase.model.SColor;
import ht.svbase.model.SMeasureDiameterNote;
import ht.svbase.model.SMeasureLengthNote;
import ht.svbase.model.SMeasureRadiusNote;
import ht.svbase.model.SModel;
import ht.svbase.model.SModelView;
import ht.svbase.model.SNote;
import ht.svbase.model.SPoint;
import ht.svbase.model.SShape;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.SelectNatives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.ResUtil;

/**
 * 用于加载本地渲染机制
 * 
 */
public class S3DNativeView extends IModelView {
	/**
	 * Counts qualifying move events between periodic camera records; reset after each record.
	 */
	private int count = 0;
	/**
	 * Same counting as count, but for recording model transforms while dragging.
	 */
	private int recordTransformCount = 0;

	/**
	 * True from a single-pointer down until the pointer moves 5 px or more, another pointer goes
	 * down, or the touch ends; only while true does a release select a shape.
	 */
	private boolean clickflag = false;

	/**
	 * touchMode is passed unchanged to native TouchMove, so these values are also what the native
	 * side receives.
	 */
	private static final int TOUCH_NORMAL = 0;
	private static final int TOUCH_ROTATE = 1;
	private static final int TOUCH_MOVE = 2;
	private static final int TOUCH_ZOOM = 3;
	private static final int TOUCH_DRAG = 4;
	private static final int TOUCH_SELECT = 5;

	private GestureDetector gestureDetector = null;

	/**
	 * Midpoint of the first two pointers, taken when an extra pointer goes down.
	 */
	private PointF pinchStartPoint = new PointF();

	private SelectFitCenter selectFitCenter = null;

	private SViewGestureListener sViewGestureListener = null;

	/**
	 * 渲染对象
	 */
	protected S3DNativeViewRenderer sRenderer;

	/**
	 * Last stored position used to detect movement and, while dragging, the start of each drag
	 * step.
	 */
	private float previousX;
	private float previousY;

	protected SScene scene;
	
	private int touchMode = TOUCH_NORMAL;
	
	private boolean waitDouble = true;

	private NativeShapesManager nativeShapesManager = null;

	private static final int DOUBLE_CLICK_TIME = 350;

	public S3DNativeView(SView sview) {
		super(sview);
		init(false, 0, 0);
	}

	public S3DNativeView(SView sview, boolean translucent, int depth, int stencil) {
		super(sview);
		init(translucent, depth, stencil);
	}

	/**
	 * Places a handle at the point's X, Y, Z in the native view and returns its native ID.
	 */
	public int addHandle(SPoint pnt, SShape.ShapeType type) {
		return ViewNatives.addHandler(pnt.X(), pnt.Y(), pnt.Z(), type,
				nativeViewID);
	}

	public int addNote(SNote note, SShape.ShapeType type) {
		return ViewNatives.addNote(note, type, nativeViewID);
	}

	@Override
	public void allowRedraw(boolean allow) {
		ViewNatives.allowRedraw(allow, nativeViewID);
	}

	@Override
	public boolean aviPlay() {
		return false;
	}

	@Override
	public void aviStop() {

	}

	public void clearClipPlane() {
		ViewNatives.clearClipPlane(nativeViewID);
	}

	/**
	 * Called on every release; selects only if the touch stayed a click and the configuration
	 * allows selection.
	 */
	public void clickHandle(float x, float y) {
		SViewParameters parameters = sview.getConfigure().getParameters();
		if (clickflag && parameters.isAllowSelect()) {
			selectShape(x, y);
		}
	}

	@Override
	public void close() {
		super.close();
		sRenderer.setModel(null);
	}

	@Override
	public SMeasureDiameterNote createMeasureDiameterNote(int shapeID, float x,
			float y) {
		// Native code creates the note for the shape at screen x, y and returns its ID; the Java
		// note takes that ID and is registered so later lookups by ID find it.
		int nativeNoteID = MeasureNatives.createDiameterMeasureNote(shapeID, x,
				y, nativeViewID);
		SMeasureDiameterNote diameterNote = new SMeasureDiameterNote();
		diameterNote.setID(nativeNoteID);
		getNativeObjectManager().addShape(nativeNoteID, diameterNote);
		return diameterNote;

	}

	@Override
	public SMeasureLengthNote createMeasureLineLengthNote(int shapeID, float x,
			float y) {
		// Same pattern as the diameter note, with the native length note ID.
		int nativeNoteID = MeasureNatives.createLineLenghtMeasureNote(shapeID,
				x, y, nativeViewID);
		SMeasureLengthNote lengthNote = new SMeasureLengthNote();
		lengthNote.setID(nativeNoteID);
		getNativeObjectManager().addShape(nativeNoteID, lengthNote);
		return lengthNote;

	}

	@Override
	public SMeasureRadiusNote createMeasureRadiusNote(int shapeID, float x,
			float y) {
		// Same pattern as the diameter note, with the native radius note ID.
		int nativeNoteID = MeasureNatives.createRadiusMeasureNote(shapeID, x, y,
				nativeViewID);
		SMeasureRadiusNote radiusNote = new SMeasureRadiusNote();
		radiusNote.setID(nativeNoteID);
		getNativeObjectManager().addShape(nativeNoteID, radiusNote);
		return radiusNote;

	}

	public void doubleClickHandle(float x, float y) {
		Selector selector = getSView().getSelector();
		// With a selection whose first shape is a model, that model's MoveModelMatrix is cleared;
		// with no selection fitWindow runs instead, and both paths redraw.
		if (!selector.isEmpty()) {
			if (selector.getShape() instanceof SModel) {
				SModel curModel = (SModel) selector.getShape();
				if (curModel != null) {
					curModel.MoveModelMatrix = null;
				}
			}
		} else {
			fitWindow();
		}
		refresh();
	}

	public void dragModel(float x1, float y1, float x2, float y2) {
		ViewNatives.dragModel(x1, y1, x2, y2, nativeViewID);
	}

	@Override
	public void fitWindow() {

	}

	@Override
	public void getModelPlcMtx(String plcIdPath, float[] fMtxAA) {

	}

	@Override
	public SScene getScene() {
		return scene;
	}

	@Override
	public SPoint getSelectPoint(float x, float y) {
		float croodXYZ[] = ViewNatives.getSelectedPoint(x, y, nativeViewID);
		SPoint ret = new SPoint(croodXYZ);
		return ret;
	}

	@Override
	public int getShape(float x, float y) {
		// Native pick at screen x, y, filtered by the current selShapeType and selGeoType;
		// selectShape treats -1 as nothing hit.
		return ViewNatives.SelectShape(x, y, selShapeType.getValue(),
				selGeoType.getValue(), nativeViewID);
	}

	public SColor getShapeColor(int shapeId, SShape.ShapeType shapeType) {
		// Buffer the native call writes the color into; SColor is built from whatever it holds
		// afterwards.
		float outColor[] = new float[4];
		outColor[0] = 0;
		outColor[1] = 0;
		outColor[2] = 0;
		outColor[3] = 0;
		ViewNatives.getColor(shapeId, shapeType, outColor, nativeViewID);
		SColor color = new SColor(outColor);
		return color;
	}

	public Bitmap getSnapshotImage() {
		return sRenderer.getSnapshotImage();
	}

	public void setOrthographic(boolean enable) {
		ViewNatives.setOrthographic(enable, nativeViewID);
	}

	public boolean getOrthographic() {
		return ViewNatives.getOrthographic(nativeViewID);
	}

	public void setWalkThrough(boolean enable) {
		ViewNatives.setWalkThrough(enable, nativeViewID);
	}

	public boolean getWalkThrough() {
		return ViewNatives.getWalkThrough(nativeViewID);
	}

	public int getTouchMode() {
		return touchMode;
	}

	@Override
	public boolean isModelDataChanged() {
		return false;
	}

	@Override
	public boolean isSceneDataChanged() {
		return false;
	}

	@Override
	public boolean isShowPMI() {
		return true;
	}

	public boolean onCommandTouchHandle(Object sender, MotionEvent event) {
		SCommand cmd = getSView().getCommandManager().getCurCommand();
		// Returns false when no command is active, so the view handles the event itself.
		return cmd != null ? cmd.onTouchHandle(sender, event) : false;
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onPause() {
		ViewNatives.viewPause(nativeViewID);
	}

	@Override
	public void onResume() {
		ViewNatives.viewResume(nativeViewID);
	}

	/**
	 * Shared coordinate buffer for native touch calls laid out as x0, y0, x1, y1; TouchUp reuses
	 * whatever the last down or move stored.
	 */
	float points[] = new float[10];

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A command that consumes the event stops all view handling, including the gesture
		// detector.
		if (onCommandTouchHandle(this, event)) {
			return true;
		}
		final SViewParameters parameters = sview.getConfigure()
				.getParameters();

		// In gesture mode 7 selectFitCenter sees the event before the detector and may consume it.
		if (parameters.getGestureMode() == 7) {
			if (selectFitCenter.OnTouchHandle(event)) {
				return true;
			}
		}

		// The detector's return value is ignored, so the switch below still runs for every event.
		gestureDetector.onTouchEvent(event);

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			// A down reporting more than one pointer skips mode setup and TouchDown.
			if (event.getPointerCount() == 1) {
				clickflag = true;
			} else {
				break;
			}

			// Gesture mode picks the starting touchMode: mode 1 drags when something is selected,
			// modes 3 and 5 first set the native rotation center at the touch point.
			switch (parameters.getGestureMode()) {
			case 1:
				touchMode = TOUCH_ROTATE;
				if (getSelector().getShapes().size() > 0)
					touchMode = TOUCH_DRAG;
				break;
			case 3:
				ViewNatives.SetRotationCenter(event.getX(), event.getY(),
						nativeViewID);
				touchMode = TOUCH_ROTATE;
				break;
			case 4:
				touchMode = TOUCH_MOVE;
				break;
			case 5:
				ViewNatives.SetRotationCenter(event.getX(), event.getY(),
						nativeViewID);
				touchMode = TOUCH_ZOOM;
				break;
			case 6:
				touchMode = TOUCH_ROTATE;
				// Mode 6 lasts for one touch: gesture mode is reset to 0 and clickflag cleared so
				// this touch cannot select.
				parameters.setGestureMode(0);
				clickflag = false;
				break;
			default:
				touchMode = TOUCH_ROTATE;
				break;
			}

			previousX = event.getX();
			previousY = event.getY();

			points[0] = event.getX(0);
			points[1] = event.getY(0);
			ViewNatives.TouchDown(points, 1, nativeViewID);
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			if (event.getPointerCount() > 1) {
				// Two pointers start a zoom with both points sent to native; three switch to drag.
				// Either way clickflag is cleared and previousX/Y move to the pinch midpoint.
				if (event.getPointerCount() == 2) {
					touchMode = TOUCH_ZOOM;

					points[0] = event.getX(0);
					points[1] = event.getY(0);
					points[2] = event.getX(1);
					points[3] = event.getY(1);
					ViewNatives.TouchDown(points, 2, nativeViewID);

				} else if (event.getPointerCount() == 3) {
					touchMode = TOUCH_DRAG;
				}
				pinchStartPoint = getPinchCenterPoint(event);
				previousX = pinchStartPoint.x;
				previousY = pinchStartPoint.y;
				clickflag = false;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP: {
			// Selection is tried before clickflag is reset below, so a tap that never moved still
			// selects.
			clickHandle(event.getX(), event.getY());
			if (touchMode == TOUCH_DRAG) {
				// A drag is recorded on release so its final transform is captured, not just the
				// periodic ones.
				recordTransformModel();
			}
			touchMode = TOUCH_NORMAL;

			// Passes an empty description, whereas periodic records pass null and keep the macro's
			// default.
			recordCamera("");

			// Only pointer counts 1 and 2 reach native TouchUp; with three or more nothing is
			// sent.
			if (event.getPointerCount() == 1)

			{
				ViewNatives.TouchUp(points, 1, nativeViewID);
			} else if (event.getPointerCount() == 2) {
				ViewNatives.TouchUp(points, 2, nativeViewID);
			}
			clickflag = false;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// A move counts when X or Y moved at least 5 pixels from the last stored
			// position. Smaller movement on both axes keeps the tap a click and forwards nothing.
			if (!(Math.abs(event.getX() - previousX) < 5)
					|| !(Math.abs(event.getY() - previousY) < 5)) {
				clickflag = false;
				// 单指移动、旋转、漫游、缩放
				points[0] = event.getX(0);
				points[1] = event.getY(0);
				// TOUCH_ZOOM also sends the second pointer when there is one; other modes send a
				// single point.
				switch (touchMode) {
				case TOUCH_ROTATE: {
					ViewNatives.TouchMove(touchMode, points, 1,
							nativeViewID);
				}
					break;
				case TOUCH_MOVE: {
					ViewNatives.TouchMove(touchMode, points, 1,
							nativeViewID);
				}

					break;
				case TOUCH_ZOOM: {
					if (event.getPointerCount() == 1) {
						ViewNatives.TouchMove(touchMode, points, 1,
								nativeViewID);
					} else {
						points[2] = event.getX(1);
						points[3] = event.getY(1);
						ViewNatives.TouchMove(touchMode, points, 2,
								nativeViewID);
					}

				}

					break;
				default:
					break;

				}

				// Drag steps run from previousX/Y to the current point, which then becomes the new
				// start: a down at (100,100) and a move to (106,100) drags 100 to 106, and the
				// next step starts at 106.
				switch (touchMode) {
				case TOUCH_DRAG: {
					// 拖动
					float x = event.getX();
					float y = event.getY();
					dragModel(previousX, previousY, x, y);
					// Post-increment check: values 0 to 20 fail and 21 passes and resets, so a
					// transform is recorded on every 22nd drag move.
					if (recordTransformCount++ > 20) {
						recordTransformCount = 0;
						recordTransformModel();
					}
					previousX = x;
					previousY = y;
				}
					break;
				default:
					break;
				}

				// Same counting as the drag counter: a camera macro on every 22nd qualifying move.
				if (count++ > 20) { // 每移动若干次记录一次视图
					count = 0;
					recordCamera(null);
				}
			}
			break;
		}
		default:
			break;
		}
		// Every event reaching the switch triggers a redraw and is reported handled.
		refresh();
		return true;
	}

	private void recordCamera(String description) {
		// Nothing is recorded unless the macro manager is recording; a null description keeps the
		// macro's own.
		if (sview.getMacrosManager().isRecord()) {
			Macro cameraMacro = MacroFactory.createCamera(sview);
			if (description != null) {
				cameraMacro.setDescription(description);
			}
			sview.getMacrosManager().record(cameraMacro);
		}
	}

	/**
	 * 记录变换
	 */
	private void recordTransformModel() {
		if (sview.getMacrosManager().isRecord()) {

			// One transform macro per selected shape.
			for (SShape shape : getSelector().getShapes()) {
				Log.i("recordTransformModel", "" + shape.getID());
				sview.getMacrosManager().record(
						MacroFactory.createSetShapeTransform(sview,
								shape.getID()));
			}
		}
	}

	@Override
	public void ExecuteTest() {
	}

	@Override
	public void open(Uri uri) {
		// Without native authorization the URI is not opened and the localized "licenseinvalid"
		// string is shown.
		if (!ViewNatives.ObatainAuthorization(0)) {
			getSView().showMessage(
					getContext().getString(
							ResUtil.getStringId(getContext(), "licenseinvalid")));
		} else {
			super.open(uri);
		}
	}

	@Override
	public int priSelectShape(float x, float y) {
		// Returns -1 when no model is loaded; otherwise redraw is allowed before delegating to the
		// private selector.
		int shapeID = -1;
		if (getModel() == null) {
			shapeID = -1;
		} else {
			allowRedraw(true);
			shapeID = (getPriSelector()).priSelectShape(x, y, selShapeType,
					selGeoType);
		}
		return shapeID;
	}

	@Override
	public void refresh() {
		// Enables native redraw, flags the renderer, then asks the surface to render.
		allowRedraw(true);
		sRenderer.requestRedraw();
		super.requestRender();
	}

	@Override
	public void removeShape(int nativeID) {
		// Dropped from the Java map first, then from the native view.
		getNativeObjectManager().removeShape(nativeID);
		ShapeNatives.RemoveShape(nativeID, nativeViewID);
	}

	@Override
	public void removeShape(SShape shape) {
		getNativeObjectManager().removeShape(shape.getID());
		ShapeNatives.RemoveShape(shape.getID(), nativeViewID);
	}

	@Override
	public void restoreModel(SModel model) {
		ViewNatives.restoreModel(model, nativeViewID);
		// The native restore always runs; the macro is added only while recording.
		if (sview.getMacrosManager().isRecord()) {
			sview.getMacrosManager().record(
					MacroFactory.createRestoreShape(getSView(), model.getID()));
		}
	}

	@Override
	public void restoreView() {
		// Only with a model loaded: the model is made visible before the native view is restored.
		if (smodel != null) {
			smodel.setVisible(true, true);
			ViewNatives.restoreView(nativeViewID);
		}
	}

	@Override
	public void save() {

	}

	@Override
	public void select(int id) {
		final SViewParameters parameters = sview.getConfigure()
				.getParameters();
		// Unknown IDs clear the selection. Multi-select adds; single-select clears unless the
		// shape is already the first selected, then adds, so it never ends up duplicated.
		SShape shape = getNativeObjectManager().getShape(id);

		if (shape == null) {
			selector.clear();
		} else if (parameters.isMulSelect()) {
			selector.addShape(shape);
		} else {
			if (selector.getShape() != shape) {
				selector.clear();
			}
			selector.addShape(shape);
		}
		selector.fireSelectEvent(1);
	}

	@Override
	public void selectShape(float x, float y) {
		final SViewParameters parameters = sview.getConfigure()
				.getParameters();
		if (getModel() != null) {
			int id = getShape(x, y);
			// The macro records the picked ID, or an unselect-all when the pick returned -1.
			if (sview.getMacrosManager().isRecord()) {
				if (id != -1) {
					sview.getMacrosManager().record(
							MacroFactory.createSelectedShape(getSView(), id));
				} else {
					sview.getMacrosManager().record(
							MacroFactory.createUnSelectedAll(getSView()));
				}
			}

			// Same lookup as select(int); an ID with no entry, as -1 normally is, clears the
			// selection.
			SShape shape = getNativeObjectManager().getShape(id);

			if (shape == null) {
				selector.clear();
			} else if (parameters.isMulSelect()) {
				selector.addShape(shape);
			} else {
				if (selector.getShape() != shape) {
					selector.clear();
				}
				selector.addShape(shape);
			}

			selector.fireSelectEvent(1);
		}
	}

	/**
	 * Changes only the native selection; the Java selector is left as it is.
	 */
	public void selectShape(int id) {
		SelectNatives.selectShape(id, nativeViewID);
	}

	@Override
	public void setCamera(float scale, float[] fMtxAA) {

	}

	@Override
	public void setClipPlane(int direction, float position,
			boolean isshowClipPlane, boolean isShowCutPlane) {
		ViewNatives.setClipPlane(direction, position, isshowClipPlane,
				isShowCutPlane, nativeViewID);
	}

	@Override
	public void setDedaultRotateCenter() {
		ViewNatives.SetDefaultRotateCenter(nativeViewID);
	}

	@Override
	public void setDragMode(boolean isdrag) {

	}

	public void setDrawMode(int drawmode) {
		super.setDrawMode(drawmode);
		ViewNatives.setDrawMode(drawmode, nativeViewID);
	}

	@Override
	public void setModel(SModel model) {
		super.setModel(model);
		// The renderer gets getModel() after the base class has stored the model.
		sRenderer.setModel(getModel());
		sRenderer.requestRedraw();
	}

	@Override
	public void setModelColor(int modelID, float[] color) {

	}

	@Override
	public void setModelDataChanged(boolean state) {

	}

	@Override
	public void setModelPlcMtx(String plcIdPath, float[] fMtxAA) {

	}

	@Override
	public void setModelTransparent(SModel model, boolean relSub) {
		ViewNatives.setModelTransparent(model, relSub, nativeViewID);
	}

	@Override
	public void setModelVisible(SModel model, boolean visible, boolean relSub) {
		// Null is ignored; only the Java model's visibility changes, with no native call here.
		if (model != null) {
			model.setVisible(visible, relSub);
		}
	}

	@Override
	public void setPerspective(int viewtype) {
		ViewNatives.setPerspective(viewtype, nativeViewID);
	}

	@Override
	public void setSceneDataChanged(boolean state) {

	}

	@Override
	public void setSectionEnable(boolean flag) {
		ViewNatives.setSectionEnable(flag, nativeViewID);
	}

	public void setSelectType(SelectType type) {
		super.setSelectType(type);
		ViewNatives.setSelectType(type, nativeViewID);
	}

	@Override
	public void setShapeColor(int shapeId, SShape.ShapeType shapeType, SColor color) {
		ViewNatives.setColor(shapeId, shapeType, color.toFloats(), nativeViewID);
	}

	
	public void setTouchMode(int mode) {
		touchMode = mode;
	}

	@Override
	public void showExplosiveView() {

	}

	@Override
	public void showModleView(SModelView view) {
		ViewNatives.changeModelView(view.getID(), nativeViewID);
	}

	@Override
	public void showPMI() {

	}

	@Override
	public void showPMI(int viewID) {

	}

	@Override
	public void showShape(String plcIdPath, int entId, boolean bOnOff) {

	}

	@Override
	public void unSelect(int id) {
		SShape shape = getNativeObjectManager().getShape(id);
		// Removes from the Java selector only; the native side is changed by unSelectShape.
		selector.removeShape(shape);
		selector.fireSelectEvent(1);
	}

	@Override
	public void unSelectShape(int id) {
		SelectNatives.unSelectShape(id, nativeViewID);
	}

	private PointF getPinchCenterPoint(MotionEvent event) {
		PointF pt = new PointF();
		// Pointers at (100,200) and (300,400) give (200,300); callers must have at least two
		// pointers.
		pt.x = (event.getX(0) + event.getX(1)) * 0.5f;
		pt.y = (event.getY(0) + event.getY(1)) * 0.5f;
		return pt;
	}

	/**
	 * 初始化面板
	 * 
	 * @param translucent
	 *            true 透明
	 * @param depth
	 *            深度缓冲
	 * @param stencil
	 *            模板缓冲
	 */
	protected void init(boolean translucent, int depth, int stencil) {
		// nativeViewID is set before any helper is built; setRenderer runs last, once scene,
		// renderer and selectFitCenter exist.
		nativeViewID = getSView().getNativeViewID();
		this.sViewGestureListener = new SViewGestureListener(this);
		this.gestureDetector = new GestureDetector(getContext(),
				sViewGestureListener);
		scene = new SScene(this);
		sRenderer = new S3DNativeViewRenderer(this);
		selectFitCenter = new SelectFitCenter(getSView());
		setRenderer(sRenderer);		
	}

	@Override
	public void clearExplosive() {
		// Uses the SView's native ID directly rather than the nativeViewID field.
		ViewNatives.clearExplosive(sview.getNativeViewID());
	}

	@Override
	public void setExplosive(int style, float percentage) {
		ViewNatives.setExplosive(style, percentage, sview.getNativeViewID());
	}

	@Override
	public SShape getShape(int id) {
		SShape shape = getNativeObjectManager().getShape(id);
		return shape;
	}

	@Override
	public NativeShapesManager getNativeObjectManager() {
		// Created on first use and bound to the SView; if setNativeObjectManager stores null, the
		// next call creates a fresh one.
		if (nativeShapesManager == null) {
			nativeShapesManager = new NativeShapesManager(getSView());
		}
		return nativeShapesManager;
	}

	@Override
	public void setNativeObjectManager(
			NativeShapesManager nativeShapesManager) {
		this.nativeShapesManager = nativeShapesManager;
	}

	
}
