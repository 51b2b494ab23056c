/*
 * Drives the launcher's frequent-apps page under Robolectric with real touch events and clicks,
 * then checks the list's order through the adapter, the statistics tables, the workspace items and
 * the screens started. Each test installs the apps and starts the launcher, so it begins from the
 * preset order in FIRST; start() is called again to restart the launcher and prove that an order
 * or a hidden app persists. Touch helpers advance the main looper after each event so long presses
 * and delayed work run.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.android.launcher3.autoarrange.AutoArrangeAdapter;
import com.lanbetra.launcher.R;
import com.lanbetra.launcher.auscene.SceneController;
import com.lanbetra.launcher.modesettings.ModeSettingsStartActivity;
import com.lanbetra.launcher.statistics.StatisticsProvider;
import com.lanbetra.launcher.util.AdminReveiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The frequent-apps page (workspace page 1), driven through the real launcher. */
@RunWith(RobolectricTestRunner.class)
public class AutoArrangeCellLayoutTest {
    /**
     * The list's order on a fresh start, top to bottom; cell n is the nth name, so cell 4 is Clock
     * and cell 6 is Contacts.
     */
    private static final String FIRST = "Launcher,微信,Camera,Settings,Clock,浏览器,Contacts";

    private ActivityController<Launcher> mController;
    private Launcher mLauncher;
    private AutoArrangeCellLayout mPage;
    private View mList;

    @Before
    public void setUp() throws Exception {
        // The apps are installed before the launcher starts.
        Host.installApps();
        start();
    }

    /**
     * Also used as a restart: the page and list are fetched again from the new launcher, and the
     * started activities recorded so far are cleared so getNextStartedActivity sees only later
     * launches.
     */
    private void start() throws Exception {
        mController = Host.startLauncher();
        mLauncher = mController.get();
        mPage = mLauncher.getAutoArrangeCellLayout();
        mList = mPage.findViewById(R.id.list);
        Shadows.shadowOf(mLauncher).clearNextStartedActivities();
    }

    /** The apps of the list, top to bottom (the most used at the bottom). */
    private static String shown() {
        // Null items are skipped, so a blank cell leaves no empty name in the result.
        AutoArrangeAdapter adapter = AutoArrangeAdapter.getInstance(null, null);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            AppInfo app = adapter.getItem(i);
            if (app != null) {
                sb.append(sb.length() > 0 ? "," : "").append(app.appName);
            }
        }
        return sb.toString();
    }

    /**
     * Cell n is the list's child n + 1; the result is that row's vertical centre in list
     * coordinates.
     */
    private float cellY(int cell) {
        View row = ((android.widget.ListView) mList).getChildAt(cell + 1);
        return row.getTop() + row.getHeight() / 2f;
    }

    /**
     * Every event of one gesture shares the down time; after dispatch the main looper runs for
     * waitMs so timed work such as a long press can fire.
     */
    private void touch(long down, int action, float x, float y, long waitMs) {
        mList.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMs));
    }

    private void tap(int cell) throws Exception {
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, 40, cellY(cell), 10);
        // The 500 ms after the release leave time for the tap's delayed work before Host.settle().
        touch(down, MotionEvent.ACTION_UP, 40, cellY(cell), 500);
        Host.settle();
    }

    /** Long press on a cell, then moves (list coordinates) to (x, y) in steps and lets go. */
    private void dragCell(int cell, float x, float y) throws Exception {
        long down = SystemClock.uptimeMillis();
        float y0 = cellY(cell);
        // Holding 50 ms past the long-press timeout makes the long press start the drag before the
        // first move.
        touch(down, MotionEvent.ACTION_DOWN, 40, y0, ViewConfiguration.getLongPressTimeout() + 50);
        for (int i = 1; i <= 10; i++) {
            // Ten evenly spaced moves; step 5 lies halfway between the start and (x, y).
            touch(down, MotionEvent.ACTION_MOVE, 40 + (x - 40) * i / 10, y0 + (y - y0) * i / 10, 0);
        }
        touch(down, MotionEvent.ACTION_UP, x, y, 0);
        Host.settle();
    }

    /** The point (x, y) of a view in the list's coordinates. */
    private float[] inList(View v, float x, float y) {
        int[] view = new int[2];
        int[] list = new int[2];
        v.getLocationInWindow(view);
        mList.getLocationInWindow(list);
        // Both views' window positions are subtracted, so the point is relative to the list's
        // top-left corner.
        return new float[] {view[0] - list[0] + x, view[1] - list[1] + y};
    }

    private AppInfo app(String key) {
        // Keys are a component name followed by ";end", as the launches below use.
        return mLauncher.getModel().getBgAllAppsList().dataHash.get(key);
    }

    private SceneController scenes() {
        return ((LauncherApplication) mLauncher.getApplication()).getSceneController();
    }

    @Test
    public void firstStartShowsPresetThenAllAppsAndEachSceneLeadsWithItsLaunches() {
        assertEquals(FIRST, shown());
        // Launches are counted per scene: Camera twice and Settings once, all in scene 2.
        scenes().setCurrentScene(2);
        AppInfo camera = app("com.android.camera2/com.android.camera.CameraLauncher;end");
        Utilities.launchApp(camera, mLauncher);
        Utilities.launchApp(camera, mLauncher);
        Utilities.launchApp(app("com.android.settings/.Settings;end"), mLauncher);
        scenes().setCurrentScene(1);
        // Scene 1 keeps the preset order because the launches were recorded in scene 2.
        assertEquals(FIRST, shown());
        scenes().setCurrentScene(2);
        // Launched apps sink to the bottom by count: Camera (2 launches) lies below Settings (1).
        assertEquals("Launcher,微信,Clock,浏览器,Contacts,Settings,Camera", shown());
    }

    @Test
    public void tapLaunchesTheAppRecordsItAndTheListFollowsOnReturn() throws Exception {
        // Cell 4 is Clock in the preset order.
        tap(4);
        Intent started = Shadows.shadowOf(mLauncher).getNextStartedActivity();
        assertEquals("com.android.deskclock.DeskClock", started.getComponent().getClassName());
        Cursor c = StatisticsProvider.mOpenHelper.getReadableDatabase().rawQuery(
                "SELECT packageName, scene FROM appstatistics", null);
        assertTrue(c.moveToFirst());
        assertEquals("com.android.deskclock/.DeskClock;end", c.getString(0));
        // The launch is recorded under scene 1, the current scene in this test.
        assertEquals(1, c.getInt(1));
        c.close();
        // Pausing and resuming re-reads the list, which moves Clock, now launched once, to the
        // bottom.
        mController.pause().resume();
        assertEquals("Launcher,微信,Camera,Settings,浏览器,Contacts,Clock", shown());
    }

    @Test
    public void dragWithinTheListReordersAndTheOrderSurvivesARestart() throws Exception {
        // Contacts, the bottom cell, is dropped just above cell 0 and so goes to the top.
        dragCell(6, 40, cellY(0) - 10);
        String order = "Contacts,Launcher,微信,Camera,Settings,Clock,浏览器";
        assertEquals(order, shown());
        StringBuilder stored = new StringBuilder();
        Cursor c = StatisticsProvider.mOpenHelper.getReadableDatabase().rawQuery(
                "SELECT appname FROM appused WHERE scene = 1 ORDER BY position", null);
        while (c.moveToNext()) {
            stored.append(stored.length() > 0 ? "," : "").append(c.getString(0));
        }
        c.close();
        assertEquals(order, stored.toString());
        start();
        assertEquals(order, shown());
    }

    @Test
    public void dragOutOntoTheHotseatMovesTheAppAndALaterReorderKeepsToTheApps()
            throws Exception {
        View seat = mLauncher.findViewById(R.id.hotseat);
        float[] hotseat = inList(seat, seat.getWidth() / 2f, seat.getHeight() / 2f);
        // Cell 2 is Camera; dropping it on the hotseat's centre adds it as the only workspace
        // item.
        dragCell(2, hotseat[0], hotseat[1]);
        assertEquals(1, LauncherModel.sBgWorkspaceItems.size());
        assertEquals("Camera", LauncherModel.sBgWorkspaceItems.get(0).title.toString());
        assertEquals("Launcher,微信,Settings,Clock,浏览器,Contacts", shown());
        // Six apps leave cell 0 blank: the bottom app goes to the top of the apps.
        dragCell(6, 40, cellY(1) - 10);
        // Contacts goes to the top of the apps, below the blank cell, so shown() lists it first.
        assertEquals("Contacts,Launcher,微信,Settings,Clock,浏览器", shown());
    }

    @Test
    public void dropOnTheHideTargetHidesTheAppForGood() throws Exception {
        // The hide target, shown while a drag runs, spans the top of the screen.
        float[] hide = inList(mLauncher.getDragLayer(), mLauncher.getDragLayer().getWidth() / 2f, 10);
        // Cell 1 is 微信; it stays hidden after the restart below.
        dragCell(1, hide[0], hide[1]);
        assertEquals("Launcher,Camera,Settings,Clock,浏览器,Contacts", shown());
        start();
        assertEquals("Launcher,Camera,Settings,Clock,浏览器,Contacts", shown());
    }

    @Test
    public void pullsShowMoreAndAllAppsAndTheBackgroundResets() throws Exception {
        View more = mPage.findViewById(R.id.showMoreText);
        View allApps = mPage.findViewById(R.id.allAppLl);
        long down = SystemClock.uptimeMillis();
        // Pulling down 150 px from cell 0 shows the "more" text only while the finger is down.
        touch(down, MotionEvent.ACTION_DOWN, 40, cellY(0), 0);
        touch(down, MotionEvent.ACTION_MOVE, 40, cellY(0) + 150, 0);
        assertEquals(View.VISIBLE, more.getVisibility());
        touch(down, MotionEvent.ACTION_UP, 40, cellY(0) + 150, 500);
        assertEquals(View.GONE, more.getVisibility());

        down = SystemClock.uptimeMillis();
        // Pulling up 300 px from the bottom cell shows the all-apps control, which stays after the
        // release.
        touch(down, MotionEvent.ACTION_DOWN, 40, cellY(6), 0);
        touch(down, MotionEvent.ACTION_MOVE, 40, cellY(6) - 300, 0);
        touch(down, MotionEvent.ACTION_UP, 40, cellY(6) - 300, 500);
        assertEquals(View.VISIBLE, allApps.getVisibility());
        allApps.performClick();
        // Clicking the control opens the all-apps pane; clicking the drag target bar then hides
        // the control again.
        assertTrue(((AppsCustomizePane) mLauncher.findViewById(R.id.apps_customize_pane))
                .isShowing());
        mPage.findViewById(R.id.drag_target_bar).performClick();
        assertEquals(View.GONE, allApps.getVisibility());
    }

    @Test
    public void sceneButtonOpensTheScenesFollowsTheSceneAndLocksTheScreen() {
        // A click opens the scene settings screen, and switching to scene 3 changes the button's
        // image.
        ImageView menu = (ImageView) mPage.findViewById(R.id.menu_btn);
        menu.performClick();
        assertEquals(ModeSettingsStartActivity.class.getName(),
                Shadows.shadowOf(mLauncher).getNextStartedActivity().getComponent().getClassName());
        scenes().setCurrentScene(3);
        assertEquals(R.drawable.modesettings_out,
                Shadows.shadowOf(menu.getDrawable()).getCreatedFromResId());

        // held and let go as a finger does: only the admin request starts, no scene picker
        Host.longPress(menu);
        // The release after the long press starts only the device-admin request, because no admin
        // is active yet.
        Host.touch(menu, MotionEvent.ACTION_UP);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent ask = Shadows.shadowOf(mLauncher).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        assertEquals(AdminReveiver.getCn(mLauncher),
                ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // No second activity was started: the scene picker did not open.
        assertNull(Shadows.shadowOf(mLauncher).getNextStartedActivity());
        KeyguardManager keyguard =
                (KeyguardManager) mLauncher.getSystemService(Context.KEYGUARD_SERVICE);
        // Without an active admin the long press does not lock the screen.
        assertFalse(keyguard.isKeyguardLocked());
        // Once the admin is active, a long click on the button locks the screen.
        Shadows.shadowOf((DevicePolicyManager) mLauncher.getSystemService(
                Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(AdminReveiver.getCn(mLauncher));
        menu.performLongClick();
        assertTrue(keyguard.isKeyguardLocked());
    }
}
