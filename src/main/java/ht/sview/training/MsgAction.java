/*
 * Data holder for a message action: its action type, its name and a raw list of message bodies.
 * The list starts empty and the setter replaces it whole.
 */
package ht.sview.training;

import java.util.ArrayList;
import java.util.List;

public class MsgAction {

	private String actionType;
	private String name;
	private List messageBodylist = new ArrayList();
	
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
	public List getMessageBodylist() {
		return messageBodylist;
	}
	public void setMessageBodylist(List messageBodylist) {
		this.messageBodylist = messageBodylist;
	}
	
}
