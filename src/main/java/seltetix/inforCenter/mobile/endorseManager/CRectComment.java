/*
 * Models a rectangle annotation kept as a corner plus a signed width and height in document units.
 * Creation calls create() to anchor the corner, then onCreateEvent() on each move until a non-move
 * event ends it; after that, moveHandle() and moveCell() reshape or shift the box and set
 * changeFlag. hitTestBody() normalizes negative sizes in place before testing. drawBody() maps the
 * box to bitmap pixels by m_curScaling / Constant.MS plus offset. setDeleteRect() chooses where
 * the delete button sits and hitTestDelete() checks touches against it, while serialize() and
 * Deserialize() pass the four fields through JSON before handing over to the base class.
 */
package seltetix.inforCenter.mobile.endorseManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import seltetix.inforCenter.mobile.utils.Constant;
import seltetix.inforCenter.mobile.utils.ScreenUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CRectComment extends CommentItem
{
  /**
   * Width and height go negative while the box is dragged up or left of its anchor, and stay so
   * until hitTestBody() flips them.
   */
  private int m_nX;
  private int m_nY;
  private int m_nWidth;
  private int m_nHeight;
  
  private Context context;
  
  public CRectComment(Context context)
  {
    super(context);
    this.context = context;
  }
  
  /**
   * changeFlag is cleared only after all four puts succeed; a JSONException returns false without
   * calling the base class.
   */
  public boolean serialize(JSONObject jsonItem)
  {
	  boolean flag = false;
	  try {
		jsonItem.put("X", m_nX);
		jsonItem.put("Y", m_nY);
		jsonItem.put("Width", m_nWidth);
		jsonItem.put("Height", m_nHeight);
		changeFlag =0;
		} catch (JSONException e) {
			e.printStackTrace();
			return flag;
		}
	  flag  = super.serialize(jsonItem);  
    return flag;
  }
  
  /**
   * Values are read with getString and parsed with parseInt, so an integer stored as a JSON number
   * reads back, but a non-integer such as 1.5 or a missing key returns false before the base class
   * runs.
   */
  public boolean Deserialize(JSONObject jsonItem)
  {
	  boolean flag = false;
	  try {
		m_nX = Integer.parseInt(jsonItem.getString("X"));
		m_nY = Integer.parseInt(jsonItem.getString("Y"));
		m_nWidth = Integer.parseInt(jsonItem.getString("Width"));
		m_nHeight = Integer.parseInt(jsonItem.getString("Height"));
	} catch(NumberFormatException e){
	  e.printStackTrace();
	  return flag;
  } catch (JSONException e) {
		e.printStackTrace();
		return flag;
	}
	  flag  = super.Deserialize(jsonItem);  
	  
    return flag;
  }
  
  /**
   * Each move stretches the box from the anchor set by create(); for example, anchor (10,20) and
   * touch (60,5) give width 50 and height -15. Any other event ends editing and returns false.
   */
  public boolean onCreateEvent(WindowsTouchMode wm, PointF ptMouse) {
    boolean bRet = true;
    
    if (wm == WindowsTouchMode.WM_MOUSEMOVE) {
      this.m_nWidth = ((int)ptMouse.x - this.m_nX);
      this.m_nHeight = ((int)ptMouse.y - this.m_nY);
      
      this.edite = true;
    } else {
      this.edite = false;
      bRet = false;
    }
    
    return bRet;
  }
  
  /**
   * Handles are numbered as in getHandle(): 1 top-left, 2 top-right, 3 bottom-left, 4
   * bottom-right, and each case keeps the opposite edges fixed. For example, with X=10, Y=20,
   * W=100, H=50, dragging handle 1 to (30,25) keeps the corner (110,70) and gives W=80, H=45; an
   * unknown handle still sets changeFlag.
   */
  public void moveHandle(int nHandle, PointF ptMouse)
  {
    switch (nHandle) {
    case 1: 
      Point ptRB = new Point(this.m_nX + this.m_nWidth, this.m_nY + this.m_nHeight);
      this.m_nX = (int)ptMouse.x;
      this.m_nY = (int)ptMouse.y;
      this.m_nWidth = (ptRB.x - this.m_nX);
      this.m_nHeight = (ptRB.y - this.m_nY);
      break;
    case 2: 
      int nbottom = this.m_nY + this.m_nHeight;
      this.m_nWidth = ((int)ptMouse.x - this.m_nX);
      this.m_nY = (int)ptMouse.y;
      this.m_nHeight = (nbottom - this.m_nY);
      break;
    case 3: 
      int nRight = this.m_nX + this.m_nWidth;
      this.m_nX = (int)ptMouse.x;
      this.m_nWidth = (nRight - this.m_nX);
      this.m_nHeight = ((int)ptMouse.y - this.m_nY);
      break;
    case 4: 
      this.m_nWidth = ((int)ptMouse.x - this.m_nX);
      this.m_nHeight = ((int)ptMouse.y - this.m_nY);
    }
    
    this.changeFlag = 1;
  }
  
  public void moveCell(PointF ptOffset)
  {
    this.m_nX = ((int)(this.m_nX + ptOffset.x));
    this.m_nY = ((int)(this.m_nY + ptOffset.y));
    this.changeFlag = 1;
  }
  
  /**
   * Must run before onCreateEvent(), which measures the size from this anchor.
   */
  public void create(PointF ptMouse)
  {
    this.m_nX = ((int)ptMouse.x);
    this.m_nY = ((int)ptMouse.y);
    this.m_nWidth = 0;
    this.m_nHeight = 0;
    this.edite = true;
    this.changeFlag = 1;
  }
  
  public int getHandleCount()
  {
    return 4;
  }
  
  /**
   * The right and bottom handles sit outward by twice HITTESTINFLATE, and an unknown handle number
   * returns null.
   */
  public Point getHandle(int nHandle)
  {
    Point ptHandle = null;
    switch (nHandle) {
    case 1: 
      ptHandle = new Point(this.m_nX, this.m_nY);
      break;
    case 2: 
      ptHandle = new Point(this.m_nX + this.m_nWidth + HITTESTINFLATE * 2, this.m_nY);
      
      break;
    case 3: 
      ptHandle = new Point(this.m_nX, this.m_nY + this.m_nHeight + HITTESTINFLATE * 2);
      
      break;
    case 4: 
      ptHandle = new Point(this.m_nX + this.m_nWidth + HITTESTINFLATE * 2, this.m_nY + this.m_nHeight + HITTESTINFLATE * 2);
    }
    
    return ptHandle;
  }
  
  /**
   * Flips a negative size into the corner, so X=50, W=-20 becomes X=30, W=20; this changes the
   * stored geometry as a side effect of testing.
   */
  public boolean hitTestBody(PointF ptMouse)
  {
    if (this.m_nWidth < 0) {
      this.m_nX += this.m_nWidth;
      this.m_nWidth = (-this.m_nWidth);
    }
    if (this.m_nHeight < 0) {
      this.m_nY += this.m_nHeight;
      this.m_nHeight = (-this.m_nHeight);
    }
    
    RectF rcTotal = new RectF(this.m_nX, this.m_nY, this.m_nX + this.m_nWidth, this.m_nY + this.m_nHeight);
    float temStartX = this.m_nX;
    float temStartY = this.m_nY;
    float temEndX = this.m_nX + this.m_nWidth;
    float temEndY = this.m_nY + this.m_nHeight;
    if (temEndX < temStartX && temEndY < temEndY)
    {
  	  rcTotal = new RectF(temEndX, temEndY, temStartX, temStartY);
    }
    
    return rcTotal.contains(ptMouse.x, ptMouse.y);
  }
  
  /**
   * Each call wraps the given bitmap in a new Canvas and draws the outline onto it directly; when
   * m_curScaling equals Constant.MS, the mapping is just the document position shifted by offset.
   */
  public void drawBody(Bitmap bit, double m_curScaling, Point offset)
  {
    Canvas canvas = null;
    
    Paint pen = new Paint();
    pen.setColor(-65536);
    pen.setStrokeWidth((float)(DEFAULTLINEWIDTH * m_curScaling / Constant.MS));
    
    pen.setStyle(Paint.Style.STROKE);
    pen.setAntiAlias(true);
    
    int startX = (int)(this.m_nX * m_curScaling / Constant.MS) + offset.x;
    int startY = (int)(this.m_nY * m_curScaling / Constant.MS) + offset.y;
    int endX = (int)((this.m_nX + this.m_nWidth) * m_curScaling / Constant.MS) + offset.x;
    int endY = (int)((this.m_nY + this.m_nHeight) * m_curScaling / Constant.MS) + offset.y;
    
    Rect rcTotal = new Rect(startX, startY, endX, endY);
    
    canvas = new Canvas(bit);
    
    canvas.drawRect(rcTotal, pen);
  }
  
  public String getShowDescription()
  {
    return "矩形";
  }
  
  /**
   * The fit tests use the scaled screen edges, but the stored button box is built from the
   * document coordinates, about 60 wide and 30 to 35 tall.
   */
  public void setDeleteRect(double m_curScaling, Point offset)
  {
    int startX = (int)(this.m_nX * m_curScaling / Constant.MS) + offset.x;
    int startY = (int)(this.m_nY * m_curScaling / Constant.MS) + offset.y;
    int endX = (int)((this.m_nX + this.m_nWidth) * m_curScaling / Constant.MS) + offset.x;
    int endY = (int)((this.m_nY + this.m_nHeight) * m_curScaling / Constant.MS) + offset.y;
    
    int centerX = this.m_nWidth / 2;
    int centerY = this.m_nHeight / 2;
    int screenH = ScreenUtils.getScreenHeight(context);
    int screenW = ScreenUtils.getScreenWidth(context);
    
    // Place the delete button above, below, left or right of the rectangle, whichever fits first
    if (startY - 65 > 0) {
      this.deleteX = (this.m_nX + centerX - 30 - 5);
      this.deleteY = (this.m_nY - 35 - 5);
      this.deleteEndX = (this.m_nX + centerX + 30 - 5);
      this.deleteEndY = (this.m_nY - 5);
    } else if (endY + 65 < ScreenUtils.getScreenHeight(context)) {
      this.deleteX = (this.m_nX + centerX - 30 - 5);
      this.deleteY = (this.m_nY + this.m_nHeight + 5);
      this.deleteEndX = (this.m_nX + centerX + 30);
      this.deleteEndY = (this.m_nY + this.m_nHeight + 30 + 5);
    } else if (startX - 65 > 0) {
      this.deleteX = (this.m_nX - 60 - 5);
      this.deleteY = (this.m_nY + centerY - 30 - 5);
      this.deleteEndX = (this.m_nX);
      this.deleteEndY = (this.m_nY + centerY - 5);
    } else if (endX + 65 < ScreenUtils.getScreenWidth(context)) {
    	this.deleteX = (this.m_nX + this.m_nWidth + 5);
        this.deleteY = (this.m_nY + centerY - 30 - 5);
        this.deleteEndX = (this.m_nX + this.m_nWidth + 60 + 5);
        this.deleteEndY = (this.m_nY + centerY);
    } else {
    	// When no side fits, this inverts the drawBody() mapping, so the button lands at the
    	// screen centre.
    	this.deleteX = (int)((screenW / 2.0 - offset.x) * Constant.MS / m_curScaling);
    	this.deleteY = (int)((screenH / 2.0 - offset.y) * Constant.MS / m_curScaling);
    	this.deleteEndX = (this.deleteX + 60);
    	this.deleteEndY = (this.deleteY + 30);
    }
  }
  
  /**
   * Always false while the box is still being created.
   */
  public boolean hitTestDelete(PointF ptMouse)
  {
	  if(edite)
		  return false;
	  
	  RectF rcTotal = new RectF(this.deleteX, this.deleteY, this.deleteEndX, this.deleteEndY);
	  return rcTotal.contains(ptMouse.x, ptMouse.y);
  }
  
}
