package com.lanbetra.library.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.android.launcher3.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Push messages delivered to the app's push service as the push service's intent. */
@RunWith(RobolectricTestRunner.class)
public class MyPushIntentServiceTest {
    private static final String BODY = "{\"body\":{\"ticker\":\"New\",\"title\":\"Game of the week\","
            + "\"text\":\"Try it now\"}";
    private static final String EXTRA = ",\"extra\":{\"package_name\":\"com.tencent.mm\","
            + "\"target_activity\":\"com.tencent.mm.ui.LauncherUI\",\"extra\":\"detail\","
            + "\"value\":\"GM_42\",\"icon\":\"ic\"}}";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.reset();
        Host.installApp("com.tencent.mm", "com.tencent.mm.ui.LauncherUI", "微信");
        // A launchable activity is exported, as on a device.
        exported(true);
    }

    private void exported(boolean exported) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.tencent.mm")
                .activities[0].exported = exported;
    }

    private List<Notification> push(String json) throws InterruptedException {
        MyPushIntentService service = Robolectric.buildService(MyPushIntentService.class,
                new Intent().putExtra("body", json)).create().startCommand(0, 1).get();
        for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        return shadowOf((NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void eachPushPostsANotificationThatOpensTheTargetWithItsOwnExtras() throws Exception {
        push(BODY + EXTRA);
        List<Notification> posted = push(BODY + EXTRA.replace("GM_42", "GM_43"));
        assertEquals(2, posted.size());
        assertEquals("Game of the week",
                posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Set<String> opened = new HashSet<>();
        for (Notification n : posted) {
            n.contentIntent.send();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"),
                    started.getComponent());
            assertEquals("detail", started.getStringExtra(Constants.DOWNLOAD_CLICK_PATH));
            opened.add(started.getStringExtra("productUid"));
        }
        assertEquals(new HashSet<>(Arrays.asList("GM_42", "GM_43")), opened);
    }

    @Test
    public void noNotificationWithoutExtraOrForATargetThatIsNotExported() throws Exception {
        assertEquals(0, push(BODY + "}").size());
        exported(false);
        assertEquals(0, push(BODY + EXTRA).size());
    }
}
