/*
 * Walks the scene screens: the picker opened from the launcher's menu, the scene list reached
 * through settings, and one scene's condition and state screens. The first case picks a scene and
 * checks that its stored toggle string is applied to the Wi-Fi title, rotation and ringer. The
 * second case turns a scene's switch off and checks that "0" is saved and the picker drops it. It
 * then returns a place from the map screen and sets rotate, vibrate and brightness, which the
 * state screen writes back as the scene's toggle string. Sliding switches report their state only
 * when drawn, which tap accounts for.
 */
package com.lanbetra.launcher.modesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.launcher3.Host;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherApplication;
import com.lanbetra.launcher.R;
import com.lanbetra.launcher.activity.SettingActivity;
import com.lanbetra.launcher.auscene.SeneService;
import com.lanbetra.library.view.SlidingButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ModeSettingsTest {

    /** A tap at x; a sliding switch reports its new state when it is drawn. */
    static void tap(View v, float x) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
        v.draw(new Canvas(Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Each call taps the menu again and returns a new picker's controller, so callers can pause it
     * or read its list.
     */
    static ActivityController<ModeSettingsStartActivity> picker(Launcher launcher) {
        launcher.findViewById(R.id.menu_btn).performClick();
        return Host.next(launcher, ModeSettingsStartActivity.class);
    }

    @Test
    public void thePickedSceneIsApplied() throws Exception {
        Launcher launcher = Host.startLauncher().get();
        LauncherApplication app = (LauncherApplication) launcher.getApplication();
        app.getSeneService().updateToggleType(2, "0#0#0#0#0#0#0#0#1#0#0#200"); // silent, rotating
        ActivityController<ModeSettingsStartActivity> picker = picker(launcher);
        ListView list = picker.get().findViewById(R.id.modesettings_start_container);
        // Three scenes start switched on; the picker lists only those that are on, as the drop to
        // 2 later shows.
        assertEquals(3, list.getCount());
        // Row 1 is the second entry, and the assertion below shows it is scene id 2.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Host.next(picker.get(), Launcher.class);
        // The scene is checked only after the picker has paused and background work has settled,
        // so applying it is expected to be complete by then.
        picker.pause();
        Host.settle();
        assertEquals(2, app.getSceneController().getCurrenSceneId());
        assertEquals("Work Wi-Fi", Host.text(launcher, R.id.wifi_title));
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(AudioManager.RINGER_MODE_SILENT, app.getSystemService(AudioManager.class).getRingerMode());

        // A second picker: its set row must start SettingActivity and finish the picker.
        picker = picker(launcher);
        picker.get().findViewById(R.id.modesettings_start_set).performClick();
        Host.next(picker.get(), SettingActivity.class);
        assertTrue(picker.get().isFinishing());
    }

    @Test
    public void switchesAreStoredAndConditionsAreEdited() throws Exception {
        Launcher launcher = Host.startLauncher().get();
        SeneService scenes = ((LauncherApplication) launcher.getApplication()).getSeneService();
        ActivityController<ModeSettingsStartActivity> picker = picker(launcher);
        picker.get().findViewById(R.id.modesettings_start_set).performClick();
        Activity settings = Host.next(picker.get(), SettingActivity.class).get();
        settings.findViewById(R.id.modesettings_rl).performClick();
        Activity modes = Host.next(settings, ModeSettingsActivity.class).get();
        ListView rows = modes.findViewById(R.id.modesettings_add_container);
        assertEquals(3, rows.getCount());
        // Tapping at x 0 turns off the third row's switch, which belongs to scene id 3, as the
        // stored "0" shows.
        tap(rows.getChildAt(2).findViewById(R.id.modesettingsadd_items_switch), 0);
        Host.settle();
        assertEquals("0", scenes.findScene(3).getScenetoggle());
        // The first picker is still alive and already lists 2, so it reloaded without being opened
        // again.
        assertEquals(2, ((ListView) picker.get().findViewById(R.id.modesettings_start_container)).getCount());
        // Opened again, the screen shows the switch off; the picker lists the scenes left on.
        settings.findViewById(R.id.modesettings_rl).performClick();
        ListView again = Host.next(settings, ModeSettingsActivity.class).get().findViewById(R.id.modesettings_add_container);
        assertFalse(((SlidingButton) again.getChildAt(2).findViewById(R.id.modesettingsadd_items_switch)).getCheckState());
        assertEquals(2, ((ListView) picker(launcher).get().findViewById(R.id.modesettings_start_container)).getCount());
        // Exactly one RELOADCONTENT receiver is registered, although pickers were opened more than
        // once and the first was finished by its set row.
        assertEquals(1, Shadows.shadowOf(launcher.getApplication()).getReceiversForIntent(
                new Intent(ModeSettingsStartListView.RELOADCONTENT)).size());

        // rows is the list from the first ModeSettingsActivity, which is still usable; row 1 is
        // the scene titled "Work".
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        ActivityController<ModeSettingsConditionActivity> shown = Host.next(modes, ModeSettingsConditionActivity.class);
        Activity conditions = shown.get();
        assertEquals("Work", Host.text(conditions, R.id.modesettings_title));
        conditions.findViewById(R.id.modesettings_conditions_location).performClick();
        // The location row starts the map screen for a result, with senceType carrying the scene's
        // id, 2.
        Intent map = Shadows.shadowOf(conditions).peekNextStartedActivityForResult().intent;
        assertEquals(2, map.getIntExtra("senceType", 0));
        // Pausing before receiveResult and resuming after follows the platform's order, so the
        // screen's resume-time refresh shows the returned place name.
        shown.pause();
        Shadows.shadowOf(conditions).receiveResult(map, Activity.RESULT_OK, new Intent()
                .putExtra("lat", 39.9).putExtra("lng", 116.4).putExtra("place", "Office").putExtra("sceneId", 2));
        shown.resume();
        assertEquals("Office", Host.text(conditions, R.id.modesettings_swtich_conditions_location_name));
        assertEquals(39.9, scenes.findScene(2).getLocationLat(), 0);
        conditions.findViewById(R.id.modesettings_conditions_state).performClick();
        ActivityController<ModeSettingsStateActivity> state = Host.next(conditions, ModeSettingsStateActivity.class);
        // At x 999 the far end of each switch is tapped, which turns rotate and vibrate on; the
        // brightness bar is then tapped at half width and at full width, so the last value wins.
        tap(state.get().findViewById(R.id.modesettings_switch_state_rotate_change), 999);
        tap(state.get().findViewById(R.id.modesettings_switch_state_vibrate_change), 999);
        View bar = state.get().findViewById(R.id.modesettings_state_brightness_seekBar);
        tap(bar, bar.getWidth() / 2f);
        tap(bar, bar.getWidth());
        // The state screen writes the toggle string on pause, so the stored value is read only
        // after this call.
        state.pause();
        assertEquals("1#0#0#0#0#1#0#0#1#0#0#255", scenes.findScene(2).getToggle());
    }

    @Test
    public void aSwitchReportsItsChangeOnceHoweverOftenItIsDrawn() throws Exception {
        Launcher launcher = Host.startLauncher().get();
        ActivityController<ModeSettingsStartActivity> picker = picker(launcher);
        picker.get().findViewById(R.id.modesettings_start_set).performClick();
        Activity settings = Host.next(picker.get(), SettingActivity.class).get();
        settings.findViewById(R.id.modesettings_rl).performClick();
        ListView rows = Host.next(settings, ModeSettingsActivity.class).get().findViewById(R.id.modesettings_add_container);
        View sw = rows.getChildAt(2).findViewById(R.id.modesettingsadd_items_switch);
        tap(sw, 0);
        sw.draw(new Canvas(Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888)));
        long reloads = Shadows.shadowOf(launcher.getApplication()).getBroadcastIntents().stream()
                .filter(i -> ModeSettingsStartListView.RELOADCONTENT.equals(i.getAction())).count();
        assertEquals(1, reloads);
    }
}
