/*
 * Records whether the last gesture was a double tap. onDoubleTap sets clickType to DOUBLECLICK,
 * and nothing here sets it back, so the owner resets it through setClickType after reading it with
 * getClickType.
 */
package ht.svbase.command;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 速撩手柄的手势识别，记录是否双击
 */
public class ESelectorGestureListener extends GestureDetector.SimpleOnGestureListener {
	private ESelector eSelector;
	private int clickType = ESelector.ESelectorEvent.SINGLECLICK;

	public ESelectorGestureListener(ESelector eSelector) {
		this.eSelector = eSelector;
	}

	public int getClickType() {
		return clickType;
	}

	public void setClickType(int clickType) {
		this.clickType = clickType;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		clickType = ESelector.ESelectorEvent.DOUBLECLICK;
		return true;
	}
}
