/*
 * Keeps a polyline annotation as an ordered list of vertices in document coordinates. create adds
 * two equal vertices. After that, onCreateEvent moves the last vertex on each drag and appends a
 * vertex on each press, until another message ends creation. The vertices double as handles,
 * numbered from 1, and the body is drawn and hit-tested segment by segment between neighbouring
 * vertices. serialize stores the vertices as one "x;y;" string and clears changeFlag, which
 * create, moveHandle and moveCell set to 1.
 */
package seltetix.inforCenter.mobile.endorseManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import com.artifex.mupdf.R;

import seltetix.inforCenter.mobile.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 折线标注类;
 */
public class CPolyLineComment extends CommentItem {
	/** 折线顶点标注集合 */
	private List<Point> m_PointList = new ArrayList<Point>();
	private Context context;

	/**
	 * 构造函数
	 * 
	 * */
	public CPolyLineComment(Context context) {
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
	@SuppressLint("DefaultLocale")
	public boolean serialize(JSONObject json) {
		StringBuilder strbuilder = new StringBuilder();
		// Example: vertices (1, 2) and (3, 4) give "1;2;3;4;".
		for (int i = 0; i < m_PointList.size(); i++) {
			Point pt = m_PointList.get(i);
			strbuilder.append(pt.x + ";" + pt.y + ";");
		}
		try {
			json.put("Points", strbuilder.toString());
		} catch (JSONException e) {
			// A JSONException is only printed; changeFlag is still cleared and super.serialize
			// still decides the result.
			e.printStackTrace();
		}
		changeFlag = 0;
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
		String strTmp = "";
		try {
			// If the key is missing, the string stays empty, splitting yields one empty element,
			// and ncount 0 adds no vertex.
			strTmp = json.getString("Points");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// split drops the trailing empty piece, and with an odd number of values the last one is
		// ignored. Parsed vertices are appended to whatever the list already holds, and a
		// non-numeric value throws NumberFormatException.
		String[] arr = strTmp.split(";");
		int ncount = arr.length / 2;
		for (int i = 0; i < ncount; i++) {
			m_PointList.add(new Point(Integer.parseInt(arr[i * 2]), Integer
					.parseInt(arr[(i * 2) + 1])));
		}
		return super.Deserialize(json);
	}

	/**
	 * 创建标注事件，折线标注时每次创建完成一条直线将会更新创建标注点的坐标；
	 * 
	 * @param msg
	 *            模式
	 * @param point
	 *            坐标点
	 * @see CommentItem#onCreateEvent(WindowsTouchMode, PointF)
	 * **/
	@Override
	public boolean onCreateEvent(WindowsTouchMode msg, PointF point) {
		boolean bState = true;
		if (msg == WindowsTouchMode.WM_MOUSEMOVE) {
			// The last vertex is the rubber-band point that follows the finger; replacing it needs
			// at least one vertex, which create provides.
			m_PointList.set(m_PointList.size() - 1, new Point((int) point.x, (int) point.y));
			edite = true;
		} else if (msg == WindowsTouchMode.WM_LBUTTONUP) {
			edite = true;
		} else if (msg == WindowsTouchMode.WM_LBUTTONDOWN) {
			// Each press fixes the current end and appends a new vertex for later moves to drag.
			// Example: create at A gives [A, A], moving to B gives [A, B], a press at B gives [A,
			// B, B], and moving to C gives [A, B, C].
			m_PointList.add(new Point((int) point.x, (int) point.y));
			edite = true;
		} else {
			// Ending drops the trailing rubber-band vertex when more than two exist, so the
			// example above finishes as [A, B]; a two-vertex line keeps both points.
			if (m_PointList.size() > 2) {
				m_PointList.remove(m_PointList.size() - 1);
			}
			bState = false;
			edite = false;
		}
		return bState;
	}

	/**
	 * 移动句柄，按照顶点编号依次为1  2 3
	 * 
	 * @see CommentItem#moveHandle(int, PointF)
	 * @param nhandle 句柄索引
	 * @param ptMouse 移动句柄坐标
	 * 
	 * */
	@Override
	public void moveHandle(int nhandle, PointF ptMouse) {
		// Handles are 1-based, so handle 1 is element 0; an index outside 1 to size throws from
		// List.set.
		m_PointList
				.set(nhandle - 1, new Point((int) ptMouse.x, (int) ptMouse.y));
		changeFlag = 1;
	}

	/**
	 * 移动标注位置，重置标注顶点坐标
	 * 
	 * @see CommentItem#moveCell(PointF)
	 * @param ptOffset 移动点坐标偏移量;
	 * **/
	@Override
	public void moveCell(PointF ptOffset) {
		for(int i  = 0;i<m_PointList.size();i++) {
			Point tem = m_PointList.get(i);
			// Each vertex is replaced by a new Point, and offsets are truncated to int before they
			// are added.
			Point p = new Point(tem.x + (int) ptOffset.x,tem.y + (int) ptOffset.y);
			m_PointList.set(i, p);
		}
		changeFlag = 1;
	}
	
	/**
	 * 创建标注事件
	 * 
	 * @see CommentItem#create(PointF)
	 * @param ptMouse 第一个坐标点，默认添加两个相同坐标点，第一个固定、第二个跟随鼠标改变;
	 * */
	@Override
	public void create(PointF ptMouse) {
		m_PointList.add(new Point((int) ptMouse.x, (int) ptMouse.y));
		m_PointList.add(new Point((int) ptMouse.x, (int) ptMouse.y));
		edite = true;
		changeFlag = 1;
	}

	/**
	 * 获取句柄数量
	 * 
	 * @see CommentItem#getHandleCount()
	 * @return 折线的顶点数即为句柄数量;
	 * 
	 * 
	 * 
	 * **/
	@Override
	public int getHandleCount() {
		return m_PointList.size();
	}

	/**
	 * 获取句柄坐标
	 * 
	 * @see CommentItem#getHandle(int)
	 * @param index 句柄索引
	 * @return 顶点坐标;
	 * 
	 * 
	 * 
	 * **/
	@Override
	public Point getHandle(int index) {
		// Returns the list's own Point, not a copy.
		return m_PointList.get(index - 1);
	}

	/**
	 * 获取hittestBody 
	 * 
	 * @see CommentItem#hitTestBody(PointF)
	 * @param ptMouse 点击坐标
	 * @return 点击坐标落在任一线段上返回true,否则false
	 * 
	 * **/
	@Override
	public boolean hitTestBody(PointF ptMouse) {
		// Tests each pair of neighbouring vertices; with fewer than two vertices there is no
		// segment and the result is false.
		for (int i = 0; i < m_PointList.size() - 1; i++) {
			if (hitTestLine(m_PointList.get(i), m_PointList.get(i + 1),
					ptMouse)) {
				return true;
			}

		}
		return false;
	}
	
	/**
	 * 绘制折线标注
	 * 
	 * @see CommentItem#drawBody(Bitmap, double, Point)
	 * @param bit 背景bitmap
	 * @param m_curScaling 当前文档比例
	 * @param offset 原始文档偏移量
	 * **/
	@Override
	public void drawBody(Bitmap bit, double m_curScaling, Point offset) {
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStrokeWidth((float) (DEFAULTLINEWIDTH * m_curScaling / Constant.MS));
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);

		Canvas canvas = new Canvas(bit);
		// Draws each segment separately, from vertex i to vertex i + 1, in bitmap pixels.
		for (int i = 0; i < m_PointList.size() - 1; i++) {
			Point point_start = m_PointList.get(i);
			Point point_next = m_PointList.get(i + 1);
			canvas.drawLine((float) (point_start.x * m_curScaling / Constant.MS + offset.x),
					(float) (point_start.y * m_curScaling / Constant.MS + offset.y),
					(float) (point_next.x * m_curScaling / Constant.MS + offset.x),
					(float) (point_next.y * m_curScaling / Constant.MS + offset.y), paint);
		}
	}
	
	/**
	 * 设置删除按钮区域
	 * 
	 * @see CommentItem#setDeleteRect(double, Point)
	 * @param  m_curScaling 当前比例
	 * @param offset 原始文档偏移量
	 * **/
	@Override
	public void setDeleteRect(double m_curScaling, Point offset) {
		int minx = 0, miny = 0, maxx = 0, maxy = 0;
		/** 以第一个顶点作为外接矩形的初始值 */
		if (!m_PointList.isEmpty()) {
			Point first = m_PointList.get(0);
			minx = maxx = first.x;
			miny = maxy = first.y;
		}
		for(int i  = 0;i<m_PointList.size();i++) {
			Point p = m_PointList.get(i);
			if(minx > p.x){
				minx = p.x;
			}
			if(miny > p.y){
				miny = p.y;
			}
			if(maxy < p.y){
				maxy = p.y;
			}
			if(maxx < p.x){
				maxx = p.x;
			}
		}
		// The 60 by 30 box starts at the centre of the bounding box, in document units; vertices
		// (10, 20) and (50, 80) give a box from (30, 50) to (90, 80).
		deleteX = (minx + maxx)/2;
		deleteY = (maxy + miny)/2;
		deleteEndX = deleteX + 60;
		deleteEndY = deleteY + 30;
	}	
	
	/**
	 * 获取标注类型特征;
	 * @see CommentItem#getShowDescription()
	 * **/
	@Override
	public String getShowDescription() {
		return context.getResources().getString(R.string.polyline_string);
	}
	
}
