/*
 * Drives an annotation layer drawn over a PDF or image page: it opens the PDF through MuPDFCore,
 * tracks the current page and the selected comment index, and turns touch events into calls on its
 * CommentList. Each touch handler converts the screen point with dPToLP and then branches on
 * m_nMouseMode. That state machine goes from CREATECOMMENT to CREATECOMMENTING once a tool is set
 * by setCommentType, and from NULL to MOVECOMMENT or DRAGCOMMENTHANDLE on a hit. A press on the
 * selected comment's delete target only marks it, and the following up event deletes it. Comments
 * are read and written as text files, and flags in CommentUtil and Constant gate and report this
 * work.
 */
package seltetix.inforCenter.mobile.endorseManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.widget.Toast;

import com.artifex.mupdf.CurrentIndexInterface;
import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.OutlineActivityData;

import seltetix.inforCenter.mobile.utils.CommentUtil;
import seltetix.inforCenter.mobile.utils.Constant;
import seltetix.inforcenter.mobile.base.LogTools;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressLint("NewApi")
public class ImageViewWnd {
	final int IMAGEVIEWWNDSPACE = 25;
	private int m_nPage = 0;// 当前第几页
	private int m_nPageCount = 0;
	/**
	 * Index of the selected comment in myCommentList, or -1 when nothing is selected.
	 */
	private int m_nCurCell = -1;
	/**
	 * Handle number taken from cell_handle[1] when a handle drag starts; -1 when no handle is in
	 * use.
	 */
	private int m_nCurCellHandle = -1;
	public CommentList myCommentList;

	private PointF m_ptLastDownLPos;
	private PointF m_ptLastDownSPos;
	private PointF m_ptLastDownDPos;
	/**
	 * Baseline for move deltas. Each press and move event resets it, so every move shifts the
	 * comment only by the distance since the last event.
	 */
	private PointF m_ptLastMouseLPos;

	/**
	 * Divisor in dPToLP. Zoom code must keep it non-zero.
	 */
	public double m_curScaling = 1.0;
	public String fileName;
	public TouchMode m_nMouseMode = TouchMode.TOUCHMODE_NULL;
	String m_strCurCommenTool = "";
	private Handler textChangeHandler;

	private boolean selectdStatus = false;
	private Context context;
	private MuPDFCore mCore;
	private String currentUser = "";
	/**
	 * Copied into the shared Constant.MS for any document type other than "Image".
	 */
	private double ms = 0.5016339869281046;

	/**
	 * Set by a press on the delete target and consumed by the next onLButtonUp.
	 */
	private boolean deleteComment = false;

	/**
	 * The context must implement CurrentIndexInterface and return a non-null type. Constant.MS is
	 * static, so the most recently built window sets the factor that every dPToLP call uses.
	 */
	public ImageViewWnd(Context context) {
		this.context = context;
		myCommentList = new CommentList(context);
		String type = ((CurrentIndexInterface) context).getType();
		if (type.equals("Image")) {
			Constant.MS = 1;
		} else {
			Constant.MS = ms;
		}
		fileName = ((CurrentIndexInterface) context).getFileName();
	}

	/**
	 * Same setup as the other constructor, but keeps a supplied core. A later loadImage with "pdf"
	 * replaces it.
	 */
	public ImageViewWnd(Context context, MuPDFCore mCore) {
		this.context = context;
		this.mCore = mCore;
		myCommentList = new CommentList(context);
		String type = ((CurrentIndexInterface) context).getType();
		if (type.equals("Image")) {
			Constant.MS = 1;
		} else {
			Constant.MS = ms;
		}
		fileName = ((CurrentIndexInterface) context).getFileName();
	}

	/**
	 * If a comment is already selected, the handler is bound to it now, so its text edits report
	 * through the new handler.
	 */
	public void setTextChangeHandler(Handler handler) {
		this.textChangeHandler = handler;
		if (m_nCurCell != -1) {
			myCommentList.setTextChangeHandler(textChangeHandler, m_nCurCell);
		}
	}

	public int getM_nPage() {
		return m_nPage;
	}

	public void setM_nPage(int m_nPage) {
		this.m_nPage = m_nPage;
	}

	public void setCurrentCell(int m_nCurCell) {
		this.m_nCurCell = m_nCurCell;

	}

	/**
	 * Only the "pdf" suffix opens anything. Other suffixes just clear the selection and return
	 * true. With an empty file name openPdf leaves mCore unchanged, so an earlier core still
	 * counts as success.
	 */
	public boolean loadImage(String fileName, String fileSufix, Point ptSize,
			boolean isExistVPictureRgn, int nVPictureLeft, int nVPictureRight) {
		if (fileSufix.equals("xps")) {

		} else if (fileSufix.equals("pdf")) {
			openPdf(fileName);
			if (mCore == null) {
				return false;
			}
			m_nPageCount = mCore.countPages();
			m_nPage = 0;
		}

		// Clears the selection and the handle so the new document starts with nothing selected.
		this.m_nCurCell = -1;
		this.m_nCurCellHandle = -1;
		return true;

	}

	/**
	 * Reads the whole file into memory in 4096-byte chunks and hands the text to CommentList.load.
	 * currentUser changes only after a successful read. Any IO failure returns false, and the
	 * finally block closes both streams.
	 */
	public boolean loadComment(String strCommentFile, String userName) {
		InputStream input=null;
		OutputStream temByte = new ByteArrayOutputStream();
		try {
			input = new FileInputStream(strCommentFile);
			byte[] tem=new byte[4096];
			while(true){
				int temCount=input.read(tem);
				if(temCount==-1) break;
				temByte.write(tem,0,temCount);
			}
			// Decoding only after all bytes are collected keeps multi-byte UTF-8 characters intact
			// when they straddle a chunk boundary.
			String xmlData = new String(((ByteArrayOutputStream) temByte).toByteArray(),"utf-8");
			this.currentUser = userName;
			this.myCommentList.load(xmlData, userName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}finally{
			try {
				if(input!=null)
				input.close();
				if(temByte!=null)
					temByte.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Overwrites commentFile with the text from myCommentList.save. The result is true only once
	 * the write and flush have both succeeded.
	 */
	public boolean saveCommentFile(String commentFile, String userName) {
		boolean bsucess = false;
		String jsonstr = myCommentList.save(userName);
		OutputStream out=null;
		try {
			out=new FileOutputStream(commentFile);
			String temStr=new String(jsonstr.getBytes(),"utf-8");
			byte[] tembyte=temStr.getBytes();
			out.write(tembyte);
			out.flush();
			bsucess = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}finally{
			try {
				if(out!=null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bsucess;
	}

	/**
	 * Unlike deleteAll, this passes an empty user name. It also leaves tool mode and drops the
	 * selection.
	 */
	public void clearAllComment() {
		String user = "";
		this.myCommentList.deleteAll(user);
		m_nMouseMode = TouchMode.TOUCHMODE_NULL;
		m_nCurCell = -1;
	}

	/**
	 * After any exception or initializer error, mCore ends up null, which loadImage reports as
	 * failure.
	 */
	private void openPdf(String fileName) {
		try {
			if (!"".equals(fileName)) {
				mCore = new MuPDFCore(fileName);

			}
			OutlineActivityData.set(null);

		} catch (ExceptionInInitializerError er) {
			// Both catches swallow the failure and clear mCore.
			er.getStackTrace();
			mCore = null;
		} catch (Exception e) {
			e.printStackTrace();
			mCore = null;
		}
	}

	/**
	 * Each comment command arms CREATECOMMENT with a tool name that createCell receives on the
	 * next press. Any other command returns to NULL with no tool.
	 */
	public void setCommentType(CMDType cmdType) {
		switch (cmdType) {
		case CMD_RECTCOMMENT:
			m_nMouseMode = TouchMode.TOUCHMODE_CREATECOMMENT;
			m_strCurCommenTool = "Rect";
			break;
		case CMD_ELLIPSECOMMENT:
			m_nMouseMode = TouchMode.TOUCHMODE_CREATECOMMENT;
			m_strCurCommenTool = "Ellipse";
			break;
		case CMD_ARROWCOMMENT:
			m_nMouseMode = TouchMode.TOUCHMODE_CREATECOMMENT;
			m_strCurCommenTool = "Arrow";
			break;
		case CMD_LINECOMMENT:
			m_nMouseMode = TouchMode.TOUCHMODE_CREATECOMMENT;
			m_strCurCommenTool = "Line";
			break;
		case CMD_POLYLINECOMMENT:
			m_nMouseMode = TouchMode.TOUCHMODE_CREATECOMMENT;
			m_strCurCommenTool = "PolyLine";
			break;
		case CMD_TEXTBOXCOMMENT:
			m_nMouseMode = TouchMode.TOUCHMODE_CREATECOMMENT;
			m_strCurCommenTool = "Textbox";
			break;
		case CMD_NOTECOMMENT:
			m_nMouseMode = TouchMode.TOUCHMODE_CREATECOMMENT;
			m_strCurCommenTool = "Note";
			break;
		default:
			m_nMouseMode = TouchMode.TOUCHMODE_NULL;
			m_strCurCommenTool = "";
			break;
		}
	}

	/**
	 * Divides by the zoom, then multiplies by Constant.MS. With scaling 2.0 and MS 1, the screen
	 * point (200,100) becomes (100,50).
	 */
	public PointF dPToLP(PointF pt) {
		return new PointF((float) (pt.x / m_curScaling * Constant.MS),
				(float) (pt.y / m_curScaling * Constant.MS));
	}

	public void onPaint(Bitmap bit, double mSourceScale, Point point) {
		myCommentList.draw(bit, m_nPage, m_nCurCell, mSourceScale, point);
	}

	public void onLButtonDown(PointF point) {
		if (CommentUtil.commentMode) {
			PointF ptScrool = dPToLP(point);
			switch (m_nMouseMode) {
			case TOUCHMODE_NULL: {
				// The delete target of the current selection is tested before anything else, so
				// this press keeps the selection. The deletion itself waits for onLButtonUp.
				boolean inSide = myCommentList.hitTestDelete(m_nCurCell,
						ptScrool);
				if (inSide) {
					deleteComment = true;
					LogTools.i("yjf", " 选中删除批注------------>" + deleteComment);
				} else {
					deleteComment = false;
					int[] cell_handle = new int[2];
					// cell_handle[0] receives the hit comment's index, and cell_handle[1] the
					// handle; 0 means the body.
					boolean hit = myCommentList.hitTest(m_nPage, ptScrool,
							cell_handle);
					if (hit) {
						// Pressing the comment that is already selected moves it when the body is
						// hit and drags a handle otherwise, but only if the current user may edit
						// it.
						if (cell_handle[0] == m_nCurCell) {
							if (CanEditCell(m_nCurCell)) {
								if (cell_handle[1] == 0) {
									m_nMouseMode = TouchMode.TOUCHMODE_MOVECOMMENT;
									selectdStatus = true;
								} else {
									m_nCurCellHandle = cell_handle[1];
									m_nMouseMode = TouchMode.TOUCHMODE_DRAGCOMMENTHANDLE;
								}
							}
						} else {
							// A different comment stays selected only when it is editable and the
							// touch is not two-finger. Otherwise the selection is dropped.
							m_nCurCell = cell_handle[0];
							if (CanEditCell(m_nCurCell)&&!CommentUtil.doubleFinger) {
								m_nCurCellHandle = -1;
								m_nMouseMode = TouchMode.TOUCHMODE_MOVECOMMENT;
							} else {
								m_nCurCell = -1;
							}
						}
						if(CommentUtil.commentMode && !CommentUtil.doubleFinger){
							CommentUtil.iscomment=true;
						}else{
							CommentUtil.iscomment=false;
						}

					} else {
						m_nCurCell = -1;
						m_nMouseMode = TouchMode.TOUCHMODE_NULL;
						selectdStatus = false;
						CommentUtil.iscomment=false;
					}
				}

			}
				break;
			case TOUCHMODE_CREATECOMMENT: {
				// createCell returns the new comment's index, which becomes the selection. Later
				// events then go to onCreateEvent through CREATECOMMENTING.
				currentUser = Constant.CURRENTUSERNAME;
				m_nCurCell = myCommentList.createCell(m_nPage,
						m_strCurCommenTool, Constant.CURRENTUSERNAME, ptScrool);
				myCommentList.setTextChangeHandler(textChangeHandler, m_nCurCell);
				CurrentIndexInterface cur = (CurrentIndexInterface) context;
				cur.updateCommentIndex();
				m_nMouseMode = TouchMode.TOUCHMODE_CREATECOMMENTING;
			}
				break;
			case TOUCHMODE_CREATECOMMENTING: {

				// A false return from onCreateEvent ends creation: the mode goes back to NULL and
				// cmdType is cleared, so the tool is not re-armed.
				if (!myCommentList.onCreateEvent(m_nCurCell,
						WindowsTouchMode.WM_LBUTTONDOWN, ptScrool)) {
					m_nMouseMode = TouchMode.TOUCHMODE_NULL;
					CommentUtil.cmdType=CMDType.CMD_NULL;
				}
			}
				break;
			default:
				m_nMouseMode = TouchMode.TOUCHMODE_NULL;
				break;
			}
			// All three positions restart at the press point.
			m_ptLastMouseLPos = ptScrool;
			m_ptLastDownLPos = ptScrool;
			m_ptLastDownDPos = ptScrool;
		}
	}

	public void onMouseMove(int param, PointF point, boolean isDoubleFinger) {

		if (CommentUtil.commentMode) {
			PointF ptScrool = dPToLP(point);
			switch (m_nMouseMode) {
			case TOUCHMODE_CREATECOMMENTING:
				if (!myCommentList.onCreateEvent(m_nCurCell,
						WindowsTouchMode.WM_MOUSEMOVE, ptScrool)) {
					m_nMouseMode = TouchMode.TOUCHMODE_NULL;
					CommentUtil.cmdType=CMDType.CMD_NULL;
				}
				break;
			case TOUCHMODE_MOVECOMMENT: {
				if (!isDoubleFinger) {
					// Example: last (10,10), now (13,8), so the comment moves by (3,-2).
					PointF pointt = new PointF(ptScrool.x - m_ptLastMouseLPos.x,
							ptScrool.y - m_ptLastMouseLPos.y);
					myCommentList.moveCell(m_nCurCell, pointt);
				} else {
					// 双指操作时不移动批注，也不更新上次的位置
					return;
				}
			}
				break;
			case TOUCHMODE_DRAGCOMMENTHANDLE:
				// The handle goes to the absolute point, not by a delta.
				myCommentList.moveHandle(m_nCurCell, m_nCurCellHandle, ptScrool);
				break;
			default:
				break;
			}
			m_ptLastMouseLPos = ptScrool;
		}
	}

	/**
	 * Ends a move or drag by returning to NULL. During creation the release is forwarded instead.
	 */
	public void onLButtonUp(int param, PointF pt) {
		if (CommentUtil.commentMode) {
			PointF ptScrool = dPToLP(pt);
			switch (m_nMouseMode) {
			case TOUCHMODE_CREATECOMMENTING:
				deleteComment = false;
				if (!myCommentList.onCreateEvent(m_nCurCell,
						WindowsTouchMode.WM_LBUTTONUP, ptScrool)) {
					m_nMouseMode = TouchMode.TOUCHMODE_NULL;
					CommentUtil.cmdType=CMDType.CMD_NULL;
				}
				break;
			case TOUCHMODE_MOVECOMMENT:
				deleteComment = false;
				m_nMouseMode = TouchMode.TOUCHMODE_NULL;
				break;
			case TOUCHMODE_DRAGCOMMENTHANDLE:
				deleteComment = false;
				m_nMouseMode = TouchMode.TOUCHMODE_NULL;
				break;

			default:
				m_nMouseMode = TouchMode.TOUCHMODE_NULL;
				break;
			}
			// The press left the mode at NULL, so a marked deletion runs here on the comment
			// selected at press time. CommentUtil.deleteComment is set so other code can react.
			if (deleteComment) {
				this.myCommentList.delete(m_nCurCell,
						Constant.CURRENTUSERNAME);
				m_nCurCell = -1;
				deleteComment = false;
				CommentUtil.deleteComment = true;
				LogTools.i("yjf", "已删除批注");
			}

			m_ptLastMouseLPos = ptScrool;
		}

	}

	/**
	 * During creation a double tap is forwarded as WM_MBUTTONDBLCLK. Otherwise the press hit logic
	 * is repeated, and then onDbClick opens text editing on the selected editable comment.
	 */
	public void OnLButtonDbclk(PointF pt) {
		if (CommentUtil.commentMode && !CommentUtil.doubleFinger) {
			PointF ptScrool = dPToLP(pt);
			switch (m_nMouseMode) {
			case TOUCHMODE_CREATECOMMENTING:
				if (!myCommentList.onCreateEvent(m_nCurCell,
						WindowsTouchMode.WM_MBUTTONDBLCLK, ptScrool)) {
					m_nMouseMode = TouchMode.TOUCHMODE_NULL;
					CommentUtil.cmdType=CMDType.CMD_NULL;
				}
				break;
			default:
				boolean inSide = myCommentList.hitTestDelete(m_nCurCell, ptScrool);
				if (inSide) {
					deleteComment = true;
					LogTools.i("yjf", " 选中删除批注------------>" + deleteComment);
				} else {
					deleteComment = false;
					int[] cell_handle = new int[2];
					boolean hit = myCommentList.hitTest(m_nPage, ptScrool,
							cell_handle);
					if (hit) {
						if (cell_handle[0] == m_nCurCell) {
							if (CanEditCell(m_nCurCell)) {
								if (cell_handle[1] == 0) {
									m_nMouseMode = TouchMode.TOUCHMODE_MOVECOMMENT;
									selectdStatus = true;
								} else {
									m_nCurCellHandle = cell_handle[1];
									m_nMouseMode = TouchMode.TOUCHMODE_DRAGCOMMENTHANDLE;
								}
							}
						} else {
							m_nCurCell = cell_handle[0];
							// Unlike the press path, a non-editable comment stays selected here.
							// The check at 457 still keeps it out of onDbClick.
							if (CanEditCell(m_nCurCell)) {
								m_nCurCellHandle = -1;
								m_nMouseMode = TouchMode.TOUCHMODE_MOVECOMMENT;
							}
						}
						if(CommentUtil.commentMode && !CommentUtil.doubleFinger)
							CommentUtil.iscomment=true;
						else
							CommentUtil.iscomment=false;
					} else {
						m_nCurCell = -1;
						m_nMouseMode = TouchMode.TOUCHMODE_NULL;
						selectdStatus = false;
						CommentUtil.iscomment=false;
					}
					// 点击进编辑
					if (m_nCurCell != -1) {
						if (CanEditCell(m_nCurCell)) {
							// 进入修改输入模式
							myCommentList.onDbClick(m_nCurCell);
						}
					}
				}

				break;
			}
		}
	}

	/**
	 * A comment is editable only when its owner equals Constant.CURRENTUSERNAME and comment mode
	 * is on.
	 */
	private boolean CanEditCell(int nCellIndex) {
		CommentItem pitem = this.myCommentList.getCell(nCellIndex);
		if ((Constant.CURRENTUSERNAME
				.equals(pitem.getM_strUser()))&&CommentUtil.commentMode) {
			return true;
		}
		return false;
	}

	/**
	 * With nothing selected, only a short prompt is shown.
	 */
	public void deleteComment() {
		if (m_nCurCell == -1) {
			Toast.makeText(context, "请选择批注", Toast.LENGTH_SHORT).show();
		} else {
			this.myCommentList.delete(m_nCurCell,
					Constant.CURRENTUSERNAME);
			m_nCurCell = -1;
		}

	}

	public void deleteAll() {
		this.myCommentList.deleteAll(Constant.CURRENTUSERNAME);
		m_nCurCell = -1;

	}

	/**
	 * Page navigation only changes m_nPage, does nothing without a core, and shows a message at
	 * either end.
	 */
	public void firstPage() {
		if (mCore != null) {
			if (m_nPage != 0) {
				m_nPage = 0;
			} else {
				Toast.makeText(context, "当前页已经是第一页", Toast.LENGTH_LONG).show();
			}
		}
	}

	public void lastPage() {
		if (mCore != null) {
			if (m_nPage != m_nPageCount - 1) {
				m_nPage = m_nPageCount-1;
			} else {
				Toast.makeText(context, "当前页已经是最后一页", Toast.LENGTH_LONG).show();
			}
		}
	}

	public void nextPage() {
		if (mCore != null) {
			if (m_nPage < m_nPageCount - 1) {
				m_nPage++;

			} else {
				Toast.makeText(context, "当前页已经是最后一页", Toast.LENGTH_LONG).show();
			}
		}
	}

	public void prevoidsPage() {
		if (mCore != null) {
			if (m_nPage > 0) {
				m_nPage--;

			} else {
				Toast.makeText(context, "当前页已经是第一页", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * A page outside 0..m_nPageCount-1 is ignored; with 5 pages, page 5 changes nothing.
	 */
	public void goIndexPage(int page) {
		if (mCore != null) {
			if (page >= 0 && page < m_nPageCount) {
				m_nPage = page;
			}
		}
	}

	public int getCurrentPage() {
		return this.m_nPage;
	}

	/**
	 * Without a core, falls back to the count cached by the last loadImage.
	 */
	public int getCountPage() {
		if(mCore==null) {
			LogTools.i("EteVan","------mCore == NULL");
			return m_nPageCount;
		}
		return mCore.countPages();
	}

	public boolean getSelectStatus() {
		return selectdStatus;
	}

	/**
	 * Changes count as saved only if the comment count still equals commentSize and no item has
	 * changeFlag 1. Example: 3 loaded plus 1 added gives 4 ≠ 3, so false.
	 */
	public boolean isSave() {
		int currentSize = myCommentList.m_CommentList.size();
		if (currentSize == myCommentList.commentSize) {
			for (int i = 0; i < currentSize; i++) {
				CommentItem currentItem = myCommentList.m_CommentList.get(i);
				if (1 == currentItem.changeFlag) {
					return false;
				}
			}
			return true;
		} else
			return false;
	}

	/**
	 * 将指定批注设为当前选中的批注，不可编辑时取消选中
	 * @param pItem
	 */
	public void setCellIndex(CommentItem pItem){
		// The index from getCellIndex goes straight to CanEditCell.
		m_nCurCell=myCommentList.getCellIndex(pItem);
		if(!CanEditCell(m_nCurCell)){
			m_nCurCell=-1;
		}
	}

	/**
	 * 删除指定的批注（仅限可编辑的批注）
	 * @param pItem
	 */
	public void deleteCommentByComment(CommentItem pItem){
		int index=myCommentList.getCellIndex(pItem);
		// Only a found (non-negative) index owned by the current user is deleted, and that also
		// clears the selection.
		if(index>=0){
			if(CanEditCell(index)){
				this.myCommentList.delete(index,
						Constant.CURRENTUSERNAME);
				m_nCurCell = -1;
			}
		}
	}
}
