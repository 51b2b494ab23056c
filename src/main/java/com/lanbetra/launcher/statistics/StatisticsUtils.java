/*
 * A single shared helper that records app launches and reads per-scene app data for the launcher.
 * New launches go through the ContentResolver to the provider, while reads, cleanup and updates
 * run raw SQL on StatisticsProvider.mOpenHelper. Those SQL statements are string resources filled
 * in with String.format, so their placeholders must match the arguments passed here. Scene lookups
 * are delegated to the application's scene service. Changes are signalled through the shared
 * mDataClient, either by setting its start flag or by calling notifyDataListener.
 */
package com.lanbetra.launcher.statistics;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherApplication;
import com.lanbetra.launcher.R;
import com.lanbetra.launcher.auscene.Scene;
import com.lanbetra.launcher.statistics.StatisticsProvider.AppUsedData;
import com.lanbetra.launcher.statistics.StatisticsProvider.StatisticsItem;
import com.lanbetra.launcher.statistics.istatinotify.StatisticDataObClient;

import java.io.ByteArrayOutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StatisticsUtils {

	/**
	 * Created lazily on the first getInstance call and then reused.
	 */
	public static StatisticsUtils mStatisticsUtils = null;
	/**
	 * Shared by every caller: insert only sets its start-notify flag, while hiding and unhiding
	 * notify listeners at once.
	 */
	public static StatisticDataObClient mDataClient = new StatisticDataObClient();
	
	public static StatisticsUtils getInstance() {
		if (mStatisticsUtils == null) {
			mStatisticsUtils = new StatisticsUtils();
		}
		return mStatisticsUtils;
	}
	
	public Uri insert(Context context, String appInfo,String packageName) {
		//获取当前场景
		try {
			LauncherApplication app=(LauncherApplication) (context.getApplicationContext());
			int id=app.getSceneController().getCurrenSceneId();
			long timeUtc = DateUtil.getTimeUtcLong();
			// Purging rows older than seven days before each insert keeps the table to a rolling
			// week of launches.
			delOverData(context, timeUtc);
			ContentValues values = new ContentValues();
			values.put(StatisticsItem.COLUMN_NAME_APPINFO, appInfo);
			// Each launch adds a new row with frequency 1, stamped with the current time and
			// scene; hidden starts as 0.
			values.put(StatisticsItem.COLUMN_NAME_FREQUENCY, 1);
			values.put(StatisticsItem.COLUMN_NAME_UTC, timeUtc);
			values.put(StatisticsItem.COLUMN_NAME_ISHIDE, 0);
			values.put(StatisticsItem.COLUMN_NAME_PKNAME,packageName);
			values.put(StatisticsItem.COLUMN_NAME_SCENE, id);
			context.getContentResolver().insert(StatisticsProvider.STASTIC_URI, values);
			mDataClient.isNeedOnStartNotify = true;
		} catch (Exception e) {
			//暂时如果发生异常，无法获取当前场景，这个应用使用数据不进行storage
		}
		// Returns null whether or not the row was stored.
		return null;
    }
	
	public Uri insertAppData(Context context,String intntinfo , Bitmap bitmap , int position, String name,int scene_id){
		Uri mUri = null ;
		try{
			ContentValues values=new ContentValues();
			// A null bitmap is stored as a null icon column, which getAppDataLists decodes back to
			// a null bitmap.
			values.put(AppUsedData.COLUMN_NAME_ICON, bitmap2Bytes(bitmap));
			values.put(AppUsedData.COLUMN_NAME_APPINFO, intntinfo);
			values.put(AppUsedData.COlUMN_NAME_POSI, position);
			values.put(AppUsedData.COLUMN_NAME_APPNAME, name);
			values.put(AppUsedData.COLUMN_NAME_SCENE, scene_id);
			ContentResolver mContentResolver = context.getContentResolver();
			// Because position is the appused primary key with REPLACE on conflict, inserting at a
			// taken position replaces that row. The result is null if anything above throws.
			mUri = mContentResolver.insert(StatisticsProvider.APPDATA_URI, values);
		}catch(Exception e){
			
		}
		return mUri;
	}
	
	public void deleteAppUsedData(Context context,int scene_id){
		//需要判断下是否为默认应用  
		ContentResolver mContentResolver = context.getContentResolver();
		// Removes every appused row of that scene, whatever its position.
		mContentResolver.delete(StatisticsProvider.APPDATA_URI, AppUsedData.COLUMN_NAME_SCENE + "=?",
				new String[] { String.valueOf(scene_id) });
	}
	
	 public byte[] bitmap2Bytes(Bitmap bm){
	        byte[] bs =null;
	           if(bm!=null){
	              ByteArrayOutputStream baos = new ByteArrayOutputStream();
	              // PNG is lossless, so the quality value 100 has no effect on the bytes.
	              bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
	              bs = baos.toByteArray();
	           }
	           return bs;
	 }
	 
	 /*
	  * 用于获取当前场景下面应用
	  */
	public ArrayList<AppInfo> getAppDataLists(Context context, int scene_id) {
		// Reads columns by index: 0 is the intent string, 1 the icon bytes and 3 the app name,
		// which is the order the appused table is created in, so the resource query must keep that
		// order.
		Cursor cursor = StatisticsProvider.mOpenHelper.getWritableDatabase().rawQuery(String.format(context
		.getResources().getString(R.string.select_appused_topseven), scene_id), null);
		cursor.moveToPosition(-1);
		ArrayList<AppInfo> listIntent = new ArrayList<AppInfo>();
		HashMap<String, String> mHashData = new HashMap<String, String>();
		try {
		while (cursor.moveToNext()) {
		String intentInfo = cursor.getString(0);
		// Only the first row for each intent string is kept, so later duplicates are dropped while
		// the query's order is preserved.
		if (!mHashData.containsKey(intentInfo)) {
		mHashData.put(intentInfo, "");
		byte[] iconData = cursor.getBlob(1);
		String appName = cursor.getString(3);
		// a row stored without an icon (null bitmap) has a null icon column
		Bitmap bitmap = iconData == null ? null
				: BitmapFactory.decodeByteArray(iconData, 0, iconData.length);
		Intent intent;
			try {
				// Rows whose intent string fails to parse are skipped, and apps that report
				// themselves hidden are left out of the list.
				intent = Intent.parseUri(intentInfo, 0);
				AppInfo appInfo = new AppInfo(intent, bitmap, appName);
				if (!appInfo.isHide(context)) {
					listIntent.add(appInfo);
				}
			} catch (URISyntaxException e) {
			}
			}
		}
		} finally {
		if (cursor != null) {
			cursor.close();
		}
		}
		return listIntent;
	}
	
	public void delOverData(Context context, long timeUtc) {
        // Seven days in milliseconds is 604,800,000, which still fits in an int; rows older than
        // now minus that are deleted by the resource statement.
        long serverDateAgoUtcTimeLong = timeUtc - 7 * 24 * 60 * 60 * 1000;
        StatisticsProvider.mOpenHelper.getWritableDatabase().execSQL(
                String.format(context.getString(R.string.delect_statistic_overdate),
                        serverDateAgoUtcTimeLong));
    }
	
	public void updateAppWhenHid(Context context, String intent) {
        // The intent string is formatted straight into the SQL text, and listeners are notified
        // only after the update has run.
        StatisticsProvider.mOpenHelper.getWritableDatabase().execSQL(
                String.format(context.getString(R.string.update_statistic_whenhid), intent));

        mDataClient.notifyDataListener();
    }

    public void updateAppWhenUnHid(Context context, String intent) {
        StatisticsProvider.mOpenHelper.getWritableDatabase().execSQL(
                String.format(context.getString(R.string.update_statistic_whenunhid), intent));
        mDataClient.notifyDataListener();
    }

    public List<String> getIntentInfoFromDb(Context context, int sql_id, int scene_id) {
        List<String> listIntent = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // The template gets, in order: the current time, then one, two and three days in
            // milliseconds (86,400,000, 172,800,000 and 259,200,000), then the scene id. sql_id
            // names which string resource query to run.
            cursor =
                    StatisticsProvider.mOpenHelper.getWritableDatabase().rawQuery(
                            String.format(context.getString(sql_id), DateUtil.getTimeUtcLong(),
                                    1 * 24 * 60 * 60 * 1000, 2 * 24 * 60 * 60 * 1000,
                                    3 * 24 * 60 * 60 * 1000, scene_id), null);
            cursor.moveToPosition(-1);
            listIntent = new ArrayList<String>();
            while (cursor.moveToNext()) {
                String intentInfo = cursor.getString(0);
                // Null or empty intent strings are dropped; any error ends the loop and returns
                // what was collected so far.
                if (intentInfo != null && !intentInfo.equals("")) {
                    listIntent.add(intentInfo);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listIntent;
    }

	public List<String> getCurrentSceneData(int sceneid, Context context){
		LauncherApplication application = (LauncherApplication)context.getApplicationContext();
		Scene tmpScene = application.getSeneService().findScene(sceneid);
		List<String> mList = new ArrayList<String>();
		// The five values always come in the order toggle, scene toggle, plus cards, day of week,
		// time; an unknown scene gives an empty list.
		if (tmpScene != null){
			mList.add(tmpScene.getToggle());
			mList.add(tmpScene.getScenetoggle());
			mList.add(tmpScene.getPluscards());
			mList.add(tmpScene.getDayOfWeek());
			mList.add(tmpScene.getTime());
		}
		return mList;
	}
	
	public void insertNewSceneData(String[] scene_arr, Context context){
		StatisticsProvider.mOpenHelper.getWritableDatabase().execSQL(
				String.format(context.getString(R.string.insert_scenedata),scene_arr[0], scene_arr[1], scene_arr[2], scene_arr[3],scene_arr[4],scene_arr[5]));
	}
	
	public void updateSceneData(String[] scene_arr, Context context){
	StatisticsProvider.mOpenHelper.getWritableDatabase().execSQL(
	String.format(context.getString(R.string.update_scenebaseSceneType),scene_arr[0], scene_arr[1], scene_arr[2], scene_arr[3],scene_arr[4],scene_arr[5]));
	}
	
	public void initializeSceneData(Context context){
		LauncherApplication application = (LauncherApplication)context.getApplicationContext();
		// The count is not kept; only the call to the scene service takes place.
		application.getSeneService().getCount();
	}
	
	public int getCureentWifiSavedScene(Context context, String wifiname){
		LauncherApplication application = (LauncherApplication)context.getApplicationContext();
		// Uses the scene service's find that takes a name, and returns whatever scene id it
		// reports.
		int wifi_sceneid = application.getSeneService().find(wifiname);
		return wifi_sceneid;
	}

	public String getCurrentSceneName(Context context, int scene_id){
		LauncherApplication application = (LauncherApplication)context.getApplicationContext();
		String sceneName = application.getSeneService().find(scene_id);
		return sceneName;
	}
	
	public void updateCurrentSceneNameTime(Context context, Scene mScene){
		LauncherApplication application = (LauncherApplication)context.getApplicationContext();
		application.getSeneService().update(mScene);
	}
	
	public ArrayList<String> getSceneModeAppFromDb(Context context, int scene_mode){
        ArrayList<String> listAppInfo = new ArrayList<String>();
        Cursor cursor_manual = StatisticsProvider.mOpenHelper.getWritableDatabase().rawQuery(String.format(context.getString(R.string.select_appused_scenemode), scene_mode), null);
        //if the cursor_manual is valid
        if(cursor_manual != null){
        	cursor_manual.moveToPosition(-1);
        	try {
	            while (cursor_manual.moveToNext()) {
	            	String intentDescription = cursor_manual.getString(cursor_manual.getColumnIndex(AppUsedData.COLUMN_NAME_APPINFO));
	                listAppInfo.add(
	                        intentDescription.substring(Constant.JAVA_SUBINTENTBEG, intentDescription.length()));
	            }
            } catch (Exception e) {
            } finally {
                cursor_manual.close();
            }
        }
        return listAppInfo;
	}
	
	/**
	 * Runs from the database upgrade to version 5 after the scene column is added, and hands off
	 * to insertSceneAppData.
	 */
	public void loadDefaultSceneAppDataIfNecessary(Context context) {
		insertSceneAppData(context);
	}
	
	public void insertSceneAppData(Context context) {
	}

	}
