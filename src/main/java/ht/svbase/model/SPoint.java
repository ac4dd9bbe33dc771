/*
 * A point shape whose x, y and z coordinates convert to and from float arrays, a Vector3 and a
 * string of values separated by spaces.
 */
package ht.svbase.model;

import ht.svbase.views.Vector3;

/**
 * 三维点
 */
public class SPoint extends SShape {
	private float x = 0;
	private float y = 0;
	private float z = 0;

	public SPoint() {
		setType(ShapeType.SHAPE_POINT);
	}

	public SPoint(float x, float y, float z) {
		this();
		setXYZ(x, y, z);
	}

	public SPoint(float[] xyz) {
		this();
		setXYZ(xyz);
	}

	public SPoint(Vector3 v) {
		this(v.x, v.y, v.z);
	}

	public float X() {
		return x;
	}

	public float Y() {
		return y;
	}

	public float Z() {
		return z;
	}

	public float[] getXYZ() {
		// Returns a new array each time, so changing the array does not move the point.
		return new float[] { x, y, z };
	}

	public float[] array() {
		return getXYZ();
	}

	public void setXYZ(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void setXYZ(float[] xyz) {
		setXYZ(xyz[0], xyz[1], xyz[2]);
	}

	/**
	 * 读取 toString 的格式 "x y z"
	 */
	public void setWithStr(String str) {
		// Any run of whitespace separates the values, and fewer than three numbers throw an
		// exception. Example: toString of (1,2,3) gives "1.0 2.0 3.0", which this method reads
		// back.
		String[] items = str.trim().split("\\s+");
		setXYZ(Float.parseFloat(items[0]), Float.parseFloat(items[1]),
				Float.parseFloat(items[2]));
	}

	@Override
	public String toString() {
		return x + " " + y + " " + z;
	}
}
