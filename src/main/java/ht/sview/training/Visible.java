/*
 * Pairs a part path with its visibility, which is kept as a string, not a boolean.
 */
package ht.sview.training;

public class Visible {

	private String path;
	private String isVisible;
	
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getIsVisible() {
		return isVisible;
	}
	public void setIsVisible(String isVisible) {
		this.isVisible = isVisible;
	}
	
}
