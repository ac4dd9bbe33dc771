/*
 * Records, per viewid, where a view's image is kept locally and on the server (path, source path,
 * server address, port and volume) in informobile_viewupload. insertViewInfo upserts by viewid,
 * getViewInfo returns the row as a string map and deleteViewInfo removes it, each opening and
 * closing its own database.
 */
package seltetix.inforcenter.mobile.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义视图查看大图中使用的SQLite程序
 */
public class ViewInfoDbManager {

	private DBSqliteHelper myDBSqliteHelper;

	public ViewInfoDbManager(Context context) {
		// Each manager makes its own helper; all of them open InforMobileDB.db.
		myDBSqliteHelper = new DBSqliteHelper(context);
	}

	// 更新数据的名称
	public void insertViewInfo(String srcpath,String viewid, String path, String serverip,
			String serverport,String servervolume) {

		ContentValues values = new ContentValues();

		SQLiteDatabase db = myDBSqliteHelper.getWritableDatabase();
		Cursor cursor = db.query("informobile_viewupload", null,
				"viewid = ? ", new String[] { viewid }, null, null, null);
		int cursorint = cursor.getCount();
		// A matching viewid gets all five other columns overwritten, so passing null for one of
		// them stores NULL there.
		if (cursorint != 0) { // 不为空的时候更新数据
			values.put("path", path);
			values.put("srcpath", srcpath);
			values.put("serverip", serverip);
			values.put("serverport", serverport);
			values.put("servervolume", servervolume);
			db.update("informobile_viewupload", values, "viewid = ?",
					new String[] { viewid });
		} else { // 为空的时候添加数据
			values.put("viewid", viewid);
			values.put("path", path);
			values.put("srcpath", srcpath);
			values.put("serverip", serverip);
			values.put("serverport", serverport);
			values.put("servervolume", servervolume);
			db.insert("informobile_viewupload", null, values);
		}
		cursor.close();
		db.close();
	}

	// 得到视图相关信息
	public Map getViewInfo(String viewid) {
		// Stays empty when no row has this viewid; with several rows only the first is read.
		Map<String, String> map = new HashMap<String, String>();
		SQLiteDatabase db = myDBSqliteHelper.getReadableDatabase();
		Cursor cursor = db.query("informobile_viewupload", null,
				"viewid = ?", new String[] { viewid }, null, null, null);
		int cursorint = cursor.getCount();
		if (cursorint != 0) {
			if (cursor.moveToFirst()) {
				// The integer id becomes its decimal string so the map holds only strings, e.g. id
				// 7 becomes "7".
				map.put("id", cursor.getInt(cursor.getColumnIndex("id")) + "");
				map.put("viewid", cursor.getString(cursor
						.getColumnIndex("viewid")));
				map.put("path", cursor.getString(cursor.getColumnIndex("path")));
				map.put("srcpath", cursor.getString(cursor.getColumnIndex("srcpath")));
				map.put("serverip", cursor.getString(cursor
						.getColumnIndex("serverip")));
				map.put("serverport", cursor.getString(cursor
						.getColumnIndex("serverport")));
				map.put("servervolume", cursor.getString(cursor
						.getColumnIndex("servervolume")));
			}
		}
		cursor.close();
		db.close();
		return map;
	}

	// 删除视图对应的信息
	public void deleteViewInfo(String viewid) {
		SQLiteDatabase db = myDBSqliteHelper.getWritableDatabase();
		// When no row matches, nothing changes.
		db.delete("informobile_viewupload", "viewid = ?",
				new String[] { viewid });
		db.close();
	}
}
