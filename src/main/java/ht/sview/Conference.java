/*
 * A lazily created singleton whose init, setRecord and end methods all have empty bodies.
 */
package ht.sview;

public class Conference {
	public static Conference instance = null;
	
	public static Conference getInstance() {
		if(instance == null) {
			instance = new Conference();
		}
		return instance;
	}
	
	public void init() {
		
	}
	
	public void setRecord(boolean allowRecord) {
		
	}
	
	public void end() {
		
	}
}
