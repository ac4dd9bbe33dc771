/*
 * Names the integer draw modes 0 to 3: solid, transparent, wireframe, and solid plus wire.
 */
package ht.svbase.views;

/**
 * 模型渲染模式，传给 Native 的值
 */
public class SModelDrawMode {
	public static final int Solid = 0;
	public static final int Transparent = 1;
	public static final int WireFrame = 2;
	public static final int SolidAndWire = 3;
}
