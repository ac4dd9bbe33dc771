/*
 * Keeps a note annotation: a fixed 40 by 30 box in document coordinates, placed by a single tap,
 * together with a text string. create places the box and opens a text dialog, and onDbClick
 * reopens that dialog later. Confirming either dialog stores the text and sends message 1 to the
 * handler given through setTextChangeHandler. drawBody paints a notepad-shaped outline with three
 * ruled lines, and draw adds the text to the right of the box only while the note is selected.
 * serialize and Deserialize move position, size and text through JSON. changeFlag is 1 after
 * create or moveCell until serialize resets it.
 */
package seltetix.inforCenter.mobile.endorseManager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.artifex.mupdf.R;

import seltetix.inforCenter.mobile.utils.Constant;
import seltetix.inforCenter.mobile.utils.ScreenUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标注的其中一种类型，文档中每新增一条便签类型的标注就保存一个实例；
 */
public class CNoteComment extends CommentItem {
	/** 标注内容 */
	private String m_strText = "";
	/** 标注x坐标 */
	private int m_nX;
	/** 标注y坐标 */
	private int m_nY;
	/** 标注宽度 */
	private int m_nWidth;
	/** 标注高度 */
	private int m_nHeight;
	/**
	 * Used to build the dialogs, inflate the input layout, read the screen size and look up
	 * strings.
	 */
	private Context context;
	private Handler textChangeHandler;

	public CNoteComment(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * 便签文字修改后通过此Handler通知更新;只设置一次
	 * @see CommentItem#setTextChangeHandler(Handler)
	 * */
	@Override
	protected void setTextChangeHandler(Handler handler) {
		// Once a handler is stored, later calls are ignored; a call made while the field is still
		// null stores whatever is passed.
		if(textChangeHandler==null) {
			this.textChangeHandler = handler;
		}
	}

	/**
	 * 序列化标注信息;
	 * @param json JSONObject用于保存标注信息
	 * @see CommentItem#serialize(JSONObject)
	 * */
	@Override
	public boolean serialize(JSONObject json) {
		try {
			json.put("X", m_nX);
			json.put("Y", m_nY);
			json.put("Width", m_nWidth);
			json.put("Height", m_nHeight);
			json.put("Text", m_strText);
			// Reset only after every field is written; a JSONException returns false before
			// super.serialize runs.
			changeFlag = 0;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return super.serialize(json);
	}
	/**
	 * 反序列化标注信息；
	 * @see CommentItem#Deserialize(JSONObject)
	 * @param json 包含标注信息的JSONObject
	 * */
	@Override
	public boolean Deserialize(JSONObject json) {
		try {
			// getString followed by parseInt accepts numbers stored either as JSON numbers or as
			// digit strings; a non-numeric value throws NumberFormatException, which is not caught
			// here.
			m_nX = Integer.parseInt(json.getString("X"));
			m_nY = Integer.parseInt(json.getString("Y"));
			m_nWidth = Integer.parseInt(json.getString("Width"));
			m_nHeight = Integer.parseInt(json.getString("Height"));
			m_strText = json.getString("Text");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return super.Deserialize(json);
	}
	
	/**
	 * 便签标注在创建标注时用户点击屏幕便创建一个此对象而不是拖动鼠标创建的标注对象；
	 * 
	 * @see CommentItem#onCreateEvent(WindowsTouchMode, PointF)
	 * @param msg 鼠标手势
	 * @param point 鼠标点
	 * 
	 * */
	@Override
	public boolean onCreateEvent(WindowsTouchMode msg, PointF point) {
		// Always false: the note is complete as soon as create runs, so creation takes no further
		// touch events.
		return false;
	}

	/**
	 * 移动句柄;便签标注不处理
	 * @see CommentItem#moveHandle(int, PointF)
	 * @param nhandle 句柄索引
	 * @param ptMouse 鼠标点
	 * 
	 * 
	 * */
	@Override
	public void moveHandle(int nhandle, PointF ptMouse) {
	}

	/**
	 * 移动标注位置
	 * @see CommentItem#moveCell(PointF)
	 * @param ptOffset 鼠标点偏移量;
	 * 
	 * 
	 * 
	 * */
	@Override
	public void moveCell(PointF ptOffset) {
		// Compound assignment adds the float offset and truncates the sum to int; for example,
		// m_nX 10 plus 2.7 gives 12.
		m_nX += ptOffset.x;
		m_nY += ptOffset.y;
		changeFlag = 1;
	}
	
	/**
	 * 创建新的标注项
	 * @see CommentItem#create(PointF)
	 * @param ptMouse 鼠标点;
	 * 
	 * 
	 * */
	@Override
	public void create(final PointF ptMouse) {
		m_nX = (int) ptMouse.x;
		m_nY = (int) ptMouse.y;
		// Every new note gets the same 40 by 30 box in document units, and because moveHandle does
		// nothing, the size stays fixed.
		m_nWidth = 40;
		m_nHeight = 30;
		changeFlag = 1;
			// The dialog starts with the current text, which is empty for a new note. show returns
			// at once, so create finishes before the user answers and the text arrives later
			// through the OK listener.
			AlertDialog.Builder b = new AlertDialog.Builder(context);
			final AlertDialog dialog = b.create();
			dialog.setTitle("修改文字");
			final View view = LayoutInflater.from(context).inflate(R.layout.ctextinput_edittext, null, false);
			final EditText editText = (EditText)view.findViewById(R.id.edittext);
			editText.setText(m_strText);
			dialog.setView(view);
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Stores the edited text, then notifies the handler with message 1;
					// textChangeHandler must be set before the user confirms.
					m_strText = editText.getText().toString();
					textChangeHandler.sendEmptyMessage(1);
				}
			});
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
	}
	
	/**
	 * 获取句柄数量;便签标注类型有4个顶点句柄
	 * @see CommentItem#getHandleCount()
	 * @return int句柄数量;
	 * 
	 * */
	@Override
	public int getHandleCount() {
		return 4;
	}
	
	/**
	 * 获取句柄坐标;便签标注类型时返回左上角、右上角、左下角、右下角4个坐标点
	 * @see CommentItem#getHandle(int)
	 * @param index 句柄索引;
	 * @return Point 句柄坐标;
	 * 
	 * */
	@Override
	public Point getHandle(int index) {
		Point ptHandle = null;
		switch (index) {
		case 1:
			ptHandle = new Point(m_nX, m_nY);
			break;
		case 2:
			// The right and bottom handles sit HITTESTINFLATE * 4 beyond the box edges. Each call
			// builds a new Point, so changing it does not move the note, and indexes outside 1 to
			// 4 return null.
			ptHandle = new Point((m_nX + m_nWidth + HITTESTINFLATE * 4),
					m_nY);
			break;
		case 3:
			ptHandle = new Point(m_nX, (m_nY + m_nHeight + HITTESTINFLATE * 4));
			break;
		case 4:
			ptHandle = new Point((m_nX + m_nWidth + HITTESTINFLATE * 4),
					(m_nY + m_nHeight + HITTESTINFLATE * 4));
			break;
		}
		return ptHandle;
	}
	/**
	 * 获取hittestBody
	 * @see CommentItem#hitTestBody(PointF)
	 * @param ptMouse 点击坐标
	 * @return 是否在热点内，便签的作用范围是方框内
	 * 
	 * */
	@Override
	public boolean hitTestBody(PointF ptMouse) {
		// Tests the bare box with no padding; RectF.contains counts the left and top edges but not
		// the right and bottom ones.
		RectF rcTotal = new RectF(m_nX, m_nY, m_nX
				+ m_nWidth, m_nY + m_nHeight);
		return rcTotal.contains(ptMouse.x, ptMouse.y);
	}

	/**
	 * 绘制便签边框
	 * @see CommentItem#drawBody(Bitmap, double, Point)
	 * @param bit 绘制的底层bitmap
	 * @param m_curScaling 当前比例;
	 * @param offset 相对于原始文档的偏移量;
	 * 
	 * */
	@Override
	public void drawBody(Bitmap bit, double m_curScaling, Point offset) {
		// Converts the box to bitmap pixels: each document value times m_curScaling / Constant.MS,
		// plus offset.
		RectF rct = new RectF(
				(float) (m_nX * m_curScaling / Constant.MS + offset.x),
				(float) (m_nY * m_curScaling / Constant.MS + offset.y),
				(float) ((m_nX + m_nWidth) * m_curScaling / Constant.MS + offset.x),
				(float) ((m_nY + m_nHeight) * m_curScaling / Constant.MS + offset.y));

		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStrokeWidth((float) (DEFAULTLINEWIDTH * m_curScaling / Constant.MS));
		paint.setAntiAlias(true);
		
		// paintQ needs STROKE style because it draws the curved paths, which would otherwise be
		// filled; drawLine draws with paint regardless of its style.
		Paint paintQ = new Paint();
		paintQ.setColor(Color.RED);
		paintQ.setStrokeWidth((float) (DEFAULTLINEWIDTH * m_curScaling / Constant.MS));
		paintQ.setAntiAlias(true);
		paintQ.setStyle(Paint.Style.STROKE);

		Canvas canvas = new Canvas(bit);
		Path path = new Path();
		// punit sets the corner size, the tail size and the inset of the ruled lines; a box 40
		// pixels wide gives punit 5.
		float punit = rct.width() / 8;
		
		/** 左上圆角 */
		path.moveTo(rct.left, rct.top + punit);
		path.quadTo(rct.left + punit / 5, rct.top + punit / 5, rct.left + punit,
				rct.top);
		canvas.drawPath(path, paintQ);
		
		
		/** 上边框 */
		canvas.drawLine(rct.left + punit, rct.top, rct.right - punit, rct.top,
				paint);
		path.reset();
		/** 右上圆角 */
		path.moveTo(rct.right - punit, rct.top);
		path.quadTo(rct.right - punit / 5, rct.top + punit / 5, rct.right,
				rct.top + punit);
		canvas.drawPath(path, paintQ);
		
		/** 右边框 */
		canvas.drawLine(rct.right, rct.top + punit, rct.right, rct.bottom - punit,
				paint);
		path.reset();
		
		/**  左下圆角*/
		path.moveTo(rct.left, rct.bottom - punit);
		path.quadTo(rct.left + punit / 5, rct.bottom - punit / 5, rct.left
				+ punit, rct.bottom);
		canvas.drawPath(path, paintQ);
		/** 左边框 */
		canvas.drawLine(rct.left, rct.top + punit, rct.left, rct.bottom - punit,
				paint);
		path.reset();
		/** 右下圆角*/
		path.moveTo(rct.right - punit, rct.bottom);
		path.quadTo(rct.right - punit / 5, rct.bottom - punit / 5, rct.right,
				rct.bottom - punit);
		canvas.drawPath(path, paintQ);
		
		
		/**
		 * 下边框及便签尾角
		 * **/
		canvas.drawLine(rct.left + punit, rct.bottom, rct.left + 2 * punit,
				rct.bottom, paint);
		canvas.drawLine(rct.left + 3 * punit, rct.bottom, rct.right - punit,
				rct.bottom, paint);
		// The bottom edge leaves a gap from left + 2 * punit to left + 3 * punit. A short vertical
		// line and a curve drawn across that gap form the tail below the box.
		canvas.drawLine(rct.left + 2 * punit, rct.bottom, rct.left + 2 * punit,
				rct.bottom + punit, paint);
		path.reset();
		path.moveTo(rct.left + 2 * punit, rct.bottom + punit);
		path.quadTo(rct.left + punit, rct.bottom + punit / 2, rct.left + 3
				* punit, rct.bottom);
		canvas.drawPath(path, paintQ);
		
		/** 3条线  */
		canvas.drawLine(rct.left + punit, rct.top + rct.height() / 4,
				rct.right - punit, rct.top + rct.height() / 4, paint);
		canvas.drawLine(rct.left + punit, rct.top + rct.height() / 2,
				rct.right - punit, rct.top + rct.height() / 2, paint);
		canvas.drawLine(rct.left + punit, rct.top + rct.height() * 3 / 4,
				rct.right - punit, rct.top + rct.height() * 3 / 4, paint);
	}
	/**
	 * 绘制便签标注
	 * @param bit 绘制在背景图片上的bitmap
	 * @param bSelect 是否选中 选中时显示文字内容
	 * @param m_curScaling 当前文档绘制比例
	 * @param offset 原始文档的偏移量
	 * @see CommentItem#draw(Bitmap, boolean, double, Point)
	 * 
	 * 
	 * */
	@Override
	public void draw(Bitmap bit, boolean bSelect, double m_curScaling,
			Point offset) {
		// The base class draws first, then the text is added on top, only for a selected note.
		super.draw(bit, bSelect, m_curScaling, offset);
		if (bSelect) {
			drawText(bit,m_curScaling,offset);
		}
	}
	/**
	 * 绘制便签标注文字内容
	 * @param bit 背景bitmap
	 * @param m_curScaling 当前文档比例;
	 * @param offset 原始文档偏移量
	 * 
	 * */
	private void drawText(Bitmap bit,double m_curScaling, Point offset) {
		Paint paintEdit = new Paint();
		paintEdit.setColor(Color.RED);
		/** 24默认文字大小 */
		paintEdit.setTextSize((float) (getTextSize(24) * m_curScaling / Constant.MS));
		paintEdit.setTextAlign(Paint.Align.LEFT);
		paintEdit.setAntiAlias(true);
		Paint.FontMetrics fontMetrics = paintEdit.getFontMetrics();
        // The line height runs from top to descent, and half of it is added to the box top to give
        // the baseline; a height of 30 pixels puts the baseline 15 pixels below the box top.
        int height = (int) Math.ceil(fontMetrics.descent - fontMetrics.top);
        Canvas canvas = new Canvas(bit);
        /** 便签文字绘制在便签右侧 */
		canvas.drawText(m_strText, 
				(float) ((m_nX + m_nWidth+HITTESTINFLATE) * m_curScaling / Constant.MS
						+ offset.x),
				(float) (m_nY * m_curScaling / Constant.MS + height/2 + offset.y),
				paintEdit);
	}
	/**
	 * 重写onDbClick
	 * @see CommentItem#onDbClick()
	 * 编辑便签标注的文字内容
	 * 
	 * */
	@Override
	public void onDbClick() {
		// Opens the same edit dialog as create, prefilled with the current text; OK replaces the
		// text and sends message 1, while cancel leaves the text unchanged.
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		final AlertDialog dialog = b.create();
		dialog.setTitle("修改文字");
		final View view = LayoutInflater.from(context).inflate(R.layout.ctextinput_edittext, null, false);
		final EditText editText = (EditText)view.findViewById(R.id.edittext);
		editText.setText(m_strText);
		dialog.setView(view);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_strText = editText.getText().toString();
				textChangeHandler.sendEmptyMessage(1);
			}
		});
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * 获取删除按钮区域;
	 * 
	 * 
	 * */

	@Override
	public void setDeleteRect(double m_curScaling, Point offset) {
		// minx to maxy are the box edges in screen pixels, used only to test for room; the delete
		// box itself is written in document units.
		int minx = (int) (m_nX * m_curScaling / Constant.MS) + offset.x;
		int miny = (int) (m_nY * m_curScaling / Constant.MS) + offset.y;
		int maxx = (int) ((m_nX + m_nWidth) * m_curScaling / Constant.MS) + offset.x;
		int maxy = (int) ((m_nY + m_nHeight) * m_curScaling / Constant.MS) + offset.y;
		int cx = m_nWidth/2;
		int cy = m_nHeight/2;
		int height = ScreenUtils.getScreenHeight(context);
		int width = ScreenUtils.getScreenWidth(context);
		// Places a 60 by 30 box above the note if more than 65 pixels lie above it, else below,
		// else to the left, else to the right, and as a last resort at the screen centre. Example
		// for above: a note at (100, 200) with width 40 gives cx 20 and a box from (85, 160) to
		// (145, 195).
		if(miny - 65 > 0){
			deleteX = m_nX + cx - 30 - 5;
			deleteY = m_nY - 35 - 5;
			deleteEndX = m_nX + cx + 30 - 5;
			deleteEndY = m_nY - 5;
		}else if(maxy + 65 < ScreenUtils.getScreenHeight(context)){
			deleteX = m_nX + cx - 30 - 5;
			deleteY = m_nY + m_nHeight + 5;
			deleteEndX = m_nX + cx + 30;
			deleteEndY = m_nY + m_nHeight + 30 + 5;
		}else if(minx - 65 > 0){
			deleteX = m_nX - 60 - 5;
			deleteY = m_nY + cy - 30 - 5;
			deleteEndX = m_nX;
			deleteEndY = m_nY + cy  - 5;
		}else if(maxx + 65 < ScreenUtils.getScreenWidth(context)){
			deleteX = m_nX + m_nWidth + 5;
			deleteY = m_nY + cy - 30 - 5;
			deleteEndX = m_nX + m_nWidth + 60 + 5;
			deleteEndY = m_nY + cy;
		}else {
			// Example: a 1080 px wide screen at m_curScaling equal to Constant.MS and zero offset
			// gives deleteX 540.
			deleteX = (int) ((width / 2.0 - offset.x) / m_curScaling * Constant.MS);
			deleteY = (int) ((height / 2.0 - offset.y) / m_curScaling * Constant.MS);
			deleteEndX = deleteX + 60;
			deleteEndY = deleteY + 30;
		}
	}

	
	/**
	 * 获取标注类型描述;
	 * @see CommentItem#getShowDescription()
	 * 
	 * */
	@Override
	public String getShowDescription() {
		return context.getResources().getString(R.string.note_string);
	}
}
