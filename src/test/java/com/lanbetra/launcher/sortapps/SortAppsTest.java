/*
 * Checks app sets and their cards, starting from the launcher's own first start on the apps
 * Host.installApps adds. titles reads a set's apps from DAO in stored order. pickSet goes through
 * the footer's add-card button and the set picker (request 104) and hands the result back to the
 * launcher. card finds the resulting ExpandFolder and lays it out so its grid has child views.
 * openAddApp and edit drive AddAppActivity (request 105) the same way. Cases cover first-start
 * sorting, the card's grid and launches, editing a set, and keeping sets right through installs,
 * updates and uninstalls.
 */
package com.lanbetra.launcher.sortapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.Host;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherApplication;
import com.lanbetra.launcher.R;
import com.lanbetra.launcher.activity.AddAppActivity;
import com.lanbetra.launcher.card.CardAdapter;
import com.lanbetra.launcher.card.ExpandFolder;
import com.lanbetra.launcher.statistics.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

/** App sets (issue 6), run from the launcher's start on the host's apps. */
@RunWith(RobolectricTestRunner.class)
public class SortAppsTest {
    /**
     * Set id of Tools: picker row TOOLS - 1 = 3 yields card H4 titled Tools, so picker rows are
     * zero-based while set ids start at 1.
     */
    private static final int TOOLS = 4;

    private Launcher launcher;
    private ShadowActivity shadow;

    @Before
    public void start() throws Exception {
        Host.installApps();
        launcher = Host.startLauncher().get();
        shadow = Shadows.shadowOf(launcher);
    }

    private List<String> titles(int sort) {
        return titles(DAO.getInstance(launcher).getAppsWithSort(sort));
    }

    private static List<String> titles(List<AppInfo> apps) {
        List<String> names = new ArrayList<>();
        for (AppInfo app : apps) {
            names.add(String.valueOf(app.title));
        }
        return names;
    }

    /**
     * The "package:" URI carries the package name, as the system's own package broadcasts do;
     * replacing tells an update apart from an install or uninstall.
     */
    private void sendPackage(String action, String pkg, boolean replacing) {
        launcher.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg))
                .putExtra(Intent.EXTRA_UID, 10099).putExtra(Intent.EXTRA_REPLACING, replacing));
    }

    /**
     * Installs or removes an app as the system would, and waits until the launcher's apps follow,
     * so that no reload from before is still on its way.
     */
    private void install(String pkg, String label, boolean add) throws InterruptedException {
        if (add) {
            Host.installApp(pkg, pkg + ".Main", label);
        } else {
            Host.removeApp(pkg);
        }
        sendPackage(add ? Intent.ACTION_PACKAGE_ADDED : Intent.ACTION_PACKAGE_REMOVED, pkg, false);
        // Waits on the model's all-apps list; comparing contains(label) with add covers both
        // directions, so the same wait serves install and removal.
        Host.settleUntil(() ->
                titles(launcher.getModel().getBgAllAppsList().data).contains(label) == add);
    }

    /** Footer "add card": the set picker's row is tapped and its result handed back. */
    private SortAppsSetsAddedActivity pickSet(int row) {
        launcher.findViewById(R.id.button_add_card).performClick();
        // getNextStartedActivityForResult takes the request off Robolectric's queue, so each call
        // sees only the activity this click started.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(104, started.requestCode);
        SortAppsSetsAddedActivity picker = Robolectric.buildActivity(
                SortAppsSetsAddedActivity.class, started.intent).setup().get();
        ListView list = picker.findViewById(R.id.sort_apps_main_list);
        // getView(row, null, list) builds a fresh row view, since the list may have no laid-out
        // children; it is passed as the clicked view.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        ShadowActivity result = Shadows.shadowOf(picker);
        // Hands the picker's result code and data to the launcher as onActivityResult would,
        // matched to the request through the started intent.
        shadow.receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
        return picker;
    }

    /** The card page's card with this id, laid out in the page's width. */
    private ExpandFolder card(String id) {
        ListView cards = launcher.findViewById(R.id.lv_drag_sort);
        for (int i = 0; i < cards.getAdapter().getCount(); i++) {
            Object item = cards.getAdapter().getItem(i);
            if (item instanceof CardAdapter.CardInfo && id.equals(((CardAdapter.CardInfo) item).id)) {
                View card = ((CardAdapter.CardInfo) item).card;
                // An exact width of 480 and an unspecified height, followed by a layout at the
                // measured height, make the card's grid create its child views; without this,
                // getChildAt returns null.
                card.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                card.layout(0, 0, 480, card.getMeasuredHeight());
                return (ExpandFolder) card;
            }
        }
        // No card with this id gives null, and callers dereference it at once.
        return null;
    }

    private static List<String> shown(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(String.valueOf(((AppInfo) grid.getAdapter().getItem(i)).title));
        }
        return names;
    }

    /** The "add" tile of the Tools card opens AddAppActivity, started as the system would. */
    private AddAppActivity openAddApp(GridView grid) {
        // The last child is the add tile, shown after the set's apps with the R.string.add label.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(105, started.requestCode);
        return Robolectric.buildActivity(AddAppActivity.class, started.intent).setup().get();
    }

    /** Taps the named apps in AddAppActivity's grid, then the given button. */
    private void edit(AddAppActivity add, int button, String... apps) {
        GridView all = add.findViewById(R.id.all_apps_card_gridview);
        for (String app : apps) {
            // Assumes every named app is on screen with its child index equal to its adapter
            // position; an app that is missing gives -1, and getChildAt(-1) gives null.
            int position = shown(all).indexOf(app);
            all.performItemClick(all.getChildAt(position), position, 0);
        }
        add.findViewById(button).performClick();
        ShadowActivity result = Shadows.shadowOf(add);
        // The button must finish the activity; only then are its result code and data handed back.
        assertTrue(add.isFinishing());
        // add.getIntent() is the intent started for request 105, so receiveResult matches that
        // request.
        shadow.receiveResult(add.getIntent(), result.getResultCode(),
                result.getResultIntent());
    }

    @Test
    public void firstStartPutsEveryAppInItsSuggestedSet() {
        // On first start every app sits in a suggested set: set 1 holds two apps, set 3 holds
        // Camera, and Tools holds three.
        assertEquals(Arrays.asList("Contacts", "微信"), titles(1));
        assertEquals(Arrays.asList("Camera"), titles(3));
        assertEquals(Arrays.asList("Clock", "浏览器", "Settings"), titles(TOOLS));
        // the suggested sort of one app changes that app's row alone
        SortAppsController.getInstance(launcher).sort("com.android.deskclock");
        assertEquals(Arrays.asList("Contacts", "微信"), titles(1));
        assertEquals(Arrays.asList("Clock", "浏览器", "Settings"), titles(TOOLS));
        List<AllAppsSortListView.SetInfo> sets = DAO.getInstance(launcher).getAllSets();
        // Eight sets, each with a non-empty name and an icon; the picker lists the same eight.
        assertEquals(8, sets.size());
        for (AllAppsSortListView.SetInfo set : sets) {
            assertTrue(set.name.length() > 0);
            assertNotNull(set.icon);
        }
    }

    @Test
    public void pickedSetBecomesACardOfTheScene() throws Exception {
        SortAppsSetsAddedActivity picker = pickSet(TOOLS - 1);
        LayerDrawable background = (LayerDrawable) picker.findViewById(
                R.id.sort_apps_sets_main_container).getBackground();
        // Started with the launcher's intent, the container's background is a two-layer drawable;
        // without the bitmap extra, as below, the screen still builds its eight rows.
        assertEquals(2, background.getNumberOfLayers());
        ListView list = picker.findViewById(R.id.sort_apps_main_list);
        assertEquals(8, list.getAdapter().getCount());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());

        ExpandFolder card = card("H4");
        assertEquals("Tools", ((TextView) card.findViewById(R.id.head_title)).getText().toString());
        final LauncherApplication app = (LauncherApplication) launcher.getApplication();
        // The scene's pluscards gains "H4#" asynchronously, so the current scene is polled until
        // it appears.
        Host.settleUntil(() -> app.getSeneService().findScene(app.getSceneController().getCurrenSceneId())
                .getPluscards().contains("H4#"));

        // started without a background, the picker keeps its layout's
        launcher.findViewById(R.id.button_add_card).performClick();
        Intent bare = shadow.getNextStartedActivityForResult().intent;
        bare.removeExtra("com.lanbetra.widgetpicker.extra.BITMAP_BG");
        picker = Robolectric.buildActivity(SortAppsSetsAddedActivity.class, bare).setup().get();
        assertEquals(8, ((ListView) picker.findViewById(R.id.sort_apps_main_list)).getCount());
    }

    @Test
    public void setCardShowsItsAppsAndLaunchesThem() throws Exception {
        pickSet(TOOLS - 1);
        GridView grid = card("H4").findViewById(R.id.sort_apps_card_gridview);
        // Four columns: the three apps plus the add tile fill one row.
        assertEquals(4, grid.getNumColumns());
        assertEquals(Arrays.asList("Clock", "浏览器", "Settings",
                launcher.getString(R.string.add)), shown(grid));

        grid.getChildAt(0).performClick();
        Intent launched = shadow.getNextStartedActivity();
        assertEquals("com.android.deskclock", launched.getComponent().getPackageName());
        // "appinfo like" with %package% matches any statistics row whose appinfo contains the
        // package; exactly one launch was recorded.
        Cursor launches = launcher.getContentResolver().query(
                Uri.parse("content://" + Constant.PROVIDER_AUTHORITIES + "/appstatistics"),
                null, "appinfo like ?", new String[] {"%com.android.deskclock%"}, null);
        assertEquals(1, launches.getCount());
        launches.close();
    }

    @Test
    public void addAppWritesTheSetAndRefreshesTheCard() throws Exception {
        pickSet(TOOLS - 1);
        GridView grid = card("H4").findViewById(R.id.sort_apps_card_gridview);
        final AddAppActivity add = openAddApp(grid);
        // The background turns into a LayerDrawable later, so the grid is read only after it has.
        Host.settleUntil(() -> add.findViewById(R.id.widget_picker_root).getBackground()
                instanceof LayerDrawable);
        GridView all = add.findViewById(R.id.all_apps_card_gridview);
        List<String> marked = new ArrayList<>();
        for (int i = 0; i < all.getChildCount(); i++) {
            // add_tag is visible on apps already in the set, so the marked list must equal the
            // Tools set.
            if (all.getChildAt(i).findViewById(R.id.add_tag).getVisibility() == View.VISIBLE) {
                marked.add(shown(all).get(i));
            }
        }
        assertEquals(Arrays.asList("Clock", "浏览器", "Settings"), marked);

        // Tapping Clock, which is in the set, takes it out, and tapping Camera, which is in set 3,
        // adds it; after confirm, Camera has moved into Tools and set 3 is empty.
        edit(add, R.id.button_confirm, "Clock", "Camera");
        assertEquals(Arrays.asList("Camera", "浏览器", "Settings"), titles(TOOLS));
        assertEquals(Arrays.asList(), titles(3));
        assertEquals(Arrays.asList("Camera", "浏览器", "Settings",
                launcher.getString(R.string.add)), shown(grid));
    }

    @Test
    public void addAppWritesOnlyWhatChangedAndCancelWritesNothing() throws Exception {
        pickSet(TOOLS - 1);
        GridView grid = card("H4").findViewById(R.id.sort_apps_card_gridview);
        // added then taken out, taken out then added back
        edit(openAddApp(grid), R.id.button_confirm, "Camera", "Camera", "Clock", "Clock");
        assertEquals(Arrays.asList("Clock", "浏览器", "Settings"), titles(TOOLS));
        assertEquals(Arrays.asList("Camera"), titles(3));

        AddAppActivity add = openAddApp(grid);
        // Cancel finishes with RESULT_CANCELED and writes nothing, whatever was tapped; the grid
        // still has 3 apps plus the add tile.
        edit(add, R.id.button_cancel, "Camera", "Settings");
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(add).getResultCode());
        assertEquals(Arrays.asList("Clock", "浏览器", "Settings"), titles(TOOLS));
        assertEquals(4, grid.getAdapter().getCount());
    }

    @Test
    public void installedAndRemovedAppsFollowTheCard() throws Exception {
        pickSet(TOOLS - 1);
        final GridView grid = card("H4").findViewById(R.id.sort_apps_card_gridview);
        // The new package lands in Tools after the existing apps, and the card's grid picks it up
        // without being reopened.
        install("com.android.calculator2", "Calc", true);
        Host.settleUntil(() -> shown(grid).contains("Calc"));
        assertEquals(Arrays.asList("Clock", "浏览器", "Settings", "Calc"), titles(TOOLS));

        install("com.android.calculator2", "Calc", false);
        Host.settleUntil(() -> !shown(grid).contains("Calc"));
        assertEquals(Arrays.asList("Clock", "浏览器", "Settings"), titles(TOOLS));
    }

    @Test
    public void updatesKeepTheSetAndUninstallsLeaveNoRows() throws Exception {
        // an update (REMOVED and ADDED, replacing) keeps an app the user moved in its set
        DAO.getInstance(launcher).updateSortByIntent(1,
                DAO.getInstance(launcher).getAppsWithSort(TOOLS).get(0).getIntent().toURI());
        sendPackage(Intent.ACTION_PACKAGE_REMOVED, "com.android.deskclock", true);
        sendPackage(Intent.ACTION_PACKAGE_ADDED, "com.android.deskclock", true);
        Host.settle();
        ((ExecutorService) ReflectionHelpers.getStaticField(SortAppsController.class, "mPool"))
                .submit(() -> { }).get();
        assertEquals(Arrays.asList("Clock", "Contacts", "微信"), titles(1));

        // an app in no set leaves no row behind, or a reinstall would show it twice
        install("com.example.notes", "Notes", true);
        Host.settleUntil(() -> titles(0).contains("Notes"));
        install("com.example.notes", "Notes", false);
        Host.settleUntil(() -> !titles(0).contains("Notes"));
    }
}
