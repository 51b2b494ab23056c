/*
 * Exercises the wallpaper list, detail and scene-switch paths against the stub server and the
 * files under WallpaperUtil.BASE_PATH. setUp empties that directory, clears DeviceWallpaper's
 * static image and bitmap, starts the server and the launcher, and waits until the scene entries
 * exist, so each test begins with only the three default wallpapers. The helpers open
 * WallpaperListActivity from the intent the launcher started, switch tabs by index (tab 0 is the
 * online fragment tagged "1", tab 1 the local one tagged "0"), apply through
 * WallpaperDetailActivity, and find a named wallpaper's row of in-use markers. A row has one child
 * per scene using that wallpaper, and the current scene's marker has the current-scene color.
 */
package com.lanbetra.launcher.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.android.launcher3.DeviceWallpaper;
import com.android.launcher3.Host;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherApplication;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lanbetra.launcher.R;
import com.lanbetra.launcher.modesettings.ModeSettingsStartActivity;
import com.lanbetra.launcher.sortapps.SortAppsSetsAddedActivity;
import com.lanbetra.launcher.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private Launcher mLauncher;
    private Activity mList;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Total, free and available blocks are all 100000, so the free-space check passes; one
        // test lowers free and available to 10 to trigger the low-storage warning.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        File[] stored = new File(WallpaperUtil.BASE_PATH).listFiles();
        // listFiles gives null when the directory does not exist yet, so an empty array stands in
        // for it.
        for (File f : stored == null ? new File[0] : stored) {
            f.delete();
        }
        // These static fields outlive a test, so they are cleared; a test relies on sImage still
        // being null when nothing was applied.
        DeviceWallpaper.sImage = null;
        DeviceWallpaper.sBitmap = null;
        Host.startServer();
        mLauncher = Host.startLauncher().get();
        Shadows.shadowOf(mLauncher).clearNextStartedActivities();
        // the defaults are written before the scenes' entries
        Host.settleUntil(() -> Utils.getCurrentSceneInUseWallpaper(mLauncher, 3).length() > 0);
    }

    @Test
    public void onlineTabPagesUntilTheEndOfTheList() throws Exception {
        // an older copy of the first page, cached when the list was shorter, gives way to the server's
        JSONArray all = new JSONArray(new String(Files.readAllBytes(new File("stubs/server/data/wallpapers/list.json").toPath())));
        // Caches the first 23 entries with a total of 23 under the URL of the first page (offset
        // 0, size 24), so the list must replace this copy with the server's 24.
        JSONArray older = new JSONArray();
        for (int i = 0; i < 23; i++) {
            older.put(all.get(i));
        }
        FileUtil.cacheRequestResult(mLauncher, "http://cloud.wallpaper-service.example/api/romservice/wallpaper/kuailauncher/0/24?",
                new JSONObject().put("total", 23).put("detail", older).toString());
        openList();
        tab(0);
        PullToRefreshGridView ptr = (PullToRefreshGridView) online().getView().findViewById(R.id.pull_refresh_grid);
        GridView grid = ptr.getRefreshableView();
        Host.settleUntil(() -> grid.getAdapter().getCount() == 24);
        // Waits out the grid's animation before pulling, then settles the work it posted.
        Thread.sleep(FragmentOnlineWallpaper.ANIMA_DURA);
        Host.settle();
        assertEquals(24, grid.getAdapter().getCount());
        pullUp(ptr);
        // A pull loads the rest of the server's list, six more items for 30 in all.
        assertEquals(30, grid.getAdapter().getCount());
        // at the end a pull loads nothing, and each pull still ends (the same empty page again too)
        for (int i = 0; i < 3; i++) {
            pullUp(ptr);
            assertEquals(30, grid.getAdapter().getCount());
            assertFalse(ptr.isRefreshing());
        }
    }

    @Test
    public void listWarnsWithoutCardNetworkOrSpace() throws Exception {
        // With the card removed, the button starts no activity and only toasts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        mLauncher.findViewById(R.id.wallpaper_setting).performClick();
        assertNull(Shadows.shadowOf(mLauncher).getNextStartedActivity());
        assertEquals(mLauncher.getString(R.string.sdcard_unavailable), ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Ten free blocks trigger the low-storage warning, and a null active network the
        // no-network one; both toasts are expected while the list still opens, with an empty
        // online grid.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 10, 10);
        Shadows.shadowOf((ConnectivityManager) mLauncher.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        openList();
        assertTrue(ShadowToast.showedToast(mLauncher.getString(R.string.storage_in_short)));
        assertTrue(ShadowToast.showedToast(mLauncher.getString(R.string.net_unavaliable)));
        GridView grid = ((PullToRefreshGridView) online().getView().findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void localTabMarksTheScenesUsingEachDefault() throws Exception {
        openList();
        GridView grid = localGrid();
        // Only the three defaults are stored at this point.
        assertEquals(3, grid.getAdapter().getCount());
        // The current-scene marker color, read from the drawable so the comparison does not depend
        // on its value.
        int current = ((ColorDrawable) mLauncher.getDrawable(R.drawable.current_scene_inuse_color)).getColor();
        String[] defaults = {WallpaperUtil.WALLPAPER_HOME_DEFAULT, WallpaperUtil.WALLPAPER_WORK_DEFAULT,
                WallpaperUtil.WALLPAPER_OUT_DEFAULT};
        for (int i = 0; i < 3; i++) {
            ViewGroup markers = markers(grid, defaults[i]);
            assertEquals(1, markers.getChildCount());
            // scene 1 (home) is current
            assertEquals(i == 0, ((ColorDrawable) markers.getChildAt(0).getBackground()).getColor() == current);
        }
    }

    @Test
    public void applyingDownloadsAnOnlineWallpaperAndMovesTheMarkers() throws Exception {
        openList();
        tab(0);
        GridView onlineGrid = ((PullToRefreshGridView) online().getView().findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        // Waits until the first page has been laid out as child views, so item 0 can be clicked.
        Host.settleUntil(() -> onlineGrid.getChildCount() > 0);
        onlineGrid.getChildAt(0).findViewById(R.id.iv_wallpaper_item).performClick();
        apply(Shadows.shadowOf(mList).getNextStartedActivity());

        // Scene 1's wallpaper is now the downloaded file, whose bytes must equal the server's
        // large image and what was sent to the device.
        String name = Utils.getCurrentSceneInUseWallpaper(mLauncher, 1);
        File file = new File(WallpaperUtil.BASE_PATH + name);
        byte[] image = Files.readAllBytes(new File("stubs/server/data/wallpapers/large/01.png").toPath());
        assertArrayEquals(image, Files.readAllBytes(file.toPath()));
        assertArrayEquals(image, DeviceWallpaper.sImage);
        assertEquals(View.VISIBLE, onlineGrid.getChildAt(0).findViewById(R.id.iv_wallpaper_item_inuse).getVisibility());
        GridView grid = localGrid();
        // The download is stored as a fourth local wallpaper, and the home default loses scene 1's
        // marker.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(1, markers(grid, name).getChildCount());
        assertEquals(0, markers(grid, WallpaperUtil.WALLPAPER_HOME_DEFAULT).getChildCount());

        // a stored one is applied without a download
        grid.performItemClick(markers(grid, WallpaperUtil.WALLPAPER_OUT_DEFAULT), position(grid, WallpaperUtil.WALLPAPER_OUT_DEFAULT), 0);
        apply(Shadows.shadowOf(mList).getNextStartedActivity());
        grid = localGrid();
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(0, markers(grid, name).getChildCount());
        assertEquals(2, markers(grid, WallpaperUtil.WALLPAPER_OUT_DEFAULT).getChildCount());
        assertArrayEquals(Files.readAllBytes(new File(WallpaperUtil.BASE_PATH + WallpaperUtil.WALLPAPER_OUT_DEFAULT).toPath()),
                DeviceWallpaper.sImage);
        tab(0);
        // Back on the online tab, the first item no longer shows as in use.
        assertEquals(View.GONE, onlineGrid.getChildAt(0).findViewById(R.id.iv_wallpaper_item_inuse).getVisibility());
    }

    @Test
    public void failedDownloadKeepsTheWallpaperInUse() throws Exception {
        // A large-image URL the stub server does not serve, so applying it fails.
        WallpaperBean bean = new WallpaperBean();
        bean.setValueByKey(WallpaperBean.WALLPAPER_LARGE_PATH, "http://cloud.wallpaper-service.example/wallpapers/large/99.png");
        bean.setValueByKey(WallpaperBean.WALLPAPER_NAME, "99");
        Intent intent = new Intent(mLauncher, WallpaperDetailActivity.class)
                .putParcelableArrayListExtra("wallpaperBeans", new ArrayList<>(Arrays.asList(bean)))
                .putExtra("wallpaper_from_online", true);
        Activity detail = Robolectric.buildActivity(WallpaperDetailActivity.class, intent).setup().get();
        View button = detail.findViewById(R.id.tv_load_apply);
        button.performClick();
        // The button becomes clickable again once the attempt ends, which marks when to check.
        Host.settleUntil(() -> button.isClickable());
        assertEquals(mLauncher.getString(R.string.set_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        // Nothing was added to the directory, scene 1 keeps the home default and no image reached
        // the device.
        assertEquals(3, new File(WallpaperUtil.BASE_PATH).list().length);
        assertEquals(WallpaperUtil.WALLPAPER_HOME_DEFAULT, Utils.getCurrentSceneInUseWallpaper(mLauncher, 1));
        assertNull(DeviceWallpaper.sImage);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSceneSwitchSetsTheDeviceWallpaperAndThePickerBackground() throws Exception {
        mLauncher.findViewById(R.id.menu_btn).performClick();
        ActivityController<ModeSettingsStartActivity> scenes = Robolectric.buildActivity(
                ModeSettingsStartActivity.class, Shadows.shadowOf(mLauncher).getNextStartedActivity()).setup();
        ListView list = (ListView) scenes.get().findViewById(R.id.modesettings_start_container);
        // Item 1 of the scene list is expected to switch to scene 2, whose wallpaper is the work
        // default.
        list.performItemClick(list.getChildAt(1), 1, 0);
        scenes.pause();
        assertEquals(2, ((LauncherApplication) mLauncher.getApplication()).getSceneController().getCurrenSceneId());
        // Pixel (5, 5) of the work default serves as a sample; later values only need to come
        // close to it.
        int work = BitmapFactory.decodeResource(mLauncher.getResources(), R.drawable.wallpaper_work_default).getPixel(5, 5);
        assertClose(work, DeviceWallpaper.sBitmap.getPixel(5, 5));

        mLauncher.findViewById(R.id.button_add_card).performClick();
        Activity picker = Robolectric.buildActivity(SortAppsSetsAddedActivity.class,
                Shadows.shadowOf(mLauncher).getNextStartedActivity()).setup().get();
        LayerDrawable bg = (LayerDrawable) picker.findViewById(R.id.sort_apps_sets_main_container).getBackground();
        // sent as a JPEG
        assertClose(work, ((BitmapDrawable) bg.getDrawable(0)).getBitmap().getPixel(5, 5));
    }

    /**
     * Each of red, green and blue may differ by at most 7, and alpha is ignored: expected red 200
     * passes with 207 and fails with 208.
     */
    private static void assertClose(int expected, int shown) {
        assertTrue(Math.abs(Color.red(shown) - Color.red(expected)) < 8
                && Math.abs(Color.green(shown) - Color.green(expected)) < 8
                && Math.abs(Color.blue(shown) - Color.blue(expected)) < 8);
    }

    private void openList() throws Exception {
        mLauncher.findViewById(R.id.wallpaper_setting).performClick();
        // The list is built from the intent the launcher's button started, then settled so its
        // first loads run.
        mList = Robolectric.buildActivity(WallpaperListActivity.class,
                Shadows.shadowOf(mLauncher).getNextStartedActivity()).setup().get();
        Host.settle();
    }

    private void tab(int index) throws Exception {
        ((ViewGroup) mList.findViewById(R.id.indicator)).getChildAt(index).performClick();
        Host.settle();
    }

    private FragmentOnlineWallpaper online() {
        return (FragmentOnlineWallpaper) mList.getFragmentManager().findFragmentByTag("1");
    }

    private GridView localGrid() throws Exception {
        tab(1);
        return (GridView) mList.getFragmentManager().findFragmentByTag("0").getView().findViewById(R.id.gv_local_wallpaper);
    }

    private void apply(Intent intent) throws Exception {
        // Applying finishes the detail activity; the wait ends there and one more settle runs the
        // work it posted.
        Activity detail = Robolectric.buildActivity(WallpaperDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.tv_load_apply).performClick();
        Host.settleUntil(() -> detail.isFinishing());
        Host.settle();
    }

    /**
     * Linear search of the adapter by wallpaper name; -1 when no item has that name.
     */
    private static int position(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((WallpaperBean) grid.getAdapter().getItem(i)).getValueByKey(WallpaperBean.WALLPAPER_NAME).equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static ViewGroup markers(GridView grid, String name) {
        // Grid children hold only the visible cells, so the adapter position is shifted by the
        // first visible position and the item must be on screen.
        return (ViewGroup) grid.getChildAt(position(grid, name) - grid.getFirstVisiblePosition())
                .findViewById(R.id.iv_wallpaper_item_inuse_ll);
    }

    /** Scrolls to the last cell, drags the grid up past its footer and waits for the load. */
    private void pullUp(PullToRefreshGridView ptr) throws Exception {
        GridView grid = ptr.getRefreshableView();
        // Selecting the last cell puts the grid at its end, which the pull needs before it can
        // load more.
        grid.setSelection(grid.getCount() - 1);
        Host.settle();
        long t = SystemClock.uptimeMillis();
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() / 2f;
        // Ten moves of 40 pixels each drag the grid 400 pixels up from the middle before release.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - 40 * i, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
        // Both the view's refresh state and the fragment's mFreshing flag must clear before the
        // load counts as done.
        Host.settleUntil(() -> !ptr.isRefreshing() && !online().mFreshing);
    }

}
