/*
 * Drives the launcher's weather strip through Robolectric. Before each test, Host starts the
 * replacement server on port 80, installs the launchable apps, binds the weather service, places
 * the device in 上海 and starts a fresh launcher; the setup then waits until a temperature shows.
 * Each test clicks strip views, builds the activity the click asked for, feeds location fixes or
 * service starts by hand, and settles the main looper until the expected text appears. Results are
 * checked through DatabaseHelper and the "weather" shared preferences, which some tests overwrite
 * to force a stale or missing record.
 */
package com.lanbetra.launcher.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.launcher3.Host;
import com.android.launcher3.Launcher;
import com.lanbetra.launcher.R;
import com.lanbetra.weather.publics.DatabaseHelper;
import com.lanbetra.weather.weatherservice.service.UpdateService;
import com.lanbetra.weather.weatherwidget.activitys.CitySearchActivity;
import com.lanbetra.weather.weatherwidget.activitys.WeatherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The weather strip on the frequent-apps page, from the launcher's start: the host locates the
 * device in 上海 and the replacement server holds the weather.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherControlTest {
    /**
     * Kept so a test can destroy the launcher and then inspect its service connections.
     */
    private ActivityController<Launcher> controller;
    private Launcher launcher;

    @Before
    public void start() throws Exception {
        Host.startServer();
        Host.installApps();
        controller = Host.startLauncher();
        launcher = controller.get();
        // The weather arrives from background work, so this waits for it. After 800 polls of 25 ms
        // (about 20 s) it throws an AssertionError instead.
        Host.settleUntil(() -> Host.text(launcher, R.id.temperature).length() > 0);
    }

    /**
     * Uses the device clock: 18:00 to 05:59 counts as night, so hour 22 or 5 is night and hour 6
     * or 17 is day. The expected state text and icon depend on this.
     */
    private static boolean isNight() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 18 || hour < 6;
    }

    /** Clicks the view and builds the activity the click started, as the system would. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        // The click only records an intent. Host.next throws unless the last started activity has
        // the requested class, then builds that activity from the intent.
        return Host.next(from, type).get();
    }

    @Test
    public void startShowsTheLocatedCitysWeatherAndTheDates() {
        // The city is stored as "province|city". The geocoder locality "上海市" therefore ends up as
        // "上海|上海".
        assertEquals("上海|上海", DatabaseHelper.getLocalCity(launcher));
        assertEquals("上海", Host.text(launcher, R.id.city));
        assertEquals("18℃", Host.text(launcher, R.id.temperature));
        assertEquals(isNight() ? "小雨" : "多云", Host.text(launcher, R.id.weatherstate));
        ImageView icon = (ImageView) launcher.findViewById(R.id.weathericon);
        // The shadow of the bitmap reports which resource it was decoded from, so the icon can be
        // compared by resource id.
        assertEquals(isNight() ? R.drawable.weather_widget_icon_xiaoyu_l
                : R.drawable.weather_widget_icon_duoyun_l, Shadows.shadowOf(
                ((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId());
        assertTrue(Host.text(launcher, R.id.week).startsWith(
                new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new java.util.Date())));
        // Matches a lunar date: an optional 闰, a month name with 月, then a day such as 初一 or 廿三.
        assertTrue(Host.text(launcher, R.id.date).matches("闰?[正二三四五六七八九十冬腊]月[初十廿二三][一二三四五六七八九十]"));

        // the strip's binding to the weather service ends with the launcher
        assertEquals(1, weatherConnections(Shadows.shadowOf(launcher.getApplication()).getBoundServiceConnections()));
        // Counting exactly one bound connection before destroy and one unbound after shows a
        // single bind undone by a single unbind.
        controller.destroy();
        assertEquals(0, weatherConnections(Shadows.shadowOf(launcher.getApplication()).getBoundServiceConnections()));
        assertEquals(1, weatherConnections(Shadows.shadowOf(launcher.getApplication()).getUnboundServiceConnections()));
    }

    private static long weatherConnections(List<ServiceConnection> connections) {
        // Only connection classes nested in WeatherControl are counted, so the app's other
        // bindings do not affect the numbers.
        return connections.stream().filter(c -> c.getClass().getEnclosingClass() == WeatherControl.class).count();
    }

    @Test
    public void cityTapSearchesAndPicksTheLocalCity() throws Exception {
        CitySearchActivity search = open(launcher, R.id.ll_citystate, CitySearchActivity.class);
        EditText input = (EditText) search.findViewById(R.id.et_search_city);
        GridView grid = (GridView) search.findViewById(R.id.gv_search_city);
        input.setText("nowhere");
        // The grid filters as the text changes: "nowhere" matches no city, while "杭" matches
        // exactly one.
        assertEquals(0, grid.getAdapter().getCount());
        input.setText("杭");
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("杭州", grid.getAdapter().getItem(0));

        // Cleared so that the next started service is the one caused by the pick.
        Shadows.shadowOf(search).clearStartedServices();
        grid.performItemClick(null, 0, 0);
        assertTrue(search.isFinishing());
        assertEquals("浙江|杭州", DatabaseHelper.getLocalCity(launcher));
        Intent service = Shadows.shadowOf(search).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run a started service on its own, so the intent is replayed on the
        // running UpdateService as start id 2.
        Host.weatherService.withIntent(service).startCommand(0, 2);
        // 17℃ is the replacement server's weather for 杭州; seeing it shows the launcher followed
        // the new local city.
        Host.settleUntil(() -> Host.text(launcher, R.id.temperature).equals("17℃"));
        assertEquals("杭州", Host.text(launcher, R.id.city));
    }

    @Test
    public void weatherTapShowsTheScreenThatRefreshesAndRelocates() throws Exception {
        WeatherActivity screen = open(launcher, R.id.ll_weatherstate, WeatherActivity.class);
        Host.settle();
        assertEquals("上海", Host.text(screen, R.id.city));
        assertEquals("18℃", Host.text(screen, R.id.temperature));

        // Weather under 2 hours old is not fetched again.
        String updated = DatabaseHelper.getUpdateTime(screen);
        // Cleared first, so an empty queue after the click proves that no service was started.
        Shadows.shadowOf(screen).clearStartedServices();
        screen.findViewById(R.id.iv_weather_fresh).performClick();
        assertNull(Shadows.shadowOf(screen).getNextStartedService());

        // Older weather is: the update broadcast reaches the running service.
        screen.getSharedPreferences("weather", Context.MODE_PRIVATE).edit().putString(
                "weather_上海|上海", "{\"nowtemper\":\"1\",\"city_name\":\"上海|上海\","
                + "\"update_time\":\"2000-01-01 00:00:00\"}").commit();
        screen.findViewById(R.id.iv_weather_fresh).performClick();
        // The record is keyed "weather_" plus the stored city, and its update_time of 2000 makes
        // it stale. The wait ends once the service writes a newer time, and nowtemper returns from
        // "1" to the server's "18".
        Host.settleUntil(() -> !DatabaseHelper.getUpdateTime(screen).startsWith("2000"));
        assertTrue(DatabaseHelper.getUpdateTime(screen).compareTo(updated) >= 0);
        assertEquals("18", DatabaseHelper.getTodayData(screen, "上海|上海").getValueByKey("nowtemper"));

        // Relocating locates at once, however fresh the weather.
        screen.findViewById(R.id.tv_weather_loc_icon).performClick();
        // The placeholder text appears at once, before any fix arrives.
        assertEquals("正在定位...", Host.text(screen, R.id.city));
        // Host.locate first idles the main looper, so the relocate broadcast reaches the service
        // before the new fix and geocoder answer do.
        Host.locate(23.13, 113.26, "广州市");
        Host.settleUntil(() -> Host.text(launcher, R.id.temperature).equals("27℃"));
        assertEquals("广东|广州", DatabaseHelper.getLocalCity(screen));
        assertEquals("广州", Host.text(screen, R.id.city));
    }

    @Test
    public void relocatingWithoutAKnownCityOrANetworkKeepsTheCity() throws Exception {
        WeatherActivity screen = open(launcher, R.id.ll_weatherstate, WeatherActivity.class);
        Host.settle();
        screen.findViewById(R.id.tv_weather_loc_icon).performClick();
        // Paris is not in the city list, so this fix cannot become the local city.
        Host.locate(48.86, 2.35, "Paris");
        Host.settle();
        assertEquals("正在定位...", Host.text(screen, R.id.city));
        // The fix names no city of the list: after the location timeout the stored city stays.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Host.settleUntil(() -> Host.text(screen, R.id.city).equals("上海"));
        assertEquals("上海|上海", DatabaseHelper.getLocalCity(screen));
        assertEquals("上海", Host.text(screen, R.id.city));

        Shadows.shadowOf((ConnectivityManager) screen.getSystemService(
                Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.tv_weather_loc_icon).performClick();
        assertEquals(screen.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertEquals("上海", Host.text(screen, R.id.city));
        // The toast is reset so the next check sees only the refresh's toast.
        ShadowToast.reset();
        // With the stored weather removed, the refresh cannot skip as fresh and must check the
        // network.
        screen.getSharedPreferences("weather", Context.MODE_PRIVATE).edit().clear().commit();
        screen.findViewById(R.id.iv_weather_fresh).performClick();
        assertEquals(screen.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dateTapOpensTheClock() {
        // Clears earlier starts, such as the splash, so the next queued intent comes from the date
        // tap.
        Shadows.shadowOf(launcher).clearNextStartedActivities();
        launcher.findViewById(R.id.ll_daestate).performClick();
        Intent clock = Shadows.shadowOf(launcher).getNextStartedActivity();
        // DeskClock is one of the apps that Host.installApps installs.
        assertEquals("com.android.deskclock/com.android.deskclock.DeskClock",
                clock.getComponent().flattenToString());
        // A second empty read shows that the tap started exactly one activity.
        assertNull(Shadows.shadowOf(launcher).getNextStartedActivity());
    }
}
