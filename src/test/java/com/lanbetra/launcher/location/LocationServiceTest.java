package com.lanbetra.launcher.location;

import static org.junit.Assert.assertEquals;

import com.android.launcher3.Host;
import com.android.launcher3.LauncherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private final LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();

    private static void fix(double lat, double lng) throws InterruptedException {
        Host.fix(lat, lng);
        Host.settle();
    }

    @Test
    public void aFixNearAScenesPlaceSwitchesToIt() throws Exception {
        Host.startLauncher();
        app.getSeneService().saveSceneLocation(2, "Office", 39.9, 116.4);
        fix(39.903, 116.4); // 334 m
        assertEquals(2, app.getSceneController().getCurrenSceneId());
    }

    @Test
    public void onlyTheFirstValidFixCountsAndOnlyWithin500m() throws Exception {
        Host.startLauncher();
        app.getSeneService().saveSceneLocation(2, "Office", 39.9, 116.4);
        fix(-33.9, 151.2);  // not counted: locating goes on
        fix(39.905, 116.4); // 557 m: no switch, and locating stops
        fix(39.9, 116.4);
        assertEquals(1, app.getSceneController().getCurrenSceneId());
    }
}
