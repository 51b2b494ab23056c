/*
 * Checks that the launcher switches scenes by location. A scene's place is saved through the scene
 * service, fixes are fed in through Host.fix, and the scene controller's current id shows whether
 * a switch happened. fix also advances the main looper by the 30 s scan span, so the next
 * scheduled scan runs before the following fix. The second case shows that the first valid fix of
 * a visit decides the outcome, that only distances within 500 m switch, and that resuming the
 * launcher starts locating again.
 */
package com.lanbetra.launcher.location;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.android.launcher3.Host;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private final LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();

    /** A fix, and the scan span (30 s) until the next one. */
    private static void fix(double lat, double lng) throws InterruptedException {
        Host.fix(lat, lng);
        Host.settle();
        // Moves the main looper's clock forward by the span, so work scheduled for the next scan
        // runs before the caller's next fix.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    }

    @Test
    public void aFixNearAScenesPlaceSwitchesToIt() throws Exception {
        Host.startLauncher();
        app.getSeneService().saveSceneLocation(2, "Office", 39.9, 116.4);
        // 0.003° of latitude is about 0.003 × 111.2 km ≈ 334 m, which is inside 500 m, so scene 2
        // becomes current.
        fix(39.903, 116.4); // 334 m
        assertEquals(2, app.getSceneController().getCurrenSceneId());
    }

    @Test
    public void theFirstValidFixOfAVisitCountsAndOnlyWithin500m() throws Exception {
        ActivityController<Launcher> launcher = Host.startLauncher();
        app.getSeneService().saveSceneLocation(2, "Office", 39.9, 116.4);
        fix(-33.9, 151.2);  // not counted: locating goes on
        fix(39.905, 116.4); // 557 m: no switch, and locating stops
        // Scene 1 stays current after this exact fix because locating stopped after the 557 m fix
        // (0.005° × 111.2 km).
        fix(39.9, 116.4);
        assertEquals(1, app.getSceneController().getCurrenSceneId());
        // the next return to the home screen locates again
        launcher.pause().resume();
        fix(39.9, 116.4);
        assertEquals(2, app.getSceneController().getCurrenSceneId());
    }
}
