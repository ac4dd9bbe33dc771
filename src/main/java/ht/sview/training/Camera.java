/*
 * Holds a window string and a raw, untyped list named ectorlist, with plain accessors and a
 * toString that prints both.
 */
package ht.sview.training;

import java.util.ArrayList;
import java.util.List;

public class Camera {

	private String window;
	/**
	 * Starts empty, and getEctorlist returns this same list object, so edits made through it
	 * change this Camera.
	 */
	private List ectorlist = new ArrayList();
	
	
	
	public String getWindow() {
		return window;
	}
	public void setWindow(String window) {
		this.window = window;
	}
	public List getEctorlist() {
		return ectorlist;
	}
	public void setEctorlist(List ectorlist) {
		this.ectorlist = ectorlist;
	}
	@Override
	public String toString() {
		return "Camera [window=" + window + ", ectorlist=" + ectorlist + "]";
	}
	
	
	
}
