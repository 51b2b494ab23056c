/*
 * Tests the launch-statistics ranking and the per-scene store of used apps through the real
 * content provider under Robolectric. The first test writes launch rows of different ages and
 * scenes, reads the ranking, then prunes old rows and hides one app, checking the ranking after
 * each step. The second stores two apps under scenes 1 and 2 and deletes scene 1's rows through
 * the utility.
 */
package com.lanbetra.launcher.statistics;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.android.launcher3.Host;
import com.lanbetra.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ranking that the frequent-apps list is built from. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsUtilsTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Writes count separate rows of frequency 1 each, so the number of rows, not the frequency
     * column, is what makes one app outrank another.
     */
    private void launches(String key, long utc, int scene, int count) {
        for (int i = 0; i < count; i++) {
            ContentValues values = new ContentValues();
            values.put("appinfo", "#Intent;component=" + key);
            values.put("frequency", 1);
            values.put("utc", utc);
            values.put("ishide", 0);
            values.put("packageName", key);
            values.put("scene", scene);
            mContext.getContentResolver().insert(StatisticsProvider.STASTIC_URI, values);
        }
    }

    /**
     * The ranking is read as a list's toString, so assertions compare the bracketed,
     * comma-separated order directly; otherScene, stored under scene 2, never appears in it.
     */
    private String ranked() {
        return StatisticsUtils.getInstance().getIntentInfoFromDb(mContext,
                R.string.select_statistic_data, 1).toString();
    }

    @Test
    public void sceneLaunchesRankByRecencyWithoutHiddenOrWeekOldOnes() {
        Host.reset();
        long now = DateUtil.getTimeUtcLong();
        launches("today", now - 60000, 1, 1);
        // 5 * DAY / 2 puts these three launches two and a half days back, inside the weight-2
        // band.
        launches("fewDaysAgo", now - 5 * DAY / 2, 1, 3);
        launches("otherScene", now, 2, 9);
        // Traced with the weights below: fewDaysAgo 3 × 2 = 6, weekOld 5 × 1 = 5, today 1 × 4 = 4,
        // which gives the asserted order.
        launches("weekOld", now - 8 * DAY, 1, 5);
        // Weights: 4 within a day, 3 within two, 2 within three, 1 before.
        assertEquals("[fewDaysAgo, weekOld, today]", ranked());

        // Pruning against now drops only weekOld, which at eight days is the one row older than a
        // week.
        StatisticsUtils.getInstance().delOverData(mContext, now);
        assertEquals("[fewDaysAgo, today]", ranked());

        // Hiding is keyed by the stored appinfo string, so it must match what launches() wrote.
        StatisticsUtils.getInstance().updateAppWhenHid(mContext, "#Intent;component=fewDaysAgo");
        assertEquals("[today]", ranked());
    }

    @Test
    public void usedAppsAreKeptPerScene() {
        Host.reset();
        StatisticsUtils utils = StatisticsUtils.getInstance();
        utils.insertAppData(mContext, "#Intent;component=a/.A;end",
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 0, "A", 1);
        utils.insertAppData(mContext, "#Intent;component=b/.B;end", null, 1, "B", 2);
        assertEquals(1, utils.getAppDataLists(mContext, 2).size()); // stored without an icon

        // Deleting scene 1 leaves only B, which was stored under scene 2.
        utils.deleteAppUsedData(mContext, 1);
        Cursor left = mContext.getContentResolver().query(StatisticsProvider.APPDATA_URI,
                null, null, null, null);
        assertEquals(1, left.getCount());
        left.moveToFirst();
        assertEquals("B", left.getString(left.getColumnIndex("appname")));
        left.close();
    }
}
