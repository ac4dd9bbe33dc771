/*
 * Four components x, y, z and w kept as strings, all null until set; callers must parse them
 * before doing arithmetic.
 */
package ht.sview.training;

public class Vector {

	private String x;
	private String y;
	private String z;
	private String w;
	
	public String getX() {
		return x;
	}
	public void setX(String x) {
		this.x = x;
	}
	public String getY() {
		return y;
	}
	public void setY(String y) {
		this.y = y;
	}
	public String getZ() {
		return z;
	}
	public void setZ(String z) {
		this.z = z;
	}
	public String getW() {
		return w;
	}
	public void setW(String w) {
		this.w = w;
	}
	
}
