/*
 * Stores launch statistics and per-scene app slots in two SQLite tables and exposes them through a
 * ContentProvider. URI_MATCHER turns the last path segment ("appstatistics" or "appused") into a
 * code, and each operation picks its table from that code. The nested DatabaseHelper builds both
 * tables and carries older databases forward step by step. Its instance is kept in the static
 * mOpenHelper, which StatisticsUtils also uses directly for raw SQL, so the provider's onCreate
 * must run before any of those calls.
 */
package com.lanbetra.launcher.statistics;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

public class StatisticsProvider extends ContentProvider {
	
	/**
	 * Static and assigned only in onCreate, so callers that bypass the ContentResolver find it
	 * null until the provider has been created.
	 */
	public static DatabaseHelper mOpenHelper;
	
	private static final int URI_TABLE_STASTICS = 1;
	private static final int URI_TABLE_USED = 2;
	private static final UriMatcher URI_MATCHER;
	
	/**
	 * Package-visible so StatisticsUtils can insert launch rows without rebuilding the address.
	 */
	static final Uri STASTIC_URI = Uri.parse(
            "content://" + Constant.PROVIDER_AUTHORITIES +
            "/appstatistics");
	
	static final Uri APPDATA_URI = Uri.parse(
            "content://" + Constant.PROVIDER_AUTHORITIES +
            "/appused");
	
	static {
        
        // NO_MATCH makes unknown addresses return -1, which every switch below sends to its
        // default branch.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(Constant.PROVIDER_AUTHORITIES, "appstatistics", URI_TABLE_STASTICS);
        URI_MATCHER.addURI(Constant.PROVIDER_AUTHORITIES, "appused", URI_TABLE_USED);
    }
	
	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
        String orderBy = null;
        SQLiteDatabase db = null;
        
        // the address names the table; the default order is the statistics table's
        boolean used = URI_MATCHER.match(uri) == URI_TABLE_USED;
        // A null or empty order gives appstatistics "frequency DESC" and leaves appused unordered;
        // an unmatched address is also queried against appstatistics, because only the appused
        // code sets used.
        if (sortOrder == null || sortOrder.isEmpty()) {
            orderBy = used ? null : StatisticsItem.DEFAULT_SORT_ORDER;
        } else {
        	orderBy = sortOrder;
        }
        
        try {
	        // Any failure here, such as a bad selection, is printed and swallowed, so callers can
	        // receive a null cursor.
	        db = mOpenHelper.getReadableDatabase(); 
	        
	        cursor = db.query(used ? AppUsedData.TABLE_NAME : StatisticsItem.TABLE_NAME, projection,
	        		selection, selectionArgs, null, null, orderBy);
        }catch(Exception e) {
        	e.printStackTrace();
        }
        
        return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		 SQLiteDatabase db = mOpenHelper.getWritableDatabase();
	        long rowId = -1;
	        Uri returnUri = null;
	        
	        switch (URI_MATCHER.match(uri)) {
	        case URI_TABLE_STASTICS:
	        	// SQLiteDatabase.insert returns -1 on failure, and rowId stays -1 for an unmatched
	        	// address, so both cases skip building a row address.
	        	rowId = db.insert(StatisticsItem.TABLE_NAME, null, values);
	        	break;
	        case URI_TABLE_USED:
	        	rowId = db.insert(AppUsedData.TABLE_NAME, null, values);
	        	break;
	        default:
	            break;
	        }
	        // null when nothing was inserted: an unknown address or a failed insert
	        if (rowId >= 0) {
	        	// For example, a row inserted with id 5 into appused yields ".../appused/5".
	        	returnUri = Uri.parse(uri + "/" + rowId);
	        }

	        return returnUri;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		return -1;
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int ret = 0;
        
        // An unmatched address deletes nothing and reports 0 rows.
        switch (URI_MATCHER.match(uri)) {
        case URI_TABLE_STASTICS:
        	ret = db.delete(StatisticsItem.TABLE_NAME, selection, selectionArgs);
            break;
        case URI_TABLE_USED:
        	ret = db.delete(AppUsedData.TABLE_NAME, selection, selectionArgs);
            break;
        default:
            break;
        }

        return ret;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int ret = 0;
        
        // As with delete, an unmatched address changes nothing and returns 0.
        switch (URI_MATCHER.match(uri)) {
        case URI_TABLE_STASTICS:
        	ret = db.update(StatisticsItem.TABLE_NAME, values, selection,
                    selectionArgs);
        	break;
        case URI_TABLE_USED:
        	ret = db.update(AppUsedData.TABLE_NAME, values, selection,
                    selectionArgs);
        	break;
        default:
            break;
        }
		return ret;
	}
	
	/**
	 * An inner (non-static) class, so onUpgrade can call the enclosing provider's getContext().
	 */
	public class DatabaseHelper extends SQLiteOpenHelper{

		private static final String TEXT_TYPE = " TEXT";
		private static final String BLOB_TYPE=" BLOB";
	    private static final String COMMA_SEP = ",";
	    /**
	     * The statistics table keeps one row per recorded launch, keyed by the integer _ID column.
	     */
	    private static final String SQL_CREATE_ENTRIES =
	        "CREATE TABLE " + StatisticsItem.TABLE_NAME + " (" +
	        StatisticsItem._ID + " INTEGER PRIMARY KEY," +
	        StatisticsItem.COLUMN_NAME_APPINFO + TEXT_TYPE + COMMA_SEP +
	        StatisticsItem.COLUMN_NAME_FREQUENCY + " INTEGER" + COMMA_SEP +
	        StatisticsItem.COLUMN_NAME_UTC + "  INTEGER" + COMMA_SEP +
	        StatisticsItem.COLUMN_NAME_ISHIDE + "  INTEGER" + COMMA_SEP +
	        StatisticsItem.COLUMN_NAME_PKNAME + TEXT_TYPE + COMMA_SEP +
	        StatisticsItem.COLUMN_NAME_SCENE + " INTEGER" + " );";


	    /**
	     * The primary key is position alone, without scene, so a position can hold only one row
	     * across all scenes.
	     */
	    private static final String SQL_CREATE_USED=
		    "CREATE TABLE " + AppUsedData.TABLE_NAME + " (" +
			AppUsedData.COLUMN_NAME_APPINFO + TEXT_TYPE +COMMA_SEP +
			AppUsedData.COLUMN_NAME_ICON + BLOB_TYPE +COMMA_SEP+
			AppUsedData.COlUMN_NAME_POSI + "  INTEGER " + COMMA_SEP +
			AppUsedData.COLUMN_NAME_APPNAME +TEXT_TYPE + COMMA_SEP +
			AppUsedData.COLUMN_NAME_SCENE + "  INTEGER NOT NULL DEFAULT 0" + COMMA_SEP +
	        //添加主键约束这样如果主键已存在则会先删除再插入 
	        "CONSTRAINT " + "[]" + " PRIMARY KEY " + "([" + AppUsedData.COlUMN_NAME_POSI + "]) ON CONFLICT REPLACE" + ");";


	    public static final String DATABASE_NAME = "statistics.db";
	    /**
	     * onUpgrade's version checks are written against this number; raising it needs a matching
	     * step there.
	     */
	    private static final int DATABASE_VERSION = 5;
		
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(SQL_CREATE_ENTRIES);
			db.execSQL(SQL_CREATE_USED);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			
			// The steps are cumulative: upgrading from version 1 runs the clear, the package-name
			// backfill and the scene column in that order, while upgrading from 4 runs only the
			// last step.
			if (oldVersion < 2) {//清空数据库
				db.execSQL("delete from " + StatisticsItem.TABLE_NAME);
				db.execSQL("delete from " + AppUsedData.TABLE_NAME);
			}
			
			if (oldVersion < 3) {
				//根据appinfo的值获得packageName（SQL的substr从1开始计数）
				int subBeg = Constant.JAVA_SUBINTENTBEG + 1;
				// Fills packageName with everything from position 118 to the end of appinfo;
				// length(appinfo) as the count simply reaches past the end of the string.
				db.execSQL("update " + StatisticsItem.TABLE_NAME + " set " + StatisticsItem.COLUMN_NAME_PKNAME
				+ "=substr(" + StatisticsItem.COLUMN_NAME_APPINFO + "," + subBeg + "," + "length(" + 
				StatisticsItem.COLUMN_NAME_APPINFO + "))");
			}
			
			if (oldVersion < 5) {
				// Any failure, such as the column already existing, is ignored, and the default
				// scene data load below is then skipped because it sits in the same try.
				try {
				String sql = "ALTER TABLE "+AppUsedData.TABLE_NAME+" ADD COLUMN " 
				+ AppUsedData.COLUMN_NAME_SCENE + " INTEGER NOT NULL DEFAULT 0" + ";";
		        db.execSQL(sql);
		        StatisticsUtils.getInstance().loadDefaultSceneAppDataIfNecessary(getContext());
		        
				} catch(Exception e) {
					
				}
			}
		}

		@Override
	    public void onDowngrade(SQLiteDatabase db, int oldVersion,
	            int newVersion) {
			// A downgrade comes from a version above 5, so none of the upgrade branches match and
			// the schema is left unchanged. The override also keeps SQLiteOpenHelper's default
			// downgrade behaviour, which throws, from running.
			onUpgrade(db, oldVersion, newVersion);
	    }
	}
	
	/**
	 * Column names for the statistics table; the private constructor keeps it a pure name holder.
	 */
	public static abstract class StatisticsItem implements BaseColumns {
	    public static final String TABLE_NAME = "appstatistics";
	    public static final String COLUMN_NAME_APPINFO = "appinfo";
	    public static final String COLUMN_NAME_FREQUENCY = "frequency";
	    public static final String COLUMN_NAME_UTC = "utc";
	    public static final String COLUMN_NAME_ISHIDE = "ishide";
	    public static final String COLUMN_NAME_PKNAME = "packageName";
	    public static final String COLUMN_NAME_SCENE = "scene";
	    /**
	     * Used by query when the caller gives no order, so the most frequent rows come first.
	     */
	    public static final String DEFAULT_SORT_ORDER = COLUMN_NAME_FREQUENCY + " DESC";

	    private StatisticsItem() {}
	}
	
	/**
	 * Column names for the appused table; the column order in its CREATE statement is what
	 * getAppDataLists reads by index.
	 */
	public static abstract class AppUsedData implements BaseColumns {
		public static final String TABLE_NAME = "appused";
		public static final String COLUMN_NAME_ICON = "icondata";
		public static final String COLUMN_NAME_APPNAME = "appname";
		public static final String COLUMN_NAME_APPINFO = "intntinfo";
		public static final String COlUMN_NAME_POSI = "position";
		public static final String COLUMN_NAME_SCENE = "scene";

		private AppUsedData() {}
	}
	

}
