/*
 * Describes one part in the bin: its name, its model id, its screenshot path and whether it can
 * still be clicked. setClick and setMimage are the only setters, so everything else is fixed at
 * construction.
 */
package ht.sview;

import android.graphics.Bitmap;

/**
 * Bin中的零部件：名称、模型id、截图路径、是否还可点击（未装配）
 */
public class BinNode {
	private String name;
	private int id;
	private String imgpath;
	private boolean click;
	private Bitmap mimage;

	public BinNode(String name, int id, String imgpath, boolean click) {
		this.name = name;
		this.id = id;
		this.imgpath = imgpath;
		this.click = click;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public String getImgpath() {
		return imgpath;
	}

	public boolean isClick() {
		return click;
	}

	public void setClick(boolean click) {
		this.click = click;
	}

	public void setMimage(Bitmap mimage) {
		this.mimage = mimage;
	}
}
