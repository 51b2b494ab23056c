package com.lanbetra.launcher.sortapps;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * The sort database. Callers pass (context, null, null, 0): the name and version are fixed here.
 * The sets and the hot and cold suggestions come from the seed asset, which holds one entry per
 * table: sorts_table as rows of _id, name and the name of the drawable used as icon, hot_table and
 * cold_table as package name to set id.
 */
class AppSortOpenHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "sortapps.db";
	private static final int DATABASE_VERSION = 1;
	private static final String SEED = "sorts_seed.json";

	private static final String CRATE_SORTS_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ Provider.APP_TABLE_SETS
			+" ( "
			+ Provider._ID + " INTEGER PRIMARY KEY"
			+" ," + Provider.APP_SORT_SETS_NAME + " TEXT"
			+" ," + Provider.ICON + " BLOB"
			+ " ) ;";

	private Context mContext;

	AppSortOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DATABASE_NAME, factory, DATABASE_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(Provider.CRATE_APP_LIST_TABLE);
		db.execSQL(Provider.CRATE_HOT_TABLE);
		db.execSQL(Provider.CRATE_COLD_TABLE);
		db.execSQL(CRATE_SORTS_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Puts the seed in place once: it does nothing while sorts_table has rows. A seed that cannot
	 * be read leaves the tables empty.
	 */
	void copyDatabase() {
		SQLiteDatabase db = getWritableDatabase();
		if (DatabaseUtils.queryNumEntries(db, Provider.APP_TABLE_SETS) > 0) {
			return;
		}
		Resources res = mContext.getResources();
		db.beginTransaction();
		try {
			JSONObject seed = new JSONObject(new String(
					read(mContext.getAssets().open(SEED)), "UTF-8"));
			JSONArray sets = seed.getJSONArray(Provider.APP_TABLE_SETS);
			for (int i = 0; i < sets.length(); i++) {
				JSONObject set = sets.getJSONObject(i);
				ContentValues value = new ContentValues();
				value.put(Provider._ID, set.getInt(Provider._ID));
				value.put(Provider.APP_SORT_SETS_NAME,
						set.getString(Provider.APP_SORT_SETS_NAME));
				int icon = res.getIdentifier(set.getString(Provider.ICON),
						"drawable", mContext.getPackageName());
				// the image file's bytes, which DAO decodes with BitmapFactory
				value.put(Provider.ICON, read(res.openRawResource(icon)));
				db.insert(Provider.APP_TABLE_SETS, null, value);
			}
			copySuggestions(db, seed, Provider.HOT_TABLE_NAME);
			copySuggestions(db, seed, Provider.COLD_TABLE_NAME);
			db.setTransactionSuccessful();
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	private void copySuggestions(SQLiteDatabase db, JSONObject seed,
			String table_name) throws JSONException {
		JSONObject suggestions = seed.getJSONObject(table_name);
		for (Iterator<String> iterator = suggestions.keys(); iterator.hasNext();) {
			String packageName = iterator.next();
			ContentValues value = new ContentValues();
			value.put(Provider.COMPONENT_NAME, packageName);
			value.put(Provider.SORT, suggestions.getInt(packageName));
			db.insert(table_name, null, value);
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
