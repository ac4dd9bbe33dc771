/*
 * Keeps one row per cached file in informobile_file_cache, recording its name, path, size and a
 * last-use time string from BaseUtil.getCurrentTime. insertFileInfo and updateFileInfo refresh
 * that time, getAllFileInfo reads every row oldest first into FileCacheEntity objects, and the
 * delete methods drop one name or all rows. Each method opens and closes its own database through
 * the helper.
 */
package seltetix.inforcenter.mobile.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import seltetix.inforcenter.mobile.base.BaseUtil;
import seltetix.inforcenter.mobile.entity.FileCacheEntity;

import java.util.ArrayList;
import java.util.List;

public class FileCacheDbManager {
	/**
	 * Public, so callers may open the same database directly; each method here closes the database
	 * it opens.
	 */
	public DBSqliteHelper myDBSqliteHelper;

	public FileCacheDbManager(Context context) {
		myDBSqliteHelper = new DBSqliteHelper(context);
	}

	// 以file_name作为key更新数据
	public void insertFileInfo(String file_name, String file_path,
			String file_size) {
		ContentValues values = new ContentValues();

		SQLiteDatabase db = myDBSqliteHelper.getWritableDatabase();
		// A file is identified by file_name alone, so two paths with the same name share one row.
		Cursor cursor = db.query("informobile_file_cache", null,
				"file_name = ? ", new String[] { file_name }, null, null, null);
		int cursorint = cursor.getCount();
		// Stored as the string from BaseUtil.getCurrentTime, as updateFileInfo also writes.
		String timeNow = BaseUtil.getCurrentTime();
		// When the name already exists only file_uptime is refreshed, so the stored path and size
		// keep their first values; otherwise all four columns are inserted.
		if (cursorint != 0) {
			values.put("file_uptime", timeNow);
			db.update("informobile_file_cache", values, "file_name = ?",
					new String[] { file_name });
		} else {
			values.put("file_name", file_name);
			values.put("file_path", file_path);
			values.put("file_size", file_size);
			values.put("file_uptime", timeNow);
			db.insert("informobile_file_cache", null, values);
		}
		cursor.close();
		db.close();
	}

	public void deleteFileInfo(String file_name) {
		SQLiteDatabase db = myDBSqliteHelper.getWritableDatabase();
		// Deleting a name that has no row changes nothing.
		db.delete("informobile_file_cache", "file_name = ?",
				new String[] { file_name });
		db.close();
	}

	/**
	 * Sets file_uptime to the string from BaseUtil.getCurrentTime. No row changes when the name is absent.
	 */
	public void updateFileInfo(String file_name) {
		ContentValues values = new ContentValues();

		SQLiteDatabase db = myDBSqliteHelper.getWritableDatabase();
		values.put("file_uptime", BaseUtil.getCurrentTime());
		db.update("informobile_file_cache", values, "file_name = ?",
				new String[] { file_name });
		db.close();
	}

	public List getAllFileInfo() {
		List<FileCacheEntity> listFile = new ArrayList<FileCacheEntity>();
		// Returns an empty list when the table has no rows. Rows are ordered by the string
		// timestamps that insertFileInfo and updateFileInfo write.
		SQLiteDatabase db = myDBSqliteHelper.getReadableDatabase();

		// 升序排列
		Cursor cursor = db.query("informobile_file_cache", null, null,
				null, null, null, "file_uptime ASC");
		int cursorint = cursor.getCount();
		if (cursorint != 0) {
			// moveToNext starts before the first row, so the loop visits each row exactly once and
			// builds one entity per row.
			while (cursor.moveToNext()) {
				FileCacheEntity fileEntity = new FileCacheEntity();
				String file_name = cursor.getString(cursor
						.getColumnIndex("file_name"));
				fileEntity.setFileName(file_name);

				String file_path = cursor.getString(cursor
						.getColumnIndex("file_path"));
				fileEntity.setFilePath(file_path);

				String file_size = cursor.getString(cursor
						.getColumnIndex("file_size"));
				fileEntity.setFileSize(file_size);

				String file_uptime = cursor.getString(cursor
						.getColumnIndex("file_uptime"));
				fileEntity.setFileUptime(file_uptime);
				listFile.add(fileEntity);
			}
		}
		cursor.close();
		db.close();
		return listFile;
	}

	// 清空所有的数据
	public void deleteAllDate() {
		SQLiteDatabase db = myDBSqliteHelper.getWritableDatabase();
		// Clears every row; the table itself stays.
		db.delete("informobile_file_cache", null, null);
		db.close();
	}
}
