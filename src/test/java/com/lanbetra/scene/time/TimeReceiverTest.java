package com.lanbetra.scene.time;

import static org.junit.Assert.assertEquals;

import android.app.AlarmManager;
import android.content.Intent;

import com.android.launcher3.Host;
import com.android.launcher3.LauncherApplication;
import com.lanbetra.launcher.auscene.Scene;
import com.lanbetra.launcher.auscene.SeneService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TimeReceiverTest {
    private final LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();

    /** Makes the local clock read hour:minute (through the default time zone). */
    public static void localNow(int hour, int minute) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int offset = hour * 60 + minute - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE);
        TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "Scene"));
    }

    /** Today as the scenes store weekdays: 1 Sunday .. 7 Saturday. */
    public static String today() {
        return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
    }

    private static ShadowAlarmManager alarms() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
    }

    /** The one alarm armed is for the scene, today at hour:minute. */
    public static void assertAlarm(int sceneId, int hour, int minute) {
        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(sceneId, Shadows.shadowOf(alarm.operation).getSavedIntent().getIntExtra("SceneId", 0));
        Calendar at = Calendar.getInstance();
        int day = at.get(Calendar.DAY_OF_YEAR);
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(day * 1440 + hour * 60 + minute,
                at.get(Calendar.DAY_OF_YEAR) * 1440 + at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
    }

    private void time(int id, String time, String days) throws InterruptedException {
        Scene scene = new Scene();
        scene.set_id(id);
        scene.setTime(time);
        scene.setDayOfWeek(days);
        app.getSeneService().update(scene);
        app.sendBroadcast(new Intent(TimeReceiver.BROADCAST_START_ALARM));
        Host.settle();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(null);
    }

    @Test
    public void atItsTimeTheSceneSwitchesAndTheNextIsArmed() throws Exception {
        localNow(9, 30);
        Host.startLauncher();
        time(3, "1100", "1234567");
        time(2, "1000", today());
        assertAlarm(2, 10, 0);
        localNow(10, 0);
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        Host.settle();
        assertEquals(2, app.getSceneController().getCurrenSceneId());
        assertAlarm(3, 11, 0);
    }

    @Test
    public void theEarliestLaterTimeOfTodayIsArmed() throws Exception {
        Host.reset();
        localNow(9, 30);
        SeneService scenes = app.getSeneService();
        scenes.save(new Scene("x", "", "1", "", "", "0900", today())); // past
        time(1, "1000", "1234567".replace(today(), ""));           // another day
        time(3, "1100", today());
        time(2, "1100", today());          // the same time: the first scene wins
        assertAlarm(2, 11, 0);
        time(2, "0930", today());          // this minute counts as past
        assertAlarm(3, 11, 0);
        time(3, "", today());              // nothing left today: the alarm stays
        assertAlarm(3, 11, 0);
    }
}
