/*
 * Rebuilds a macro from its JSON form, first asking the base MacroFactory and, when that yields
 * nothing, falling back to this app's macro kinds. The fallback reads an SViewMacros object whose
 * Name selects Menu, File, Scene or TextNote, then copies its Parameters and Description onto the
 * new macro.
 */
package ht.sview.macros;

import ht.svbase.macro.Macro;
import ht.svbase.macro.MacroFactory;
import ht.svbase.macro.TextNoteMacro;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宏命令
 * 
 */
public class SViewMacroFactory {

	public static Macro fromJSON(SView sView, String jsonStr) throws JSONException {
		Macro m = MacroFactory.fromJSON(sView, jsonStr);
		JSONObject json = new JSONObject(jsonStr);
		// An unknown Name leaves m null, so null is returned; a missing SViewMacros or Name key,
		// or a missing Parameters or Description key for a known Name, throws JSONException.
		if (m == null) {
			JSONObject json2 = json.getJSONObject("SViewMacros");
			String name=json2.getString("Name");
			if(name.equals(MenuMacro.NAME)){
				m=new MenuMacro(sView);
			}
			else if(name.equals(FileMacro.NAME)){
				m=new FileMacro(sView);
			}
			else if(name.equals("Scene")){
				m=new SceneMacro(sView);
			}
			else if(name.equals("TextNote")){
				m=new TextNoteMacro(sView);
			}
			if (m != null) {
				m.setParameters(json2.getString("Parameters"));
				m.setDescription(json2.getString("Description"));
			}

		}
		return m;
	}
}
