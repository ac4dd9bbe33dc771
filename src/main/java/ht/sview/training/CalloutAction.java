/*
 * Data holder for a callout action: its action type, its name and a raw list of callouts. The list
 * starts empty and its setter replaces it whole.
 */
package ht.sview.training;

import java.util.ArrayList;
import java.util.List;

public class CalloutAction {

	private String actionType;
	private String name;
	private List calloutslist = new ArrayList();
	
	public String getActionType() {
		return actionType;
	}
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List getCalloutslist() {
		return calloutslist;
	}
	public void setCalloutslist(List calloutslist) {
		this.calloutslist = calloutslist;
	}
	
}
