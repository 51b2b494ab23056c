/*
 * Tests the time card by faking the local hour and the platform's next-alarm string, then reading
 * the card's title and time labels. The first test shows the card through the scene service on the
 * launcher's page 0 and checks that its clock button only toasts until an alarm activity can be
 * resolved. The second builds cards directly at other hours. The default time zone is saved and
 * restored after each test, so changes made while faking the hour do not reach later tests.
 */
package com.lanbetra.launcher.time;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.android.launcher3.Host;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherApplication;
import com.android.launcher3.WidgetCellLayout;
import com.lanbetra.launcher.R;
import com.lanbetra.scene.time.TimeReceiverTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The time card (C4) on page 0. */
@RunWith(RobolectricTestRunner.class)
public class TimeSelectViewTest {
    private final TimeZone mZone = TimeZone.getDefault();
    private final Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TimeZone.setDefault(mZone);
    }

    /** Makes the local time half past the hour, with the next alarm today or another day. */
    private void at(int hour, boolean alarmToday) {
        TimeReceiverTest.localNow(hour, 30);
        // The three-letter English weekday of the faked date, so the alarm string names today;
        // "Someday" matches no weekday and stands for an alarm on another day.
        String today = new SimpleDateFormat("EEE", Locale.US).format(new Date());
        Settings.System.putString(mApp.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED,
                (alarmToday ? today : "Someday") + " 07:30");
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void nightCardShowsTodaysAlarmAndTheAlarms() throws Exception {
        // 22:30 with an alarm today is expected to give the "Night" title with the alarm's time
        // beside it.
        at(22, true);
        ((LauncherApplication) mApp).getSeneService().update(1, "C4");
        Launcher launcher = Host.startLauncher().get();
        View card = ((WidgetCellLayout) launcher.getWorkspace().getChildAt(0)).getView("C4");
        assertEquals("Night", text(card, R.id.title));
        assertEquals("07:30", text(card, R.id.title_time));

        ComponentName alarms = new ComponentName("com.android.deskclock",
                "com.android.deskclock.AlarmClock");
        // With activity checking on, starting an intent that nothing resolves fails, so the first
        // click can only toast.
        shadowOf(mApp).checkActivities(true);
        card.findViewById(R.id.time_setting).performClick();
        assertEquals("No clock app found", ShadowToast.getTextOfLatestToast());
        // Once the desk clock's AlarmClock activity is registered, the same click starts it.
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(alarms);
        card.findViewById(R.id.time_setting).performClick();
        assertEquals(alarms, shadowOf(mApp).getNextStartedActivity().getComponent());
    }

    @Test
    public void otherTimesAndDaysShowTheirLabelAndThePrompt() throws Exception {
        Launcher launcher = Host.startLauncher().get();
        // The time is faked after the launcher starts and before each card is built, since the
        // card reads the hour and alarm when it is created; 9:30 with no alarm today shows the
        // prompt and hides go_sheep.
        at(9, false);
        View morning = new TimeSelectView(launcher);
        assertEquals("Morning", text(morning, R.id.title));
        assertEquals("Set an alarm", text(morning, R.id.title_time));
        assertEquals(View.GONE, morning.findViewById(R.id.go_sheep).getVisibility());
        // 15:30 gives the afternoon label whether or not an alarm is set.
        at(15, true);
        assertEquals("Afternoon", text(new TimeSelectView(launcher), R.id.title));
    }
}
