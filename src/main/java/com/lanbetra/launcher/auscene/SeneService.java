/*
 * Stores scenes in a SQLite table named scene and the Wi-Fi networks linked to them in scene_wifi,
 * both opened through one DBOpenHelper. A scene is first inserted, and single columns are then
 * patched by _id: location, card list, schedule and toggles. Wi-Fi links are added and removed as
 * separate rows keyed by scene_id. Reads turn rows back into Scene objects; findScene also loads
 * the linked scene_wifi rows, and find(String) goes the other way, from a BSSID to a scene id.
 * Read methods catch exceptions and return defaults such as -1, an empty string, an empty Vector
 * or 0.
 */
package com.lanbetra.launcher.auscene;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Vector;

public class SeneService {

	/**
	 * Every method gets its database from this helper, and none of them closes the database; only
	 * cursors are closed.
	 */
	private DBOpenHelper dbOpenHelper;

	public SeneService(Context context) {
		this.dbOpenHelper = new DBOpenHelper(context);
	}

	/**
	 * create a new scene;保存一个场景
	 */
	public void save(Scene scene) {
		// The location columns are not written here; saveSceneLocation fills them later, using the
		// id of this row.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("scenetype", scene.getScenetype());
		values.put("toggle", scene.getToggle());
		values.put("scenetoggle", scene.getScenetoggle());
		values.put("pluscards", scene.getPluscards());
		values.put("wifi", scene.getWifi());
		values.put("time", scene.getTime());
		values.put("daysofweek", scene.getDayOfWeek());
		
		db.insert("scene", null, values);
	}

	/**
	 * add a wifi_id to Scene
	 * 
	 * @param wifi_BSSID
	 */
	public void addSceneWifi(int sceneId, String wifi_BSSID, String wifi_SSID) {
		// Each call adds one row that links a BSSID/SSID pair to a scene; findScene reads these
		// rows back, and find(String) searches them by BSSID.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values_wifi = new ContentValues();
		values_wifi.put("scene_id", sceneId);
		values_wifi.put("wifi_BSSID", wifi_BSSID);
		values_wifi.put("wifi_SSID", wifi_SSID);
		db.insert("scene_wifi", null, values_wifi);
	}

	/**
	 * save a scene of location
	 * 
	 * @param locationName
	 * @param latitude
	 * @param longitude
	 */
	public void saveSceneLocation(int sceneId, String locationName,
			Double latitude, Double longitude) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values_location = new ContentValues();
		// Location is stored in the scene row itself, and this column key must match the name read
		// in findScene and findAllScene.
		values_location.put("loacationName", locationName);
		values_location.put("latitude", latitude);
		values_location.put("longitude", longitude);
		// At most the row with this id changes; if no such row exists, nothing is written and no
		// error is raised.
		db.update("scene", values_location, "_id = ? ",
				new String[] { String.valueOf(sceneId) });
	}

	/**
	 * get scene's location
	 * 
	 * @param sceneId
	 * @return
	 */
	public Double[] getSceneLocation(int sceneId) {
		// Both entries stay -1.0 when no row matches or when an exception is caught below.
		Double[] loc = { -1.0, -1.0 };
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			cursor = db.query("scene", null, "_id=?",
					new String[] { String.valueOf(sceneId) }, null, null, null);
			if (cursor.moveToFirst()) {
				loc[0] = cursor.getDouble(cursor.getColumnIndex("latitude"));
				loc[1] = cursor.getDouble(cursor.getColumnIndex("longitude"));
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return loc;
	}

	public void delete(Integer id) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete("scene", "_id=?", new String[] { id.toString() });
	}

	public void deleteSceneWifi(int sceneId, String wifiBSSID) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Only the link that matches both the scene and the BSSID is removed; a null wifiBSSID
		// throws here before the delete runs.
		db.delete("scene_wifi", "scene_id=? and wifi_BSSID=?", new String[] { String.valueOf(sceneId),
				wifiBSSID.toString() });
	}

	/**
	 * Overwrites the card list string of one scene; CardAdapter.updateViewAndDB passes it in the
	 * id%height# form.
	 */
	public void update(int sceneId, String cardIds) { // update card

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("pluscards", cardIds);
		// SQLite table names are case-insensitive, so Scene names the same table as scene.
		db.update("Scene", values, "_id=?", new String[] { String.valueOf(sceneId) } );
	}

	public void update(Scene scene) { // update scene time

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("time", scene.getTime());
		values.put("daysofweek", scene.getDayOfWeek());
		// Only the two schedule columns change, and the other fields of the passed Scene are
		// ignored; the id becomes text by concatenation with an empty string.
		db.update("Scene", values, "_id=?", new String[] { scene.get_id() + "" });
	}

	public String find(Integer id) {
		// The empty string is returned when no row matches or the query fails.
		String sceneName = "";
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			cursor = db.query("scene", null, "_id=?",
					new String[] { id.toString() }, null, null, null);
			if (cursor.moveToFirst()) {
				int sceneNameIndex = cursor.getColumnIndex("scenetype");
				sceneName = cursor.getString(sceneNameIndex);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return sceneName;
	}

	public Scene findScene(Integer id) {
		Cursor cursor = null;
		// The Scene is created before the query, so a missing id gives back a blank object, not
		// null.
		Scene scene = new Scene();

		try {
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			cursor = db.query("scene", null, "_id=?",
					new String[] { id.toString() }, null, null, null);
			if (cursor.moveToFirst()) {
				String cards  = cursor.getString(cursor.getColumnIndex("pluscards")) ;
				// A null card string becomes empty, so callers can split or compare it without a
				// null check.
				if(cards == null) {
					cards = "";
				}
				scene.setPluscards(cards);
				

				scene.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				scene.setScenetoggle(cursor.getString(cursor.getColumnIndex("scenetoggle")));
				scene.setScenetype(cursor.getString(cursor.getColumnIndex("scenetype")));
				scene.setToggle(cursor.getString(cursor.getColumnIndex("toggle")));
				scene.setTime(cursor.getString(cursor.getColumnIndex("time")));
				scene.setDayOfWeek(cursor.getString(cursor.getColumnIndex("daysofweek")));
				scene.setLocationName(cursor.getString(cursor.getColumnIndex("loacationName")));
				scene.setLocationLat(cursor.getDouble(cursor.getColumnIndex("latitude")));
				scene.setLocationLng(cursor.getDouble(cursor.getColumnIndex("longitude")));
				scene.setWifi(cursor.getString(cursor.getColumnIndex("wifi")));
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Cursor cursorSceneWifi = null;
		try {
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			cursorSceneWifi = db.query("scene_wifi", null, "scene_id=?",
					new String[] { id.toString() }, null, null, null);
			// The wifi list is rebuilt only from scene_wifi rows; the wifi column read above is a
			// separate value.
			scene.clearWifiList();
			cursorSceneWifi.moveToFirst();
			// An empty cursor counts as after-last, so the loop runs zero times.
			while (!cursorSceneWifi.isAfterLast()) {
				String strBSSID = cursorSceneWifi.getString(cursorSceneWifi.getColumnIndex("wifi_BSSID"));
				
				// Stored SSIDs carry quotes. For "home" (length 6), substring(1) leaves home" and
				// substring(0, 4) leaves home. A value shorter than two characters throws; the
				// exception is printed below, and the remaining rows are skipped.
				String strSSID = cursorSceneWifi.getString(cursorSceneWifi.getColumnIndex("wifi_SSID"));
				
				// strip the surrounding quotes from the stored SSID
				strSSID = strSSID.substring(1).substring(0, strSSID.length()-2);
				scene.addWifi(strBSSID, strSSID);
				cursorSceneWifi.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursorSceneWifi != null) {
				cursorSceneWifi.close();
			}
		}

		return scene;
	}

	public Vector<Scene> findAllScene() {
		Cursor cursor = null;
		Vector<Scene> scenes = new Vector<Scene>();
		try {
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			String sql = "select * from scene";
			cursor = db.rawQuery(sql, null);
			// moveToNext starts before the first row, so every row is visited, and an empty table
			// yields an empty Vector.
			while (cursor.moveToNext()) {
				Scene scene = new Scene();
				String cards  = cursor.getString(cursor.getColumnIndex("pluscards")) ;
				if(cards == null) {
					cards = "";
				}
				scene.setPluscards(cards);
				

				scene.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				scene.setScenetoggle(cursor.getString(cursor.getColumnIndex("scenetoggle")));
				scene.setScenetype(cursor.getString(cursor.getColumnIndex("scenetype")));
				scene.setToggle(cursor.getString(cursor.getColumnIndex("toggle")));
				scene.setTime(cursor.getString(cursor.getColumnIndex("time")));
				scene.setDayOfWeek(cursor.getString(cursor.getColumnIndex("daysofweek")));
				scene.setLocationName(cursor.getString(cursor.getColumnIndex("loacationName")));
				scene.setLocationLat(cursor.getDouble(cursor.getColumnIndex("latitude")));
				scene.setLocationLng(cursor.getDouble(cursor.getColumnIndex("longitude")));
				// These Scene objects carry only the fields set above; the wifi column and the
				// scene_wifi rows are not loaded here.
				scenes.add(scene);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return scenes;
	}

	/**
	 * switch a scene is on or off
	 * 
	 * @param id
	 * @param value
	 *            (0--off and 1--on)
	 * @return -1 is false and 1 is true
	 */
	public int switchSceneToggle(int id, int value){

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("scenetoggle", value);
		try {
			// The single update runs in a transaction, and endTransaction in finally commits it
			// only if setTransactionSuccessful was reached.
			db.beginTransaction();
			db.update("scene", values, "_id=?",
					new String[] { String.valueOf(id) });
			db.setTransactionSuccessful();
			// 1 is returned whenever the update does not throw, even if no row has this id.
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
	}

	/**
	 * update the toggle type of a scene
	 * 
	 * @param id
	 * @param toggle
	 * @return -1 is false and 1 is true
	 */
	public int updateToggleType(int id, String toggle) {
		// Uses the same transaction and return pattern as switchSceneToggle, applied to the toggle
		// column.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("toggle", toggle);
		try {
			db.beginTransaction();
			db.update("scene", values, "_id = ?",
					new String[] {String.valueOf(id) });
			db.setTransactionSuccessful();
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
	}

	/**
	 * 通过wifi来找到scene_id
	 * 
	 * @param wifiBSSID
	 * @return scene_id or -1
	 */
	public int find(String wifiBSSID) {
		int sceneId = -1;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			cursor = db.query("scene_wifi", null, "wifi_BSSID = ?",
					new String[] { wifiBSSID }, null, null, null);
			// When several rows share a BSSID, only the first row the query returns is used.
			if (cursor.moveToFirst()) {
				sceneId = cursor.getInt(cursor.getColumnIndex("scene_id"));
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return sceneId;
	}

	public long getCount() {
		long count = 0;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			// count(*) yields exactly one row, so moveToFirst finds it; count stays 0 if the query
			// throws.
			cursor = db.query("scene", new String[] { "count(*)" }, null, null,
					null, null, null);
			cursor.moveToFirst();
			count = cursor.getLong(0);
			// Returning inside try still runs finally, so the cursor is closed before the value is
			// returned.
			return count;
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return count;
	}

}
