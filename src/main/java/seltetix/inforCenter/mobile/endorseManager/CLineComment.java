/*
 * Keeps a straight-line annotation as two points in document coordinates and supplies the per-type
 * behavior that the CommentItem base calls. create puts both points at the touch. onCreateEvent
 * drags the end point until a message other than a move arrives. moveHandle and moveCell edit the
 * points afterwards and set changeFlag to 1, and serialize writes the points and resets it to 0.
 * Drawing maps document values to bitmap pixels by multiplying by m_curScaling / Constant.MS and
 * adding offset.
 */
package seltetix.inforCenter.mobile.endorseManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;

import com.artifex.mupdf.R;

import seltetix.inforCenter.mobile.utils.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直线注释类
 * */
public class CLineComment extends CommentItem {
	/** 起始点 */
	private Point m_ptStart = new Point();
	/** 结束点 */
	private Point m_ptEnd = new Point();
	private Context context;

	/**
	 * 构造函数.
	 */
	public CLineComment(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 序列化对象
	 * 
	 * @see CommentItem#serialize(JSONObject)
	 * @param json
	 *            JSONObject存储注释数据
	 * **/
	@Override
	public boolean serialize(JSONObject json) {
		try {
			json.put("StartX", m_ptStart.x);
			json.put("StartY", m_ptStart.y);
			json.put("EndX", m_ptEnd.x);
			json.put("EndY", m_ptEnd.y);
			// Reset only after all four puts succeed; if one throws, the flag keeps its value and
			// super.serialize is skipped.
			changeFlag = 0;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return super.serialize(json);
	}

	/**
	 * 反序列化对象
	 * 
	 * @see CommentItem#Deserialize(JSONObject)
	 * @param json
	 *            JSONObject存储注释数据
	 * **/
	@Override
	public boolean Deserialize(JSONObject json) {
		try {
			// getString followed by parseInt reads a value stored either as a JSON number (as
			// serialize writes it) or as a digit string; a non-numeric value throws
			// NumberFormatException, which this catch does not handle.
			m_ptStart.x = Integer.parseInt(json.getString("StartX"));
			m_ptStart.y = Integer.parseInt(json.getString("StartY"));
			m_ptEnd.x = Integer.parseInt(json.getString("EndX"));
			m_ptEnd.y = Integer.parseInt(json.getString("EndY"));
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return super.Deserialize(json);
	}

	/**
	 * 绘制直线主体内容;
	 * */
	@Override
	public void drawBody(Bitmap bit, double m_curScaling, Point offset) {
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		// The stroke width scales with the view, so the line keeps the same thickness relative to
		// the page at every zoom.
		paint.setStrokeWidth((float) (DEFAULTLINEWIDTH * m_curScaling / Constant.MS));
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		
		Path path = new Path();
		// Example: with m_curScaling equal to Constant.MS the factor is 1, so start (100, 50) with
		// offset (10, 20) is drawn at (110, 70).
		path.moveTo((float) (m_ptStart.x * m_curScaling / Constant.MS + offset.x),
				(float) (m_ptStart.y * m_curScaling / Constant.MS + offset.y));
		path.lineTo((float) (m_ptEnd.x * m_curScaling / Constant.MS + offset.x),
				(float) (m_ptEnd.y * m_curScaling / Constant.MS + offset.y));		
		
		// A new Canvas wraps the caller's bitmap, so the line is painted straight into it.
		Canvas canvas = new Canvas(bit);
		canvas.drawPath(path, paint);
	}

	/**
	 * 创建过程中的触摸事件;移动时更新终点,其余事件结束创建
	 * */
	@Override
	public boolean onCreateEvent(WindowsTouchMode msg, PointF point) {
		boolean bState = true;
		// Returning true keeps creation going; each move replaces the end point with the touch
		// point truncated to int.
		if (msg == WindowsTouchMode.WM_MOUSEMOVE) {
			m_ptEnd = new Point((int) point.x, (int) point.y);
			edite = true;
		} else {
			m_ptStart.equals(m_ptEnd);
			edite = false;
			bState = false;
		}
		return bState;
	}

	/**
	 * 移动句柄;
	 * 
	 * @param ptMouse
	 *            鼠标点
	 * 
	 * @see CommentItem#moveHandle(int, PointF)
	 * 
	 * */
	@Override
	public void moveHandle(int nhandle, PointF ptMouse) {
		// Handle 1 is the start and 2 the end, matching getHandle; any other index changes no
		// point but still sets changeFlag.
		switch (nhandle) {
		case 1:
			m_ptStart = new Point((int) ptMouse.x, (int) ptMouse.y);
			break;
		case 2:
			m_ptEnd = new Point((int) ptMouse.x, (int) ptMouse.y);
			break;
		}
		changeFlag = 1;
	}

	/**
	 * 移动注释项
	 * 
	 * @param ptOffset
	 *            偏移点
	 * 
	 * @see CommentItem#moveCell(PointF)
	 * **/
	@Override
	public void moveCell(PointF ptOffset) {
		// Offsets are truncated to int on every call, so a drag reported in steps of 0.8 leaves
		// the line where it is.
		m_ptStart.offset((int) ptOffset.x, (int) ptOffset.y);
		m_ptEnd.offset((int) ptOffset.x, (int) ptOffset.y);
		changeFlag = 1;
	}

	/**
	 * 创建注释项
	 * 
	 * @param ptMouse
	 *            PointF 按下的坐标点
	 * **/
	@Override
	public void create(PointF ptMouse) {
		// Start and end begin at the same place as two Point objects, so moving the line offsets
		// each end once.
		m_ptStart = new Point((int) ptMouse.x, (int) ptMouse.y);
		m_ptEnd = new Point(m_ptStart);
		edite = true;
		changeFlag = 1;
	}

	/**
	 * 获取句柄点的数量
	 * 
	 * @return int 句柄点的个数
	 * **/
	@Override
	public int getHandleCount() {
		return 2;
	}

	/**
	 * 获取指定的句柄点坐标
	 * 
	 * @param index
	 *            句柄点的索引
	 * @return Point 指定的句柄点位置
	 * **/
	@Override
	public Point getHandle(int index) {
		// Returns the field objects themselves, not copies, so changing the returned Point moves
		// the line; indexes other than 1 and 2 give null.
		Point ptHandle = null;
		switch (index) {
		case 1:
			ptHandle = m_ptStart;
			break;
		case 2:
			ptHandle = m_ptEnd;
			break;
		}
		return ptHandle;
	}

	/**
	 * 测试直线上是否包含指定坐标点
	 * 
	 * @param ptMouse
	 *            鼠标点
	 * @return boolean 包含返回true,否则false
	 * **/
	@Override
	public boolean hitTestBody(PointF ptMouse) {
		return hitTestLine(m_ptStart, m_ptEnd, ptMouse);
	}

	/**
	 * 重写获取删除按钮区域;
	 * 
	 * @see CommentItem#setDeleteRect(double, Point)
	 * */
	@Override
	public void setDeleteRect(double m_curScaling, Point offset) {
		// minY and maxY are the scaled y values of start and end, without offset. When both are 30
		// or less, the 60 by 30 box goes below the midpoint; otherwise it goes above. The midpoint
		// and the box stay in document units. Example at factor 1: start (100, 20) and end (200,
		// 10) give midpoint (150, 15) and a box from (115, 50) to (175, 80).
		int minY = (int) (m_ptStart.y * m_curScaling / Constant.MS);
		int maxY = (int) (m_ptEnd.y * m_curScaling / Constant.MS);
		int cX = m_ptStart.x + (m_ptEnd.x - m_ptStart.x) / 2;
		int cY = m_ptStart.y + (m_ptEnd.y - m_ptStart.y) / 2;
		if (minY - 30 <= 0 && maxY - 30 <= 0) {
			deleteX = cX - 30 - 5;
			deleteY = cY + 35;
			deleteEndX = cX + 30 - 5;
			deleteEndY = cY + 65;
		} else {
			deleteX = cX - 30 - 5;
			deleteY = cY - 35;
			deleteEndX = cX + 30 - 5;
			deleteEndY = cY - 5;
		}
	}

	@Override
	public String getShowDescription() {
		return context.getResources().getString(R.string.line_string);
	}
}
