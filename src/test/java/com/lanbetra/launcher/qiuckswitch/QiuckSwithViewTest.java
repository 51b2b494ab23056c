/*
 * Exercises the quick-switch card C1 on the first workspace page. setUp installs the host's apps
 * and assigns C1 to scene 1 before the launcher starts, so the page is built with the card. Each
 * switch is tapped and checked against the platform state it changes and the icon it then shows,
 * identified by resource entry name. The brightness bar writes SCREEN_BRIGHTNESS and sets the
 * launcher window's brightness to progress/255. A setting changed from outside moves the bar and
 * the window too.
 */
package com.lanbetra.launcher.qiuckswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.android.launcher3.Host;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherApplication;
import com.android.launcher3.WidgetCellLayout;
import com.lanbetra.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The quick-switch card (C1) on page 0. */
@RunWith(RobolectricTestRunner.class)
public class QiuckSwithViewTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private Launcher mLauncher;
    private View mCard;

    @Before
    public void setUp() throws Exception {
        Host.installApps();
        ((LauncherApplication) mApp).getSeneService().update(1, "C1");
        mLauncher = Host.startLauncher().get();
        mCard = ((WidgetCellLayout) mLauncher.getWorkspace().getChildAt(0)).getView("C1");
    }

    /** Taps a switch; returns the name of its icon then. */
    private String tap(int id) throws InterruptedException {
        mCard.findViewById(id).performClick();
        Host.settle();
        return icon(id);
    }

    /**
     * Robolectric records which resource a drawable was created from; its entry name, such as
     * "icon_wifi", keeps the assertions readable.
     */
    private String icon(int id) {
        return mApp.getResources().getResourceEntryName(shadowOf(
                ((ImageView) mCard.findViewById(id)).getDrawable()).getCreatedFromResId());
    }

    private int setting(String name) {
        // The default of -1 tells an unset setting apart from 0 or 1.
        return Settings.System.getInt(mApp.getContentResolver(), name, -1);
    }

    private int ringer() {
        return ((AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
    }

    @Test
    public void switchesChangeThePlatformAndIconsFollowIt() throws Exception {
        // Wi-Fi, Bluetooth and the ringer are followed through the system's broadcasts.
        assertEquals("icon_wifi", tap(R.id.wifi));
        assertFalse(((WifiManager) mApp.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        tap(R.id.blue);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        tap(R.id.sound);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, ringer());
        // These intents carry no state extras, so the icons asserted next must come from the
        // managers' current state.
        mApp.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        mApp.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        mApp.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        Host.settle();
        assertEquals("icon_wifi_d", icon(R.id.wifi));
        assertEquals("icon_bluetooth", icon(R.id.blue));
        assertEquals("icon_vibrate", icon(R.id.sound));
        // Brightness mode and rotation are settings, watched by the card itself.
        assertEquals("icon_light_a", tap(R.id.bright));
        assertEquals(1, setting(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals("icon_revolve", tap(R.id.rotate));
        assertEquals(1, setting(Settings.System.ACCELEROMETER_ROTATION));
        tap(R.id.gps);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(mApp).getNextStartedActivity().getAction());

        // Tapping the middle of the bar gives a progress above 0. The same value goes to
        // SCREEN_BRIGHTNESS and, divided by 255, to the window; a progress of 128, for example,
        // gives about 0.502.
        SeekBar bar = (SeekBar) mCard.findViewById(R.id.seekBar);
        long now = SystemClock.uptimeMillis();
        float x = bar.getWidth() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
        Host.settle();
        assertTrue(bar.getProgress() > 0);
        assertEquals(bar.getProgress(), setting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(bar.getProgress() / 255f,
                mLauncher.getWindow().getAttributes().screenBrightness, 0.001f);
        // the system's own change moves the bar, and the window keeps it, not the last drag
        Settings.System.putInt(mApp.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        Host.settle();
        assertEquals(200, bar.getProgress());
        assertEquals(200 / 255f, mLauncher.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void switchesCycleThroughTheirStates() throws Exception {
        // From the normal start, the ringer steps vibrate → silent → normal on each tap.
        // Brightness goes to icon_light_a on the first tap and back to icon_light on the second.
        tap(R.id.sound);
        tap(R.id.sound);
        assertEquals(AudioManager.RINGER_MODE_SILENT, ringer());
        tap(R.id.sound);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, ringer());
        tap(R.id.bright);
        assertEquals("icon_light", tap(R.id.bright));
    }
}
