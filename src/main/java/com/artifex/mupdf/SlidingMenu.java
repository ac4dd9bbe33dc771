/*
 * Horizontal scroll container that holds a side menu to the left of the content. Being scrolled
 * right by the menu width shows only the content. Each child's width is fixed on the first
 * measure. The first layout, and any layout after menuFlag is set, hides the menu, and openMenu,
 * closeMenu and toggle move it with a smooth scroll. While open it takes touches itself and snaps
 * open or closed when the finger lifts.
 */
package com.artifex.mupdf;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import seltetix.inforCenter.mobile.utils.Constant;

/**
 * 侧滑菜单：第一个子布局的两个子View依次是菜单和内容，内容占满屏宽，菜单比屏宽少
 * SLIDINGDIATANCE dp。菜单关闭时内容占满屏幕，触摸都交给内容
 */
public class SlidingMenu extends HorizontalScrollView {
	/** 菜单宽度 */
	public static int mMenuWidth;
	/** 为true时下一次布局把菜单收起 */
	public static boolean menuFlag = true;
	private int mScreenWidth;
	private boolean once;
	/**
	 * Set when a scroll starts, not when it finishes.
	 */
	private boolean isOpen;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// 子View获得焦点时不让滚动条把菜单滚出来，菜单只由toggle打开
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// Example: a 1080 px screen, with SLIDINGDIATANCE dp taken as 60 px, gives a 1020 px menu.
		mMenuWidth = mScreenWidth - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				Constant.SLIDINGDIATANCE, context.getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Widths are set only on the first measure; later measures keep them.
		if (!once) {
			LinearLayout wrapper = (LinearLayout) getChildAt(0);
			ViewGroup menu = (ViewGroup) wrapper.getChildAt(0);
			ViewGroup content = (ViewGroup) wrapper.getChildAt(1);
			menu.getLayoutParams().width = mMenuWidth;
			content.getLayoutParams().width = mScreenWidth;
			once = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed || menuFlag) {
			// 隐藏菜单
			scrollTo(mMenuWidth, 0);
			isOpen = false;
			menuFlag = false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While closed, every drag goes straight to the content, so the document can still be
		// paged.
		return isOpen && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isOpen)
			return false;
		// 松手时滑过一半就收起，否则留在打开的位置
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			// Example: with a 1020 px menu, letting go at scroll 510 or more closes it; at 509 it
			// opens fully again.
			if (getScrollX() >= mMenuWidth / 2)
				closeMenu();
			else
				openMenu();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public void openMenu() {
		smoothScrollTo(0, 0);
		isOpen = true;
	}

	public void closeMenu() {
		smoothScrollTo(mMenuWidth, 0);
		isOpen = false;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void toggle() {
		if (isOpen)
			closeMenu();
		else
			openMenu();
	}
}
