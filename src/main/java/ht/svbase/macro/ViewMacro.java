/*
 * Records view changes as JSON macros. create stores "SetView" with a view type, which setView
 * passes to sView.setPerspective. createRestoreView stores "RestoreView", which calls
 * sView.restoreView on replay. onHandler returns true whenever the operator parses, even if it
 * matches neither value, and false on a JSON error.
 */
package ht.svbase.macro;

import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewMacro extends Macro {
	public static final String NAME = "View";
	public static final String OPERATOR = "Operator";
	public static final String SET_VIEW = "SetView";
	public static final String RESTOREVIEW = "RestoreView";
	public static final String VIEW_TYPE = "Type";

	public ViewMacro(SView sView) {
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
			String operator = jsonObject.getString(OPERATOR);
			if (operator.equals(SET_VIEW))
				setView(sView, jsonObject);
			else if (operator.equals(RESTOREVIEW))
				restoreView(sView, jsonObject);
			state = true;
		} catch (JSONException e) {
			e.printStackTrace();
			state = false;
		}
		return state;
	}

	private boolean setView(SView sView, JSONObject jsonObject)
			throws JSONException {
		boolean state = false;
		// A missing "Type" throws here, and onHandler returns false with the perspective
		// unchanged.
		int perpective = jsonObject.getInt(VIEW_TYPE);
		sView.setPerspective(perpective);
		return state;
	}

	private boolean restoreView(SView sView, JSONObject jsonObject)
			throws JSONException {
		boolean state = false;
		sView.restoreView();
		return state;
	}

	/**
	 * Returns null for a null view. If a put fails, the macro is still returned, but its
	 * parameters were never set.
	 */
	public static ViewMacro create(SView sView, int viewType) {
		ViewMacro ret = null;
		if (sView != null) {

			ViewMacro perpective = new ViewMacro(sView);
			JSONObject jsonObject = new JSONObject();

			try {
				jsonObject.put(OPERATOR, SET_VIEW);
				jsonObject.put(VIEW_TYPE, viewType);
				perpective.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ret = perpective;
			ret.setDescription("切换视图");
		}
		return ret;
	}
	
	public static ViewMacro createRestoreView(SView sView){
		ViewMacro ret = null;
		if (sView != null) {

			ViewMacro restoreView = new ViewMacro(sView);
			JSONObject jsonObject = new JSONObject();
			
			try {
				jsonObject.put(OPERATOR, RESTOREVIEW);
				restoreView.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ret = restoreView;
			ret.setDescription("复位");
		}
		return ret;
	}
}
