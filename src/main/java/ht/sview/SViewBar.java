/*
 * Abstract Activity base for toolbars that reaches the shared SViewActivity and its SView lazily
 * through SApplication and turns raw touches into clicks. onTouch sets the pressed state, records
 * the released view and delegates to onClickHandle, which subclasses override. onSizeChanged calls
 * clear, an empty hook subclasses can fill.
 */
package ht.sview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import ht.svbase.views.SView;

public abstract class SViewBar extends Activity implements View.OnTouchListener {
	protected ViewGroup innerbar = null;
	protected SViewActivity sviewActivity = null;
	protected SView sview = null;
	protected View clickedView = null;

	public SViewActivity getSViewActivity() {
		if (sviewActivity == null) {
			sviewActivity = SApplication.getCurrent().getSViewActivity();
		}
		return sviewActivity;
	}

	public void setSViewActivity(SViewActivity sviewActivity) {
		this.sviewActivity = sviewActivity;
	}

	public SView getSView() {
		if (sview == null) {
			// An SViewActivity must already be registered here or on SApplication, or this call
			// throws a NullPointerException.
			sview = getSViewActivity().getSView();
		}
		return sview;
	}

	public ViewGroup getViewGroup() {
		return innerbar;
	}

	public void setViewGroup(ViewGroup viewGroup) {
		this.innerbar = viewGroup;
	}

	protected void onSizeChanged() {
		clear();
	}

	public void clear() {}

	@Override
	public boolean onTouch(View view, MotionEvent motion_event) {
		boolean flag = true;
		// Any action other than ACTION_DOWN, including moves, clears the pressed state.
		view.setPressed(motion_event.getAction() == MotionEvent.ACTION_DOWN);
		if (motion_event.getAction() == MotionEvent.ACTION_UP) {
			clickedView = view;
			flag = onClickHandle(view);
		}
		// Every action except ACTION_UP reports true; on ACTION_UP the result is onClickHandle's,
		// which is false by default.
		return flag;
	}

	protected boolean onClickHandle(View view) {
		return false;
	}
}
