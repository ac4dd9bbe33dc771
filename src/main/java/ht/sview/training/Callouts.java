/*
 * Holds a duration string and a raw, untyped list of callout IDs, read and replaced through plain
 * accessors; toString prints both.
 */
package ht.sview.training;

import java.util.ArrayList;
import java.util.List;

public class Callouts {
	private String duration;
	/**
	 * Starts as an empty list, and the getter returns this same list object, so callers can add
	 * IDs to it in place.
	 */
	private List calloutIDlist = new ArrayList();
	
	
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public List getCalloutIDlist() {
		return calloutIDlist;
	}
	public void setCalloutIDlist(List calloutIDlist) {
		this.calloutIDlist = calloutIDlist;
	}
	@Override
	public String toString() {
		return "Callouts [duration=" + duration + ", calloutIDlist="
				+ calloutIDlist + "]";
	}
	
	
	
}
