/*
 * A segment between two SPoint ends, with width and arrow values. id starts at -1, width at 1 and
 * both arrows at 0, and only id has a setter, so the others keep these values.
 */
package ht.svbase.model;

/**
 * 线段，可带起止箭头
 */
public class SLine {
	private int id = -1;
	private SPoint startPoint;
	private SPoint endPoint;
	private int width = 1;
	private int startArrow = 0;
	private int endArrow = 0;

	public SLine(SPoint startPoint, SPoint endPoint) {
		this.startPoint = startPoint;
		this.endPoint = endPoint;
	}

	public void setId(int id) {
		this.id = id;
	}

	public SPoint getStartPoint() {
		return startPoint;
	}

	public SPoint getEndPoint() {
		return endPoint;
	}

	public int getWidth() {
		return width;
	}

	public int getStartArrow() {
		return startArrow;
	}

	public int getEndArrow() {
		return endArrow;
	}
}
