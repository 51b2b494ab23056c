/*
 * Checks that the sleep screen shows the icon for the weather stored for the device's city. It
 * waits until the launcher's start has stored that city's record, then overwrites it with a day
 * weather of 阴 and no night weather. The intent that the time picker's go button started is
 * replayed into a new SleepActivity, and the source resource of its icon bitmap is compared with
 * the 阴 icon.
 */
package com.lanbetra.launcher.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.android.launcher3.Host;
import com.android.launcher3.Launcher;
import com.lanbetra.launcher.R;
import com.lanbetra.launcher.time.TimeSelectView;
import com.lanbetra.weather.publics.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SleepActivityWeatherTest {

    @Test
    public void sleepScreenShowsTheStoredWeathersIcon() throws Exception {
        Host.startServer();
        Launcher launcher = Host.startLauncher().get();
        // The host locates the device in 上海, whose weather the start stores; then it is 阴 all day.
        Host.settleUntil(() -> DatabaseHelper.getTodayData(launcher, "上海|上海") != null);
        DatabaseHelper.saveWeather(launcher, "上海|上海", new org.json.JSONObject(
                "{\"weather_day\":\"阴\",\"weather_night\":\"\",\"nowtemper\":\"5\"}"));
        new TimeSelectView(launcher).findViewById(R.id.go_sheep).performClick();
        // The intent is taken exactly as the time view started it, so SleepActivity receives the
        // same extras it would in use.
        Intent intent = Shadows.shadowOf(launcher).getNextStartedActivity();
        SleepActivity sleep = Robolectric.buildActivity(SleepActivity.class, intent).setup().get();
        ImageView icon = (ImageView) sleep.findViewById(R.id.weather_image);
        // getCreatedFromResId comes from Robolectric's bitmap shadow and tells which resource the
        // bitmap was decoded from.
        assertEquals(R.drawable.weather_widget_icon_yin_l, Shadows.shadowOf(
                ((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId());
    }
}
