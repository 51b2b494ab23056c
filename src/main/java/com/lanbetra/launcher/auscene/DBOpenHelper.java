/*
 * Owns the SQLite file scene.db at schema version 2. It holds a scene table and a scene_wifi table
 * whose rows point at a scene by id. On first creation it seeds three scene rows through save, and
 * each writable open turns on foreign key enforcement so the cascade rules of scene_wifi fire.
 */
package com.lanbetra.launcher.auscene;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lanbetra.launcher.R;

public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String TEXT_TYPE = " TEXT";
    private static final String DOUBLE_TYPE = " DOUBLE ";

    private static final String COMMA_SEP = ",";

    public DBOpenHelper(Context context) {
        super(context, "scene.db", null, 2);
        // Kept because onCreate, which the framework calls later, needs it to read the scene name
        // strings.
        mContext = context;
    }

    /**
     * _id comes first and is AUTOINCREMENT, so inserts that omit it get the next id.
     */
    private static final String SQL_CREATE_SCENE = "CREATE TABLE " + SceneData.TABLE_NAME +
            " (" + SceneData.ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + COMMA_SEP +
            SceneData.COLUMN_NAME_SCENETYPE + TEXT_TYPE + COMMA_SEP +
            SceneData.COLUMN_NAME_TOGGLE + TEXT_TYPE + COMMA_SEP +
            SceneData.COLUMN_NAME_SCENE_TOGGLE + TEXT_TYPE + COMMA_SEP +
            SceneData.COLUMN_NAME_PLUSCARDS + TEXT_TYPE + COMMA_SEP +
            SceneData.COLUMN_NAME_SCENEWIFI + TEXT_TYPE + COMMA_SEP +
            SceneData.COLUMN_NAME_TIME + TEXT_TYPE + COMMA_SEP +
            SceneData.COLUMN_NAME_DAYOFWEEK + COMMA_SEP +
            SceneData.COLUME_NAME_LOCATION_NAME + TEXT_TYPE + COMMA_SEP +
            SceneData.COLUME_NAME_LOCATION_LATITUDE + DOUBLE_TYPE + COMMA_SEP +
            SceneData.COLUME_NAME_LOCATION_LONGITUDE + DOUBLE_TYPE + ");";

    private static final String SQL_CREATE_SCENE_WIFI = "CREATE TABLE " + SceneWifi.TABLE_NAME +
            " (" + SceneWifi.COLUMN_SCENE_ID + " INTEGER" +COMMA_SEP +
                   SceneWifi.COLUMN_SCENE_BSSID + TEXT_TYPE + COMMA_SEP +
                   SceneWifi.COLUMN_SCENE_SSID + TEXT_TYPE +
                    ", " + "foreign key(scene_id) references scene(_id) on delete cascade on update cascade );";
    private Context mContext;

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly())
            db.execSQL("PRAGMA foreign_keys=ON;");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_SCENE);

        Log.e("HNX", SQL_CREATE_SCENE_WIFI);
        db.execSQL(SQL_CREATE_SCENE_WIFI);
        // 创建"在家"模式的初始数据
        Scene home = new Scene(mContext.getResources().getString(R.string.scene_home), "", "1", "C2", "", "", "1234567");
        // On a new AUTOINCREMENT table these three inserts get _id 1, 2 and 3 in order, matching
        // SceneConstants.HOME, WORK and OUT, so the order must not change.
        save(home, db);
        // 创建"上班"模式的初始数据
        Scene work = new Scene(mContext.getResources().getString(R.string.scene_work), "", "1", "C2", "", "0800", "1234567");
        // "C2" is the card prefix "C" plus WIDGET_CARD_WIFI_SETTING 2, so home and work start with
        // that card.
        save(work, db);
        // 创建"外出"模式的初始数据
        Scene out = new Scene(mContext.getResources().getString(R.string.scene_out), "", "1", "", "", "0900", "1234567");
        save(out, db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Writes seven Scene fields into the db it is given, so onCreate can use it on the database
     * being created; location columns stay null.
     */
    public void save(Scene scene, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put(SceneData.COLUMN_NAME_SCENETYPE, scene.getScenetype());
        cv.put(SceneData.COLUMN_NAME_TOGGLE, scene.getToggle());
        cv.put(SceneData.COLUMN_NAME_SCENE_TOGGLE, scene.getScenetoggle());
        cv.put(SceneData.COLUMN_NAME_PLUSCARDS, scene.getPluscards());
        cv.put(SceneData.COLUMN_NAME_SCENEWIFI, scene.getWifi());
        cv.put(SceneData.COLUMN_NAME_TIME, scene.getTime());
        cv.put(SceneData.COLUMN_NAME_DAYOFWEEK, scene.getDayOfWeek());
        db.insert(SceneData.TABLE_NAME, null, cv);
    }

    /**
     * Existing scene.db files keep their old columns if these names change, since onUpgrade does
     * nothing.
     */
    public static class SceneData {
        public static final String TABLE_NAME = "scene";
        public static final String ID = "_id";
        public static final String COLUMN_NAME_SCENETYPE = "scenetype";
        public static final String COLUMN_NAME_TOGGLE = "toggle";
        public static final String COLUMN_NAME_SCENE_TOGGLE = "scenetoggle";
        public static final String COLUMN_NAME_PLUSCARDS = "pluscards";
        public static final String COLUMN_NAME_SCENEWIFI = "wifi";
        public static final String COLUMN_NAME_TIME = "time";
        public static final String COLUMN_NAME_DAYOFWEEK = "daysofweek";
        public static final String COLUME_NAME_LOCATION_NAME = "loacationName";
        public static final String COLUME_NAME_LOCATION_LATITUDE = "latitude";
        public static final String COLUME_NAME_LOCATION_LONGITUDE = "longitude";
    }

    /**
     * The foreign key clause spells scene_id and scene(_id) literally, so renames here must be
     * made there too.
     */
    public static class SceneWifi {
        public static final String TABLE_NAME = "scene_wifi";
        public static final String COLUMN_SCENE_ID = "scene_id";
        public static final String COLUMN_SCENE_BSSID = "wifi_BSSID";
        public static final String COLUMN_SCENE_SSID = "wifi_SSID";
    }
}
