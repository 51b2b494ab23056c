/*
 * Exercises workspace page 0, a WidgetCellLayout holding a scene header and a list of cards, under
 * Robolectric. start() stores a card string for scene 1 in the shared SeneService, starts the
 * launcher and shows page 0. Card strings are ids joined by '#', and a widget id may carry
 * '%height'. Tests act through clicks and through raw touch events sent to the decor view. They
 * then read the shown cards from the page's card adapter and the stored cards from the scene
 * service, waiting for its background write. Widget providers and the Wi-Fi connection come from
 * Robolectric shadows set up before start.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbetra.launcher.R;
import com.lanbetra.launcher.activity.WidgetPicker;
import com.lanbetra.launcher.auscene.SeneService;
import com.lanbetra.launcher.card.CardAdapter;
import com.lanbetra.launcher.card.CardWrapperView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Page 0: the scene's header and cards, editing them, adding widgets and app sets. */
@RunWith(RobolectricTestRunner.class)
public class WidgetCellLayoutTest {
    /**
     * The provider every widget in these tests binds to.
     */
    private static final ComponentName CLOCK = new ComponentName("com.android.deskclock", "Clock");
    /**
     * BSSID of the connection made by connect(); scene Wi-Fi bindings are looked up by it with
     * find.
     */
    private static final String BSSID = "aa:bb:cc:dd:ee:ff";

    /**
     * The scene service is reached through the application. Tests seed scenes in it before start
     * and read it back afterwards.
     */
    private final LauncherApplication mApp =
            (LauncherApplication) RuntimeEnvironment.getApplication();
    private final SeneService mScenes = mApp.getSeneService();
    private Launcher mLauncher;
    private ShadowActivity mShadow;
    private WidgetCellLayout mPage;

    /** Scene 1 gets these cards; the launcher starts and shows page 0. */
    private void start(String cards) throws Exception {
        Host.installApps();
        // Scene 1's cards are written before the launcher starts, so the page builds from them.
        mScenes.update(1, cards);
        mLauncher = Host.startLauncher().get();
        mShadow = shadowOf(mLauncher);
        mPage = (WidgetCellLayout) mLauncher.getWorkspace().getChildAt(0);
        mLauncher.getWorkspace().snapToPage(0);
        // A second of fake time lets the snap run. computeScroll then ends the scroll, since
        // nothing is drawn to end it.
        idle(1000);
        mLauncher.getWorkspace().computeScroll();
        Host.settle();
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Registers the clock provider with an optional configure activity, null for none. The
     * returned shadow lets tests bind widget ids to it.
     */
    private ShadowAppWidgetManager provider(ComponentName configure) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = CLOCK;
        info.label = "Clock";
        info.configure = configure;
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(mApp));
        widgets.addInstalledProvider(info);
        return widgets;
    }

    private void connect() {
        shadowOf((WifiManager) mApp.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(
                new WifiInfo.Builder().setBssid(BSSID).setSsid("Net".getBytes()).build());
    }

    /**
     * Each shown card's id followed by '#': cards C3 and C1 give "C3#C1#", and no cards give "".
     * Widget cards show their id without the height.
     */
    private String shown() {
        StringBuilder ids = new StringBuilder();
        for (CardAdapter.CardInfo card : mPage.getCardAdapter().getCardList()) {
            ids.append(card.id).append('#');
        }
        return ids.toString();
    }

    /** Waits for the background write of the scene's cards. */
    private void assertStored(int scene, String cards) throws InterruptedException {
        // Polls up to 100 times at 20 ms, about 2 s, for the stored string. The last assert
        // reports the final value if it never matched.
        for (int i = 0; i < 100 && !cards.equals(mScenes.findScene(scene).getPluscards()); i++) {
            Thread.sleep(20);
        }
        assertEquals(cards, mScenes.findScene(scene).getPluscards());
    }

    private void click(String card, int id) throws InterruptedException {
        // The card view is found by its id string, then its child with the given view id is
        // clicked.
        mPage.getView(card).findViewById(id).performClick();
        Host.settle();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A finger on v's centre, in the launcher's window. */
    private static float[] at(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Window location plus half the size: a view at (10, 20) sized 100 by 40 gives (60, 40).
        return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    private void touch(int action, float[] at, float dy) {
        long now = SystemClock.uptimeMillis();
        // Events enter at the decor view so the whole hierarchy's touch handling applies. dy
        // shifts only y, so moves drag vertically; 20 ms of fake time passes after each event.
        mLauncher.getWindow().getDecorView().dispatchTouchEvent(
                MotionEvent.obtain(now, now, action, at[0], at[1] + dy, 0));
        idle(20);
    }

    private void tap(float[] at) {
        touch(MotionEvent.ACTION_DOWN, at, 0);
        touch(MotionEvent.ACTION_UP, at, 0);
    }

    /** Long-presses a card; returns its row, in edit state then. */
    private CardWrapperView longPress(String card) {
        touch(MotionEvent.ACTION_DOWN, at(mPage.getView(card)), 0);
        // Holding 100 ms past the long-press timeout turns it into a long press before the finger
        // lifts.
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        touch(MotionEvent.ACTION_UP, at(mPage.getView(card)), 0);
        // Two parents up from the card view is its row, cast to CardWrapperView.
        return (CardWrapperView) mPage.getView(card).getParent().getParent();
    }

    @Test
    public void switchingSceneRebuildsHeaderAndCardsAndAppliesToggles() throws Exception {
        // Scene 2 is seeded with cards and a toggle string before start. The asserts after the
        // switch read Wi-Fi, Bluetooth and the ringer from their shadows.
        mScenes.update(2, "C4#C2");
        mScenes.updateToggleType(2, "0#0#0#1#1#0#0#0#1#0#0#0");
        start("C3#C1");
        assertEquals("Home", text(mPage, R.id.head_title));
        assertEquals("C3#C1#", shown());

        // The work item on the C3 card switches to scene 2, replacing both the header title and
        // the cards.
        click("C3", R.id.item_work);
        assertEquals("Work", text(mPage, R.id.head_title));
        assertEquals("C4#C2#", shown());
        assertFalse(((WifiManager) mApp.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(AudioManager.RINGER_MODE_SILENT,
                ((AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
        // Picked by hand, the switch card leaves the scene it was picked from.
        assertStored(1, "#C1");
    }

    @Test
    public void headerFoldsPicksPlaceAndWallpaperAndDropsWifi() throws Exception {
        // Two networks are bound to scene 1, so deleting one leaves exactly one row.
        mScenes.addSceneWifi(1, "11:22:33:44:55:66", "\"One\"");
        mScenes.addSceneWifi(1, BSSID, "\"Two\"");
        start("C2");
        View head = (View) mPage.findViewById(R.id.head_title).getParent();
        View content = (View) mPage.findViewById(R.id.location_setting).getParent().getParent();
        // A header click unfolds the content. After another second, a second click folds it back
        // to height 0.
        head.performClick();
        idle(1000);
        assertTrue(content.getHeight() > 0);

        ListView wifis = (ListView) mPage.findViewById(R.id.wifi_list);
        // Deleting the first row removes that BSSID, so find returns -1 for it, while the other
        // stays in scene 1.
        wifis.getChildAt(0).findViewById(R.id.wifi_item_delete).performClick();
        assertEquals(1, wifis.getAdapter().getCount());
        assertEquals(-1, mScenes.find("11:22:33:44:55:66"));
        assertEquals(1, mScenes.find(BSSID));

        mPage.findViewById(R.id.location_setting).performClick();
        IntentForResult map = mShadow.getNextStartedActivityForResult();
        // The map is started for a result, with the scene's id in the senceType extra.
        assertEquals(1, map.intent.getIntExtra("senceType", 0));
        // A result without the place's coordinates changes nothing.
        mShadow.receiveResult(map.intent, Activity.RESULT_OK, new Intent().putExtra("place", "X"));
        assertEquals("", text(mPage, R.id.location_detail));
        // With the scene id and both coordinates present, the place is shown and saved to scene 1.
        mShadow.receiveResult(map.intent, Activity.RESULT_OK, new Intent().putExtra("sceneId", 1)
                .putExtra("place", "West Lake").putExtra("lat", 30.25).putExtra("lng", 120.15));
        assertEquals("West Lake", text(mPage, R.id.location_detail));
        assertEquals("West Lake", mScenes.findScene(1).getLocationName());

        head.performClick();
        idle(1000);
        assertEquals(0, content.getHeight());
    }

    @Test
    public void cardsFollowTheirTokens() throws Exception {
        // Widget 57 is bound to the clock provider before start.
        provider(null).bindAppWidgetId(57, CLOCK);
        mScenes.saveSceneLocation(1, "Home", 30.25, 120.15);
        connect();
        // Widget 58 has no provider: it shows no card.
        start("58%200#C2#57%300#W1#ADD#");
        // Widget 58, ADD and the empty token after the last '#' show no card. 57 takes the 300
        // from its token as its layout height, and W1 is a web card.
        assertEquals("C2#57#W1#", shown());
        assertEquals(300, mPage.getView("57").getLayoutParams().height);
        WebView web = (WebView) mPage.getView("W1");
        // The W1 card loads a fixed page with JavaScript enabled.
        assertEquals("http://www.baidu.com", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // Clicking the scene name on C2 removes that card and binds the connected network to scene
        // 1. The stored string loses both C2 and widget 58.
        click("C2", R.id.scene_name);
        assertEquals("57#W1#", shown());
        assertEquals(1, mScenes.find(BSSID));
        assertEquals(1, ((ListView) mPage.findViewById(R.id.wifi_list)).getAdapter().getCount());
        assertStored(1, "57%300#W1#");
    }

    @Test
    public void wifiCardAsksForWhatTheSceneLacks() throws Exception {
        // Scene 2 has a place and scene 1 has none. Wi-Fi is connected before start.
        mScenes.saveSceneLocation(2, "Office", 30.25, 120.15);
        mScenes.update(2, "C2#C3");
        mScenes.update(3, "C2#C3");
        connect();
        start("C2#C3");
        View card = mPage.getView("C2");
        // In scene 1 the card hides its Wi-Fi row. Its location row starts an activity for a
        // result with request code 103.
        assertEquals(View.GONE, card.findViewById(R.id.scene_setting_wifi_view).getVisibility());
        card.findViewById(R.id.scene_setting_location_view).performClick();
        assertEquals(103, mShadow.getNextStartedActivityForResult().requestCode);

        // After the switch to scene 2, which has a place, the card shows the connected network's
        // quoted SSID.
        click("C3", R.id.item_work);
        assertEquals("\"Net\"", text(mPage.getView("C2"), R.id.wifi_name));
        // Deleting C2 unbinds the network and drops the card from scene 2's stored string.
        click("C2", R.id.delete);
        assertEquals("C3#", shown());
        assertEquals(-1, mScenes.find(BSSID));
        assertStored(2, "C3#");

        // Scene 3 was seeded with C2 too, yet after the out item is clicked C2 still does not
        // show.
        click("C3", R.id.item_out);
        assertEquals("C3#", shown());
    }

    @Test
    public void editedOrderAndHeightsSurviveARestart() throws Exception {
        provider(null).bindAppWidgetId(57, CLOCK);
        start("57%100#C2#C3");
        // A long press puts the widget's row in the edit state, where its badges take touches.
        CardWrapperView widget = longPress("57");
        assertEquals(CardWrapperView.STATE_EDIT, widget.getCardState());

        // Dragging the resize badge 60 px down in two moves grows the widget from 100 to 160, and
        // the token stores the new height.
        float[] badge = at(widget.getChildAt(CardWrapperView.CHILD_INDEX_BADGE_RESIZE));
        touch(MotionEvent.ACTION_DOWN, badge, 0);
        touch(MotionEvent.ACTION_MOVE, badge, 30);
        touch(MotionEvent.ACTION_MOVE, badge, 60);
        touch(MotionEvent.ACTION_UP, badge, 60);
        assertEquals(160, mPage.getView("57").getHeight());
        assertStored(1, "57%160#C2#C3#");

        // A long press on C2, then moves up in 40 px steps (-40, -80, -120, -160), drags it above
        // the widget.
        float[] card = at(mPage.getView("C2"));
        touch(MotionEvent.ACTION_DOWN, card, 0);
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        for (int dy = -40; dy >= -160; dy -= 40) {
            touch(MotionEvent.ACTION_MOVE, card, dy);
        }
        touch(MotionEvent.ACTION_UP, card, -160);
        assertEquals("C2#57#C3#", shown());

        // A touch beside the badges leaves the edit state and deletes nothing.
        CardWrapperView prompt = longPress("C2");
        tap(at(mPage.getView("57")));
        assertEquals(CardWrapperView.STATE_NORMAL, prompt.getCardState());
        // C2's row is long-pressed into the edit state again, and a tap on its delete badge
        // removes the card.
        tap(at(longPress("C2").getChildAt(CardWrapperView.CHILD_INDEX_BADGE_DELETE)));
        assertEquals("57#C3#", shown());
        assertStored(1, "57%160#C3#");

        // A second launcher builds from the stored string and must show the same order and height.
        mLauncher = Host.startLauncher().get();
        mPage = (WidgetCellLayout) mLauncher.getWorkspace().getChildAt(0);
        assertEquals("57#C3#", shown());
        assertEquals(160, mPage.getView("57").getLayoutParams().height);
    }

    @Test
    public void addWidgetBindsThePickedProviderAndConfiguresItFirst() throws Exception {
        // The provider names a configure activity, so adding a widget has to pass through setup.
        ShadowAppWidgetManager widgets = provider(new ComponentName(mApp, "Setup"));
        start("C2");
        mPage.findViewById(R.id.button_add_appwidget).performClick();
        IntentForResult pick = mShadow.getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(WidgetPicker.class, pick.intent).setup().get();
        // Backing out of the picker returns widget id 0 in its result intent, which the launcher
        // receives with RESULT_CANCELED.
        picker.onBackPressed();
        Intent cancel = shadowOf(picker).getResultIntent();
        assertEquals(0, cancel.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        mShadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, cancel);

        mPage.findViewById(R.id.button_add_appwidget).performClick();
        pick = mShadow.getNextStartedActivityForResult();
        picker = Robolectric.buildActivity(WidgetPicker.class, pick.intent).setup().get();
        ((ListView) picker.findViewById(R.id.widget_list)).getChildAt(0).performClick();
        Host.settle();
        // After an item is picked, the picker root's background is a LayerDrawable.
        assertTrue(picker.findViewById(R.id.widget_picker_root).getBackground()
                instanceof LayerDrawable);
        // Not allowed to bind by itself, the picker asks the system.
        IntentForResult bind = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.intent.getAction());
        // The test binds id 0 itself before returning OK to the bind request, then forwards the
        // picker's result to the launcher.
        widgets.bindAppWidgetId(0, CLOCK);
        shadowOf(picker).receiveResult(bind.intent, Activity.RESULT_OK, new Intent());
        mShadow.receiveResult(pick.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());

        IntentForResult setup = mShadow.getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, setup.intent.getAction());
        // No card appears until the configure activity returns OK; afterwards widget 0 follows C2.
        assertEquals("C2#", shown());
        mShadow.receiveResult(setup.intent, Activity.RESULT_OK, setup.intent);
        assertEquals("C2#0#", shown());
    }
}
