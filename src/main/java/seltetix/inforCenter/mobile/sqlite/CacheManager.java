/*
 * Stores string values in the informobile_cache table, where a row is found by its key and type
 * pair. Every method gets a database from the shared DBSqliteHelper, does one query or change, and
 * closes it before returning, so calls need no order beyond construction. Writes are upserts, and
 * reads return the first match.
 */
package seltetix.inforcenter.mobile.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 本地缓存数据的读写
 */
public class CacheManager {
	private Context context;
	private DBSqliteHelper myDBSqliteHelper;

	public CacheManager(Context context) {
		this.context = context;
		// Builds the helper here so every method can use it; calling cackeManagerInit again only
		// replaces it with a new helper on the same database file.
		cackeManagerInit();
	}
	public void cackeManagerInit(){
		myDBSqliteHelper = new DBSqliteHelper(context);
	}
	
	//设置缓存数据[使用key更新数据]
	public void setCacheData(String key, String value, String type, String iistartTime) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = myDBSqliteHelper.getWritableDatabase();
		Cursor cursor = db.query("informobile_cache", null, "key = ? and type = ?", new String[]{key, type}, null, null, null);
		int cursorint = cursor.getCount();
		// Upsert: when a row with this key and type exists, only its value is overwritten and the
		// iistartTime stored at first insert stays; otherwise a new row gets all four columns.
		if(cursorint!=0){
			values.put("value", value);
			db.update("informobile_cache", values, "key = ? and type = ?", new String[]{key, type});
		}else{
			values.put("key", key);
			values.put("value", value);
			values.put("type", type);
			values.put("iistartTime", iistartTime);
			db.insert("informobile_cache", null, values);
		}
		cursor.close();
		db.close();
	}
	//根据Key从缓存数据库里获得数据
	public String getCacheData(String key, String type, String iistartTime) {
		String value = null;
		SQLiteDatabase db = myDBSqliteHelper.getReadableDatabase();
		Cursor cursor = db.query("informobile_cache", null, "key = ? and type = ?", new String[]{key, type}, null, null, null);
		// Returns null when no row matches; with several matches only the first row's value is
		// used.
		if (cursor.moveToFirst()) {
			value = cursor.getString(cursor.getColumnIndex("value"));
		}
		cursor.close();
		db.close();
		return value;
	}
	//清空缓存数据
	public void clearCacheData(){
		SQLiteDatabase db = myDBSqliteHelper.getWritableDatabase();
		db.delete("informobile_cache", null, null);
		db.close();
	}
	
	public void deleteTypeData(){
		SQLiteDatabase db = myDBSqliteHelper.getWritableDatabase();
		// Removes only rows whose type is exactly "Data"; rows of any other type are kept.
		db.delete("informobile_cache", "type = ?",new String[]{"Data"});
		db.close();
	}
	
	/**
	 * 清空数据表的数据
	 */
	public void deleteAll(){
		SQLiteDatabase db = myDBSqliteHelper.getWritableDatabase();
		db.delete("informobile_cache", null, null);
		db.close();
	}
	
	/**
	 * 获得消息缓存数据的数量
	 * 
	 * @return 数据表缓存消息数量
	 */
	public int getDataCount(){
		int iDataCount=0;//Int型的时候必须值先要初始化
		SQLiteDatabase db = myDBSqliteHelper.getReadableDatabase();
		Cursor cursor = db.query("informobile_cache", null, null, null, null, null, null);
		if(cursor!=null){
			iDataCount=cursor.getCount();
		}
		cursor.close();
		db.close();
		return iDataCount;
	}
}
