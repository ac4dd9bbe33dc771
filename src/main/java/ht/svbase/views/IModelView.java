/*
 * Abstract GL surface base for model views that holds the Java-side state of one native view. It
 * keeps the native view ID and a Selector taken from its SView, the current model, a name-keyed
 * table of read models, and the shape and geometry types used for picking. Subclasses supply
 * rendering, picking, measuring and notes through the abstract methods. open hands a URI to an
 * OpenFileCommand registered with the SView's command manager. close resets the model state and
 * passes a null shapes manager to the subclass.
 */
package ht.svbase.views;

import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;

import ht.svbase.command.OpenFileCommand;
import ht.svbase.model.SColor;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SMeasureDiameterNote;
import ht.svbase.model.SMeasureLengthNote;
import ht.svbase.model.SMeasureRadiusNote;
import ht.svbase.model.SModel;
import ht.svbase.model.SModelView;
import ht.svbase.model.SNote;
import ht.svbase.model.SPoint;
import ht.svbase.model.SShape;

import java.util.HashMap;

/**
 * 模型视图基类：保存当前模型、选择器和选择类型，具体显示由子类实现
 */
public abstract class IModelView extends GLSurfaceView {
	/** SView 创建的 Native 视图ID */
	protected int nativeViewID = -1;
	protected SView sview;
	/** 当前显示的模型 */
	protected SModel smodel = null;
	protected Selector selector;
	/** 拾取的图元类型和几何类型 */
	protected SShape.ShapeType selShapeType = SShape.ShapeType.SHAPE_MODEL;
	protected SGeoAttribute.GeoType selGeoType = SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN;

	private SelectType selectType = SelectType.Model;
	/**
	 * drawMode is only stored in this class; subclasses read it through getDrawMode.
	 */
	private int drawMode = SModelDrawMode.SolidAndWire;
	/** 已读取的模型，以模型名为主键 */
	private HashMap<String, SModel> modelMap = new HashMap<String, SModel>();
	private SPriSelector priSelector = null;
	private SSearch search = null;

	public IModelView(SView sview) {
		// sview must be non-null, because its context is needed before any field is assigned.
		super(sview.getContext());
		this.sview = sview;
		// The ID is copied once at construction, so later changes on the SView side do not reach
		// this field.
		this.nativeViewID = sview.getNativeViewID();
		this.selector = new Selector(sview);
	}

	public SView getSView() {
		return sview;
	}

	public int getNativeViewID() {
		return nativeViewID;
	}

	public SModel getModel() {
		return smodel;
	}

	public void setModel(SModel model) {
		smodel = model;
	}

	public HashMap<String, SModel> getModelMap() {
		return modelMap;
	}

	public void AddToModelMap(SModel model) {
		// Models are keyed by name, so a second model with the same name replaces the first.
		modelMap.put(model.getName(), model);
	}

	public Selector getSelector() {
		return selector;
	}

	public SPriSelector getPriSelector() {
		// Created on first use and reused from then on; close resets neither this nor the search
		// object.
		if (priSelector == null) {
			priSelector = new SPriSelector(this);
		}
		return priSelector;
	}

	public SSearch getSearch() {
		if (search == null) {
			search = new SSearch(this);
		}
		return search;
	}

	public void setSelShapeType(SShape.ShapeType type) {
		selShapeType = type;
	}

	public SelectType getSelectType() {
		return selectType;
	}

	/**
	 * 同时设置拾取的图元类型：模型、面、边或点
	 */
	public void setSelectType(SelectType type) {
		selectType = type;
		switch (type) {
		case Model:
			selShapeType = SShape.ShapeType.SHAPE_MODEL;
			break;
		case Surface:
			selShapeType = SShape.ShapeType.SHAPE_FACE;
			break;
		case Edge:
			selShapeType = SShape.ShapeType.SHAPE_EDGE;
			break;
		case Point:
			selShapeType = SShape.ShapeType.SHAPE_POINT;
			break;
		// Any other type leaves selShapeType unchanged, while selectType still records the new
		// value.
		default:
			break;
		}
	}

	public int getDrawMode() {
		return drawMode;
	}

	public void setDrawMode(int drawMode) {
		this.drawMode = drawMode;
	}

	/**
	 * 用打开文件命令异步读取模型
	 */
	public void open(Uri uri) {
		OpenFileCommand openCmd = new OpenFileCommand(uri, sview);
		// The command is registered with the command manager before execute is called, so the
		// manager already holds it while it runs.
		sview.getCommandManager().addCommand(openCmd);
		openCmd.execute();
	}

	/**
	 * 关闭模型，清除模型表、选择和图元表
	 */
	public void close() {
		// Clears the model, then the model table, then the selection, and finally hands null to
		// the subclass's setNativeObjectManager. drawMode, the select types, priSelector and
		// search keep their values.
		smodel = null;
		modelMap.clear();
		selector.clear();
		setNativeObjectManager(null);
	}

	public abstract int addHandle(SPoint pnt, SShape.ShapeType type);

	public abstract int addNote(SNote note, SShape.ShapeType type);

	public abstract void allowRedraw(boolean allow);

	public abstract boolean aviPlay();

	public abstract void aviStop();

	public abstract void clearClipPlane();

	public abstract void clearExplosive();

	public abstract SMeasureDiameterNote createMeasureDiameterNote(int shapeID, float x, float y);

	public abstract SMeasureLengthNote createMeasureLineLengthNote(int shapeID, float x, float y);

	public abstract SMeasureRadiusNote createMeasureRadiusNote(int shapeID, float x, float y);

	public abstract void ExecuteTest();

	public abstract void fitWindow();

	public abstract void getModelPlcMtx(String plcIdPath, float[] fMtxAA);

	/**
	 * This getter pairs with setNativeObjectManager. close passes null to the setter, so after a
	 * close this may return null, depending on the subclass.
	 */
	public abstract NativeShapesManager getNativeObjectManager();

	public abstract boolean getOrthographic();

	public abstract SScene getScene();

	public abstract SPoint getSelectPoint(float x, float y);

	/**
	 * This overload takes a screen point and returns an int, while getShape(int) takes such an int
	 * and returns the SShape object.
	 */
	public abstract int getShape(float x, float y);

	public abstract SShape getShape(int id);

	public abstract SColor getShapeColor(int shapeId, SShape.ShapeType shapeType);

	public abstract Bitmap getSnapshotImage();

	public abstract boolean getWalkThrough();

	public abstract boolean isModelDataChanged();

	public abstract boolean isSceneDataChanged();

	public abstract boolean isShowPMI();

	public abstract void onDestroy();

	public abstract int priSelectShape(float x, float y);

	public abstract void refresh();

	public abstract void removeShape(int nativeID);

	public abstract void removeShape(SShape shape);

	public abstract void restoreModel(SModel model);

	public abstract void restoreView();

	public abstract void save();

	public abstract void select(int id);

	public abstract void selectShape(float x, float y);

	public abstract void setCamera(float scale, float[] fMtxAA);

	public abstract void setClipPlane(int direction, float position, boolean isshowClipPlane,
			boolean isShowCutPlane);

	public abstract void setDedaultRotateCenter();

	public abstract void setDragMode(boolean isdrag);

	public abstract void setExplosive(int style, float percentage);

	public abstract void setModelColor(int modelID, float[] color);

	public abstract void setModelDataChanged(boolean state);

	public abstract void setModelPlcMtx(String plcIdPath, float[] fMtxAA);

	public abstract void setModelTransparent(SModel model, boolean relSub);

	public abstract void setModelVisible(SModel model, boolean visible, boolean relSub);

	public abstract void setNativeObjectManager(NativeShapesManager nativeShapesManager);

	public abstract void setOrthographic(boolean enable);

	public abstract void setPerspective(int viewtype);

	public abstract void setSceneDataChanged(boolean state);

	public abstract void setSectionEnable(boolean flag);

	public abstract void setShapeColor(int shapeId, SShape.ShapeType shapeType, SColor color);

	public abstract void setWalkThrough(boolean enable);

	public abstract void showExplosiveView();

	public abstract void showModleView(SModelView view);

	public abstract void showPMI();

	public abstract void showPMI(int viewID);

	public abstract void showShape(String plcIdPath, int entId, boolean bOnOff);

	public abstract void unSelect(int id);

	public abstract void unSelectShape(int id);
}
