/*
 * Arrow annotation stored as two page-unit points, start and end. create puts both points at the
 * touch, onCreateEvent drags the end point while creating, and moveHandle or moveCell edit the
 * points afterward, each setting changeFlag to 1 until serialize resets it to 0. Drawing and
 * delete-button placement convert page units to view pixels by multiplying by scaling and dividing
 * by Constant.MS.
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

public class CArrowComment extends CommentItem{
	
	private Point m_ptStart = new Point();
	private Point m_ptEnd = new Point();
	private Context context;
	
	public CArrowComment(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public boolean serialize(JSONObject json) {
		
		try {
			json.put("StartX", m_ptStart.x);
			json.put("StartY", m_ptStart.y);
			json.put("EndX", m_ptEnd.x);
			json.put("EndY", m_ptEnd.y);			
			
			// Cleared before super.serialize runs, so the item counts as unchanged even if the
			// base call returns false.
			changeFlag = 0;
			
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		boolean b = super.serialize(json);
		return b;
	}
	

	@Override
	public boolean Deserialize(JSONObject json) {
		try {
			// Values are read as strings and parsed; a non-integer value throws
			// NumberFormatException out of this method.
			m_ptStart.x = Integer.parseInt(json.getString("StartX"));
			m_ptStart.y = Integer.parseInt(json.getString("StartY"));
			m_ptEnd.x = Integer.parseInt(json.getString("EndX"));
			m_ptEnd.y = Integer.parseInt(json.getString("EndY"));
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		boolean b = super.Deserialize(json);
		return b;
	}
	
	@Override
	public boolean onCreateEvent(WindowsTouchMode wm,PointF scaledPointF)
	{
		boolean bRet = true;

		if (wm == WindowsTouchMode.WM_MOUSEMOVE)
		{
			m_ptEnd = new Point((int)scaledPointF.x,(int)scaledPointF.y);
			edite = true;
		}
		else
		{
			bRet = false;
			edite = false;
		}

		return bRet;
	}

	@Override
	public void moveHandle(int handle, PointF point)
	{
		switch(handle)
		{
		case 1:
			m_ptStart = new Point((int)point.x,(int)point.y);
			break;
		case 2:
			m_ptEnd = new Point((int)point.x,(int)point.y);
			break;
		default:
			break;
		}
		changeFlag = 1;
	}

	@Override
	public void moveCell(PointF scallPointF)
	{
		m_ptStart.offset((int)scallPointF.x, (int)scallPointF.y);
		m_ptEnd.offset((int)scallPointF.x, (int)scallPointF.y);
		changeFlag = 1;
	}

	@Override
	public void create(PointF point)
	{
		m_ptStart.x = (int)point.x;
		m_ptStart.y = (int)point.y;

		// The end starts one unit right and down so the two points differ from the start; a touch
		// at (100,200) gives an end of (101,201).
		m_ptEnd.x = (int)point.x+1;
		m_ptEnd.y = (int)point.y+1;

		edite = true;
		changeFlag = 1;
		
	}

	@Override
	public int getHandleCount()
	{
		return 2;
	}

	@Override
	public Point getHandle(int index)
	{
		// Handles are numbered 1 (start) and 2 (end), and these return the arrow's own Point
		// objects, so changing a returned point moves the arrow; any other index gives a new
		// (0,0).
		Point pt = new Point(0, 0);
		switch(index)
		{
		case 1:
			pt = m_ptStart;
			break;
		case 2:
			pt = m_ptEnd;
			break;
		default:
			break;
		}

		return pt;
	}

	@Override
	public boolean hitTestBody(PointF point)
	{
		return hitTestLine(m_ptStart, m_ptEnd, point);
	}

	@Override
	public void drawBody(Bitmap bmp, double scaling, Point offset)
	{
		//新建绘制画笔
		Paint paint = new Paint();
		//设置画笔颜色
		paint.setColor(Color.RED);
		//宽度
		paint.setStrokeWidth((float)(DEFAULTLINEWIDTH*scaling/Constant.MS));
		//画笔样式，STROKE是空心矩形
		paint.setStyle(Paint.Style.STROKE);
		//开启抗锯齿
		paint.setAntiAlias(true);

		if(bmp!=null)
		{
			//位图
			Canvas canvas = new Canvas(bmp);
			//路径
			Path arrowPath = new Path();
			//开始绘制一条直线
			arrowPath.moveTo((float) (m_ptStart.x * scaling / Constant.MS + offset.x), (float) (m_ptStart.y * scaling / Constant.MS + offset.y));
			//连接一条结束的直线
			arrowPath.lineTo((float) (m_ptEnd.x * scaling / Constant.MS + offset.x), (float) (m_ptEnd.y * scaling / Constant.MS + offset.y));
			//画直线
			canvas.drawPath(arrowPath, paint);
			//画箭头
			drawArrow(bmp, m_ptStart, m_ptEnd, scaling, offset);
		}		
	}

	@Override
	public void setDeleteRect(double scaling, Point offset) {
		int startY = (int)(m_ptStart.y * scaling / Constant.MS);
		int endY = (int)(m_ptEnd.y * scaling / Constant.MS);
		// The midpoint stays in page units, while only the scaled startY and endY decide which
		// side the box goes on.
		int x = m_ptStart.x + (m_ptEnd.x - m_ptStart.x) / 2;
		int y = m_ptStart.y + (m_ptEnd.y - m_ptStart.y) / 2;
		// Both ends near the top: place the delete button below the midpoint
		if ((startY - 30 <= 0) && (endY - 30 <= 0))
		{
			// With scaling equal to Constant.MS, start (100,10) and end (200,20) give midpoint
			// (150,15); both scaled ys are at most 30, so the box runs from (115,50) to (175,80),
			// 60 wide and 30 tall.
			deleteX = x - 30 - 5;
			deleteY = y + 30 + 5;
			deleteEndX = x + 30 - 5;
			deleteEndY = y + 30 + 30 + 5;
		}
		else
		{
			// Otherwise the box sits above the midpoint, from 35 to 5 units above it.
			deleteX = x - 30 - 5;
			deleteY = y - 30 - 5;
			deleteEndX = x + 30 - 5;
			deleteEndY = y - 5;
		}
		
	}

	@Override
	public String getShowDescription() {
		return context.getResources().getString(R.string.arrow_string);
	}
}
