/*
 * Opens a single-table SQLite database with wallpaper name and path text columns through one
 * shared helper. getInstance creates the helper on its first call and keeps the first caller's
 * context. create_table_wallpaper uses that context to show a toast if onCreate cannot create the
 * table.
 */
package com.lanbetra.launcher.wallpaper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.lanbetra.weather.publics.util.LogUtil;

public class WallPaperDatabaseHelper extends SQLiteOpenHelper {
	
	static final int DATABASE_VERSION=1;
	static final String DATABASE_NAME="wallpaper_provider.db";
	static final String TABLE_WALLPAPER="wallpaper";
	static final String WALLPAPER_NAME="wallpaper_name";
	static final String WALLPAPER_PATH="wallpaper_path";
	private static WallPaperDatabaseHelper mInstance = null;
	Context mContext=null;
	private WallPaperDatabaseHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	/**
	 * Synchronized so that concurrent first calls build only one helper. Later calls ignore their
	 * context argument.
	 */
	public static synchronized WallPaperDatabaseHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new WallPaperDatabaseHelper(context);
			// The constructor does not store the context, so it is set here before any database is
			// opened through the helper.
			mInstance.setContext(context);
		}
		return mInstance;
	}
	private void setContext(Context context) {
		this.mContext = context;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		create_table_wallpaper(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	private void create_table_wallpaper(SQLiteDatabase db){
		String sql = null;
		try {
			sql = "CREATE TABLE "+TABLE_WALLPAPER+" ("
					+ WALLPAPER_NAME + " TEXT,"
					+ WALLPAPER_PATH + " TEXT);";
			LogUtil.log("test", "sql:"+sql);
			db.execSQL(sql);
		}catch (Exception e) {
			Toast.makeText(mContext, "TABLE_WALLPAPER create failure", Toast.LENGTH_LONG).show();
		}
	}

}
