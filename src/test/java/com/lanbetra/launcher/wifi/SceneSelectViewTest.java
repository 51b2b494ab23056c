package com.lanbetra.launcher.wifi;

import static com.lanbetra.launcher.modesettings.ModeSettingsTest.next;
import static com.lanbetra.launcher.modesettings.ModeSettingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.launcher3.Host;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherApplication;
import com.android.launcher3.SplashActivity;
import com.lanbetra.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SceneSelectViewTest {

    @Test
    public void theSwitchCardAndTheSplashSwitchTheScene() throws Exception {
        Host.reset();
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        app.getSeneService().update(1, "C2#C3");
        Launcher launcher = Host.startLauncher().get();
        Activity splash = next(launcher, SplashActivity.class).get();
        splash.findViewById(R.id.scene_setting_out).performClick();
        assertTrue(splash.isFinishing());
        Host.settle();
        assertEquals(3, app.getSceneController().getCurrenSceneId());
        assertNull(launcher.getWorkspace().findViewById(R.id.item_home)); // Out has no cards

        app.getSceneController().setCurrentScene(1);
        Host.settle();
        launcher.getWorkspace().findViewById(R.id.item_work).performClick();
        Host.settle();
        assertEquals(2, app.getSceneController().getCurrenSceneId());
        assertEquals("Work Wi-Fi", text(launcher, R.id.wifi_title));
        // Picked by hand, the switch card leaves the scene it was picked from.
        assertEquals("C2#", app.getSeneService().findScene(1).getPluscards());
    }
}
