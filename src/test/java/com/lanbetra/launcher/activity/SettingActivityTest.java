/*
 * Drives the settings screen the way a user reaches it: the launcher's menu button, then the
 * picker's settings row, with each step waiting on Host.next for the activity the click started.
 * The controller is kept so a case can pause and resume the screen, which makes it read the
 * "update" preferences again and refresh its version label. The update cases call Host.startServer
 * before opening the screen. Each of them taps the check row, waits for the loading view to show
 * and hide, and then reads the dialog, the stored version or the latest toast.
 */
package com.lanbetra.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.launcher3.Host;
import com.android.launcher3.Launcher;
import com.lanbetra.launcher.R;
import com.lanbetra.launcher.modesettings.ModeSettingsStartActivity;
import com.umeng.fb.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** The settings screen, reached from the launcher's menu button through the scene picker. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a case can run pause() and resume(); the version label is rebuilt on resume, and the
     * first case relies on that after writing new_version.
     */
    private ActivityController<SettingActivity> controller;
    private SettingActivity settings;

    /**
     * Each click is followed by Host.next on the activity it should start, so the chain breaks at
     * the step whose click no longer leads on.
     */
    private void openSettings() throws Exception {
        Launcher launcher = Host.startLauncher().get();
        launcher.findViewById(R.id.menu_btn).performClick();
        Activity picker = Host.next(launcher, ModeSettingsStartActivity.class).get();
        picker.findViewById(R.id.modesettings_start_set).performClick();
        controller = Host.next(picker, SettingActivity.class);
        settings = controller.get();
    }

    /**
     * Requires openSettings to have run, or settings is null; returns the activity the row
     * started, cast to the class the caller expects.
     */
    private <T extends Activity> T open(int row, Class<T> cls) {
        settings.findViewById(row).performClick();
        return Host.next(settings, cls).get();
    }

    private String version() {
        return ((TextView) settings.findViewById(R.id.current_version)).getText().toString();
    }

    @Test
    public void showsTheVersionOrTheNewerOneAndBackCloses() throws Exception {
        openSettings();
        // With no new_version stored, the label shows the installed name alone; once "1.1" is
        // stored and the screen resumes, it reads "New  1.1", with two spaces.
        assertEquals("1.0", version());
        app.getSharedPreferences("update", 0).edit().putString("new_version", "1.1").commit();
        controller.pause().resume();
        assertEquals("New  1.1", version());
        // versions compare by number: 1.10 is newer than 1.9
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .versionName = "1.9";
        // As text, "1.10" sorts before "1.9", so this label shows up only if the parts are
        // compared as numbers.
        app.getSharedPreferences("update", 0).edit().putString("new_version", "1.10").commit();
        controller.pause().resume();
        assertEquals("New  1.10", version());
        settings.findViewById(R.id.back).performClick();
        // Back only finishes the screen; isFinishing turns true without any new activity being
        // asserted.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void feedbackRowOpensTheFeedbackScreen() throws Exception {
        openSettings();
        assertFalse(open(R.id.feedback_rl, FeedbackActivity.class).isFinishing());
    }

    @Test
    public void aboutRowShowsTheVersion() throws Exception {
        openSettings();
        Activity about = open(R.id.about_rl, AboutActivity.class);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
    }

    /**
     * The loading view must be visible right after the click, before the answer arrives; the wait
     * then lasts until it is GONE, so the dialog or toast is in place when the caller reads it.
     */
    private void checkUpdate() throws InterruptedException {
        View loading = settings.findViewById(R.id.loading_rl);
        settings.findViewById(R.id.check_update_rl).performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        Host.settleUntil(() -> loading.getVisibility() == View.GONE);
    }

    /**
     * Reads text0 from the latest toast's own view, so it only works for toasts built with that
     * custom layout; otherwise findViewById gives null.
     */
    private String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text0))
                .getText().toString();
    }

    @Test
    public void checkUpdateOffersTheNewerVersionAndStoresIt() throws Exception {
        Host.startServer();
        openSettings();
        checkUpdate();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The answer from the server is stored under the same "update"/new_version key that the
        // version label reads on resume.
        assertEquals("1.1", app.getSharedPreferences("update", 0).getString("new_version", ""));
    }

    @Test
    public void checkUpdateToastsWhenThereIsNoneOrNoAnswer() throws Exception {
        Host.startServer();
        openSettings();
        // Once the installed name is 1.1, the server's answer is no longer newer, so the check
        // ends in the update_no toast instead of a dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .versionName = "1.1";
        checkUpdate();
        assertEquals(app.getString(R.string.update_no), toast());

        // The server can't be reached: requests go through a proxy port that nothing serves.
        int closed;
        // Binding to port 0 gets a free port from the system; closing it at once leaves a port
        // with nothing listening, so a connection through the proxy is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(closed));
        // The finally block removes the proxy properties even if the check fails, so later cases
        // in the same JVM do not route through the dead port.
        try {
            checkUpdate();
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        assertEquals(app.getString(R.string.update_timeout), toast());
    }
}
