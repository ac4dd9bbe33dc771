/*
 * Records and replays render-mode changes as JSON macros. create takes a draw mode and,
 * optionally, the current value of one display flag from the view's parameters, and stores them as
 * a parameter string. onHandler later parses that string and passes it to setRenderMode, which
 * writes the flag back and sets the draw mode. The flag value is read from the view when create
 * runs, so create must be called after the flag has changed for the macro to hold the new state.
 */
package ht.svbase.macro;

import ht.svbase.views.SModelDrawMode;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;

import org.json.JSONException;
import org.json.JSONObject;

public class RenderMacro extends Macro {
	public static final String NAME = "SetRenderMode";
	/**
	 * Value of the "Operator" key. onHandler acts only when the key matches this value, but any
	 * other operator still makes it return true.
	 */
	public static final String SET_MODE = "SetMode";

	/**
	 * Each of these five keys names one optional boolean display flag. create writes at most one
	 * of them, and setRenderMode reads at most one.
	 */
	public static final String RENDER_MODE_APPEND_TRI = "TriangleLine";
	public static final String RENDER_MODE_APPEND_PMI = "PMI";
	public static final String RENDER_MODE_APPEND_EDGE = "EdgeLine";
	public static final String RENDER_MODE_APPEND_BOX = "BoxLine";
	public static final String RENDER_MODE_APPEND_TRAN = "Transparent";

	public static final String MODE = "Mode";
	
	public RenderMacro(SView sView) {
		super(sView);
		setName(NAME);
	}

	@Override
	public boolean onHandler() {
		String parameters = getParameters();
		SView sView = getSView();
		boolean state = false;
		try {
			JSONObject jsonObject = new JSONObject(parameters);
			// getString throws when "Operator" is missing, which lands in the catch and returns
			// false.
			if (jsonObject.getString("Operator").equals(SET_MODE))
				setRenderMode(sView, jsonObject);
			state = true;
		} catch (JSONException e) {
			e.printStackTrace();
			state = false;
		}
		return state;
	}

	private void setRenderMode(SView sView, JSONObject jsonObject) throws JSONException {
		SViewParameters svparameters = sView.getConfigure().getParameters();
		// The else-if chain applies only the first key present, in the order triangle, PMI, edge,
		// box, transparent. Any further keys are ignored.
		if (jsonObject.has(RENDER_MODE_APPEND_TRI)) {
			boolean flag = jsonObject.getBoolean(RENDER_MODE_APPEND_TRI);
			svparameters.setShowTrilateralEdge(flag);
		} else if (jsonObject.has(RENDER_MODE_APPEND_PMI)) {
			boolean flag = jsonObject.getBoolean(RENDER_MODE_APPEND_PMI);
			svparameters.setShowPMI(flag);
		} else if (jsonObject.has(RENDER_MODE_APPEND_EDGE)) {
			boolean flag = jsonObject.getBoolean(RENDER_MODE_APPEND_EDGE);
			svparameters.setShowModelEdge(flag);
		} else if (jsonObject.has(RENDER_MODE_APPEND_BOX)) {
			boolean flag = jsonObject.getBoolean(RENDER_MODE_APPEND_BOX);
			svparameters.setShowBox(flag);
		} else if (jsonObject.has(RENDER_MODE_APPEND_TRAN)) {
			boolean flag = jsonObject.getBoolean(RENDER_MODE_APPEND_TRAN);
			svparameters.setShowTransparent(flag);
		}
		// "Mode" is read after the flag is applied. If it is missing, the throw happens after the
		// flag setter has run, so the flag stays changed while onHandler reports false.
		int drawMode = jsonObject.getInt(MODE);
		sView.setDrawMode(drawMode);
	}

	/**
	 * 创建宏
	 * 
	 * @param sView
	 *            视图
	 * @param drawMode
	 *            绘图模式
	 * @param appendMode
	 *            绘图附加模式
	 * @return 宏
	 */
	public static RenderMacro create(SView sView, int drawMode, String appendMode) {
		RenderMacro ret = null;
		if (sView != null) {
			String description = "";
			RenderMacro renderMacro = new RenderMacro(sView);

			JSONObject jsonObject = new JSONObject();

			try {
				jsonObject.put("Operator", SET_MODE);
				jsonObject.put(MODE, drawMode);

				// A draw mode that matches none of the four constants leaves the description
				// empty.
				if (drawMode == SModelDrawMode.Solid)
					description = "设置实体模式显示";
				else if (drawMode == SModelDrawMode.Transparent)
					description = "设置半透明模式显示";
				else if (drawMode == SModelDrawMode.WireFrame)
					description = "设置网格模式显示";
				else if (drawMode == SModelDrawMode.SolidAndWire)
					description = "设置实体线框显示";

				// The append branch replaces the draw-mode description. For example, appendMode
				// "PMI" with isShowPMI() true yields
				// {"Operator":"SetMode","Mode":drawMode,"PMI":true} and the show-PMI text.
				if (appendMode != null) {
					SViewParameters parameters = sView.getConfigure().getParameters();
					if (appendMode.equals(RENDER_MODE_APPEND_TRI)) {
						boolean show = parameters.isShowTrilateralEdge();
						jsonObject.put(RENDER_MODE_APPEND_TRI, show);
						if (show)
							description = "显示网格";
						else
							description = "隐藏网格";
					} else if (appendMode.equals(RENDER_MODE_APPEND_PMI)) {
						boolean show = parameters.isShowPMI();
						jsonObject.put(RENDER_MODE_APPEND_PMI, parameters.isShowPMI());

						if (show)
							description = "显示PMI";
						else
							description = "隐藏PMI";
					} else if (appendMode.equals(RENDER_MODE_APPEND_EDGE)) {
						boolean show = parameters.IsShowModelEdge();
						jsonObject.put(RENDER_MODE_APPEND_EDGE, parameters.IsShowModelEdge());

						if (show)
							description = "显示边界线";
						else
							description = "隐藏边界线";
					} else if (appendMode.equals(RENDER_MODE_APPEND_BOX)) {
						boolean show = parameters.isShowBox();
						jsonObject.put(RENDER_MODE_APPEND_BOX, parameters.isShowBox());
						
						if (show)
							description = "显示包围盒";
						else
							description = "隐藏包围盒";
					} else if (appendMode.equals(RENDER_MODE_APPEND_TRAN)) {
						boolean show = parameters.isShowTransparent();
						jsonObject.put(RENDER_MODE_APPEND_TRAN, parameters.isShowTransparent());
						
						if (show)
							description = "半透明显示";
						else
							description = "关闭半透明显示";
					}
				}
				renderMacro.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ret = renderMacro;
			ret.setDescription(description);
		}
		return ret;
	}
}
