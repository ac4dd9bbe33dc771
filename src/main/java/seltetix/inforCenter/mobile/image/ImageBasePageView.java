package seltetix.inforCenter.mobile.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.artifex.mupdf.CurrentIndexInterface;
import com.artifex.mupdf.LinkInfo;

import seltetix.inforCenter.mobile.endorseManager.ImageViewWnd;
import seltetix.inforCenter.mobile.utils.CommentUtil;

/**
 * One page of the reader: the whole page fitted into the parent, and while zoomed a sharp patch of
 * the part in view. The comments of the page are painted over both by ImageViewWnd.onPaint, and
 * in comment mode the touches on the page go to the ImageViewWnd as mouse events.
 * Subclasses draw the page itself.
 */
@SuppressLint("ViewConstructor")
public abstract class ImageBasePageView extends ViewGroup {
	protected final Context mContext;
	protected final ImageViewWnd ivw;
	protected final ImageReaderView mReaderView;
	protected int mPageNumber;
	/** Pixels of the bitmap being drawn per pixel of the source page, set before each drawPage */
	protected float mSourceScaleX;
	protected float mSourceScaleY;
	private final Point mParentSize;
	private PointF mPageSize;
	private float mSourceScale;
	private Point mSize;
	private Bitmap mEntireBm;
	private final ImageView mEntire;
	private final ImageView mPatch;
	private PatchInfo mPatchInfo;
	private final Handler mTextChangeHandler;
	private final GestureDetector mDoubleTapDetector;

	public ImageBasePageView(Context c, Point parentSize, ImageViewWnd ivw,
			ImageReaderView readerView) {
		super(c);
		mContext = c;
		mParentSize = parentSize;
		this.ivw = ivw;
		mReaderView = readerView;
		setBackgroundColor(Color.WHITE);
		mEntire = new ImageView(c);
		mEntire.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(mEntire);
		mPatch = new ImageView(c);
		mPatch.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(mPatch);
		// Message 1 comes from the text dialogs of the text box and the note once the text is set.
		mTextChangeHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1)
					updateUI();
			}
		};
		mDoubleTapDetector = new GestureDetector(c,
				new GestureDetector.SimpleOnGestureListener() {
					// onDoubleTap is given the first tap; the second tap's down comes here
					public boolean onDoubleTapEvent(MotionEvent e) {
						if (e.getActionMasked() == MotionEvent.ACTION_DOWN)
							ImageBasePageView.this.ivw.OnLButtonDbclk(toPage(e));
						return true;
					}
				});
	}

	protected abstract void drawPage(Bitmap bm, int sizeX, int sizeY,
			int patchX, int patchY, int patchWidth, int patchHeight);

	protected abstract LinkInfo[] getLinkInfo();

	/**
	 * Shows page number page, whose source size is size, fitted into the parent. A page without a
	 * size (an image that could not be decoded) stays blank.
	 */
	public void setPage(int page, PointF size) {
		mPageNumber = page;
		mPageSize = size;
		ivw.setM_nPage(page);
		if (size == null || size.x <= 0 || size.y <= 0) {
			mSize = mParentSize;
			return;
		}
		mSourceScale = Math.min(mParentSize.x / size.x, mParentSize.y / size.y);
		mSize = new Point(Math.max(1, (int) (size.x * mSourceScale)),
				Math.max(1, (int) (size.y * mSourceScale)));
		ivw.m_curScaling = mSourceScale;
		mEntireBm = Bitmap.createBitmap(mSize.x, mSize.y, Bitmap.Config.ARGB_8888);
		draw(mEntireBm, mSize.x, mSize.y, 0, 0, mSize.x, mSize.y);
		updateUI();
	}

	private void draw(Bitmap bm, int sizeX, int sizeY, int patchX, int patchY,
			int patchWidth, int patchHeight) {
		mSourceScaleX = sizeX / mPageSize.x;
		mSourceScaleY = sizeY / mPageSize.y;
		drawPage(bm, sizeX, sizeY, patchX, patchY, patchWidth, patchHeight);
	}

	/**
	 * Draws the comments again over the page and over the patch.
	 */
	public void updateUI() {
		if (mEntireBm == null)
			return;
		Bitmap cm = mEntireBm.copy(Bitmap.Config.ARGB_8888, true);
		ivw.onPaint(cm, mSourceScale, new Point(0, 0));
		mEntire.setImageBitmap(cm);
		if (mPatchInfo != null) {
			mPatchInfo.cm = mPatchInfo.bm.copy(Bitmap.Config.ARGB_8888, true);
			ivw.onPaint(mPatchInfo.cm, mPatchInfo.patchViewSize.x / mPageSize.x,
					mPatchInfo.offset);
			mPatch.setImageBitmap(mPatchInfo.cm);
		}
	}

	/**
	 * While zoomed, draws the part of the page in the reader's view at full sharpness.
	 */
	public void addHighQualityPicture() {
		if (mEntireBm == null || getWidth() <= mSize.x)
			return;
		Rect viewArea = new Rect(getLeft(), getTop(), getRight(), getBottom());
		if (!viewArea.intersect(0, 0, mReaderView.getWidth(), mReaderView.getHeight()))
			return;
		viewArea.offset(-getLeft(), -getTop());
		Point patchViewSize = new Point(getWidth(), getHeight());
		Bitmap bm = Bitmap.createBitmap(viewArea.width(), viewArea.height(),
				Bitmap.Config.ARGB_8888);
		draw(bm, patchViewSize.x, patchViewSize.y, viewArea.left, viewArea.top,
				viewArea.width(), viewArea.height());
		mPatchInfo = new PatchInfo(null, bm, patchViewSize, viewArea,
				new Point(-viewArea.left, -viewArea.top));
		updateUI();
		requestLayout();
	}

	public void removeHq() {
		mPatchInfo = null;
		mPatch.setImageBitmap(null);
		requestLayout();
	}

	/**
	 * In comment mode the touch goes to the ImageViewWnd: down, move, up and double tap become
	 * onLButtonDown, onMouseMove, onLButtonUp and OnLButtonDbclk, at the point on this page. The
	 * event is in the reader's coordinates.
	 */
	public void controlComment(MotionEvent event) {
		CommentUtil.doubleFinger = event.getPointerCount() > 1;
		if (!CommentUtil.commentMode || mEntireBm == null)
			return;
		ivw.setM_nPage(mPageNumber);
		ivw.m_curScaling = getWidth() / mPageSize.x;
		ivw.setTextChangeHandler(mTextChangeHandler);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			ivw.onLButtonDown(toPage(event));
			break;
		case MotionEvent.ACTION_MOVE:
			ivw.onMouseMove(0, toPage(event), CommentUtil.doubleFinger);
			break;
		case MotionEvent.ACTION_UP:
			ivw.onLButtonUp(0, toPage(event));
			break;
		}
		mDoubleTapDetector.onTouchEvent(event);
		if (event.getActionMasked() != MotionEvent.ACTION_MOVE || CommentUtil.iscomment)
			updateUI();
		// A comment deleted by its delete button leaves the page list and the comment tree.
		if (CommentUtil.deleteComment) {
			CommentUtil.deleteComment = false;
			((CurrentIndexInterface) mContext).updateCommentIndex();
		}
	}

	private PointF toPage(MotionEvent e) {
		return new PointF(e.getX() - getLeft(), e.getY() - getTop());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int x = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? mSize.x
				: MeasureSpec.getSize(widthMeasureSpec);
		int y = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? mSize.y
				: MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(x, y);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int w = right - left, h = bottom - top;
		mEntire.layout(0, 0, w, h);
		// The patch belongs to the zoom it was drawn at.
		if (mPatchInfo != null && mPatchInfo.patchViewSize.x == w
				&& mPatchInfo.patchViewSize.y == h) {
			Rect area = mPatchInfo.patchArea;
			mPatch.layout(area.left, area.top, area.right, area.bottom);
		} else {
			mPatch.layout(0, 0, 0, 0);
		}
	}
}
