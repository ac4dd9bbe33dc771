/*
 * Macro that replays a menu action; the only action handled flips the visibility of every model in
 * the view's model tree. createHideShowExchange stores Operator ExchangeHideShow, and onHandler
 * reads it back and walks the tree from the view's root model.
 */
package ht.sview.macros;

import ht.svbase.macro.Macro;
import ht.svbase.model.SModel;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宏命令
 * 
 */
public class MenuMacro extends Macro {
	public static final String NAME = "Menu";
	public static final String HIDE_SHOW_EXCHANGED = "ExchangeHideShow";
	
	public static String MARCO_DIS_EXCHANGE_HIDESHOW = "显隐切换";
	
	
	public MenuMacro(SView sView) {
		super(sView);
		setName(NAME);
	}
	@Override
	public boolean onHandler() {
		// Returns true only for ExchangeHideShow; any other operator, or parameters that fail to
		// parse, give false.
		boolean ret=false;
		String jsonP = getParameters();
		JSONObject jsonR;
				
		SView sView = getSView();
		try {
			jsonR = new JSONObject(jsonP);
			String opt=jsonR.getString("Operator");
			if(opt.equals(HIDE_SHOW_EXCHANGED)){
				showExchange(sView,jsonR);
				ret=true;
			}else if(opt.equals("")){
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	private void showExchange(SView sView, JSONObject jsonR) {
		if (sView != null) {
			showExchange(sView, sView.getModel());
		}
	}
	
	private void showExchange(SView sView, SModel sModel) {
		// Children are flipped before their parent, each by its own current state: a visible
		// assembly with two visible parts ends with all three hidden, and a part that was hidden
		// becomes visible.
		if (sModel.isAssemby()) {
			for (SModel sModelTem : sModel.getSubModels()) {
				showExchange(sView, sModelTem);
			}
		}
		sView.setModelVisible(sModel, !sModel.isVisible(), false);
	}
	
	public static MenuMacro createHideShowExchange(SView sView) {
		MenuMacro ret=null;
		// Returns null for a null view.
		if(sView!=null){
			MenuMacro m=new MenuMacro(sView);
			JSONObject json=new JSONObject();
			try {
				json.put("Operator", HIDE_SHOW_EXCHANGED);
				m.setParameters(json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ret=m;
			ret.setDescription(MARCO_DIS_EXCHANGE_HIDESHOW);
		}
		
		return ret;
	}
}
