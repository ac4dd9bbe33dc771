/*
 * Ellipse annotation stored as a page-unit bounding box: top-left corner m_nX, m_nY plus width and
 * height. create anchors the box at the touch with zero size, onCreateEvent stretches it while
 * moving and normalizes it when creation ends, and the four corner handles or moveCell edit it
 * afterward, each setting changeFlag to 1 until serialize clears it. Hit testing uses the ellipse
 * equation for large enough boxes and a plain rectangle otherwise.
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

import com.artifex.mupdf.R;

import seltetix.inforCenter.mobile.utils.Constant;
import seltetix.inforCenter.mobile.utils.ScreenUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CEllipseComment extends CommentItem
{
	
	private int m_nX;
	private int m_nY;

	private int m_nWidth;
	private int m_nHeight;
	private Context context;
	
	public CEllipseComment(Context context)
	{
		super(context);
		this.context = context;
	}
	
	@Override
	public boolean serialize(JSONObject json)
	{
		try
		{
			json.put("X", m_nX);
			json.put("Y", m_nY);

			json.put("Width", m_nWidth);
			json.put("Height", m_nHeight);
			
			changeFlag = 0;
			
		} catch (JSONException e)
		{
			e.printStackTrace();
			return false;
		}
		boolean b = super.serialize(json);
		return b;
	}
	
	@Override
	public boolean Deserialize(JSONObject json)
	{
		try
		{
			// Unlike the arrow, a non-numeric value is caught and reported as false; fields parsed
			// before the failure keep their new values.
			m_nX = Integer.parseInt(json.getString("X"));
			m_nY = Integer.parseInt(json.getString("Y"));

			m_nWidth = Integer.parseInt(json.getString("Width"));	
			m_nHeight = Integer.parseInt(json.getString("Height"));

		} catch (NumberFormatException e)
		{
			e.printStackTrace();
			return false;
		} catch (JSONException e)
		{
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
			// Size is measured from the anchor, so dragging up or left gives a negative width or
			// height.
			m_nWidth = (int) scaledPointF.x - m_nX;
			m_nHeight = (int) scaledPointF.y - m_nY;
			edite = true;
		}
		else
		{
			// When creation ends, a negative size is folded into the origin: x 100 with width -40
			// becomes x 60 with width 40. Each side is then raised to at least 20.
			if (m_nWidth < 0)
			{
				m_nX += m_nWidth;
				m_nWidth = -m_nWidth;
			}

			if (m_nHeight < 0)
			{
				m_nY += m_nHeight;
				m_nHeight = -m_nHeight;
			}

			if (m_nHeight < 20) m_nHeight = 20;
			if (m_nWidth < 20) m_nWidth = 20;

			bRet = false;
			edite = false;
		}

		return bRet;
	}
	@Override
	public void moveHandle(int handle,PointF point)
	{
		// Handles match getHandle: 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right, and
		// each case keeps the opposite corner fixed. Dragging past the opposite edge leaves a
		// negative size, which hitTestBody folds back.
		switch(handle)
		{
		case 1:
		{
			Point ptRB = new Point(m_nX+m_nWidth, m_nY+m_nHeight);
			m_nX = (int)point.x;
			m_nY = (int)point.y;

			m_nWidth = ptRB.x - m_nX;
			m_nHeight = ptRB.y - m_nY;
		}
			break;
		case 2:
		{
			int nBottom = m_nY+m_nHeight;
			m_nWidth = (int)point.x - m_nX;
			m_nY = (int)point.y;
			m_nHeight = nBottom - m_nY;
		}
			break;
		case 3:
		{
			int nRight = m_nX+m_nWidth;
			m_nX = (int)point.x;
			m_nWidth = nRight-m_nX;
			m_nHeight = (int)point.y - m_nY;
		}
			break;
		case 4:
			m_nWidth = (int)point.x - m_nX;
			m_nHeight = (int)point.y - m_nY;
		default:
			break;
		}
		
		changeFlag = 1;
		
	}
	@Override
	public void moveCell(PointF scallPointF)
	{
		m_nX += scallPointF.x;
		m_nY += scallPointF.y;
		changeFlag = 1;
	}
	@Override
	public void create(PointF point)
	{
		m_nX = (int)point.x;
		m_nY = (int)point.y;

		m_nWidth = 0;
		m_nHeight = 0;
		
		edite = true;
		changeFlag = 1;
	}
	@Override
	public int getHandleCount()
	{
		return 4;
	}
	@Override
	public Point getHandle(int index)
	{
		// New Point objects are returned, so changing one does not move the box; an index outside
		// 1 to 4 gives null.
		Point pt  = null;
		switch(index)
		{
		case 1:
			pt = new Point(m_nX, m_nY);
			break;
		case 2:
			pt = new Point(m_nX + m_nWidth, m_nY);
			break;
		case 3:
			pt = new Point(m_nX, m_nY + m_nHeight);
			break;
		case 4:
			pt = new Point(m_nX + m_nWidth, m_nY + m_nHeight);
			break;
		default:
			break;
		}

		return pt;
	}
	@Override
	public boolean hitTestBody(PointF point)
	{
		// Negative sizes are first folded into the origin, so a hit test can change the stored
		// box.
		boolean bHit = false;

		// 全是负数了
		if (m_nWidth < 0)
		{
			m_nX += m_nWidth;
			m_nWidth = -m_nWidth;
		}

		if (m_nHeight < 0)
		{
			m_nY += m_nHeight;
			m_nHeight = -m_nHeight;
		}

		// 宽度或高度足够大
		if (m_nWidth > HITTESTINFLATE && m_nHeight > HITTESTINFLATE)
		{
			// Semi-axes use integer division before the cast, so a width of 101 gives a of 50.
			float a = (float)(Math.abs(m_nWidth)/2);
			float b = (float)(Math.abs(m_nHeight)/2);

			// 转到用中心为原点的坐标系下面
			float x, y;

			x = Math.abs(point.x - (m_nX + m_nWidth/2));
			y = Math.abs(point.y - (m_nY + m_nHeight/2));

			// 点在圆锥曲线内
			float fFlag = 1.0f * x * x / (a * a) + 1.0f * y * y / (b * b);

			// Box (0,0,100,50) gives a=50, b=25; point (90,25) gives 0.64 and hits, while point
			// (95,40) gives 0.81+0.36=1.17 and misses.
			bHit = fFlag <= 1.0 ? true : false;
		}
		else // 宽度或高度很小，当矩形
		{
			RectF rc;
			rc = new RectF(m_nX, m_nY, m_nX + m_nWidth, m_nY + m_nHeight);
			bHit = rc.contains(point.x, point.y);
		}
		
		return bHit;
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

		//用坐标生成矩形
		int linx = (int)(m_nX * scaling / Constant.MS) + offset.x;
		int liny = (int)(m_nY * scaling / Constant.MS) + offset.y;
		int linw = (int)((m_nX + m_nWidth) * scaling / Constant.MS) + offset.x;
		int linh = (int)((m_nY + m_nHeight) * scaling / Constant.MS) + offset.y;
		// linw and linh are the right and bottom edges in view pixels, not sizes; the oval is
		// inscribed in this rectangle.
		RectF rc = new RectF(linx, liny, linw, linh);

		Path path = new Path();
		path.addOval(rc, Path.Direction.CW);

		Canvas cs = new Canvas(bmp);
		cs.drawPath(path, paint);
	}
	
	@Override
	public void setDeleteRect(double scaling, Point offset)
	{
		// The edge tests use these view pixels, while the delete box is written in page units.
		int linx = (int)(m_nX * scaling / Constant.MS) + offset.x;
		int liny = (int)(m_nY * scaling / Constant.MS) + offset.y;
		int linw = (int)((m_nX + m_nWidth) * scaling / Constant.MS) + offset.x;
		int linh = (int)((m_nY + m_nHeight) * scaling / Constant.MS) + offset.y;
		int w = m_nWidth / 2;
		int h = m_nHeight / 2;
		int screenHeight = ScreenUtils.getScreenHeight(context);
		int screenWeight = ScreenUtils.getScreenWidth(context);
		// Try above, below, left, right of the ellipse; otherwise center on screen
		if (liny - 2 * 30 - 5> 0)
		{
			// For x 100, y 200 and width 80, w is 40 and the box runs from (105,160) to (165,195),
			// ending 5 above the top edge.
			deleteX = m_nX + w - 30 - 5;
			deleteY = m_nY - 30 - 5 - 5;
			deleteEndX = m_nX + w + 30 - 5;
			deleteEndY = m_nY - 5;
		}
		else if (linh + 2 * 30 + 5< ScreenUtils.getScreenHeight(context))
		{
			deleteX = m_nX + w - 30 - 5;
			deleteY = m_nY + m_nHeight + 5;
			deleteEndX = m_nX + w + 30;
			deleteEndY = m_nY + m_nHeight + 30 + 5;
		}
		else if (linx - 2 * 30 - 5> 0)
		{
			// The left box ends at the ellipse's left edge; the right box starts 5 units past its
			// right edge.
			deleteX = m_nX - 2 * 30 - 5;
			deleteY = m_nY + h - 30 - 5;
			deleteEndX = m_nX;
			deleteEndY = m_nY + h - 5;
		}
		else if (linw + 65< ScreenUtils.getScreenWidth(context))
		{
			deleteX = m_nX + m_nWidth + 5;
			deleteY = m_nY + h - 30 - 5;
			deleteEndX = m_nX + m_nWidth + 2 * 30 + 5;
			deleteEndY = m_nY + h;
		}
		else
		{
			// Converts the screen centre back to page units by removing the offset and inverting
			// scaling / Constant.MS. For example, a 1080-pixel width with scaling equal to
			// Constant.MS and zero offset gives 540.
			deleteX = (int)((screenWeight/2.0 - offset.x)/scaling*Constant.MS);
			deleteY = (int)((screenHeight/2.0 - offset.y)/scaling*Constant.MS);
			deleteEndX = deleteX + 2 * 30;
			deleteEndY = deleteY + 30;
		}
		
	}
	
	@Override
	public String getShowDescription() {
		// Localized label that CommentFragment shows after the page number in its tree rows.
		return context.getResources().getString(R.string.ellipse_string);
	}
}
