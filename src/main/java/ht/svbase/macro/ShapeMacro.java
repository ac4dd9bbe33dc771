/*
 * Records per-shape operations as JSON macros keyed by "Operator": select, unselect, clear
 * selection, move, restore and show/hide. Factories turn a native shape id into a path string with
 * ShapeNatives.getPath and store the path. On replay, onHandler dispatches to the matching private
 * handler, and each handler turns the path back into an id with ShapeNatives.getId against the
 * view's native id. Because only the path is stored, the id is resolved afresh each time the macro
 * runs.
 */
package ht.svbase.macro;

import ht.svbase.model.SModel;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

public class ShapeMacro extends Macro {
	public static final String NAME = "Shape";
	public static final String OPERATOR = "Operator";
	public static final String PATH = "Path";
	public static final String ID = "ID";
	public static final String TRANSFORM = "Tran";
	/**
	 * Operator values. onHandler compares the "Operator" string against these, and a value that
	 * matches none of its branches does nothing.
	 */
	public static final String SELECT_SHAPE = "SelectShape";
	public static final String SET_SHAPE_COLOR = "SetShapeColor";
	public static final String CLEAR_SELECTOR = "ClearSelector";
	public static final String SET_SHAPE_TRANSFORM = "SetShapeTransform";
	public static final String SET_SHAPE_ALPHA = "SetShapeAlpha";
	public static final String UNSELECT_SHAPE = "UnSelectShape";
	public static final String RESTORE_SHAPE = "RestoreShape";
	public static final String SET_SHAPE_VISIABLE = "SetShapeVisiable";
	public static final String VISIABLE = "Visiable";
	/**
	 * Description texts that createSetShapeVisiable chooses between according to the visibility
	 * flag.
	 */
	public static final String DIS_SET_SHAPE_SHOW = "显示模型";
	public static final String DIS_SET_SHAPE_HIDE = "隐藏模型";

	public ShapeMacro(SView sView) {
		super(sView);
		setName(NAME);
	}

	@Override
	public boolean onHandler() {
		boolean state = false;
		String parameters = getParameters();
		SView sView = getSView();
		try {
			JSONObject jsonObject = new JSONObject(parameters);

			// A missing "Operator" throws here; the exception is printed and the method falls
			// through to return state.
			String operator = jsonObject.getString(OPERATOR);
			if (operator.equals(SELECT_SHAPE))
				selectedShape(sView, jsonObject);
			else if (operator.equals(UNSELECT_SHAPE))
				unSelectedShape(sView, jsonObject);
			else if (operator.equals(CLEAR_SELECTOR))
				unSelectedALL(sView, jsonObject);
			else if (operator.equals(SET_SHAPE_TRANSFORM))
				setShapeTransform(sView, jsonObject);
			else if (operator.equals(SET_SHAPE_ALPHA))
				setShapeColor(sView, jsonObject);
			else if (operator.equals(RESTORE_SHAPE))
				restoreShape(sView, jsonObject);
			else if (operator.equals(SET_SHAPE_VISIABLE))
				setShapeVisiable(sView, jsonObject);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;
	}

	/**
	 * 设置视图中模型的位置
	 * 
	 * @param sView
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	@SuppressWarnings({ "unused" })
	private boolean setShapeTransform(SView sView, JSONObject jsonObject) throws JSONException {
		boolean state = false;
		// Both the path and the transform string are required, and a missing key throws up to
		// onHandler. The transform string goes to the native layer exactly as
		// createSetShapeTransform got it from ShapeNatives.getTransform.
		String path = jsonObject.getString(PATH);
		int id = ShapeNatives.getId(path, sView.getNativeViewID());
		String transform = jsonObject.getString(TRANSFORM);

		ShapeNatives.setTransform(id, transform, sView.getNativeViewID());
		return state;
	}

	/**
	 * 设置颜色
	 * 
	 * @param sView
	 * @param jsonObject
	 * @return
	 */
	@SuppressWarnings("unused")
	private boolean setShapeColor(SView sView, JSONObject jsonObject) {
		boolean state = false;

		return state;
	}

	/**
	 * 选中视图中选中的模型
	 * 
	 * @param sView
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	@SuppressWarnings("unused")
	private boolean selectedShape(SView sView, JSONObject jsonObject) throws JSONException {
		boolean state = false;
		String path = jsonObject.getString(PATH);

		// Resolves the path to this view's native id; the selection itself is left to
		// sView.select.
		int id = ShapeNatives.getId(path, sView.getNativeViewID());
		sView.select(id);
		return state;
	}

	/**
	 * 取消视图中所有选中的模型
	 * 
	 * @param sView
	 * @param jsonObject
	 * @return
	 */
	@SuppressWarnings("unused")
	private boolean unSelectedALL(SView sView, JSONObject jsonObject) {
		boolean state = true;

		// The selector is cleared first and the view refreshed after, so the redraw reflects the
		// empty selection. The JSON argument is not read.
		sView.getSelector().clear();
		sView.refresh();
		return state;
	}

	/**
	 * 取消视图中选中的模型
	 * 
	 * @param sView
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	@SuppressWarnings("unused")
	private boolean unSelectedShape(SView sView, JSONObject jsonObject) throws JSONException {
		boolean state = true;
		String path = jsonObject.getString(PATH);
		int ID = ShapeNatives.getId(path, sView.getNativeViewID());

		// The model's selected flag is cleared only when the view knows the id, but unSelect is
		// called either way.
		SModel model = sView.getModel(ID);
		if (model != null)
			model.setSelected(false);
		sView.unSelect(ID);
		return state;
	}

	
	/**
	 * 恢复模型到初始状态
	 * 
	 * @param sView
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	@SuppressWarnings("unused")
	private boolean restoreShape(SView sView, JSONObject jsonObject) throws JSONException {
		boolean ret = false;
		String path = jsonObject.getString(PATH);
		int ID = ShapeNatives.getId(path, sView.getNativeViewID());
		// The getModel result is passed straight to restoreModel with no null check.
		SModel model = sView.getModel(ID);
		ViewNatives.restoreModel(model, sView.getNativeViewID());

		return ret;
	}

	/**
	 * 设置模型的显隐
	 * 
	 * @param sView
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	@SuppressWarnings("unused")
	private boolean setShapeVisiable(SView sView, JSONObject jsonObject) throws JSONException {
		boolean ret = false;
		String path = jsonObject.getString(PATH);
		int ID = ShapeNatives.getId(path, sView.getNativeViewID());
		SModel model = sView.getModel(ID);
		boolean visiable = jsonObject.getBoolean(VISIABLE);
		// The Java-side model and the native view are both updated only when the model exists, and
		// ret reports whether that happened.
		if (model != null) {
			model.setVisible(visiable, true);
			ret = true;
			ViewNatives.setModelVisible(model, visiable, true, sView.getNativeViewID());

		}
		return ret;
	}

	/**
	 * The shape's path is taken when the macro is created, and the JSON holds that path rather
	 * than shapeId.
	 */
	public static ShapeMacro createSelectedShape(SView sView, int shapeId) {
		ShapeMacro ret = null;
		if (sView != null) {

			ShapeMacro selectedMacro = new ShapeMacro(sView);
			String modelPath = ShapeNatives.getPath(shapeId, sView.getNativeViewID());
			JSONObject jsonObject = new JSONObject();

			try {
				jsonObject.put(OPERATOR, SELECT_SHAPE);
				jsonObject.put(PATH, modelPath);
				selectedMacro.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ret = selectedMacro;
			ret.setDescription("选择模型");
		}
		return ret;
	}

	public static ShapeMacro createUnSelectedShape(SView sView, int shapeId) {
		ShapeMacro ret = null;
		if (sView != null) {

			ShapeMacro unSeletedMacro = new ShapeMacro(sView);
			String modelPath = ShapeNatives.getPath(shapeId, sView.getNativeViewID());
			JSONObject jsonObject = new JSONObject();

			try {
				jsonObject.put(OPERATOR, UNSELECT_SHAPE);
				jsonObject.put(PATH, modelPath);
				unSeletedMacro.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ret = unSeletedMacro;
			ret.setDescription("取消选择模型");
		}
		return ret;
	}

	public static ShapeMacro createSetShapeTransform(SView sView, int shapeId) {
		ShapeMacro ret = null;
		if (sView != null) {

			ShapeMacro setShapeTransform = new ShapeMacro(sView);
			String modelPath = ShapeNatives.getPath(shapeId, sView.getNativeViewID());
			// Takes the shape's current transform, so the macro records the placement the shape
			// has at creation time. It should be created after the move to capture the final
			// position.
			String transform = ShapeNatives.getTransform(shapeId, sView.getNativeViewID());
			JSONObject jsonObject = new JSONObject();

			try {
				jsonObject.put(OPERATOR, SET_SHAPE_TRANSFORM);
				jsonObject.put(PATH, modelPath);
				jsonObject.put(TRANSFORM, transform);
				setShapeTransform.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ret = setShapeTransform;
			ret.setDescription("移动模型");
		}
		return ret;
	}

	public static ShapeMacro createClearSelector(SView sView) {
		ShapeMacro ret = null;
		if (sView != null) {

			ShapeMacro setClearSelect = new ShapeMacro(sView);
			JSONObject jsonObject = new JSONObject();

			try {
				jsonObject.put(OPERATOR, CLEAR_SELECTOR);
				setClearSelect.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ret = setClearSelect;
			ret.setDescription("取消选择模型");
		}
		return ret;
	}
	
	public static ShapeMacro createRestoreShapeMacro(SView sView,int id){
		ShapeMacro ret = null;
		if (sView != null) {

			ShapeMacro tmpMacro = new ShapeMacro(sView);
			JSONObject jsonObject = new JSONObject();

			try {
				// Here getPath is called inside the try, unlike in the select factories. Only
				// JSONException is caught either way.
				String modelPath = ShapeNatives.getPath(id, sView.getNativeViewID());
				jsonObject.put(OPERATOR, RESTORE_SHAPE);
				jsonObject.put(PATH, modelPath);
				tmpMacro.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ret = tmpMacro;
			ret.setDescription("复位模型");
		}
		return ret;
	}
	
	public static ShapeMacro createSetShapeVisiable(SView sView,int id, boolean visiale){
		ShapeMacro ret = null;
		if (sView != null) {

			ShapeMacro tmpMacro = new ShapeMacro(sView);
			JSONObject jsonObject = new JSONObject();
			try {
				String modelPath = ShapeNatives.getPath(id, sView.getNativeViewID());
				jsonObject.put(OPERATOR, SET_SHAPE_VISIABLE);
				jsonObject.put(PATH, modelPath);
				jsonObject.put(VISIABLE, visiale);
				tmpMacro.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ret = tmpMacro;
			// The description picks the show or hide text from the same flag stored under
			// VISIABLE.
			if(visiale)
				ret.setDescription(DIS_SET_SHAPE_SHOW);
			else
				ret.setDescription(DIS_SET_SHAPE_HIDE);
		}
		return ret;
	}
}
