/*
 * Holds a resetToStartState value kept as a string, plus two raw, untyped lists, msgActionlist and
 * calloutActionlist, which are read and replaced through plain accessors.
 */
package ht.sview.training;

import java.util.ArrayList;
import java.util.List;

public class FailureAttemptAction {

	private String resetToStartState;
	/**
	 * Both lists start empty, so their getters return null only after a setter has stored null.
	 */
	private List msgActionlist = new ArrayList();
	private List calloutActionlist = new ArrayList();
	
	
	
	public String getResetToStartState() {
		return resetToStartState;
	}
	public void setResetToStartState(String resetToStartState) {
		this.resetToStartState = resetToStartState;
	}
	public List getMsgActionlist() {
		return msgActionlist;
	}
	public void setMsgActionlist(List msgActionlist) {
		this.msgActionlist = msgActionlist;
	}
	public List getCalloutActionlist() {
		return calloutActionlist;
	}
	public void setCalloutActionlist(List calloutActionlist) {
		this.calloutActionlist = calloutActionlist;
	}
	
	
	
	
}
