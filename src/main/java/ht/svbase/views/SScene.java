/*
 * Holds the scene width and height, both zero until written, for one native view.
 */
package ht.svbase.views;

/**
 * 场景信息，宽高由渲染器在窗口大小变化时写入
 */
public class SScene {
	public int width = 0;
	public int height = 0;

	private S3DNativeView view;

	public SScene(S3DNativeView view) {
		this.view = view;
	}

}
