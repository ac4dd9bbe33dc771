/*
 * Turns a one-finger tap into a new rotation centre. Down records the start point, and a second
 * pointer or a move of 5 pixels or more cancels the tap. On up, the native view is asked to put
 * the centre at the lifted point, and the view is refreshed if it accepts.
 */
package ht.svbase.views;

import android.view.MotionEvent;

import ht.svbase.natives.ViewNatives;

/**
 * 手势模式 7：单击模型上的点，把旋转中心设到该点
 */
public class SelectFitCenter {
	private SView sView;
	private boolean clickflag = false;
	private float previousX;
	private float previousY;

	public SelectFitCenter(SView sView) {
		this.sView = sView;
	}

	/**
	 * @return 设置了旋转中心时返回 true，事件不再继续处理
	 */
	public boolean OnTouchHandle(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Only a down with a single pointer can start a tap.
			clickflag = event.getPointerCount() == 1;
			previousX = event.getX();
			previousY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			clickflag = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// 与视图相同：X 或 Y 移动 5 像素以上就算移动
			if (Math.abs(event.getX() - previousX) >= 5 || Math.abs(event.getY() - previousY) >= 5) {
				clickflag = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			// The flag is cleared before the check, so a gesture triggers at most once. With no
			// model, or when native rejects the point, false passes the event on.
			boolean click = clickflag;
			clickflag = false;
			if (click && sView.getModel() != null
					&& ViewNatives.SetRotationCenter(event.getX(), event.getY(), sView.getNativeViewID())) {
				sView.refresh();
				return true;
			}
			break;
		}
		return false;
	}
}
