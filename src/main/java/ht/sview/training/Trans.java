/*
 * Pairs a part path with a raw list of vectors that starts empty; setVectorlist replaces the list
 * rather than adding to it.
 */
package ht.sview.training;

import java.util.ArrayList;
import java.util.List;

public class Trans {

	private String path;
	private List vectorlist = new ArrayList();
	
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public List getVectorlist() {
		return vectorlist;
	}
	public void setVectorlist(List vectorlist) {
		this.vectorlist = vectorlist;
	}
	
}
