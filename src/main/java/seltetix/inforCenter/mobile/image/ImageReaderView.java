package seltetix.inforCenter.mobile.image;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Shows one page of the adapter at a time, fitted into the view. A pinch zooms the page from 1 to
 * 5 times around the fingers, a drag scrolls a zoomed page, and a horizontal fling at the page's
 * edge moves to the next or previous page. Subclasses hear of a new page (onMoveToChild), of the
 * page coming to rest (onSettle) and of the page starting to move (onUnsettle).
 */
public class ImageReaderView extends AdapterView<Adapter> implements
		GestureDetector.OnGestureListener,
		ScaleGestureDetector.OnScaleGestureListener {
	private static final float MIN_SCALE = 1.0f;
	private static final float MAX_SCALE = 5.0f;
	private static final int FLING_VELOCITY = 1000;

	private Adapter mAdapter;
	private int mCurrent;
	private View mChild;
	private boolean mResetLayout;
	private boolean mUserInteracting;
	private boolean mScaling;
	private boolean mSettled;
	private float mScale = 1.0f;
	// Offset of the page's centre from the view's centre
	private int mXScroll;
	private int mYScroll;
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleGestureDetector;

	public ImageReaderView(Context context) {
		super(context);
		mGestureDetector = new GestureDetector(context, this);
		mScaleGestureDetector = new ScaleGestureDetector(context, this);
	}

	public int getDisplayedViewIndex() {
		return mCurrent;
	}

	/**
	 * An index outside the adapter's pages is ignored.
	 */
	public void setDisplayedViewIndex(int i) {
		if (mAdapter != null && i >= 0 && i < mAdapter.getCount()) {
			mCurrent = i;
			onMoveToChild(i);
			mResetLayout = true;
			requestLayout();
		}
	}

	public void moveToNext() {
		setDisplayedViewIndex(mCurrent + 1);
	}

	public void moveToPrevious() {
		setDisplayedViewIndex(mCurrent - 1);
	}

	/**
	 * The page view is made again from the adapter at the next layout.
	 */
	public void resetupChildren() {
		mResetLayout = true;
		requestLayout();
	}

	public View getDisplayedView() {
		return mChild;
	}

	protected void onMoveToChild(int i) {
	}

	protected void onSettle(View v) {
	}

	protected void onUnsettle(View v) {
	}

	private void unsettle() {
		if (mSettled && mChild != null) {
			mSettled = false;
			onUnsettle(mChild);
		}
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		if (adapter != null && mCurrent >= adapter.getCount())
			mCurrent = Math.max(0, adapter.getCount() - 1);
		mResetLayout = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return mChild;
	}

	@Override
	public void setSelection(int position) {
		setDisplayedViewIndex(position);
	}

	public boolean onDown(MotionEvent e) {
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only a mostly horizontal fling turns the page, and only once the page's edge on that
		// side is in view.
		if (mScaling || mChild == null
				|| Math.abs(velocityX) < Math.max(FLING_VELOCITY, Math.abs(velocityY)))
			return false;
		if (velocityX < 0 && mChild.getRight() <= getWidth())
			moveToNext();
		else if (velocityX > 0 && mChild.getLeft() >= 0)
			moveToPrevious();
		return true;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (!mScaling) {
			unsettle();
			mXScroll -= distanceX;
			mYScroll -= distanceY;
			requestLayout();
		}
		return true;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onScale(ScaleGestureDetector detector) {
		float previousScale = mScale;
		mScale = Math.min(Math.max(mScale * detector.getScaleFactor(), MIN_SCALE), MAX_SCALE);
		// The point under the fingers stays under them.
		float factor = mScale / previousScale;
		float cx = getWidth() / 2f + mXScroll;
		float cy = getHeight() / 2f + mYScroll;
		mXScroll = (int) (detector.getFocusX() - (detector.getFocusX() - cx) * factor - getWidth() / 2f);
		mYScroll = (int) (detector.getFocusY() - (detector.getFocusY() - cy) * factor - getHeight() / 2f);
		requestLayout();
		return true;
	}

	public boolean onScaleBegin(ScaleGestureDetector detector) {
		mScaling = true;
		unsettle();
		return true;
	}

	public void onScaleEnd(ScaleGestureDetector detector) {
		mScaling = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleGestureDetector.onTouchEvent(event);
		if (!mScaling)
			mGestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mUserInteracting = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mUserInteracting = false;
			requestLayout();
			break;
		}
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if (mAdapter == null || mAdapter.getCount() == 0)
			return;
		if (mResetLayout || mChild == null) {
			mResetLayout = false;
			if (mChild != null) {
				unsettle();
				removeViewInLayout(mChild);
			}
			mChild = mAdapter.getView(mCurrent, null, this);
			addViewInLayout(mChild, 0, generateDefaultLayoutParams(), true);
			mScale = 1.0f;
			mXScroll = mYScroll = 0;
			mSettled = false;
		}
		// The page's own size is its fitted size; the zoom scales it.
		mChild.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		int cw = (int) (mChild.getMeasuredWidth() * mScale);
		int ch = (int) (mChild.getMeasuredHeight() * mScale);
		mChild.measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY));
		// A page larger than the view scrolls only until its edge meets the view's edge; a smaller
		// one stays centred.
		int maxX = Math.max(0, (cw - getWidth()) / 2);
		int maxY = Math.max(0, (ch - getHeight()) / 2);
		mXScroll = Math.min(Math.max(mXScroll, -maxX), maxX);
		mYScroll = Math.min(Math.max(mYScroll, -maxY), maxY);
		int cl = (getWidth() - cw) / 2 + mXScroll;
		int ct = (getHeight() - ch) / 2 + mYScroll;
		mChild.layout(cl, ct, cl + cw, ct + ch);
		invalidate();
		if (!mUserInteracting && !mScaling && !mSettled) {
			mSettled = true;
			final View settled = mChild;
			post(new Runnable() {
				public void run() {
					if (settled == mChild && mSettled)
						onSettle(settled);
				}
			});
		}
	}
}
