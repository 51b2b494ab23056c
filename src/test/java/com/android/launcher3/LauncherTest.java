/*
 * Robolectric tests that drive the launcher end to end: the first page and the scene splash,
 * package broadcasts that update the all-apps model, launching from the all-apps grid with its
 * statistics row, dragging from the T9 page into the hotseat, and the hotseat's drop rules. Each
 * test begins in setUp, where Host installs six launchable apps and starts a fresh launcher after
 * clearing the app's static singletons, so state such as LauncherModel.sBgWorkspaceItems starts
 * empty. The helpers at the end build raw MotionEvent sequences, sent straight to a view, and
 * count broadcasts from the shadow application's log.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lanbetra.launcher.R;
import com.lanbetra.launcher.auscene.SceneConstants;
import com.lanbetra.launcher.statistics.StatisticsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * The launcher under test; the T9 test replaces it with a restarted one partway through.
     */
    private Launcher mLauncher;

    @Before
    public void setUp() throws Exception {
        // Must come before startLauncher, which waits until the all-apps list is non-empty; with
        // no apps, its 800 polls of 25 ms would run out and the test would fail.
        Host.installApps();
        mLauncher = Host.startLauncher().get();
    }

    @Test
    public void startShowsTheFrequentAppsPageAndThenTheSplashThatPicksTheScene() throws Exception {
        assertEquals(1, mLauncher.getWorkspace().getCurrentPage());
        assertTrue(mLauncher.findViewById(R.id.hotseat).isShown());
        // The splash must be the launcher's most recently started activity.
        Intent splash = Shadows.shadowOf(mLauncher).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        SplashActivity picker = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        picker.findViewById(R.id.scene_setting_work).performClick();
        assertTrue(picker.isFinishing());
        LauncherApplication app = (LauncherApplication) mLauncher.getApplication();
        assertEquals(2, app.getSceneController().getCurrenSceneId());
        // The default 0 makes a missing preference fail the check instead of passing unnoticed.
        assertEquals(2, app.getSharedPreferences(SceneConstants.SHARED_PREFERENCES_SCENE_KEY, 0)
                .getInt(SceneConstants.CURRENT_SCENEID_KEY, 0));
    }

    @Test
    public void theModelFollowsInstallsAndRemovalsAndSaysSo() throws Exception {
        LauncherModel.AllAppsList apps = mLauncher.getModel().getBgAllAppsList();
        // Model keys take the form package/.ShortClass;end, so DeskClock in com.android.deskclock
        // is keyed com.android.deskclock/.DeskClock;end.
        assertNotNull(apps.dataHash.get("com.android.deskclock/.DeskClock;end"));
        assertEquals(apps.data.size(), apps.dataHash.size());
        // Startup has already sent APP_CHANGED, so the count is checked against this baseline
        // rather than as an absolute number.
        int sent = appChangedCount();

        // installApp also registers the package-scoped launcher query, which the model's package
        // handling needs to find the new activity.
        Host.installApp("com.example.notes", "com.example.notes.Main", "Notes");
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.notes");
        assertNotNull(apps.dataHash.get("com.example.notes/.Main;end"));
        Host.removeApp("com.example.notes");
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.notes");
        assertFalse(apps.dataHash.containsKey("com.example.notes/.Main;end"));
        // One APP_CHANGED for the install and one for the removal.
        assertEquals(sent + 2, appChangedCount());
    }

    @Test
    public void aSwipeMovesToTheNeighbouringPage() {
        Workspace workspace = mLauncher.getWorkspace();
        // Dragging from 90% to 10% of the width moves from page 1 to page 2; the two reverse
        // swipes below go to 2, then 1, then 0, and a third swipe on page 0 stays there.
        swipe(workspace, 0.9f, 0.1f);
        assertEquals(2, workspace.getCurrentPage());
        swipe(workspace, 0.1f, 0.9f);
        swipe(workspace, 0.1f, 0.9f);
        assertEquals(0, workspace.getCurrentPage());
        swipe(workspace, 0.1f, 0.9f);
        assertEquals(0, workspace.getCurrentPage());

        // A drag along the quick-switch card's brightness bar moves the bar, not the page.
        ((WidgetCellLayout) workspace.getChildAt(0)).completeAddCard("C1");
        // The one-second idle lets the card's posted work run before its seek bar is measured.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        workspace.computeScroll(); // as the next frame would
        View bar = workspace.findViewById(R.id.seekBar);
        int[] at = new int[2];
        int[] origin = new int[2];
        bar.getLocationInWindow(at);
        workspace.getLocationInWindow(origin);
        long t = SystemClock.uptimeMillis();
        // Events go to the workspace, so the bar's window position is converted into workspace
        // coordinates; the drag starts at 20% of the bar's width and moves 60% of that width to
        // the right, a horizontal move that would otherwise turn the page.
        float y = at[1] - origin[1] + bar.getHeight() / 4f;
        float x = at[0] - origin[0] + bar.getWidth() * 0.2f;
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10,
                    MotionEvent.ACTION_MOVE, x + bar.getWidth() * 0.12f * i, y, 0));
        }
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP,
                x + bar.getWidth() * 0.6f, y, 0));
        assertEquals(0, workspace.getCurrentPage());
        assertTrue(((android.widget.SeekBar) bar).getProgress() > 0);
    }

    @Test
    public void allAppsOpensLaunchesAndRecordsTheLaunchAndBackClosesIt() throws Exception {
        mLauncher.findViewById(R.id.allAppLl).performClick();
        Host.settle();
        View pane = mLauncher.findViewById(R.id.apps_customize_pane);
        GridView grid = (GridView) mLauncher.findViewById(R.id.apps_customize_pane_content);
        assertTrue(pane.isShown());
        // The grid must show every app in the model.
        assertEquals(mLauncher.getModel().getBgAllAppsList().data.size(), grid.getCount());
        int clock = positionOf(grid, "Clock");
        grid.performItemClick(null, clock, clock);

        Intent started = Shadows.shadowOf(mLauncher).getNextStartedActivity();
        assertEquals("com.android.deskclock.DeskClock", started.getComponent().getClassName());
        // The row is keyed in the same component format as the model; Host.reset sets up the
        // statistics provider, so mOpenHelper exists here.
        Cursor c = StatisticsProvider.mOpenHelper.getReadableDatabase().rawQuery(
                "SELECT scene FROM appstatistics WHERE packageName = ?",
                new String[] {"com.android.deskclock/.DeskClock;end"});
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        c.close();

        // The back press must close the all-apps pane that the click above opened.
        mLauncher.onBackPressed();
        assertFalse(pane.isShown());
    }

    @Test
    public void anAppDraggedFromTheT9GridToTheHotseatStaysThereAndLaunches() throws Exception {
        View t9 = mLauncher.getWorkspace().getChildAt(2);
        t9.findViewById(R.id.t9Key2).performClick(); // "C" of Clock and Camera
        Host.settle();
        GridView results = (GridView) t9.findViewById(R.id.gv_apps_filtered);
        int clock = positionOf(results, "Clock");
        // getChildAt counts only the rows on screen, so the first visible position is subtracted
        // from the adapter position.
        View row = results.getChildAt(clock - results.getFirstVisiblePosition());
        // The long-click listener is called directly, with no timed press; it must return the
        // workspace to page 1 and show qsb_bar.
        results.getOnItemLongClickListener().onItemLongClick(results, row, clock, clock);
        assertEquals(1, mLauncher.getWorkspace().getCurrentPage());
        assertTrue(mLauncher.findViewById(R.id.qsb_bar).isShown());

        Hotseat hotseat = (Hotseat) mLauncher.findViewById(R.id.hotseat);
        // The drop point is the centre of the hotseat's bounds in its parent.
        dropAt(hotseat.getLeft() + hotseat.getWidth() / 2, hotseat.getTop() + hotseat.getHeight() / 2);
        // Host.reset emptied this list, so a size of exactly one means the drop added a single
        // item.
        assertEquals(1, LauncherModel.sBgWorkspaceItems.size());
        assertFalse(mLauncher.findViewById(R.id.qsb_bar).isShown());

        // A restart keeps it; a tap launches it.
        mLauncher = Host.startLauncher().get();
        hotseat = (Hotseat) mLauncher.findViewById(R.id.hotseat);
        TextView icon = (TextView) hotseat.getChildAt(0);
        assertEquals("Clock", icon.getText().toString());
        icon.performClick();
        assertEquals("com.android.deskclock.DeskClock", Shadows.shadowOf(mLauncher)
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHotseatRefusesDuplicatesAndAFullRowAndAMissedDropEndsTheDrag() {
        Hotseat hotseat = (Hotseat) mLauncher.findViewById(R.id.hotseat);
        List<AppInfo> apps = new ArrayList<AppInfo>(mLauncher.getModel().getBgAllAppsList().data);
        DropTarget.DragObject d = new DropTarget.DragObject();
        // Fills every cell with a different app; the next app used below, at index CELL_COUNT,
        // must also exist in the model.
        for (int i = 0; i < Hotseat.CELL_COUNT; i++) {
            d.dragInfo = apps.get(i);
            assertTrue(hotseat.acceptDrop(d));
            hotseat.onDrop(d);
            assertFalse("the same app twice", hotseat.acceptDrop(d));
        }
        d.dragInfo = apps.get(Hotseat.CELL_COUNT);
        assertFalse("a full row", hotseat.acceptDrop(d));

        // A one-element array lets the anonymous source write its result; it starts true, so the
        // false check proves the callback ran and reported failure.
        final boolean[] outcome = {true};
        DragSource source = new DragSource() {
            public boolean supportsFlingToDelete() { return false; }
            public void onFlingToDeleteCompleted() { }
            public void onDropCompleted(View target, DropTarget.DragObject o, boolean fling,
                    boolean success) {
                outcome[0] = success;
                // Clearing the flag lets the drag view be removed without waiting for an
                // animation, which the child-count check below relies on.
                o.deferDragViewCleanupPostAnimation = false;
            }
        };
        int children = mLauncher.getDragLayer().getChildCount();
        mLauncher.getDragController().startDrag(
                android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888),
                0, 0, source, apps.get(0));
        // A point away from the hotseat, so the drop misses every target and must end the drag
        // with no view left behind.
        dropAt(mLauncher.getDragLayer().getWidth() / 2, mLauncher.getDragLayer().getHeight() / 3);
        assertFalse(outcome[0]);
        assertEquals(children, mLauncher.getDragLayer().getChildCount());
        assertFalse(mLauncher.getDragController().isDragging());
    }

    /**
     * No ACTION_DOWN is sent: the drag is already running, so the move updates its position and
     * the up drops it.
     */
    private void dropAt(int x, int y) {
        DragLayer layer = mLauncher.getDragLayer();
        long t = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Five moves, 10 ms apart, each covering a fifth of the distance; on a 1000 px view from 0.9
     * to 0.1 they land at 740, 580, 420, 260 and 100, and the up comes at 60 ms.
     */
    private static void swipe(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 3f;
        float w = v.getWidth();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            float x = w * (fromX + (toX - fromX) * i / 5);
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w * toX, y, 0));
    }

    private static int positionOf(GridView grid, String title) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (title.equals(((AppInfo) grid.getItemAtPosition(i)).title.toString())) {
                return i;
            }
        }
        // Throws when no item has the title, rather than returning a position that could click the
        // wrong app.
        throw new AssertionError(title + " not in the grid");
    }

    private int appChangedCount() {
        int n = 0;
        for (Intent i : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            n += LauncherModel.ACTION_APP_CHANGED.equals(i.getAction()) ? 1 : 0;
        }
        return n;
    }

    private void packageBroadcast(String action, String pkg) throws InterruptedException {
        // The package:name data URI carries the package name; Host.settle afterwards lets the
        // receiver's background work come back.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(action, android.net.Uri.parse("package:" + pkg)));
        Host.settle();
    }
}
