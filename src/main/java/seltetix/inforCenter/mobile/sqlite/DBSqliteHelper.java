/*
 * Defines the InforMobileDB.db schema at version 1 and opens it for the three table managers, each
 * of which builds its own helper on this same file.
 */
package seltetix.inforcenter.mobile.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBSqliteHelper extends SQLiteOpenHelper{
	// 创建自定义的缓存控件的Table
		public static final String CREATE_TABLE_CACHE = "CREATE TABLE informobile_cache"
				+ "(id integer primary key autoincrement,"+"key,value,type,iistartTime);";
		// 创建自定义的视图及大图控件显示的Table
		public static final String CREATE_TABLE_VIEWUPLOAD = "CREATE TABLE informobile_viewupload"
				+ "(id integer primary key autoincrement,"
				+ "viewid VARCHAR,"+"path VARCHAR,"
				+ "srcpath VARCHAR,"
				+ "serverip VARCHAR,"
				+ "serverport VARCHAR,"
				+ "servervolume VARCHAR"
				+ ");";
		// 创建自定义的缓存文件处理的Table
		public static final String CREATE_TABLE_FILE = "CREATE TABLE informobile_file_cache"
				+ "(id integer primary key autoincrement,"
				+ "file_name,file_path,"
				+"file_size,file_uptime);";
		
		public DBSqliteHelper(Context context) {
			super(context, "InforMobileDB.db", null, 1);
		}
		/**
		 * Runs only when the database file does not yet exist, creating all three tables in one
		 * pass.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// 创建表
			db.execSQL(CREATE_TABLE_CACHE);
			db.execSQL(CREATE_TABLE_FILE);
			db.execSQL(CREATE_TABLE_VIEWUPLOAD);
		}

		/**
		 * Left empty, so raising the version above 1 would leave the existing tables unchanged.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
}
