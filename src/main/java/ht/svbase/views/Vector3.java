/*
 * Mutable x, y, z float triple whose public fields are read and written directly.
 */
package ht.svbase.views;

/**
 * 三维向量（Native 返回的坐标）
 */
public class Vector3 {
	public float x;
	public float y;
	public float z;

	public Vector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
