/*
 * Color picker view: a horizontal rainbow band with a top-to-bottom fade to black fills the whole
 * view, and a touch reports the color under the finger. onSizeChanged rebuilds both gradients for
 * the new size. onTouchEvent turns the touch point into an HSV color with full saturation, moves a
 * white ring marker there, notifies the listener and redraws.
 */
package ht.sview.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 取色板：横向为色相，纵向由上到下从纯色变暗；按下或拖动时回调所选颜色
 */
public class ColorPickerView extends View {

	/**
	 * 颜色改变回调，参数顺序为 红、蓝、绿
	 */
	public interface onColorChangedListener {
		void colorChanged(int red, int blue, int green);
	}

	private onColorChangedListener colorChangedListener;
	private Paint huePaint = new Paint();
	private Paint darkPaint = new Paint();
	private Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Marker position; -1 means no touch yet, so onDraw skips the ring until the first touch.
	 */
	private float markX = -1, markY = -1;

	public ColorPickerView(Context context) {
		super(context);
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColorChangedListener(onColorChangedListener listener) {
		this.colorChangedListener = listener;
	}

	/**
	 * 取(x,y)处的颜色
	 */
	private int getColor(float x, float y) {
		// Size is floored at 1 so the divisions below never divide by zero before layout.
		float w = Math.max(getWidth(), 1), h = Math.max(getHeight(), 1);
		// x is clamped to the view. With width 300, x = 150 gives 0.5 × 360 = 180 degrees; x past
		// the right edge gives 360, which % 360 maps to 0, the same red as the left edge.
		float hue = Math.min(Math.max(x / w, 0), 1) * 360f;
		// The top row is full brightness and the bottom is black: with height 200, y = 50 gives
		// value 0.75.
		float value = 1 - Math.min(Math.max(y / h, 0), 1);
		return Color.HSVToColor(new float[] { hue % 360f, 1f, value });
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int[] hues = new int[7];
		for (int i = 0; i < hues.length; i++) {
			// Seven stops at 0, 60 … 360 degrees; 360 % 360 = 0, so the band runs from red back to
			// red.
			hues[i] = Color.HSVToColor(new float[] { i * 60f % 360f, 1f, 1f });
		}
		huePaint.setShader(new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP));
		// The overlay goes from transparent at the top to black at the bottom and is drawn over
		// the hue band in onDraw.
		darkPaint.setShader(new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 300 by 200; resolveSize yields the spec's size when the parent fixes it
		// exactly, and caps the request when the parent gives a maximum.
		int w = resolveSize(300, widthMeasureSpec);
		int h = resolveSize(200, heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), getHeight(), huePaint);
		canvas.drawRect(0, 0, getWidth(), getHeight(), darkPaint);
		if (markX >= 0) {
			markPaint.setStyle(Paint.Style.STROKE);
			markPaint.setStrokeWidth(3);
			markPaint.setColor(Color.WHITE);
			canvas.drawCircle(markX, markY, 12, markPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The action is not masked, so pointer down and up events of extra fingers carry index
		// bits and go to super.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			markX = event.getX();
			markY = event.getY();
			int color = getColor(markX, markY);
			if (colorChangedListener != null) {
				colorChangedListener.colorChanged(Color.red(color), Color.blue(color), Color.green(color));
			}
			invalidate();
			// Returning true on down claims the gesture, so the following moves and the up also
			// come here.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
