/*
 * A vertical wheel picker that rebuilds its children on every change: the current item plus one
 * neighbour above and below, each row freshly inflated by the adapter, with only the middle row
 * selected. It takes every touch from its rows. On release it either moves by the number of rows
 * dragged or, for a tap, moves to the tapped row. setCurrentItem clamps to the adapter's range and
 * notifies listeners only when the index really changes.
 */
package ht.sview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：显示当前项及上下各一项，上下拖动或点击上下项切换当前项
 */
public class WheelView extends LinearLayout {
	//当前项上下各显示的项数
	private static final int VISIBLE_SIDE = 1;
	private ArrayWheelAdapter<?> viewAdapter;
	/**
	 * Kept across setViewAdapter calls, where it is neither reset nor clamped.
	 */
	private int currentItem = 0;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private float downY;

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		this.viewAdapter = viewAdapter;
		buildItems();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}


	/**
	 * 设置当前项，越界时取最近的项；改变时通知监听
	 */
	public void setCurrentItem(int index) {
		// With no adapter, or an empty one, the item stays as it is and no listener fires.
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) return;
		// With 5 items, 7 becomes 4 and -2 becomes 0.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index == currentItem) return;
		int old = currentItem;
		currentItem = index;
		buildItems();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
	}

	private void buildItems() {
		removeAllViews();
		if (viewAdapter == null) return;
		// Always three rows, currentItem-1 to currentItem+1; out-of-range indexes come back as
		// empty rows.
		for (int i = currentItem - VISIBLE_SIDE; i <= currentItem + VISIBLE_SIDE; i++) {
			View item = viewAdapter.getItem(i, this);
			item.setSelected(i == currentItem);
			addView(item);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Because every event is intercepted, the rows never get clicks, and selection happens
		// only in onTouchEvent.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			// Rows are taken as equal height: three rows in a 150-pixel wheel give 50 each.
			int itemHeight = getChildCount() > 0 ? getHeight() / getChildCount() : 0;
			if (itemHeight <= 0) return true;
			float dy = event.getY() - downY;
			// Dragging down 120 px with 50 px rows rounds 2.4 to 2, moving two items back; a drag
			// under half a row counts as a tap.
			int steps = Math.round(dy / itemHeight);
			if (steps != 0) {
				//向下拖动显示前面的项
				setCurrentItem(currentItem - steps);
			} else {
				//点击上下项
				int row = (int) (event.getY() / itemHeight);
				// A tap at y=130 gives row 2 and moves +1, row 0 moves -1, and the middle row
				// changes nothing.
				setCurrentItem(currentItem + row - VISIBLE_SIDE);
			}
			return true;
		}
		// Moves and other actions go to the default handling, so nothing scrolls during a drag.
		return super.onTouchEvent(event);
	}
}
