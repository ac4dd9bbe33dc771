/*
 * Models a text box annotation: a rectangle in document units plus a string, drawn as an outline
 * with the text centred or wrapped inside. Creation calls create(), then onCreateEvent() on each
 * move. On release, the box is normalized, given a minimum size of 20 and a dialog asks for the
 * text; onDbClick() reopens that dialog with the current text. Either dialog stores what was
 * entered and sends message 1 through the handler given to setTextChangeHandler(). Handle moves,
 * hit tests, delete-button placement and the JSON round trip follow the rectangle scheme, with
 * handles set further out.
 */
package seltetix.inforCenter.mobile.endorseManager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.artifex.mupdf.R;

import seltetix.inforCenter.mobile.utils.Constant;
import seltetix.inforcenter.mobile.base.LogTools;
import seltetix.inforCenter.mobile.utils.ScreenUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CTextboxComment extends CommentItem
{
  /**
   * Assigned anew by each drawBody() call and reused by canvasFontValue().
   */
  public Canvas canvas;
  private String m_strText;
  private int m_nX;
  private int m_nY;
  private int m_nWidth;
  private int m_nHeight;
  private Context context;
  
  /**
   * Receives message 1 whenever a dialog stores new text.
   */
  private Handler textChangeHandler;
  
  public CTextboxComment(Context context)
  {
    super(context);
    this.context = context;
    m_strText = "";
  }
  
  /**
   * Keeps the first handler it holds and ignores later calls. It must be set before a dialog is
   * confirmed, because both positive buttons send through it.
   */
  protected void setTextChangeHandler(Handler textChangeHandler)
  {
	  if(this.textChangeHandler == null)
	  {
		  this.textChangeHandler = textChangeHandler;
	  }
  }
  
  public String getShowDescription()
  {
    return context.getResources().getString(R.string.textbox_string);
  }
  
  /**
   * Marks changeFlag as 1, then adds the base fields; a JSONException returns false without
   * calling the base class.
   */
  public boolean serialize(JSONObject jsonItem)
  {
    try {
      jsonItem.put("X", this.m_nX);
      jsonItem.put("Y", this.m_nY);
      jsonItem.put("Width", this.m_nWidth);
      jsonItem.put("Height", this.m_nHeight);
      jsonItem.put("Text", this.m_strText);
      changeFlag = 1;
    } catch (JSONException e) {
      e.printStackTrace();
      return false;
    }
    
    return super.serialize(jsonItem);
  }
  
  /**
   * Text is stored as read, so an empty string simply leaves drawBody() drawing the outline alone;
   * a missing key returns false before the base class runs.
   */
  public boolean Deserialize(JSONObject jsonItem)
  {
    try {
      m_nX = Integer.parseInt(jsonItem.getString("X"));
      m_nY = Integer.parseInt(jsonItem.getString("Y"));
      m_nWidth = Integer.parseInt(jsonItem.getString("Width"));
      m_nHeight = Integer.parseInt(jsonItem.getString("Height"));
      m_strText = jsonItem.getString("Text");
    } catch (JSONException e) {
      e.printStackTrace();
      return false;
    }

    return super.Deserialize(jsonItem);
  }
  
  public boolean onCreateEvent(WindowsTouchMode wm, PointF ptMouse) {
    boolean bRet = true;
    
    if (wm == WindowsTouchMode.WM_MOUSEMOVE) {
      this.m_nWidth = ((int)ptMouse.x - this.m_nX);
      this.m_nHeight = ((int)ptMouse.y - this.m_nY);
      
      this.edite = true;
    } else {
      this.edite = false;
      bRet = false;
      
      // On release the box is made positive and at least 20 on each side; a drag from (100,100) to
      // (90,150) gives X=90, W=10, which is then raised to 20.
      if (this.m_nWidth < 0) {
        this.m_nX += this.m_nWidth;
        this.m_nWidth = (-this.m_nWidth);
      }
      if (this.m_nHeight < 0) {
        this.m_nY += this.m_nHeight;
        this.m_nHeight = (-this.m_nHeight);
      }
      if (this.m_nHeight < 20) {
        this.m_nHeight = 20;
      }
      
      if (this.m_nWidth < 20) {
        this.m_nWidth = 20;
      }
      // The dialog does not block, so this method returns false before any text is entered; only
      // the positive button changes m_strText.
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      
      builder.setTitle("请输入文字");
      View layout = LayoutInflater.from(context).inflate(R.layout.ctextinput_edittext, null, false);
      final EditText editText = (EditText)layout.findViewById(R.id.edittext);
      builder.setView(layout);
      
      builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          CTextboxComment.this.m_strText = editText.getText().toString();
          textChangeHandler.sendEmptyMessage(1);
        }
      });
      builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
      builder.create().show();
    }
    
    return bRet;
  }
  
  /**
   * Handle numbers match getHandle(): 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right, and
   * each case keeps the opposite edges fixed.
   */
  public void moveHandle(int nHandle, PointF ptMouse)
  {
    switch (nHandle) {
    case 1: 
      Point ptRB = new Point(this.m_nX + this.m_nWidth, this.m_nY + this.m_nHeight);
      this.m_nX = ((int)ptMouse.x);
      this.m_nY = ((int)ptMouse.y);
      this.m_nWidth = (ptRB.x - this.m_nX);
      this.m_nHeight = (ptRB.y - this.m_nY);
      break;
    case 2: 
      int nbottom = this.m_nY + this.m_nHeight;
      this.m_nWidth = ((int)ptMouse.x - this.m_nX);
      this.m_nY = ((int)ptMouse.y);
      this.m_nHeight = (nbottom - this.m_nY);
      break;
    case 3: 
      int nRight = this.m_nX + this.m_nWidth;
      this.m_nX = ((int)ptMouse.x);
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
  
  public void create(PointF ptMouse)
  {
    this.m_nX = ((int)ptMouse.x);
    this.m_nY = ((int)ptMouse.y);
    this.m_nHeight = 0;
    this.m_nWidth = 0;
    this.edite = true;
    this.changeFlag = 1;
  }
  
  public int getHandleCount()
  {
    return 4;
  }
  
  /**
   * Right and bottom handles sit outward by four times HITTESTINFLATE, and an unknown number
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
      ptHandle = new Point(this.m_nX + this.m_nWidth + HITTESTINFLATE * 4, this.m_nY);
      
      break;
    case 3: 
      ptHandle = new Point(this.m_nX, this.m_nY + this.m_nHeight + HITTESTINFLATE * 4);
      
      break;
    case 4: 
      ptHandle = new Point(this.m_nX + this.m_nWidth + HITTESTINFLATE * 4, this.m_nY + this.m_nHeight + HITTESTINFLATE * 4);
    }
    
    return ptHandle;
  }
  
  /**
   * Normalizes negative sizes in place before testing, so later drawing sees the flipped geometry.
   */
  public boolean hitTestBody(PointF ptMouse)
  {
    boolean bRet = false;
    if (this.m_nWidth < 0) {
      this.m_nX += this.m_nWidth;
      this.m_nWidth = (-this.m_nWidth);
    }
    if (this.m_nHeight < 0) {
      this.m_nY += this.m_nHeight;
      this.m_nHeight = (-this.m_nHeight);
    }
    RectF rcToRect = new RectF(this.m_nX, this.m_nY, this.m_nX + this.m_nWidth, this.m_nY + this.m_nHeight);
    
    bRet = rcToRect.contains(ptMouse.x, ptMouse.y);
    
    return bRet;
  }
  
  public void drawBody(Bitmap bit, double m_curScaling, Point offset)
  {
    try
    {
      Paint paint = new Paint();
      paint.setColor(-65536);
      paint.setStrokeWidth((float)(DEFAULTLINEWIDTH * m_curScaling / Constant.MS));
      paint.setStyle(Paint.Style.STROKE);
      paint.setAntiAlias(true);
      Path path = new Path();
      
      // Maps document units to bitmap pixels by m_curScaling / Constant.MS plus offset.
      int startX = (int)(this.m_nX * m_curScaling / Constant.MS + offset.x);
      int startY = (int)(this.m_nY * m_curScaling / Constant.MS + offset.y);
      int endX = (int)((this.m_nX + this.m_nWidth) * m_curScaling / Constant.MS + offset.x);
      int endY = (int)((this.m_nY + this.m_nHeight) * m_curScaling / Constant.MS + offset.y);
      int fontWidth = endX - startX;
      int fontHeight = endY - startY;
      path.addRect((float)startX, (float)startY, (float)endX, (float)endY, Path.Direction.CW);
      this.canvas = new Canvas(bit);
      this.canvas.drawPath(path, paint);
      if (!("".equals(this.m_strText))) {
        Paint paintEdit = new Paint();
        paintEdit.setColor(-65536);
        paintEdit.setTextSize((float)(getTextSize(24) * m_curScaling / Constant.MS));
        paintEdit.setTextAlign(Paint.Align.CENTER);
        paintEdit.setAntiAlias(true);
        Paint.FontMetrics fm = paintEdit.getFontMetrics();
        int ihight = (int)(fm.descent - fm.top);
        // Puts the baseline so that the band between ascent and descent is centred on the box
        // middle.
        float textBaseY = (fontHeight / 2 + startY) - fm.descent + (fm.descent - fm.ascent) / 2.0F;
        float textBaseX = fontWidth / 2.0F + startX;
        float width = paintEdit.measureText(this.m_strText);
        
        // A single line is drawn when its measured width is above 5 and below the box width.
        if ((width < fontWidth) && (width > 5) && (fontWidth != 0)) {
        	canvas.drawText(this.m_strText, textBaseX, textBaseY, paintEdit);
        } else if (ihight <= fontHeight) {
          // Text does not fit on one line: wrap it into several lines
          int line = (int)Math.ceil(width / fontWidth);
          int iStartLinePos = 0;
          int iEndLinePos = this.m_strText.length() / line;
          // Holds a vertical baseline despite its name, starting so that the block of lines is
          // centred; if the block is taller than the box minus one line, it starts one line below
          // the top.
          int iStartX = fontHeight / 2 + startY - ihight * line / 2;
          iStartX = (ihight * line > fontHeight - ihight) ? startY + ihight : iStartX;
          for (int m = 0; m < iEndLinePos; m++) {
            // Stops once the baseline passes the bottom, or when even the average character is
            // wider than the box.
            if ((iStartX > endY) || (fontWidth < width / this.m_strText.length()))
              break;
            String str = this.m_strText.substring(iStartLinePos, iEndLinePos);
            // A line that would run past the bottom is cut: "abcdefghij" loses its last 6
            // characters and becomes "abcd" plus an ellipsis, while 6 or fewer become "...".
            if (iStartX + ihight > endY) {
              if (iEndLinePos <= this.m_strText.length())
              {
                if (str.length() > 6) {
                  str = str.substring(0, str.length() - 6);
                  str = str + "……";
                } else {
                  str = "...";
                }
              }
            }
            canvas.drawText(str, textBaseX, iStartX, paintEdit);
            if (iEndLinePos >= this.m_strText.length())
              break;
            iStartX += ihight;
            iStartLinePos = iEndLinePos;
            // The last span is clamped to the string length, so any leftover characters from the
            // integer division end up in a final short line.
            iEndLinePos += this.m_strText.length() / line;
            if (iEndLinePos > this.m_strText.length()) {
              iEndLinePos = this.m_strText.length();
            }
          }
        }
      }
    } catch (Exception ex) {
      // Any drawing error is logged and swallowed, so a failed text layout leaves whatever was
      // already drawn on the bitmap.
      LogTools.i("CTextbox", "e =" + ex.toString());
    }
  }
  
  /**
   * Draws the text left-aligned at the box's scaled top-left with a fixed 30 px size on the canvas
   * kept from drawBody(), so drawBody() must have run first.
   */
  public void canvasFontValue(double m_curScaling) {
    Paint paintEdit = new Paint();
    paintEdit.setColor(-16777216);
    paintEdit.setTextSize(30.0F);
    paintEdit.setTextAlign(Paint.Align.LEFT);
    paintEdit.setAntiAlias(true);
    Paint.FontMetrics fm = paintEdit.getFontMetrics();
    int ihight = (int)Math.ceil(fm.descent - fm.top);
    canvas.drawText(this.m_strText, (float)(this.m_nX * m_curScaling / Constant.MS + 2.0), (float)(this.m_nY * m_curScaling / Constant.MS + ihight), paintEdit);
  }
  
  /**
   * Opens an edit dialog with the current text already filled in; confirming replaces the text and
   * sends message 1, and cancelling leaves it unchanged.
   */
  @SuppressLint("InflateParams")
public void onDbClick()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    
    AlertDialog dialog = builder.create();
    dialog.setTitle("修改文字");
    View layout = LayoutInflater.from(context).inflate(R.layout.ctextinput_edittext, null, false);
    final EditText editText = (EditText)layout.findViewById(R.id.edittext);
    editText.setText(m_strText);
    dialog.setView(layout);
    
    dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        CTextboxComment.this.m_strText = editText.getText().toString();
        textChangeHandler.sendEmptyMessage(1);
      }
    });
    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    dialog.show();
    Log.i("Seltetix", "--------------双击TextBox-------------");
  }
  
  /**
   * The fit tests use the scaled screen edges, while the stored button box is built from document
   * coordinates, about 60 wide and 30 to 35 tall.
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
    
    // Place the delete button above, below, left or right of the textbox, whichever fits first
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
    	// Fallback that inverts the drawBody() mapping so the button sits at the screen centre.
    	this.deleteX = (int)((screenW / 2.0 - offset.x) * Constant.MS / m_curScaling);
    	this.deleteY = (int)((screenH / 2.0 - offset.y) * Constant.MS / m_curScaling);
    	this.deleteEndX = (this.deleteX + 60);
    	this.deleteEndY = (this.deleteY + 30);
    }
  }
}
