/*
 * Holds four settings for an exam dialog, all kept as strings: width, height, splitterDis and
 * ensureCorrectNumberSelected. They are set and read through plain accessors and printed together
 * by toString.
 */
package ht.sview.training;

public class ExamDialog {
	
	/**
	 * None of these values is parsed or checked. Each stays null until its setter runs, and
	 * toString then prints "null" for it.
	 */
	private String width;
	private String height;
	private String splitterDis;
	private String ensureCorrectNumberSelected;
	
	
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getSplitterDis() {
		return splitterDis;
	}
	public void setSplitterDis(String splitterDis) {
		this.splitterDis = splitterDis;
	}
	public String getEnsureCorrectNumberSelected() {
		return ensureCorrectNumberSelected;
	}
	public void setEnsureCorrectNumberSelected(String ensureCorrectNumberSelected) {
		this.ensureCorrectNumberSelected = ensureCorrectNumberSelected;
	}
	@Override
	public String toString() {
		return "ExamDialog [width=" + width + ", height=" + height
				+ ", splitterDis=" + splitterDis
				+ ", ensureCorrectNumberSelected="
				+ ensureCorrectNumberSelected + "]";
	}
	
}
