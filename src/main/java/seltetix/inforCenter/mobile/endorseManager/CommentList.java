/*
 * Holds the comment shapes of a document in one ordered list whose indexes serve as cell ids in
 * every call. Creation and loading go through typeToObject, which maps a type string to a
 * subclass. Drawing and hit testing are filtered by page. hitTest scans from the end so the
 * last-added item wins. Editing calls then take the returned index and forward it to the item.
 * save and load move the list to and from a {"CommentList":[...]} JSON string, and save writes
 * only one user's items.
 */
package seltetix.inforCenter.mobile.endorseManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.util.Log;

import seltetix.inforCenter.mobile.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentList
{
	/**
	 * Set to the list size after load and after save.
	 */
	protected int commentSize;

	public List<CommentItem> m_CommentList;
	private Context context;

	/**
	 * Leaves m_CommentList null; the other methods then fail except setTextChangeHandler, which
	 * checks for null.
	 */
	public CommentList()
	{
		super();
	}

	public CommentList(Context context)
	{
		super();
		this.context = context;
		m_CommentList = new ArrayList<CommentItem>();
	}

	// <summary>
	// 可改变的文本编辑框
	// </summary>
	// <param name="handler"></param>
	// <param name="i">批注图元的下标</param>
	protected void setTextChangeHandler(Handler handler, int i)
	{
		// An out-of-range index is ignored rather than thrown.
		if (m_CommentList == null || m_CommentList.size() == 0
				|| m_CommentList.size() <= i)
		{
			return;
		}
		CommentItem pItem = m_CommentList.get(i);
		// 提示：请确保此处不为NULL
		if (pItem != null)
		{
			pItem.setTextChangeHandler(handler);
		}
	}

	// <summary>
	// 绘制批注图元
	// </summary>
	// <param name="bit">绘图对象</param>
	// <param name="nPage">PDF页数</param>
	// <param name="nSelCell">选中的批注图元</param>
	public void draw(Bitmap bit, int nPage, int nSelCell, double m_curScaling,
			Point offset)
	{
		int ncount = m_CommentList.size();
		for (int i = 0; i < ncount; i++)
		{
			CommentItem pItem = m_CommentList.get(i);

			if (pItem.m_nPage == nPage)
			{
				// Selection is matched by list index, so nSelCell must be an index from hitTest or
				// createCell.
				pItem.draw(bit, nSelCell == i, m_curScaling, offset);
			}
		}
	}

	// <summary>
	// 判断移动的点是否相交
	// </summary>
	// <param name="nPage">PDF页数</param>
	// <param name="ptMouse">操作点的坐标</param>
	// <param name="cell_handle">批注图元的数组</param>
	// <returns>成功或者不成功</returns>
	public boolean hitTest(int nPage, PointF ptMouse, int[] cell_handle)
	{
		int ncount = m_CommentList.size();
		// Later items are drawn on top, so searching backward returns the visually topmost item; a
		// null entry ends the search.
		for (int i = ncount - 1; i >= 0; i--)
		{
			CommentItem pItem = m_CommentList.get(i);
			if (pItem == null)
			{
				break;
			}
			if (pItem.m_nPage == nPage)
			{
				int nHandle = pItem.HitTest(ptMouse);
				if (nHandle >= 0)
				{
					// cell_handle needs at least two slots: item index, then 0 for body or a
					// handle number.
					cell_handle[0] = i;
					cell_handle[1] = nHandle;
				
					
					Log.i("Seltetix","---------------->"+nHandle);
					return true;
				}
			}
		}
		Log.i("Seltetix","---------------->"+222);

		// On a miss both slots are set to -1.
		cell_handle[0] = -1;
		cell_handle[1] = -1;
		return false;
	}

	// <summary>
	// 响应事件
	// </summary>
	// <param name="nCell">批注图元的下标</param>
	// <param name="msg">事件的类型</param>
	// <param name="ptMouse">操作的坐标</param>
	// <returns></returns>
	public boolean onCreateEvent(int nCell, WindowsTouchMode msg, PointF ptMouse)
	{
		Log.i("Seltetix","nCell"+nCell);
		CommentItem pItem = m_CommentList.get(nCell);
		return pItem.onCreateEvent(msg, ptMouse);
	}

	// <summary>
	// 移动操作点
	// </summary>
	// <param name="nCell">批注图元的下标</param>
	// <param name="nhandle">移动点的下标</param>
	// <param name="ptMouse">移动的位置</param>
	public void moveHandle(int nCell, int nhandle, PointF ptMouse)
	{
		CommentItem pItem = m_CommentList.get(nCell);
		pItem.moveHandle(nhandle, ptMouse);
	}

	// <summary>
	// 删除批注图元
	// </summary>
	// <param name="nCell">批注图元的下标</param>
	// <param name="user">用户的名称</param>
	public void delete(int nCell, String user)
	{
		// Only -1 is treated as "no selection"; removal also requires the item's owner to equal
		// user.
		if (nCell >= m_CommentList.size() || -1 == nCell)
		{
			return;
		}
		CommentItem pItem = m_CommentList.get(nCell);
		if (pItem != null && pItem.m_strUser.equals(user))
		{
			m_CommentList.remove(nCell);
		}
	}

	// <summary>
	// 删除所有批注图元
	// </summary>
	// <param name="user">用户的名称，为空则删除全部</param>
	public void deleteAll(String user)
	{
		int ncount = m_CommentList.size();
		// Removing from the end keeps the indexes not yet visited valid. An empty user removes
		// every item.
		for (int i = ncount - 1; i >= 0; i--)
		{
			CommentItem pItem = m_CommentList.get(i);
			if (user.equals("") || user.equals(pItem.m_strUser))
			{
				m_CommentList.remove(i);
			}
		}
	}

	// <summary>
	// 移动批注图元
	// </summary>
	// <param name="nCell">批注图元的下标</param>
	// <param name="ptOffset">移动的位置</param>
	public void moveCell(int nCell, PointF ptOffset)
	{
		CommentItem pItem = m_CommentList.get(nCell);
		pItem.moveCell(ptOffset);
	}

	// <summary>
	// 获取某批注图元的值
	// </summary>
	// <param name="nCell">批注图元的下标</param>
	// <returns>批注图元</returns>
	public CommentItem getCell(int nCell)
	{
		CommentItem pItem = m_CommentList.get(nCell);
		return pItem;
	}

	// <summary>
	// 获取某批注图元的下标
	// </summary>
	// <param name="pItem">批注图元</param>
	// <returns>批注图元的下标</returns>
	public int getCellIndex(CommentItem pItem)
	{

		int ncount = m_CommentList.size();
		for (int i = ncount - 1; i >= 0; i--)
		{
			CommentItem item = m_CommentList.get(i);
			if (pItem.equals(item))
			{
				return i;
			}
		}
		return -1;
	}

	private CommentItem typeToObject(String cellType)
	{
		CommentItem pItem = null;
		// Unknown type strings give null, which createCell and load treat as "skip".
		if (cellType.equals("Rect"))
		{
			pItem = new CRectComment(context);
		} else if (cellType.equals("Ellipse"))
		{
			pItem = new CEllipseComment(context);
		} else if (cellType.equals("Arrow"))
		{
			pItem = new CArrowComment(context);
		} else if (cellType.equals("Line"))
		{
			pItem = new CLineComment(context);
		} else if (cellType.equals("PolyLine"))
		{
			pItem = new CPolyLineComment(context);
		} else if (cellType.equals("Textbox"))
		{
			pItem = new CTextboxComment(context);
		} else if (cellType.equals("Note"))
		{
			pItem = new CNoteComment(context);
		}
		return pItem;
	}

	// <summary>
	// 创建批注图元
	// </summary>
	// <param name="nPage">PDF页数</param>
	// <param name="CellType">批注图元的类型</param>
	// <param name="user">用户的名称</param>
	// <param name="ptMouse">创建的位置</param>
	// <returns></returns>
	public int createCell(int nPage, String CellType, String user, PointF ptMouse)
	{
		CommentItem pItem = typeToObject(CellType);
		if (pItem == null)
		{
			return -1;
		}
		pItem.m_nPage = nPage;
		pItem.m_strCellType = CellType;
		pItem.m_strUser = user;
		// The item is added before create runs, and the returned index is its position at the end
		// of the list.
		m_CommentList.add(pItem);
		pItem.create(ptMouse);
		return m_CommentList.size() - 1;
	}

	// <summary>
	// 双击响应事件
	// </summary>
	// <param name="nCell">批注图元的下标</param>
	public void onDbClick(int nCell)
	{
		CommentItem pItem = m_CommentList.get(nCell);
		pItem.onDbClick();
	}
	
	
	// <summary>
	// 加载批注图元
	// </summary>
	// <param name="jsonstr">获取批注图元的JSON数据</param>
	@SuppressLint("NewApi")
	public boolean load(String jsonstr, String user)
	{

		// An empty string only logs and still returns true.
		if (jsonstr.isEmpty())
		{
			L.i("批注列表为空");
		} else
		{
			JSONObject json;
			try
			{
				json = new JSONObject(jsonstr);
				JSONArray commentlist = json.getJSONArray("CommentList");
				int filecount = commentlist.length();
				for (int i = 0; i < filecount; i++)
				{
					JSONObject cdata = commentlist.getJSONObject(i);

					String CellType = cdata.getString("CellType");
					// Items of unknown type are dropped without failing the load.
					CommentItem pItem = typeToObject(CellType);
					if (pItem == null)
					{
						continue;
					}
					CommentItem pItemold = typeToObject(CellType);

					pItem.Deserialize(cdata);
					pItemold.Deserialize(cdata);
					// Items are appended to whatever the list already holds; after a JSON error,
					// items added before it stay and false is returned.
					m_CommentList.add(pItem);
				}
				commentSize = m_CommentList.size();
			} catch (JSONException e)
			{
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	// <summary>
	// 保存批注图元
	// </summary>
	// <param name="user">指定用户，只保存该用户的批注图元</param>
	public String save(String user)
	{
		JSONArray commentlist = new JSONArray();
		int ncount = m_CommentList.size();
		for (int i = 0; i < ncount; i++)
		{
			JSONObject comment = new JSONObject();
			CommentItem pItem = m_CommentList.get(i);
			// Other users' items are left out of the output but stay in the list.
			if (pItem.m_strUser.equals(user))
			{
				// serialize also clears the item's changeFlag.
				pItem.serialize(comment);
				commentlist.put(comment);
				try
				{
					String cellType = comment.getString("CellType");
					CommentItem pItemold = typeToObject(cellType);
					pItemold.Deserialize(comment);

				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

		}

		JSONObject json = new JSONObject();
		try
		{
			json.put("CommentList", commentlist);

		} catch (JSONException e)
		{
		}
		// This counts all items, not only the saved ones.
		commentSize = ncount;
		return json.toString();
	}

	// <summary>
	// 获取当前文件存在批注的用户名称
	// </summary>
	public List<String> getCommentUser()
	{
		// Collects distinct owner names in the order they first appear.
		List<String> arr = new ArrayList<String>();
		int ncount = m_CommentList.size();
		for (int i = 0; i < ncount; i++)
		{
			CommentItem pItem = m_CommentList.get(i);
			String user = pItem.m_strUser;
			boolean bFind = false;
			for (int j = 0; j < arr.size(); j++)
			{
				if (arr.get(j).equals(user))
				{
					bFind = true;
					break;
				}
			}
			if (!bFind)
			{
				arr.add(user);
			}
		}
		return arr;
	}

	// <summary>
	// 获取当前用户的批注批注图元
	// </summary>
	// <param name ="user">指定用户</param>
	public List<CommentItem> getCommentByUser(String user)
	{
		List<CommentItem> arr = new ArrayList<CommentItem>();
		int ncount = m_CommentList.size();
		for (int i = 0; i < ncount; i++)
		{
			CommentItem pItem = m_CommentList.get(i);
			String tmpuser = pItem.m_strUser;
			if (user.equals(tmpuser))
			{
				arr.add(pItem);
			}
		}
		return arr;
	}

	// <summary>
	// 判断是否点中当前批注图元的删除按钮
	// </summary>
	// <param name="nCurrentCell">当前选择的批注图元</param>
	// <param name="ptMouse">点的坐标</param>
	// <returns></returns>
	public boolean hitTestDelete(int nCurrentCell, PointF ptMouse)
	{
		// Returns false for an index out of range or a null point instead of throwing.
		if (nCurrentCell >= 0 && nCurrentCell < m_CommentList.size())
		{

			CommentItem pItem = m_CommentList.get(nCurrentCell);
			if (null != ptMouse)
			{
				boolean bl = pItem.hitTestDelete(ptMouse);
				return bl;
			}
			return false;
		}
		return false;
	}

}
