/*
 * Handles touch gestures on the 3D native view. A completed double tap on a model restores that
 * model, and a long press records the touch type and flips a two-state step counter. Every other
 * gesture falls through to the default handling of SimpleOnGestureListener.
 */
package ht.svbase.views;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import ht.svbase.model.SModel;
import ht.svbase.model.SShape;

public class SViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	private S3DNativeView view;
	public static final int LONGPRESS = 1;
	/**
	 * Starts at -1 and changes only through setTouchType; nothing here resets it after a long
	 * press.
	 */
	private int TouchType = -1;

	public SViewGestureListener(S3DNativeView view) {
		this.view = view;
	}

	public int getTouchType() {
		return TouchType;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return super.onDoubleTap(e);
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
		// Acts on the up event of the second tap, so the restore runs once per double tap and not
		// on its down or move events.
		case MotionEvent.ACTION_UP:
			// double tap on a model restores it
			SView sView = view.getSView();
			if (sView != null) {
				Selector selector = sView.getSelector();
				// Clearing first means getShape reflects only what this tap selected, so a shape
				// left from an earlier selection is not restored.
				selector.clear();
				sView.selectShape(e.getX(), e.getY());
				SShape shape = selector.getShape();
				if (shape != null) {
					if (shape instanceof SModel) {
						SModel model = (SModel) shape;
						sView.restoreModel(model);
					}
				}
				
			}
			break;
		}
		return super.onDoubleTapEvent(e);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return super.onDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		setTouchType(LONGPRESS);
		Log.i("svbase","LongPress");
		// Toggles step between 0 and 1 on each long press: the first press sets 1, the second sets
		// 0 again.
		if(step == 0)step=1;
		else if(step == 1)step=0;
		super.onLongPress(e);
	}

	int step = 0;
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
		
	}

	@Override
	public void onShowPress(MotionEvent e) {
		super.onShowPress(e);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return super.onSingleTapConfirmed(e);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return super.onSingleTapUp(e);
	}

	public void setTouchType(int touchType) {
		TouchType = touchType;
	}
}
