/*
 * Draws finger strokes on top of a button and collects them into a GestureView's stroke list.
 * Touches reach processEvent through dispatchTouchEvent: a down starts curStroke, moves extend it
 * with quadratic curves through the midpoints between samples while also storing the raw integer
 * points, and an up appends it to the shared list. draw paints every committed stroke and then the
 * one in progress. setGestureView must be called before the view is touched or drawn, because both
 * paths dereference gView. The stroke color's alpha is scaled by mAlpha, both in the paint and per
 * stroke at draw time.
 */
package ht.sview.note;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class GestureOverlayView extends Button {
	private GestureStroke curStroke=new GestureStroke();
	private boolean isDrawing=false;
	private int mAlpha = 0xFF;
	private int mColor = 0xFF000000;
	private int mInvalidateExtraBorder = 10;
	private final Rect mInvalidRect = new Rect();
	private final Paint mPaint=new Paint();
	private float mStrokeWidth = 3f;

	private float preX;
	private float preY;
	
	private GestureView gView;
	
	public GestureOverlayView(Context context) {
		super(context);
		init();
	}
	
    public GestureOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
    public GestureOverlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
    public void clear() {
    	// This empties the list owned by the GestureView, so its saved content changes too.
    	gView.getStrokes().clear();
    	curStroke=new GestureStroke();
    	reSetStrokeColor();
        invalidate();
    }
    
    @Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		processEvent(event);
		// The event is recorded as a stroke first and then still handed to normal Button handling.
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void draw(Canvas canvas) {
		for (GestureStroke gStrok : gView.getStrokes()) {
			drawGestureStroke(canvas, gStrok);
		}
		// The in-progress stroke is drawn last, above the committed ones.
		drawGestureStroke(canvas, curStroke);
		super.draw(canvas);
	}
	
	public GestureView getGestureView(){
		return gView;
	}

    public int getStrokeAlpha() {
        return mAlpha;
    }

    public int getStrokeColor() {
        return mColor;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public void init() {
		isDrawing=false;
		mStrokeWidth = 3f;
		mAlpha = 0xFF;
		mAlpha = 0xFF;
		mColor = 0xFF000000;
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setDither(true);
        setStrokeAlpha(mAlpha);
        setBackgroundColor(0xf0f0f0);
        // With width 3 the border is max(1, 3 - 1) = 2 pixels around each dirty point;
        // setStrokeWidth does not change it.
        mInvalidateExtraBorder = Math.max(1, ((int) mStrokeWidth) - 1);
	}
    
    public void reSetStrokeColor() {
    	// The stroke keeps the color current when it starts, so later color changes do not recolor
    	// strokes already drawn.
    	curStroke.color=mColor;
    	// scale the stroke color's own alpha by mAlpha
		int a = (mAlpha + (mAlpha >> 7));
        int srcA = (curStroke.color >>> 24);
        int srcAA = (srcA * a)>>8;
        int dstA = srcAA << 24;
        // Shifting left then unsigned-right by 8 clears the old alpha byte and keeps the RGB bits.
        int dstC = curStroke.color << 8;
        dstC = dstC >>> 8;
        dstC = dstC | dstA;
        mPaint.setColor(dstC);
	}

	public void setGestureView(GestureView gView){
		this.gView=gView;
	}

	public void setStrokeAlpha(int alpha) {
		mAlpha = alpha;
		reSetStrokeColor();
	}

	public void setStrokeColor(int strokeColor) {
		mColor = strokeColor;
		reSetStrokeColor();
	}

	public void setStrokeWidth(float strokeWidth) {
		mStrokeWidth = strokeWidth;
		mPaint.setStrokeWidth(mStrokeWidth);
	}
	
	private void drawGestureStroke(Canvas canvas, GestureStroke gStrok){
		mPaint.setColor(gStrok.color);
		// The same scaling is applied per stroke at each draw, so changing mAlpha fades committed
		// strokes as well while their stored color stays.
		mPaint.setAlpha(((gStrok.color >>> 24) * (mAlpha + (mAlpha >> 7))) >> 8);
		canvas.drawPath(gStrok.path, mPaint);
	}
	
    private boolean processEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(event);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                Rect rect = touchMove(event);
                // touchMove returns null when no stroke is active or the move is under the
                // tolerance, and then the whole view is redrawn.
                if (rect != null) {
                    invalidate(rect);
                } else {
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            	// Only ACTION_UP commits the stroke. ACTION_CANCEL drops it; other actions do nothing here.
            	touchUp(event,false);
            	break;
            case MotionEvent.ACTION_CANCEL:
            	touchUp(event,true);
            	// The whole view is redrawn so the dropped stroke disappears.
            	invalidate();
        }
        return true;
    }
    
	/**
	 * Moves under 0.1 px on both axes add nothing to the stroke.
	 */
	private static float TOUCH_TOLERANCE = 0.1f;
    private float curveEndX;
    private float curveEndY;
    private void touchDown(MotionEvent event) {
    	// A down event while a stroke is already active is ignored, so one stroke is built per
    	// gesture.
    	if(!isDrawing){
    		isDrawing=true;
    		reSetStrokeColor();
			float x = event.getX();
			float y = event.getY();
			preX = x;
			preY = y;
			curStroke.path.moveTo(x, y);
			curStroke.points.add((int)x);
			curStroke.points.add((int)y);
            final int border = mInvalidateExtraBorder;
            mInvalidRect.set((int) x - border, (int) y - border, (int) x + border, (int) y + border);
            curveEndX = x;
            curveEndY = y;
    	}
    }
    
    private Rect touchMove(MotionEvent event) {
    	Rect areaToRefresh=null;
    	if(!isDrawing){
    		;//nothing to do
    	}else{
			float x = event.getX();
			float y = event.getY();
			
			final float preX = this.preX;
			final float preY = this.preY;

			float dx = Math.abs(x - preX);
			float dy = Math.abs(y - preY);
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
				areaToRefresh = mInvalidRect;
				final int border = mInvalidateExtraBorder;
	            // The dirty area starts at the end of the previous curve segment, since the new
	            // segment begins there.
	            areaToRefresh.set((int) curveEndX - border, (int) curveEndY - border,
	                    (int) curveEndX + border, (int) curveEndY + border);
	            
				// The new curve ends at the midpoint of the last two samples: from (10,10) to
				// (20,30) it ends at (15,20), with (10,10) as its control point.
				float cX = (x + preX) / 2;
				float cY = (y + preY) / 2;
				curveEndX = cX;
				curveEndY = cY;

				curStroke.path.quadTo(preX, preY, cX, cY);
				// union with the control point of the new curve
	            areaToRefresh.union((int) preX - border, (int) preY - border,
	                    (int) preX + border, (int) preY + border);
	            // union with the end point of the new curve
	            areaToRefresh.union((int) cX - border, (int) cY - border,
	                    (int) cX + border, (int) cY + border);
	            
				// The raw sample, not the midpoint, is stored in points; GestureView.load rebuilds
				// the same curves from these samples.
				this.preX = x;
				this.preY = y;
				curStroke.points.add((int)x);
				curStroke.points.add((int)y);
			}
    	}
    	return areaToRefresh;
    }
    
    private void touchUp(MotionEvent event, boolean cancel) {
    	if(isDrawing){
			// Unless cancelled, the stroke object goes into the shared list, and a new one is made
			// for the next touch.
			if(!cancel){
				gView.getStrokes().add(curStroke);
			}
			// The committed object now belongs to the list, so a new one is made here instead of
			// resetting the old one.
			curStroke=new GestureStroke();
    		isDrawing=false;
    	}
    }
}
