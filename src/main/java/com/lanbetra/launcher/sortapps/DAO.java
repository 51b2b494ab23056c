/*
 * Reads and writes the app-sorting SQLite database through AppSortOpenHelper. In it, apps_table
 * holds a row per app keyed by its package name in the componentname column, with intent URI,
 * title, icon bytes and a sort number; hot_table and cold_table supply sort numbers, and
 * sorts_table names the sets. Each method that queries or changes rows opens a fresh helper and
 * runs under mLock, writes run inside a transaction, and most report failure as -1. New apps found
 * by checkListInDB are queued, batch-inserted, then given sorts by autoSort, hot before cold;
 * callers read the queue and clear it themselves.
 */
package com.lanbetra.launcher.sortapps;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DAO {
	private static String TAG = "com.lanbetra.launcher.sortapps.DAO";
	private static DAO mDAO;
	/**
	 * Static, so it doubles as the flag getInstance checks; the first caller's context is kept for
	 * all later work.
	 */
	private static Context mContext;
	/**
	 * New apps found by checkListInDB; filled there and emptied only by clearAddedQuene.
	 */
	private final Vector<AppInfo> addedQuene = new Vector<AppInfo>();
	/**
	 * Serializes all row-level database work; synchronized methods take the DAO monitor first and
	 * then this lock, never the reverse.
	 */
	private final Object mLock = new Object();

	private DAO(Context context) {
		mContext = context;
	}

	public static synchronized DAO getInstance(Context context) {
		// Only the first call builds the instance; later calls return it and ignore their context
		// argument.
		if (mContext == null) {
			mDAO = new DAO(context);
		}
		return mDAO;
	}

	/**
	 * Returns the stored sort of the first matching row, 0 when no row matches, and -1 on any
	 * exception, so a missing row and a stored 0 look the same.
	 */
	int query(String componentname, String table_name) {
		synchronized (mLock) {
			AppSortOpenHelper dbOpenHelper = new AppSortOpenHelper(mContext,
					null, null, 0);
			Cursor cousor = null;
			int sort = 0;
			// table_name is joined into the SQL text while componentname is bound, so callers pass
			// only the Provider table names, as the three wrappers below do.
			String sql = "select * from " + table_name
					+ " where componentname=?";
			Log.e("print", sql);
			try {
				SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
				cousor = db.rawQuery(sql, new String[] { componentname });
				if (cousor.moveToFirst()) {
					sort = cousor.getInt(cousor.getColumnIndex(Provider.SORT));
				}
			} catch (Exception e) {
				e.printStackTrace();
				sort = -1;
			} finally {
				if (cousor != null) {
					cousor.close();
				}
			}
			return sort;
		}
	}

	int queryFromHot(String componentname) {
		return query(componentname, Provider.HOT_TABLE_NAME);
	}

	int queryFromCold(String componentname) {
		return query(componentname, Provider.COLD_TABLE_NAME);
	}

	int queryFromApps(String componentname) {
		return query(componentname, Provider.APP_TABLE_SORTS);
	}

	/**
	 * Copies a sort from the source table into the app's apps_table rows, when the source table
	 * has one for it. Returns 1 on success and -1 on SQLException. When where is given, it is
	 * appended to the row condition, so it must start with a space, as in " and sort = 0".
	 */
	int sortFromTable(String componentname, String src_table_name,
			String where) {
		synchronized (mLock) {
			AppSortOpenHelper dbOpenHelper = new AppSortOpenHelper(mContext,
					null, null, 0);
			SQLiteDatabase db = null;
			int flag = 0;
			// the component name is bound as an argument, not spliced into the SQL
			String sql = "update apps_table set sort = ( select sort from "
					+ src_table_name + " where componentname =  ?)"
					+ " where componentname = ? and exists ( select sort from "
					+ src_table_name + " where componentname = ?)"
					+ (where == null ? ";" : "" + where + " ; ");
			// For sortFromCold the statement ends in "where componentname = ? and exists (...) and
			// sort = 0 ;", and the same component name fills all three placeholders.
			Log.e("print", sql);
			try {
				db = dbOpenHelper.getWritableDatabase();
				db.beginTransaction();
				db.execSQL(sql, new Object[] { componentname, componentname, componentname });
				db.setTransactionSuccessful();
				flag = 1;
			} catch (SQLException e) {
				e.printStackTrace();
				flag = -1;
			} finally {
				if (db != null) {
					db.endTransaction();
				}
			}
			return flag;
		}
	}

	int sortFromHot(String componentname) {
		return sortFromTable(componentname, Provider.HOT_TABLE_NAME, null);
	}

	int sortFromCold(String componentname) {
		// The extra condition leaves alone rows that already have a nonzero sort, so running hot
		// first lets a hot sort win over a cold one.
		return sortFromTable(componentname, Provider.COLD_TABLE_NAME, " and sort = 0");
	}

	synchronized void sortFromWithHotAndCold(String componentname) {
		// Order matters: hot runs first, so the cold pass, limited to sort = 0, only fills apps
		// that hot did not place.
		sortFromHot(componentname);
		sortFromCold(componentname);
	}

	/**
	 * Sets the sort of apps_table rows with this component name and returns the number of rows
	 * changed; a failure also returns 0, unlike the other writers.
	 */
	int updateSort(String componentname, int sort) {
		synchronized (mLock) {
			AppSortOpenHelper dbOpenHelper = new AppSortOpenHelper(mContext,
					null, null, 0);
			SQLiteDatabase db = null;
			ContentValues value = new ContentValues();
			value.put(Provider.SORT, sort);
			int flag = 0;
			try {
				db = dbOpenHelper.getWritableDatabase();
				db.beginTransaction();
				flag = db.update(Provider.APP_TABLE_SORTS, value,
						"componentname = ?",
						new String[] { componentname });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
				}
			}
			return flag;
		}
	}

	/**
	 * Updates rows of the given table whose componentname equals the argument, which callers fill
	 * with a package name; returns rows changed or -1.
	 */
	int update(String table_name, ContentValues value, String packageName) {
		synchronized (mLock) {
			AppSortOpenHelper dbOpenHelper = new AppSortOpenHelper(mContext,
					null, null, 0);
			SQLiteDatabase db = null;
			int flag = 0;
			try {
				db = dbOpenHelper.getWritableDatabase();
				db.beginTransaction();
				flag = db.update(table_name, value, "componentname =?",
						new String[] { packageName });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				flag = -1;
			} finally {
				if (db != null) {
					db.endTransaction();
				}
			}
			return flag;
		}
	}

	/**
	 * Matches on the intent column, so the string must equal the stored URI exactly as
	 * Intent.toURI wrote it in insertBatch or updateSort.
	 */
	public synchronized int updateSortByIntent(String table_name,
			ContentValues value, String intent) {
		synchronized (mLock) {
			AppSortOpenHelper dbOpenHelper = new AppSortOpenHelper(mContext,
					null, null, 0);
			SQLiteDatabase db = null;
			int flag = 0;
			try {
				db = dbOpenHelper.getWritableDatabase();
				db.beginTransaction();
				flag = db.update(table_name, value, "intent =?",
						new String[] { intent });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				flag = -1;
			} finally {
				if (db != null) {
					db.endTransaction();
				}
			}
			return flag;

		}
	}

	/**
	 * Refreshes the icon, intent URI and title of an existing row without touching its sort; no
	 * row is created if none matches.
	 */
	int updateSort(String packageName, AppInfo appInfo) {
		ContentValues value = new ContentValues();
		value.put(Provider.ICON, appInfo.getIconIntoBytes());
		value.put(Provider.INTENT, appInfo.getIntent().toURI());
		value.put(Provider.TITLE, (String) appInfo.title);
		return update(Provider.APP_TABLE_SORTS, value, packageName);
	}

	/**
	 * Sets the sort of the apps_table rows holding this intent URI; returns rows changed or -1.
	 */
	public synchronized int updateSortByIntent(int sort, String intent) {
		ContentValues value = new ContentValues();
		value.put(Provider.SORT, sort);
		return updateSortByIntent(Provider.APP_TABLE_SORTS, value, intent);
	}

	/**
	 * Returns the new row id cast to int, or -1 when the insert fails or throws.
	 */
	int insert(String table_name, String componentname, int sort) {
		synchronized (mLock) {
			ContentValues value = new ContentValues();
			value.put(Provider.COMPONENT_NAME, componentname);
			value.put(Provider.SORT, sort);
			AppSortOpenHelper dbOpenHelper = new AppSortOpenHelper(mContext,
					null, null, 0);
			SQLiteDatabase db = null;
			int flag = 0;
			try {
				db = dbOpenHelper.getWritableDatabase();
				db.beginTransaction();
				flag = (int) db.insert(table_name, null, value);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				flag = -1;
				Log.e("print", "error in " + TAG);
			} finally {
				if (db != null) {
					db.endTransaction();
				}
			}
			return flag;
		}
	}

	synchronized int insertIntoApps(String componentname, int sort) {
		return insert(Provider.APP_TABLE_SORTS, componentname, sort);
	}

	int autoSort() {
		synchronized (mLock) {
			AppSortOpenHelper dbOpenHelper = new AppSortOpenHelper(mContext,
					null, null, 0);
			SQLiteDatabase db = null;
			int result = 0;
			try {
				db = dbOpenHelper.getWritableDatabase();
				// Both passes share one transaction, so a failure in either leaves apps_table
				// unchanged.
				db.beginTransaction();
				// Example: an app with 2 in hot_table and 5 in cold_table ends with sort 2; one
				// only in cold_table with 5 gets 5, provided its sort was still 0.
				String sql_sort_hot = "update apps_table set sort = "
						+ "(select hot_table.sort from hot_table where "
						+ "hot_table.componentname = apps_table.componentname) "
						+ "where exists (select hot_table.sort from hot_table where "
						+ "hot_table.componentname = apps_table.componentname);";
				db.execSQL(sql_sort_hot);
				// cold sorts only fill apps that no hot sort has placed
				String sql_sort_cold = "update apps_table set sort = "
						+ "(select cold_table.sort from cold_table where "
						+ "cold_table.componentname = apps_table.componentname) "
						+ "where exists (select cold_table.sort from cold_table where "
						+ "cold_table.componentname = apps_table.componentname) "
						+ "and apps_table.sort = 0;";
				db.execSQL(sql_sort_cold);
				db.setTransactionSuccessful();
				result = 1;
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e("print", "error in " + TAG);
				result = -1;
			} finally {
				if (db != null) {
					db.endTransaction();
				}
			}
			return result;
		}
	}

	/**
	 * All rows go in under one transaction; db.insert reports a rejected row by returning -1
	 * instead of throwing, so the result stays 1 unless an exception escapes.
	 */
	int insertBatch(ContentValues[] values) {
		synchronized (mLock) {
			AppSortOpenHelper dbOpenHelper = new AppSortOpenHelper(mContext,
					null, null, 0);
			SQLiteDatabase db = null;
			int flag = 0;
			try {
				db = dbOpenHelper.getWritableDatabase();
				db.beginTransaction();
				for (ContentValues value : values) {
					// COMPONENT_NAME is the null-column hack, which lets SQLite insert a row even
					// from empty values.
					db.insert(Provider.APP_TABLE_SORTS, Provider.COMPONENT_NAME, value);
				}
				db.setTransactionSuccessful();
				flag = 1;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("print", "error in " + TAG);
				flag = -1;
			} finally {
				if (db != null) {
					db.endTransaction();
				}
			}
			return flag;
		}
	}

	/**
	 * Builds one ContentValues per app, storing its package name as componentname plus intent URI,
	 * title and icon bytes. No sort is written here; in checkListInDB, autoSort sets it
	 * afterwards. An empty list inserts nothing and returns 1.
	 */
	synchronized int insertBatch(List<AppInfo> all_apps_list) {
		int size = all_apps_list.size();
		ContentValues[] values = new ContentValues[size];
		for (int i = 0; i < size; i++) {
			values[i] = new ContentValues();
			values[i].put(Provider.COMPONENT_NAME,
					all_apps_list.get(i).packageName);
			values[i].put(Provider.INTENT, all_apps_list.get(i)
					.getIntent().toURI());
			values[i].put(Provider.TITLE,
					(String) all_apps_list.get(i).title);
			values[i].put(Provider.ICON, all_apps_list.get(i)
					.getIconIntoBytes());
		}
		return insertBatch(values);
	}

	/**
	 * Builds an AppInfo for each apps_table row with this sort, replacing the stored title with
	 * the label PackageManager reports when the activity still resolves. An exception stops the
	 * loop, and the apps read so far are returned.
	 */
	public Vector<AppInfo> getAppsWithSort(int sort) {
		synchronized (mLock) {
			AppSortOpenHelper dbOpenHelper = new AppSortOpenHelper(mContext,
					null, null, 0);
			Cursor cursor = null;
			String sql = "select * from apps_table where sort = ?";
			Vector<AppInfo> appInfos = new Vector<AppInfo>();
			SQLiteDatabase db;
			try {
				db = dbOpenHelper.getReadableDatabase();
				cursor = db.rawQuery(sql, new String[] { String.valueOf(sort) });
				AppInfo appInfo = null;
				while (cursor.moveToNext()) {
					String title = cursor.getString(cursor
							.getColumnIndex(Provider.TITLE));
					Bitmap bit = getIconFromCursor(cursor.getBlob(cursor
							.getColumnIndex(Provider.ICON)));
					Intent intent = Intent.parseUri(cursor.getString(cursor
							.getColumnIndex(Provider.INTENT)), 0);
					String tiles = getTileWithComponentName(intent);
					if (tiles != null) {
						if (!tiles.equals(title)) {
							title = tiles;
						}
					}
					appInfo = new AppInfo(intent, bit, title);
					appInfos.add(appInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("print", "error getAppsWithSort");
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return appInfos;
		}
	}

	/**
	 * Turns each sorts_table row into a SetInfo with its _id, name and decoded icon; on an
	 * exception the rows read so far are returned.
	 */
	List<AllAppsSortListView.SetInfo> getAllSets() {
		synchronized (mLock) {
			AppSortOpenHelper dbOpenHelper = new AppSortOpenHelper(mContext,
					null, null, 0);
			Cursor cursor = null;
			String sql = "select * from sorts_table";
			SQLiteDatabase db;
			List<AllAppsSortListView.SetInfo> setsList = new ArrayList<AllAppsSortListView.SetInfo>();
			try {
				db = dbOpenHelper.getReadableDatabase();
				cursor = db.rawQuery(sql, null);
				AllAppsSortListView.SetInfo setInfo = null;
				while (cursor.moveToNext()) {
					setInfo = new AllAppsSortListView.SetInfo();
					byte[] data = cursor.getBlob(cursor
							.getColumnIndex(Provider.ICON));
					setInfo.icon = getIconFromCursor(data);
					setInfo.id = cursor.getInt(cursor.getColumnIndex(Provider._ID));
					setInfo.name = cursor
							.getString(cursor
									.getColumnIndex(Provider.APP_SORT_SETS_NAME));
					setsList.add(setInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("print", "error in " + TAG);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return setsList;
		}
	}

	/**
	 * Returns the set name for this _id, or null when no row matches or the query fails.
	 */
	String getSortSetsName(int id) {
		synchronized (mLock) {
			AppSortOpenHelper dbOpenHelper = new AppSortOpenHelper(mContext,
					null, null, 0);
			Cursor cursor = null;
			String sql = "select * from sorts_table where _id =?";
			String name = null;
			try {
				SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
				cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
				if (cursor.moveToFirst()) {
					name = cursor
							.getString(cursor
									.getColumnIndex(Provider.APP_SORT_SETS_NAME));
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("print", "error in " + TAG);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return name;
		}
	}

	/**
	 * Lists launcher activities with the stored intent's action in its package and keeps the one
	 * whose component equals the stored one, returning its label or null. The intent must carry a
	 * component, since its package name is read directly.
	 */
	private String getTileWithComponentName(Intent intent) {
		PackageManager manager = mContext.getPackageManager();
		ResolveInfo resolveInfo = null;
		ComponentName oldComponent = intent.getComponent();
		Intent newIntent = new Intent(intent.getAction(), null);
		newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		newIntent.setPackage(oldComponent.getPackageName());
		List<ResolveInfo> infos = manager.queryIntentActivities(newIntent, 0);
		for (ResolveInfo info : infos) {
			ComponentName cn = new ComponentName(info.activityInfo.packageName,
					info.activityInfo.name);
			if (cn.equals(oldComponent)) {
				resolveInfo = info;
			}
		}
		String title = null;
		if (resolveInfo != null) {
			LauncherModel.getComponentNameFromResolveInfo(resolveInfo);
			title = resolveInfo.activityInfo.loadLabel(manager).toString();
		}
		return title;
	}

	/**
	 * Any failure, including null bytes, gives a null bitmap rather than an exception.
	 */
	private Bitmap getIconFromCursor(byte[] data) {
		Bitmap bitmap = null;
		try {
			bitmap = Utilities.createIconBitmap(BitmapFactory.decodeByteArray(
					data, 0, data.length), mContext);
		} catch (Exception e) {

		}
		return bitmap;
	}

	/**
	 * Runs outside mLock, guarded only by the DAO monitor; the work itself is
	 * AppSortOpenHelper.copyDatabase.
	 */
	synchronized void initDB() {
		AppSortOpenHelper dbOpenHelper = new AppSortOpenHelper(mContext, null,
				null, 0);
		dbOpenHelper.copyDatabase();
	}

	/**
	 * True only when an apps_table row has this component name; a query error reports false, so
	 * the app would be queued as new.
	 */
	private boolean shortcutExists(String componentname) {
		synchronized (mLock) {
			AppSortOpenHelper dbOpenHelper = new AppSortOpenHelper(mContext,
					null, null, 0);
			Cursor cursor = null;
			boolean flag = false;
			String sql = "select * from apps_table where componentname =?";
			try {
				SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
				cursor = db.rawQuery(sql, new String[] { componentname });
				if (cursor.moveToFirst()) {
					flag = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				flag = false;
				Log.e("print", "error in " + TAG);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return flag;
		}
	}

	/**
	 * Removes every apps_table row with this component name; returns the count removed, 0 when
	 * none, or -1 on error.
	 */
	int deleteShortcuts(String componentname) {
		synchronized (mLock) {
			AppSortOpenHelper dbOpenHelper = new AppSortOpenHelper(mContext,
					null, null, 0);
			SQLiteDatabase db = null;
			int flag = 0;
			try {
				db = dbOpenHelper.getWritableDatabase();
				db.beginTransaction();
				flag = db.delete(Provider.APP_TABLE_SORTS, "componentname =?",
						new String[] { componentname });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("print", "error in " + TAG);
				flag = -1;
			} finally {
				if (db != null) {
					db.endTransaction();
				}
			}
			return flag;
		}
	}

	/**
	 * Queues each app whose package name has no apps_table row, then inserts the whole queue and
	 * re-sorts. The queue is emptied only by clearAddedQuene, so entries from earlier calls are
	 * included in the batch until the caller clears it.
	 */
	synchronized void checkListInDB(List<AppInfo> appslist) {
		try {
			boolean nodata_flag = false;
			for (AppInfo appInfo : appslist) {
				if (!shortcutExists(appInfo.packageName)) {
					addedQuene.add(appInfo);
					Log.e("print ", "insert into" + appInfo.appName);
					nodata_flag = true;
				}
			}
			// autoSort runs after the insert so the new rows pick up their hot or cold sorts at
			// once.
			if (nodata_flag && (addedQuene.size() > 0)) {
				insertBatch(addedQuene);
				autoSort();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("print", "error in " + TAG);
		}
	}

	/**
	 * Returns the live queue, not a copy; clearAddedQuene also empties what a caller holds.
	 */
	Vector<AppInfo> getAddedQuene() {
		return addedQuene;
	}

	void clearAddedQuene() {
		addedQuene.clear();
	}
}
