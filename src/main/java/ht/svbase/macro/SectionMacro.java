/*
 * Wraps section-plane changes as JSON macros. createShow stores "Show": true with a direction, an
 * offset percentage and two plane-display flags, while createClear stores only "Show": false.
 * onHandler parses the string and either calls setClipPlane with those values or calls
 * clearClipPlane. Both factories return null for a null view.
 */
package ht.svbase.macro;

import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

public class SectionMacro extends Macro {
	public static final String NAME = "Section";

	public SectionMacro(SView sView) {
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
			// The other four keys are read only when Show is true, so a clear macro needs nothing
			// but this key. If a show macro lacks any of them, the read throws and onHandler
			// returns false without touching the view.
			boolean show = jsonObject.getBoolean("Show");
			if (show) {
				int direction = jsonObject.getInt("Direction");
				// The value is held as a double in JSON and narrowed back to float, the type
				// createShow took it in.
				float percentage = (float) jsonObject.getDouble("Percentage");
				boolean isShowClipPlane = jsonObject.getBoolean("ShowClipPlane");
				boolean isShowCutPlane = jsonObject.getBoolean("ShowCutPlane");
				sView.setClipPlane(direction, percentage, isShowClipPlane, isShowCutPlane);
			} else
				sView.clearClipPlane();

			state = true;
		} catch (JSONException e) {
			e.printStackTrace();
			state = false;
		}
		return state;
	}

	/**
	 * 设置裁切片
	 * 
	 * @param sView
	 *            视图
	 * @param direction
	 *            裁切片方向
	 * @param percentage
	 *            裁切片偏移位置
	 * @param isShowClipPlane
	 *            是否显示裁切面
	 * @param isShowCutPlane
	 *            是否显示裁切片平面
	 * @return
	 */
	public static SectionMacro createShow(SView sView, int direction, float percentage, boolean isShowClipPlane,
			boolean isShowCutPlane) {
		SectionMacro ret = null;
		if (sView != null) {

			SectionMacro sectionMacro = new SectionMacro(sView);
			JSONObject jsonObject = new JSONObject();

			try {
				jsonObject.put("Show", true);
				jsonObject.put("Direction", direction);
				jsonObject.put("Percentage", percentage);
				jsonObject.put("ShowClipPlane", isShowClipPlane);
				jsonObject.put("ShowCutPlane", isShowCutPlane);
				// If any put fails, the parameters stay unset but the macro is still returned with
				// its description.
				sectionMacro.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ret = sectionMacro;
			ret.setDescription("剖切");
		}
		return ret;
	}

	/**
	 * 关闭剖切
	 * 
	 * @param sView
	 *            视图
	 * @return
	 */
	public static SectionMacro createClear(SView sView) {
		SectionMacro ret = null;
		if (sView != null) {

			SectionMacro sectionMacro = new SectionMacro(sView);
			JSONObject jsonObject = new JSONObject();

			try {
				jsonObject.put("Show", false);
				sectionMacro.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ret = sectionMacro;
			ret.setDescription("关闭剖切");
		}
		return ret;
	}
}
