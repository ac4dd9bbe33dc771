/*
 * Overlays a draggable selection handle on an SView and turns touches on it into selection events
 * for registered listeners. show() adds a full-size background view and a square ImageButton
 * centred in the SView. Dragging the button moves it within the SView's bounds, and every touch on
 * it updates the single shared ESelectorEvent and passes it to each listener in order of
 * registration. A GestureDetector fed the same touches reports double clicks through
 * ESelectorGestureListener. hide() removes both views, and a later show() builds them again at the
 * centre.
 */
package ht.svbase.command;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import ht.svbase.R;
import ht.svbase.util.Log;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

public class ESelector {

	/**
	 * 速撩点击事件。
	 * 
	 */
	private View.OnTouchListener handleTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Both views share this listener, but only the button's touches go on. A touch on the
			// background view is passed over, and returning false leaves every touch unconsumed.
			if (v != backHandle) {
				// The type is reset to single click on each touch, so a double click is reported
				// only on the touch where the gesture listener flags it.
				selectorEvent.restore();// 每次执行执为单击类型。缺省为1。
				// 记录触屏最后一次的坐标。
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX = event.getRawX();
					lastY = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					setPositon(event.getRawX(), event.getRawY());
					break;
				}

				// 将手势事件传入GestureDetector手势检测器，进行背景手势的分析。
				gestureDetector.onTouchEvent(event);
				
				// The gesture listener's flag is copied into the event and then reset to single
				// click, so one double tap is not reported again on later touches.
				if (eSelectorGestureListener.getClickType() == ESelectorEvent.DOUBLECLICK)// 触发双击。
				{
					selectorEvent.setClickType(ESelectorEvent.DOUBLECLICK);
					eSelectorGestureListener.setClickType(ESelectorEvent.SINGLECLICK);
				}

				selectorEvent.setMotionEvent(event);
				// The same ESelectorEvent object is sent on every touch, so a listener that keeps
				// it sees it change with later touches.
				fireEselectorEvent(selectorEvent);
			}
			return false;
		}

	};

	public static class ESelectorEvent {
		public static final int SINGLECLICK = 1;
		public static final int DOUBLECLICK = 2;
		public static final int LONGPRESS = 3;

		private MotionEvent motionEvent = null;

		private float selX = 0;

		public float getSelY() {
			return selY;
		}

		public void setSelY(float selY) {
			this.selY = selY;
		}

		private float selY = 0;

		private int clickType = 0;

		public int getClickType() {
			return clickType;
		}

		public float getSelX() {
			return selX;
		}

		public MotionEvent getMotionEvent() {
			return motionEvent;
		}

		public void restore() {
			setClickType(SINGLECLICK);
		}

		public void setMotionEvent(MotionEvent motionEvent) {
			this.motionEvent = motionEvent;
		}

		public void setClickType(int clickType) {
			this.clickType = clickType;
		}

		public void setSelX(float selX) {
			this.selX = selX;
		}

	}

	public static class onListener {
		public static final int SelectChanged_Msg = 0;

		public boolean onHandle(Object sender, ESelectorEvent event) {
			Log.i("ESelector", event.toString());
			return true;
		}
	}

	private View backHandle = null;
	private ESelectorGestureListener eSelectorGestureListener = null;
	private GestureDetector gestureDetector = null;
	private float lastX;
	private float lastY;
	private ImageButton selectHandle = null;
	/**
	 * One instance is reused for every touch; setSelectorEvent swaps in another.
	 */
	private ESelectorEvent selectorEvent = new ESelectorEvent(); // 独自处理触屏事件。将事件集中至过程中。

	private int selectorHandlerWidth = 40;

	// 监听器
	private List<onListener> selListeners = new ArrayList<onListener>();
	// 父级view
	private SView sView = null;

	/**
	 * 带父级viewd 的构造函数
	 * 
	 * @param sView
	 */
	public ESelector(SView sView) {
		// 初始化，创建手势识别器监听引用。
		this.sView = sView;
		initial();
	}

	/**
	 * 添加监听器
	 * 
	 * @param l
	 */
	public void addOnListener(onListener l) {
		// Duplicates are kept, and each copy is called on each event.
		selListeners.add(l);
	}

	public void fireEselectorEvent(ESelectorEvent event) {
		for (onListener listerner : selListeners) {
			listerner.onHandle(this, event);
		}
	}

	public ESelectorEvent getSelectorEvent() {
		return selectorEvent;
	}

	public void hide() {
		if (backHandle != null) {
			sView.removeView(backHandle);
			sView.removeView(selectHandle);
			backHandle = null;
			selectHandle = null;
		}
	}

	public void initial() {
		// 初始化，创建手势识别器监听引用。
		eSelectorGestureListener = new ESelectorGestureListener(this);
		// The detector is bound to the SView's context, so sView must not be null when this runs.
		gestureDetector = new GestureDetector(sView.getContext(),
				eSelectorGestureListener);

	}

	/**
	 * 去除监听器
	 * 
	 * @param l
	 */
	public void removeListener(onListener l) {
		// Removes only the first matching entry when a listener was added twice.
		if (selListeners.contains(l))
			selListeners.remove(l);
	}

	/*
	 * 设置selectorEvent
	 */
	public void setSelectorEvent(ESelectorEvent selectorEvent) {
		this.selectorEvent = selectorEvent;
	}

	public void show() {
		createHandle();
	}

	private void createHandle() {
		// Repeated show() calls add the views only once; hide() clears this field so the next
		// show() rebuilds them.
		if (backHandle == null) {
			backHandle = new View(sView.getContext());
			backHandle.setOnTouchListener(handleTouchListener);
			selectHandle = new ImageButton(sView.getContext());
			selectHandle.setBackgroundResource(R.drawable.button_select);
			selectHandle.setOnTouchListener(handleTouchListener);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(sView.getWidth(),
					sView.getHeight()); // 从左边边靠齐
			backHandle.setLayoutParams(lp);
			lp = new RelativeLayout.LayoutParams(selectorHandlerWidth, selectorHandlerWidth); // 从左边边靠齐
			selectHandle.setLayoutParams(lp);

			backHandle.setVisibility(View.VISIBLE); // 显示状态
			selectHandle.setVisibility(View.VISIBLE); // 显示状态
			// 设置位置
			int center_x = sView.getWidth() / 2;
			int center_y = sView.getHeight() / 2;
			backHandle.layout(0, 0, sView.getWidth(), sView.getHeight());
			// The button is placed around the SView's centre; for an 800×600 SView it spans
			// 360–440 across and 260–340 down.
			selectHandle.layout(center_x - selectorHandlerWidth, center_y
					- selectorHandlerWidth, center_x + selectorHandlerWidth,
					center_y + selectorHandlerWidth);
			// 加入view结点。

			sView.addView(backHandle);
			sView.addView(selectHandle);
			// 刷新位置。
			sView.layout(0, 0, sView.getWidth(), sView.getHeight());

		}
	}

	/**
	 * Moves the handle by the change since the last raw touch point, then clamps it inside the
	 * SView. A handle at left 10 dragged 25 pixels left gets left -15, which is set to 0, with
	 * right at its width.
	 */
	public void setPositon(float x, float y) {
		if (null != selectHandle) {

			View pan = selectHandle;
			float dx = x - lastX;
			float dy = y - lastY;
			lastX = x;
			lastY = y;
			float left = pan.getLeft() + dx;
			float top = pan.getTop() + dy;
			float right = pan.getRight() + dx;
			float bottom = pan.getBottom() + dy;

			if (left < 0) {
				left = 0;
				right = left + pan.getWidth();
			}
			if (right > sView.getWidth()) {
				right = sView.getWidth();
				left = right - pan.getWidth();
			}

			if (top < 0) {
				top = 0;
				bottom = top + pan.getHeight();
			}
			if (bottom > sView.getHeight()) {
				bottom = sView.getHeight();
				top = bottom - pan.getHeight();
			}

			// layout() takes ints, so fractional moves are truncated.
			pan.layout((int) left, (int) top, (int) right, (int) bottom);

			// The event records the handle's top-left corner, not its centre.
			selectorEvent.setSelX(left);
			selectorEvent.setSelY(top);

		}
	}

	/**
	 * True only when the button exists and View.isShown() reports it and its ancestors visible.
	 */
	public Boolean isShown() {
		Boolean isShow=false;
		if (selectHandle != null ){
			if (selectHandle.isShown()){
				isShow = true;
			}
			
		}
		return isShow;
	}

}
