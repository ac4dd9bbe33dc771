/*
 * Names a window of parts and lists their path strings. setPathlist takes a raw List, so element
 * types are not checked when the list is replaced.
 */
package ht.sview.training;

import java.util.ArrayList;
import java.util.List;

/**
 * 零件所在的窗口（Bin 或 Workspace）及其零件路径；不是 android.view.Window
 */
public class Window {

	private String name;
	private List<String> pathlist = new ArrayList<String>();
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<String> getPathlist() {
		return pathlist;
	}
	public void setPathlist(List pathlist) {
		this.pathlist = pathlist;
	}
	
}
