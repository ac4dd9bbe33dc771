/*
 * Plane coefficients held as four public floats, all starting at 0.
 */
package ht.svbase.model;

/**
 * 平面 Ax+By+Cz+D=0
 */
public class SPlane {
	public float A;
	public float B;
	public float C;
	public float D;
}
