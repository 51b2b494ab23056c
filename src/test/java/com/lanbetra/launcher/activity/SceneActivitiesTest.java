/*
 * Tests the scene settings activities under Robolectric with native graphics: the time condition
 * set on wheels, the Wi-Fi condition, the map place picker and the sleep screen. conditionsOf
 * opens ModeSettingsConditionActivity for a scene id and clicks one of its rows, and Host.next
 * builds the activity that click started. Time comes from TimeReceiverTest's helpers: localNow
 * sets the local clock, today gives the day number, and assertAlarm checks the armed alarm.
 * Results are checked in the scene service, in the launcher's views and in shadows of system
 * services. restoreZone clears the default time zone after each test, so a zone set while testing
 * does not leak into the next one.
 */
package com.lanbetra.launcher.activity;

import static com.lanbetra.scene.time.TimeReceiverTest.assertAlarm;
import static com.lanbetra.scene.time.TimeReceiverTest.localNow;
import static com.lanbetra.scene.time.TimeReceiverTest.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Address;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.launcher3.Host;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherApplication;
import com.lanbetra.launcher.R;
import com.lanbetra.launcher.auscene.Scene;
import com.lanbetra.launcher.modesettings.ModeSettingsConditionActivity;
import com.lanbetra.launcher.util.AdminReveiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the wheels' items have their real height
public class SceneActivitiesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void restoreZone() {
        // Null makes the next default lookup read the system zone again.
        TimeZone.setDefault(null);
    }

    private Activity conditionsOf(int sceneId, int row) {
        // The scene id goes in the ID extra. Clicking the row starts that condition's own
        // activity.
        Activity conditions = Robolectric.buildActivity(ModeSettingsConditionActivity.class,
                new Intent().putExtra("ID", sceneId)).setup().get();
        conditions.findViewById(row).performClick();
        return conditions;
    }

    private static void touch(View v, int action, float x, float y, long time) {
        // The caller's time becomes the event time with a down time of 0, so the wheel sees the
        // gaps the test chooses.
        v.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    @Test
    public void timeConditionIsSavedAndArmed() throws Exception {
        Host.reset();
        localNow(9, 30);
        TimeActivity time = Host.next(conditionsOf(2, R.id.modesettings_conditions_time), TimeActivity.class).get();
        View hours = time.findViewById(R.id.hour);
        float y = hours.getHeight() / 2f;
        touch(hours, MotionEvent.ACTION_DOWN, 9, y, 0);
        // Each item takes a fifth of the wheel's height, so moving 3/5 of it moves three items.
        touch(hours, MotionEvent.ACTION_MOVE, 9, y - 3 * hours.getHeight() / 5f, 900); // three items up
        touch(hours, MotionEvent.ACTION_UP, 9, y - 3 * hours.getHeight() / 5f, 1800);
        // Days are numbered with Sunday as 1. Today "2" (Monday) gives (2+6)%7 = 1, the grid's
        // second cell, Tuesday.
        int tomorrow = (Integer.parseInt(today()) + 6) % 7; // grid from Monday
        GridView grid = time.findViewById(R.id.grid);
        grid.performItemClick(grid.getChildAt(tomorrow), tomorrow, tomorrow);
        time.findViewById(R.id.setting_save).performClick();
        Host.settle();
        Scene work = ((LauncherApplication) app).getSeneService().findScene(2);
        // The wheel ends at 11, and the time is stored as hour and minute digits, "1100".
        assertEquals("1100", work.getTime());
        // The week holds all seven days in grid order 2345671, and clicking a cell removes that
        // day. With tomorrow at 1, '3' is taken out, leaving "245671".
        assertEquals("2345671".replace("2345671".substring(tomorrow, tomorrow + 1), ""), work.getDayOfWeek());
        // The alarm for scene 2 is checked at 11:00, the saved time.
        assertAlarm(2, 11, 0);
    }

    private void connect(String ssid) {
        // Both the Wi-Fi manager's connection and the connectivity manager's active network are
        // set, so each reads as connected to Wi-Fi.
        WifiInfo info = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setSSID(ssid);
        Shadows.shadowOf(info).setBSSID("00:11:22:33:44:55");
        Shadows.shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        Shadows.shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void theConnectedWifiIsBoundAndJoiningItSwitchesBack() throws Exception {
        Launcher launcher = Host.startLauncher().get();
        LauncherApplication app = (LauncherApplication) this.app;
        connect("Home");
        ScanResult home = new ScanResult();
        home.SSID = "Home";
        ScanResult cafe = new ScanResult();
        cafe.SSID = "Cafe";
        // Scan results hold the connected network and one other; only the other is listed as
        // available.
        Shadows.shadowOf(app.getSystemService(WifiManager.class)).setScanResults(Arrays.asList(home, cafe));
        Activity wifi = Host.next(conditionsOf(1, R.id.modesettings_conditions_wifi), WifiActivity.class).get();
        Host.settle();
        // On opening, the connected network is shown quoted and bound to scene 1.
        assertEquals("\"Home\"", Host.text(wifi, R.id.wifi_name));
        ListView others = wifi.findViewById(R.id.wifi_available_listview);
        assertEquals(1, others.getCount());
        assertEquals(cafe, others.getItemAtPosition(0));
        assertEquals("Home", app.getSeneService().findScene(1).getWifiList().get(0).ssid);

        app.getSceneController().setCurrentScene(2); // at work; then home again
        // A connectivity broadcast while on Home's network moves the controller back to scene 1
        // and gives the launcher's header its Wi-Fi title.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.settle();
        assertEquals(1, app.getSceneController().getCurrenSceneId());
        assertEquals("Home Wi-Fi", Host.text(launcher, R.id.wifi_title));
    }

    private static void click(int id) throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        Host.settle();
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void theMapPicksThePlaceOfTheScene() throws Exception {
        Launcher launcher = Host.startLauncher().get();
        launcher.findViewById(R.id.location_setting).performClick();
        // Peeking leaves the request queued; its intent starts the map and later takes the map's
        // result.
        Intent request = Shadows.shadowOf(launcher).peekNextStartedActivityForResult().intent;
        MapControlDemo map = Robolectric.buildActivity(MapControlDemo.class, request).setup().get();
        Address address = new Address(java.util.Locale.CHINA);
        address.setLatitude(39.98);
        address.setLongitude(116.31);
        address.setLocality("北京");
        address.setAddressLine(0, "中关村大街27号");
        for (String client : new String[] {"mLocClient", "mSearch"}) { // the platform geocoders behind
            Shadows.shadowOf((android.location.Geocoder) ReflectionHelpers.getField(
                    ReflectionHelpers.getField(map, client), "mGeocoder"))
                    .setFromLocation(Collections.singletonList(address));
        }
        // A location fix makes the map look up an address, answered by the one set above, and show
        // it in the dialog.
        Host.fix(39.9, 116.4);
        Host.settle();
        assertEquals("中关村大街27号", dialogText(R.id.dialog_tv_place));
        assertEquals("北京", dialogText(R.id.dialog_tv_city));

        // Searching with empty text only shows the need-enter toast.
        map.findViewById(R.id.map_butsearch).performClick();
        assertEquals(map.getString(R.string.location_need_enter), ShadowToast.getTextOfLatestToast());
        ((TextView) map.findViewById(R.id.map_editsearchgeo)).setText("中关村");
        map.findViewById(R.id.map_butsearch).performClick();
        Host.settle();
        assertEquals("中关村", dialogText(R.id.dialog_tv_place));

        View view = map.findViewById(R.id.bmapView);  // a tap right of the centre (the found place)
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f + 99, view.getHeight() / 2f, 0);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f + 99, view.getHeight() / 2f, 50);
        Host.settle();
        assertEquals("中关村大街27号", Host.text(map, R.id.map_editsearchgeo));
        // The first useforplace click opens the detail dialog; the second finishes the map with
        // its result.
        click(R.id.dialog_tv_useforplace);
        assertEquals("中关村大街27号", dialogText(R.id.dialog_tv_locdital));
        click(R.id.dialog_tv_useforplace);
        assertTrue(map.isFinishing());
        // The map's result is handed to the launcher by hand, which saves it to scene 1 and shows
        // it in the header.
        Shadows.shadowOf(launcher).receiveResult(request, Activity.RESULT_OK, Shadows.shadowOf(map).getResultIntent());
        Scene home = ((LauncherApplication) app).getSeneService().findScene(1);
        assertEquals("中关村大街27号", home.getLocationName());
        assertEquals(39.98, home.getLocationLat(), 1e-9);
        assertTrue(home.getLocationLng() > 116.31);
        assertEquals("中关村大街27号", Host.text(launcher, R.id.location_detail));
    }

    @Test
    public void atNightTheTimeCardOpensTheSleepScreen() throws Exception {
        // The night hour and a C4 card in scene 1 give the launcher the sleep button clicked
        // below.
        localNow(22, 0);
        ((LauncherApplication) app).getSeneService().update(1, "C4");
        CameraManager cameras = app.getSystemService(CameraManager.class);
        // One camera with a flash unit lets the light button switch its torch.
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        Shadows.shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        Shadows.shadowOf(cameras).addCamera("0", flash);
        Launcher launcher = Host.startLauncher().get();
        launcher.findViewById(R.id.go_sheep).performClick();
        ActivityController<SleepActivity> controller = Host.next(launcher, SleepActivity.class);
        SleepActivity sleep = controller.get();
        Host.settle();
        assertTrue(Host.text(sleep, R.id.current_time).matches("\\d\\d:\\d\\d"));
        // After settling, the elapsed time must read between 00:00:01 and 00:00:59.
        assertTrue(Host.text(sleep, R.id.sleeped_time).matches( // a tick a second
                sleep.getString(R.string.sleep_time_tip) + "00:00:(0[1-9]|[1-5]\\d)"));

        // With no active device admin, lock asks to add one. Once the admin is active, the same
        // button locks the keyguard.
        sleep.findViewById(R.id.sleep_lock_screen).performClick();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN,
                Shadows.shadowOf(sleep).getNextStartedActivity().getAction());
        Shadows.shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(AdminReveiver.getCn(sleep));
        sleep.findViewById(R.id.sleep_lock_screen).performClick();
        assertTrue(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
        sleep.findViewById(R.id.sleep_light).performClick();
        assertTrue(Shadows.shadowOf(cameras).getTorchMode("0"));
        sleep.findViewById(R.id.sleep_silence).performClick();
        AudioManager audio = app.getSystemService(AudioManager.class);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        sleep.findViewById(R.id.wake_btn).performClick();
        assertTrue(sleep.isFinishing());
        // Destroying the activity turns the torch off and puts the ringer back to normal.
        controller.pause().stop().destroy();
        assertFalse(Shadows.shadowOf(cameras).getTorchMode("0"));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        Host.settle();
        // Reads the elapsed time, waits 1.5 s of real time, then reads it again.
        String slept = Host.text(sleep, R.id.sleeped_time);
        Thread.sleep(1500);
        Host.settle();
        assertEquals(slept, Host.text(sleep, R.id.sleeped_time)); // the clock stopped with the screen
    }
}
