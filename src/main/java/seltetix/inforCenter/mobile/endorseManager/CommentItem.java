/*
 * Base class for a drawable comment shape tied to one page and one user, with the type string used
 * to rebuild it from JSON. draw renders the subclass body and, only when the item is selected,
 * adds square handle markers and a delete button. HitTest first checks the handle boxes and then
 * the subclass body test. serialize and Deserialize move the three shared fields to and from JSON.
 * Shape points are stored unscaled and are mapped to the screen as value * m_curScaling /
 * Constant.MS + offset.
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
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;

import seltetix.inforCenter.mobile.utils.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/// <summary>
/// 用于定义CommentItem的基本属性
/// </summary>
public abstract class CommentItem
{
	/**
	 * Owner name; CommentList compares it to decide deletion, saving and per-user lists.
	 */
	String m_strUser;
	/**
	 * Page index; CommentList only draws and hit-tests items whose page equals the requested page.
	 */
	int m_nPage;
	/**
	 * Type string written as "CellType"; CommentList.typeToObject maps it back to a subclass.
	 */
	String m_strCellType;
	/**
	 * Reset to 0 by serialize; subclasses may set it to mark unsaved changes.
	 */
	protected int changeFlag;
	private Context context;

	public CommentItem(Context context)
	{
		super();
		this.context = context;
	}
	public String getM_strUser() {
		return m_strUser;
	}

	public void setM_strUser(String m_strUser) {
		this.m_strUser = m_strUser;
	}

	public int getM_nPage() {
		return m_nPage;
	}

	public void setM_nPage(int m_nPage) {
		this.m_nPage = m_nPage;
	}

	public String getM_strCellType() {
		return m_strCellType;
	}

	public void setM_strCellType(String m_strCellType) {
		this.m_strCellType = m_strCellType;
	}

	// <summary>
	// 返回显示出来的具体内容
	// </summary>
	public String getShowDescription()
	{
		return "Default!";
	}

	// <summary>
	// 绘制Cell
	// </summary>
	public void draw(Bitmap bit, boolean bSelect, double m_curScaling,
			Point offset)
	{
		// The body is drawn first so the handles and the delete button paint over it.
		drawBody(bit, m_curScaling, offset);
		if (bSelect)
		{
			drawHandle(bit, m_curScaling, offset);
			// While edite is true the delete button is neither drawn nor reported by
			// hitTestDelete.
			if (!edite)
			{
				drawDelete(bit, m_curScaling, offset);
			}
		}
	}

	public abstract void drawBody(Bitmap bit, double m_curScaling,
			Point offset);

	/**
	 * Line width before scaling; it is multiplied by m_curScaling / Constant.MS when drawing.
	 */
	int DEFAULTLINEWIDTH = 3;
	/**
	 * Tolerance unit: hitTestLine accepts a detour below 3, and handle and arrow sizes are
	 * multiples of it.
	 */
	int HITTESTINFLATE = 3;

	// <summary>
	// 判断是否和移动点相交
	// </summary>
	// <param name="ptMouse">点的坐标</param>
	// <returns>移动点的位置，未相交返回-1</returns>
	private int hitTestHandle(PointF ptMouse)
	{
		// Handles are numbered from 1, so 0 stays free for "body hit" in HitTest.
		int ncount = getHandleCount();

		// Scanning from the last handle down means the highest-numbered handle wins where boxes
		// overlap.
		for (int i = ncount; i > 0; i--)
		{
			Point pt = getHandle(i);
			// The box reaches 30 units left of and above the handle point and 9 units right of and
			// below it, so a handle at (100,100) accepts (70..109, 70..109).
			RectF rect = new RectF(pt.x - HITTESTINFLATE * 10, pt.y
					- HITTESTINFLATE * 10, pt.x + HITTESTINFLATE * 3, pt.y
					+ HITTESTINFLATE * 3);
			if (rect.contains(ptMouse.x, ptMouse.y))
			{
				return i;
			}
		}

		return -1;
	}

	private void drawHandle(Bitmap bitmapHandle, double m_curScaling, Point offset)
	{
		Paint paint = new Paint();

		paint.setStrokeWidth((float) (2 * m_curScaling / Constant.MS));
		paint.setAntiAlias(true);// 设置画笔的锯齿效果
		Path path = new Path();
		Path fill = new Path();
		Canvas canvas = new Canvas(bitmapHandle);
		int ncount = getHandleCount();

		for (int i = 0; i < ncount; i++)
		{
			// 获得各顶点的坐标
			Point pt = getHandle(i + 1);
			// Handle points are scaled and shifted into screen space before the 12-pixel square is
			// built to the upper left of the point.
			Point ptC = new Point(
					(int) (pt.x * m_curScaling / Constant.MS + offset.x),
					(int) (pt.y * m_curScaling / Constant.MS + offset.y));

			// 描黑边
			path.addRect(ptC.x - HITTESTINFLATE * 4, ptC.y - HITTESTINFLATE * 4,
					ptC.x, ptC.y, Path.Direction.CW);

			// 填白色
			fill.addRect(ptC.x - HITTESTINFLATE * 4 + 1,
					ptC.y - HITTESTINFLATE * 4 + 1, ptC.x - 1, ptC.y - 1,
					Path.Direction.CW);

			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.BLACK);
			canvas.drawPath(path, paint);

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			canvas.drawPath(fill, paint);
		}
	}

	// <summary>
	// 画箭头
	// </summary>
	public void drawArrow(Bitmap bit, Point p1, Point p2, double m_curScaling,
			Point offset)
	{
		// Equal points would give zero vectors and divide by zero lengths below, so p2 is nudged
		// by (1,1); this changes the caller's Point.
		if (p1.equals(p2))
		{
			p2.offset(1, 1);
		}
		int len = HITTESTINFLATE * 8;
		double theta = 170;
		// The vector points from the tip p2 back toward p1; it is rotated both ways and then cut
		// to length len (24 units) to form the two head strokes.
		double x0 = p1.x - p2.x, y0 = p1.y - p2.y;
		Log.i("CommentItem","X0"+x0+" "+y0);
		double x1 = x0 * Math.cos(theta) + y0 * (Math.sin(-theta));
		double y1 = x0 * Math.sin(theta) + y0 * Math.cos(theta);
		double x2 = x0 * Math.cos(theta) + y0 * Math.sin(theta);
		double y2 = x0 * Math.sin(-theta) + y0 * Math.cos(theta);
		double l1 = Math.sqrt(x1 * x1 + y1 * y1);
		double l2 = Math.sqrt(x2 * x2 + y2 * y2);
		x1 = len * x1 / l1;
		y1 = len * y1 / l1;
		x2 = len * x2 / l2;
		y2 = len * y2 / l2;
		// The head ends are rebuilt in shape coordinates around the tip, then scaled with the same
		// factor and offset as the tip.
		x1 += p2.x;
		y1 += p2.y;
		x2 += p2.x;
		y2 += p2.y;
		Paint pen = new Paint();
		pen.setColor(Color.RED);
		pen.setStrokeWidth((float) (DEFAULTLINEWIDTH * m_curScaling / Constant.MS));
		pen.setAntiAlias(true);
		Canvas canvas = new Canvas(bit);
		// 图像变换 根据m_curScaling调整显示的比例
		int startX = (int) (p2.x * m_curScaling / Constant.MS + offset.x);
		int startY = (int) (p2.y * m_curScaling / Constant.MS + offset.y);
		int endX1 = (int) (x1 * m_curScaling / Constant.MS + offset.x);
		int endY1 = (int) (y1 * m_curScaling / Constant.MS + offset.y);
		int endX2 = (int) (x2 * m_curScaling / Constant.MS + offset.x);
		int endY2 = (int) (y2 * m_curScaling / Constant.MS + offset.y);
		canvas.drawLine(startX, startY, endX1, endY1, pen);
		canvas.drawLine(startX, startY, endX2, endY2, pen);
	}

	// <summary>
	// 获取移动点的数量
	// </summary>
	public abstract int getHandleCount();

	// <summary>
	// 获取指定的移动点
	// </summary>
	// <param name="nhandle">移动点的位置</param>
	public abstract Point getHandle(int nHandle);

	// <summary>
	// 判断点是否命中移动点或图元本体
	// </summary>
	// <param name="ptMouse">点的坐标</param>
	// <returns>移动点的位置，命中本体返回0，未命中返回-1</returns>
	public int HitTest(PointF ptMouse)
	{
		// hitTestHandle returns -1 or a handle number of 1 or more; only on -1 is the body tested.
		int nHandle = hitTestHandle(ptMouse);
		if (nHandle <= 0)
		{
			if (hitTestBody(ptMouse))
			{
				nHandle = 0;
			} else
			{
				nHandle = -1;
			}
		}
		return nHandle;
	}

	// <summary>
	// 判断是否和图元本体相交
	// </summary>
	// <param name="ptMouse">点的坐标</param>
	public abstract boolean hitTestBody(PointF ptMouse);

	// <summary>
	// 移动移动点
	// </summary>
	// <param name="nhandle">移动点的位置</param>
	// <param name="ptMouse">移动位置的坐标</param>
	public abstract void moveHandle(int nhandle, PointF ptMouse);

	// <summary>
	// 创建元素事件
	// </summary>
	// <param name="msg">捕获响应事件</param>
	// <param name="ptMouse">捕获响应事件的坐标位置</param>
	// <returns></returns>
	public abstract boolean onCreateEvent(WindowsTouchMode msg, PointF ptMouse);

	// <summary>
	// 创建元素
	// </summary>
	// <param name="ptMouse">创建的位置</param>
	public abstract void create(PointF ptMouse);

	// <summary>
	// 判断直线是否相交
	// </summary>
	// <param name="L1">直线上的点</param>
	// <param name="L2">直线上的点</param>
	// <param name ="ptMouse">鼠标点击了有坐标</param>
	// <returns></returns>
	public boolean hitTestLine(Point L1, Point L2, PointF ptMouse)
	{
		// 三点共线
		double X = Math.sqrt(1.0 * (L1.x - L2.x) * (L1.x - L2.x) + 1.0
				* (L1.y - L2.y) * (L1.y - L2.y));
		double X1 = Math.sqrt(1.0 * (L1.x - ptMouse.x) * (L1.x - ptMouse.x)
				+ 1.0 * (L1.y - ptMouse.y) * (L1.y - ptMouse.y));
		double X2 = Math.sqrt(1.0 * (ptMouse.x - L2.x) * (ptMouse.x - L2.x)
				+ 1.0 * (ptMouse.y - L2.y) * (ptMouse.y - L2.y));

		double Y = Math.abs(X1 + X2 - X);
		return Y < HITTESTINFLATE;
	}

	// <summary>
	// 移动图元
	// </summary>
	// <param name="ptOffset">响应时移动的距离</param>
	public abstract void moveCell(PointF ptOffset);

	// <summary>
	// 构造JSON元素
	// </summary>
	public boolean serialize(JSONObject json)
	{
		boolean bl = true;
		try
		{
			// All three puts must succeed; on a JSONException the method returns false and
			// changeFlag keeps its value.
			json.put("CellType", m_strCellType);
			json.put("PageIndex", m_nPage);
			json.put("User", m_strUser);
			changeFlag = 0;

		} catch (JSONException e)
		{
			e.printStackTrace();
			bl = false;
		}
		return bl;
	}

	// <summary>
	// 解析JSON元素
	// </summary>
	public boolean Deserialize(JSONObject json)
	{
		boolean bl = true;
		try
		{
			// Fields read before a failing key stay changed, so a false result can leave a partly
			// updated item.
			m_strCellType = json.getString("CellType");
			m_nPage = json.getInt("PageIndex");
			m_strUser = json.getString("User");
		} catch (JSONException e)
		{
			e.printStackTrace();
			bl = false;
		}

		return bl;
	}

	// <summary>
	// 可改变的文本编辑框
	// </summary>
	// <param name="handler"></param>
	protected void setTextChangeHandler(Handler handler)
	{
	}

	// <summary>
	// 双击编辑事件
	// </summary>
	public void onDbClick()
	{
	}

	boolean edite = false;

	// <summary>
	// 判断是否点中删除按钮
	// </summary>
	// <param name="ptMouse">点的坐标</param>
	// <returns></returns>
	public boolean hitTestDelete(PointF ptMouse)
	{
		if (edite)
		{
			return false;
		}
		// The rectangle uses the stored delete fields without scaling, while drawDelete scales
		// those same fields for display.
		RectF rcTotal = new RectF(deleteX, deleteY, deleteEndX, deleteEndY);
		return rcTotal.contains(ptMouse.x, ptMouse.y);
	}

	/**
	 * Selects gray instead of black for the delete button background.
	 */
	boolean isSelectDelete = false;
	int deleteX = 0;
	int deleteY = 0;
	int deleteEndX = 0;
	int deleteEndY = 0;

	// <summary>
	// 设置删除按钮的位置
	// </summary>
	public abstract void setDeleteRect(double m_curScaling, Point offset);

	private void drawDelete(Bitmap bit, double m_curScaling, Point offset)
	{
		// The subclass fills deleteX..deleteEndY for the current scale and offset before they are
		// read here.
		setDeleteRect(m_curScaling, offset);
		RectF rcTotal = new RectF(
				(int) (deleteX * m_curScaling / Constant.MS + offset.x),
				(int) (deleteY * m_curScaling / Constant.MS + offset.y),
				(int) (deleteEndX * m_curScaling / Constant.MS + offset.x),
				(int) (deleteEndY * m_curScaling / Constant.MS + offset.y));
		Paint paint = new Paint();
		paint.setStrokeWidth((float) (DEFAULTLINEWIDTH * m_curScaling / Constant.MS));
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		if (isSelectDelete)
		{
			paint.setColor(Color.GRAY);
		} else
		{
			paint.setColor(Color.BLACK);
		}
		float textsize = (float) (getTextSize(24) * m_curScaling / Constant.MS);

		Log.i("yjf", "当前屏幕分辨率下的文字" + textsize);

		Canvas canvas = new Canvas(bit);
		canvas.drawRect(rcTotal, paint);
		// Text is placed in eighths of the button width: for an 80-pixel button, punit is 10, so
		// the label starts 10 pixels in with its baseline 30 pixels below the top.
		float punit = rcTotal.width() / 8;
		paint.setColor(Color.WHITE);
		paint.setTextSize(textsize);

		canvas.drawText("删除", rcTotal.left + punit, rcTotal.top + 3 * punit, paint);
	}
	

	/**
	 * Returns the size unchanged; drawDelete passes 24 and then scales it, and subclasses can
	 * override this.
	 */
	public int getTextSize(int size) {

		return size;
	}
}
