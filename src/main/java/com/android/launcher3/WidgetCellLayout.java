/*
 * Builds the launcher's scrollable card list for the current scene and keeps it in step with that
 * scene's settings. The attribute constructor inflates scene_main. It adds a header panel holding
 * the location, Wi-Fi and wallpaper settings and a footer with add buttons. It then fills the
 * CardAdapter from a '#'-separated string of card ids stored for the current scene. addPlusCards
 * sends each id by prefix to a web view, a built-in card, a sorted-apps folder or a hosted app
 * widget. Public methods such as addAppWidget, completeAddCard and saveLocation accept the Intent
 * or card id that activities started here return, and most list edits end with updateViewAndDB.
 */
package com.android.launcher3;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanbetra.launcher.R;
import com.lanbetra.launcher.activity.MapControlDemo;
import com.lanbetra.launcher.activity.WidgetPicker;
import com.lanbetra.launcher.auscene.Scene;
import com.lanbetra.launcher.auscene.SceneCapaPanelFactory;
import com.lanbetra.launcher.auscene.SceneConstants;
import com.lanbetra.launcher.auscene.SceneController;
import com.lanbetra.launcher.auscene.SeneService;
import com.lanbetra.launcher.card.CardAdapter;
import com.lanbetra.launcher.card.CardListView;
import com.lanbetra.launcher.card.ExpandFolder;
import com.lanbetra.launcher.qiuckswitch.QiuckSwithView;
import com.lanbetra.launcher.sortapps.RefreshController;
import com.lanbetra.launcher.sortapps.SortAppsCard;
import com.lanbetra.launcher.sortapps.SortAppsController;
import com.lanbetra.launcher.sortapps.SortAppsSetsAddedActivity;
import com.lanbetra.launcher.statistics.StatisticsUtils;
import com.lanbetra.launcher.time.TimeSelectView;
import com.lanbetra.launcher.wallpaper.WallpaperListActivity;
import com.lanbetra.launcher.wifi.SceneSelectView;
import com.lanbetra.launcher.wifi.SceneSettingView;
import com.lanbetra.library.view.McTextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class WidgetCellLayout extends MyCellLayout {

    /**
     * Only gates addGallery at the end of addPlusCards; while it is false the sample gallery card
     * is not added.
     */
    private final static Boolean DEBUG = false;

    private WifiManager mWifiManager;

    /**
     * Per-scene data list from StatisticsUtils; loadCurrentSceneData reads the card id string from
     * index 2, so the list needs at least three entries.
     */
    private List<String> mCurrentSceneData;

    private SceneCapaPanelFactory mSceneCapaPanelFactory;

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private SeneService mSceneService;

    private CardListView mCardListView;

    private CardAdapter mCardAdapter;

    private AppWidgetManager mAppWidgetManager;

    private AppWidgetHost mAppWidgetHost;

    /**
     * mChild and mExpandFolder are overwritten on every getAppsView call, so they refer only to
     * the most recently built sorted-apps card.
     */
    private SortAppsCard mChild;

    private ExpandFolder mExpandFolder;

    /**
     * Inflated settings content; every lookup of the location, Wi-Fi and wallpaper rows goes
     * through this view, so it must be set before updateSceneModeView runs.
     */
    private View mSceneSettingView;

    /**
     * Header folder that wraps mSceneSettingView; its expand height is recomputed by
     * updateSceneSetting and updateSceneWifis whenever the scene or its Wi-Fi list changes.
     */
    private ExpandFolder mSceneModePanelView;

    private SceneController mSceneController;

    /**
     * Adapter for the Wi-Fi networks saved for the current scene; each row shows an SSID and a
     * delete icon that calls deleteSceneWifi with that row's position.
     */
    private class ModeSettingWifiListAdapter extends BaseAdapter {

        private ArrayList<Scene.WifiInfo> mWifiList;

        private LayoutInflater mInflater;

        public ModeSettingWifiListAdapter(Context context) {
            // This writes the enclosing layout's mContext field, because the inner class declares
            // no context field of its own.
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mWifiList = new ArrayList<Scene.WifiInfo>();
        }

        public void setWifiList(ArrayList<Scene.WifiInfo> wifiList) {
            // Keeps a reference to the caller's list rather than a copy, so deleteSceneWifi's
            // removal from the same list is what the rows show after the refresh.
            mWifiList = wifiList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mWifiList.size();
        }

        @Override
        public Scene.WifiInfo getItem(int position) {
            return mWifiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // New rows find the McTextView by id, and recycled rows get it back from the tag set
            // at the end of getView.
            McTextView holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.scene_mode_setting_wifi_item, parent, false);
                holder = (McTextView) convertView.findViewById(R.id.wifi_item_name);
            } else {
                holder = (McTextView) convertView.getTag();
            }

            holder.setText(mWifiList.get(position).ssid);

            // The click listener is replaced on every bind, so a recycled row always deletes the
            // position it currently shows.
            final int wifiItemPosition = position;
            ImageView wifiDelete = (ImageView) convertView.findViewById(R.id.wifi_item_delete);
            wifiDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The scene id is read at click time, not when the list was filled.
                    deleteSceneWifi(mSceneController.getCurrenSceneId(), mWifiList, wifiItemPosition);
                }
            });

            convertView.setTag(holder);

            return convertView;
        }
    }

    /**
     * Supplies drawable resource ids to the debug gallery; assignDataSource must run before the
     * gallery asks for getCount, because imageSource starts out null.
     */
    private class GalleryAdapter extends BaseAdapter {

        private ArrayList<Integer> imageSource;

        private Context mContext;

        public GalleryAdapter(Context context) {
            mContext = context;
        }

        public void assignDataSource(ArrayList<Integer> images) {
            imageSource = images;
        }

        @Override
        public int getCount() {
            return imageSource.size();
        }

        @Override
        public Integer getItem(int position) {
            return imageSource.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new 300-pixel-wide ImageView is created on every call; convertView is not reused.
            ImageView image = new ImageView(mContext);
            image.setImageResource(imageSource.get(position));
            image.setAdjustViewBounds(true);
            image.setLayoutParams(new Gallery.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
            return image;
        }
    }

    /**
     * Only calls super; none of the fields or cards set up by the attribute constructor are
     * created here.
     */
    public WidgetCellLayout(Context context) {
        super(context);
    }

    public WidgetCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Clears any existing children so that scene_main becomes the only child of this layout.
        removeAllViews();
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

        // Inflates the scene_main content
        View rootView = mLayoutInflater.inflate(R.layout.scene_main, this, false);
        addView(rootView);

        mAppWidgetManager = AppWidgetManager.getInstance(mContext);
        mAppWidgetHost = new AppWidgetHost(mContext, Launcher.APPWIDGET_HOST_ID);
        // Listening lets hosted widget views created by addWidget receive updates from their
        // providers.
        mAppWidgetHost.startListening();

        // mApplcation is an inherited field; the scene controller must be available before the
        // header and the card data are built, since both read the current scene id.
        mSceneController = mApplcation.getSceneController();

        mSceneService = new SeneService(context);

        mCardListView = (CardListView) findViewById(R.id.lv_drag_sort);

        mCardAdapter = new CardAdapter(mContext);
        // Header and footer are added before setAdapter below, which older ListView versions
        // require.
        addHeaderViewSceneSettingPanel();
        addFooterViewCardAppendButtons();

        mCardListView.setDropListener(new CardListView.DropListener() {

            @Override
            public void drop(int from, int to) {
                // Moves a card only when the positions differ. For example, with cards [A, B, C],
                // drop(0, 2) removes A to give [B, C] and inserts it at 2 to give [B, C, A].
                // updateViewAndDB then redraws and stores the new order.
                if (from != to) {
                    CardAdapter.CardInfo item = mCardAdapter.getItem(from);
                    mCardAdapter.remove(item);
                    mCardAdapter.insert(item, to);
                    mCardAdapter.updateViewAndDB();
                }
            }
        });

        mCardListView.setAdapter(mCardAdapter);

        // Runs after setAdapter, so the cards are added to the adapter the list is already
        // showing.
        loadCurrentSceneData();

        // The factory is registered both as a scene listener, next to RefreshController, and as
        // the manual scene change listener, so it hears either kind of scene switch.
        mSceneCapaPanelFactory = new SceneCapaPanelFactory(this);
        mSceneController.addSceneListener(RefreshController.getInstance(context));
        mSceneController.addSceneListener(mSceneCapaPanelFactory);
        mSceneController.setManualChangedSceneListener(mSceneCapaPanelFactory);
    }

    /**
     * Builds the header: the settings content is inflated against a throwaway FrameLayout so it
     * gets layout params without being attached, then it is wrapped in an ExpandFolder and added
     * as a non-selectable list header.
     */
    private void addHeaderViewSceneSettingPanel() {
        // add scene setting panel as card listview header
        mSceneSettingView = mLayoutInflater.inflate(R.layout.scene_mode_setting,
                new FrameLayout(mContext), false);

        ListView wifiListView = (ListView) mSceneSettingView.findViewById(R.id.wifi_list);
        ModeSettingWifiListAdapter adapter = new ModeSettingWifiListAdapter(mContext);
        wifiListView.setAdapter(adapter);

        View locationSetting = mSceneSettingView.findViewById(R.id.location_setting);
        locationSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the current scene id under the "senceType" key. The result comes back to
                // the Launcher with request code 103, and saveLocation reads sceneId, place, lat
                // and lng extras from such a result.
                Intent intentSetLoc = new Intent(mContext, MapControlDemo.class);
                intentSetLoc.putExtra("senceType", mSceneController.getCurrenSceneId());
                ((Launcher) mContext).startActivityForResult(intentSetLoc, 103);
                ((Launcher) mContext).overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        });

        View wallpaperSetting = mSceneSettingView.findViewById(R.id.wallpaper_setting);
        wallpaperSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The wallpaper list opens only when external storage is mounted; otherwise a
                // toast is shown and nothing starts.
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    Toast.makeText(mContext, mContext.getString(R.string.sdcard_unavailable), Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intentSetWallpaper = new Intent(mContext, WallpaperListActivity.class);
                ((Launcher) mContext).startActivity(intentSetWallpaper);
                ((Launcher) mContext).overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        });

        // Folding the settings panel fades the card list out and expanding it fades the list back
        // in.
        mSceneModePanelView = new ExpandFolder(mContext, ExpandFolder.TYPE_SCENE_SETTING, mSceneSettingView);
        mSceneModePanelView.setOnChangeListener(new ExpandFolder.OnChangeListener() {

            @Override
            public void onFold() {
                mCardListView.fadeOutCardListView();
            }

            @Override
            public void onExpand() {
                mCardListView.fadeInCardListView();
            }
        });

        // Needs both mSceneSettingView and mSceneModePanelView, so it runs only after both exist.
        updateSceneModeView();

        mCardListView.addHeaderView(mSceneModePanelView, null, false);
    }

    /**
     * Sets the header icon and title from the current scene id, refreshes the setting rows and
     * resets the folder; ids other than HOME, WORK and OUT leave the previous icon and title in
     * place.
     */
    public void updateSceneModeView() {
        int sceneID = mSceneController.getCurrenSceneId();

        switch (sceneID) {
            case SceneConstants.HOME:
                mSceneModePanelView.setIcon(getResources().getDrawable(R.drawable.modesettings_home));
                mSceneModePanelView.setTitle(getResources().getString(R.string.scene_home));
                break;
            case SceneConstants.WORK:
                mSceneModePanelView.setIcon(getResources().getDrawable(R.drawable.modesettings_work));
                mSceneModePanelView.setTitle(getResources().getString(R.string.scene_work));
                break;
            case SceneConstants.OUT:
                mSceneModePanelView.setIcon(getResources().getDrawable(R.drawable.modesettings_out));
                mSceneModePanelView.setTitle(getResources().getString(R.string.scene_out));
                break;
        }

        updateSceneSetting(sceneID);

        mSceneModePanelView.resetFolder();
    }

    private void updateSceneSetting(int sceneID) {
        View locationSettingView = mSceneSettingView.findViewById(R.id.location_setting);
        View wifiSettingView = mSceneSettingView.findViewById(R.id.wifi_setting);

        // In the OUT scene only the wallpaper row stays, so the expand height is just the
        // wallpaper height, passed with true.
        if (sceneID == SceneConstants.OUT) {
            locationSettingView.setVisibility(View.GONE);
            wifiSettingView.setVisibility(View.GONE);

            int wallpaperHeight = (int) mContext.getResources().getDimension(
                    R.dimen.scene_mode_setting_wallpaper_height);
            mSceneModePanelView.setExpandHeight(wallpaperHeight, true);
        } else {
            locationSettingView.setVisibility(View.VISIBLE);
            wifiSettingView.setVisibility(View.VISIBLE);

            // For any non-OUT id, findScene is expected to return a scene, since its location name
            // and Wi-Fi list are read without a null check.
            Scene currentScene = mSceneService.findScene(sceneID);

            McTextView locationTitle = (McTextView) mSceneSettingView.findViewById(R.id.location_title);
            locationTitle.setText(Scene.getSceneName(mContext, sceneID) + getResources()
                    .getString(R.string.scene_location));

            String location = currentScene.getLocationName();
            updateSceneLocation(sceneID, location);

            McTextView wifiTitle = (McTextView) mSceneSettingView.findViewById(R.id.wifi_title);
            // The Wi-Fi title is built from the scene's type text, while the location title above
            // uses Scene.getSceneName.
            wifiTitle.setText(currentScene.getScenetype() + getResources().getString(R.string.scene_wifi));

            ArrayList<Scene.WifiInfo> wifiList = currentScene.getWifiList();
            updateSceneWifis(sceneID, wifiList);
        }
    }

    private void updateSceneLocation(int sceneID, String location) {
        McTextView locationDetail = (McTextView) mSceneSettingView.findViewById(R.id.location_detail);
        locationDetail.setText(location);

    }

    /**
     * Always updates the label, but persists only when the scene id, latitude and longitude are
     * all greater than zero. A latitude such as -33.9 is shown but not saved.
     */
    public void updateSceneLocation(int sceneID, String location, double lat, double lng) {
        updateSceneLocation(sceneID, location);
        if (sceneID > 0 && lat > 0 && lng > 0) {
            LauncherApplication app = (LauncherApplication) mContext.getApplicationContext();
            app.getSeneService().saveSceneLocation(sceneID, location, lat, lng);
        }
    }

    /**
     * Recomputes the Wi-Fi block height. For example, with base 100, item 50 and gap 20, three
     * networks give 100 + 150 - 20 = 230, while an empty list gives 100 with no gap. The panel
     * height is the location, Wi-Fi and wallpaper heights added together, and wifiList must not be
     * null.
     */
    private void updateSceneWifis(int sceneID, ArrayList<Scene.WifiInfo> wifiList) {

        // The cast relies on wifi_list carrying the ModeSettingWifiListAdapter set in
        // addHeaderViewSceneSettingPanel.
        ListView wifiListView = (ListView) mSceneSettingView.findViewById(R.id.wifi_list);
        ((ModeSettingWifiListAdapter) wifiListView.getAdapter()).setWifiList(wifiList);
        int locationHeight = 0;

        // Get Location height:
        locationHeight = (int) mContext.getResources()
                .getDimension(R.dimen.scene_mode_setting_location_height);

        int wallpaperHeight = 0;
        // Get wallpaper height:
        wallpaperHeight = (int) mContext.getResources()
                .getDimension(R.dimen.scene_mode_setting_wallpaper_height);

        // Get Wifi height:
        View sceneWifiSettingView = mSceneSettingView
                .findViewById(R.id.wifi_setting);
        int wifiHeightBase = (int) mContext.getResources().getDimension(
                R.dimen.scene_mode_setting_wifi_height_base);
        int wifiHeightItem = (int) mContext.getResources().getDimension(
                R.dimen.scene_mode_setting_wifi_item_height);

        int wifiHeight = wifiHeightBase + (wifiList.size() * wifiHeightItem);
        if (wifiList.size() > 0) {
            int wifiHeightGap = (int) mContext.getResources().getDimension(
                    R.dimen.scene_mode_setting_wifi_height_gap);
            wifiHeight -= wifiHeightGap;
        }

        // New LinearLayout params replace the existing ones, which assumes wifi_setting sits
        // inside a LinearLayout.
        sceneWifiSettingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, wifiHeight));

        // The second setExpandHeight argument is true only while the panel content is expanded.
        boolean isUpdatePanel = mSceneModePanelView.isContentExpand();
        mSceneModePanelView.setExpandHeight(locationHeight + wifiHeight + wallpaperHeight, isUpdatePanel);
    }

    /**
     * The BSSID is read before the entry is removed; removing it first would shift the index and
     * delete the wrong network. The stored entry is deleted only for a positive scene id, but the
     * row is always removed, and position must be in range.
     */
    private void deleteSceneWifi(int sceneID, ArrayList<Scene.WifiInfo> wifiList, int position) {
        if (sceneID > 0) {
            LauncherApplication app = (LauncherApplication) mContext.getApplicationContext();
            app.getSeneService().deleteSceneWifi(sceneID, wifiList.get(position).bssid);
        }

        wifiList.remove(position);
        updateSceneWifis(sceneID, wifiList);
    }

    /**
     * Reloads the scene through this layout's own SeneService instance, while saves and deletes go
     * through the application's SeneService.
     */
    public void refreshSceneWifi(int sceneId) {
        Scene currentScene = mSceneService.findScene(sceneId);
        ArrayList<Scene.WifiInfo> wifiList = currentScene.getWifiList();
        updateSceneWifis(sceneId, wifiList);
    }

    /**
     * Folds the settings panel only if it is expanded and returns whether it did, so nothing
     * changes when it is already folded.
     */
    public boolean resetScenePanel() {
        boolean isResetNeeded = mSceneModePanelView.isContentExpand();
        if (isResetNeeded) {
            mSceneModePanelView.foldContent();
        }

        return isResetNeeded;
    }

    // 增加Footer
    private void addFooterViewCardAppendButtons() {
        // Card Append View
        View footerView = mLayoutInflater.inflate(R.layout.widget_add_layout, null);

        // new listener on card append buttons
        View btnAddAppCategory = footerView.findViewById(R.id.button_add_card);
        // The footer is added to the list after the header and before the adapter.
        View btnAddWidget = footerView.findViewById(R.id.button_add_appwidget);

        // Opens the category picker with the scene id under "currenSceneId" and the current
        // wallpaper as JPEG bytes at quality 40; the result returns with request code 104.
        btnAddAppCategory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Launch sets added Activity
                Intent intent = new Intent(mContext, SortAppsSetsAddedActivity.class);
                intent.putExtra("currenSceneId", mSceneController.getCurrenSceneId());

                //background
                byte[] bitArray = null;
                Bitmap bmp = ((Launcher) mContext).getCurrentWallpaper();
                if (bmp != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 40, out);
                    bitArray = out.toByteArray();
                }

                // The extra stays null when the Launcher has no current wallpaper bitmap.
                intent.putExtra(WidgetPicker.EXTRA_BITMAP_BG, bitArray);

                ((Launcher) mContext).startActivityForResult(intent, 104);
                ((Launcher) mContext).overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        });

        btnAddWidget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean lowerJelleyBean;
                Intent intentPickAppWidget;

                // Below Jelly Bean the system ACTION_APPWIDGET_PICK picker is used; from Jelly
                // Bean on, the in-app WidgetPicker is used, with a screenshot as its background.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    lowerJelleyBean = true;
                } else {
                    lowerJelleyBean = false;
                }

                if (lowerJelleyBean) {

                    intentPickAppWidget = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);

                } else {
                    intentPickAppWidget = new Intent(mContext, WidgetPicker.class);

                    View launcherView = ((Launcher) mContext).getDragLayer();
                    Rect frame = new Rect();
                    ((Launcher) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                    launcherView.setDrawingCacheEnabled(true);
                    // Crops off the top frame.top pixels of the drag layer. For example, a
                    // 1920-pixel-tall layer with frame.top 75 gives a 1845-pixel-tall bitmap
                    // starting at y = 75. The drawing cache is enabled only for this capture.
                    Bitmap widgetPickerBG = Bitmap.createBitmap(launcherView.getDrawingCache(), 0, frame.top, launcherView.getWidth(), launcherView.getHeight() - frame.top);
                    launcherView.setDrawingCacheEnabled(false);

                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    widgetPickerBG.compress(Bitmap.CompressFormat.JPEG, 80, byteStream);
                    byte[] byteArray = byteStream.toByteArray();
                    intentPickAppWidget.putExtra(WidgetPicker.EXTRA_BITMAP_BG, byteArray);

                }


                // The widget id is allocated before picking and sent in EXTRA_APPWIDGET_ID;
                // addAppWidget later reads it back from the result. The picker starts with request
                // code 100, and the fade transition applies only to the in-app picker.
                int appWidgetId = mAppWidgetHost.allocateAppWidgetId();
                intentPickAppWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                ((Launcher) mContext).startActivityForResult(intentPickAppWidget, 100);

                if (!lowerJelleyBean) {
                    ((Launcher) mContext).overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                }
            }
        });

        mCardListView.addFooterView(footerView);
    }

    /**
     * Same drag-layer capture as the Jelly Bean branch above, returned as JPEG bytes at quality
     * 80.
     */
    private byte[] createBGBitmap() {
        //background
        View launcherView = ((Launcher) mContext).getDragLayer();
        Rect frame = new Rect();
        ((Launcher) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        launcherView.setDrawingCacheEnabled(true);
        Bitmap widgetPickerBG = Bitmap.createBitmap(launcherView.getDrawingCache(), 0, frame.top, launcherView.getWidth(), launcherView.getHeight() - frame.top);
        launcherView.setDrawingCacheEnabled(false);

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        widgetPickerBG.compress(Bitmap.CompressFormat.JPEG, 80, byteStream);
        return byteStream.toByteArray();
    }

    /**
     * The index is treated as a card adapter position: the card is removed from the adapter and
     * the new list is persisted.
     */
    @Override
    public void removeViewAt(int index) {
        CardAdapter.CardInfo item = mCardAdapter.getItem(index);
        mCardAdapter.remove(item);
        mCardAdapter.updateViewAndDB();
    }

    /**
     * Appends the cards stored for the current scene to the adapter without clearing the cards
     * already there.
     */
    public void loadCurrentSceneData() {

        mCurrentSceneData = StatisticsUtils.getInstance().getCurrentSceneData(mSceneController.getCurrenSceneId(), mContext);

        // C1#C2#W1#Appwidget ID#H1#H2
        String[] plusCardsId = mCurrentSceneData.get(2).split("#");

        addPlusCards(plusCardsId);
    }

    /**
     * Prefixes are checked in order: web view, card, then apps set. Any other non-empty entry
     * except WIDGET_ADD is parsed as widgetId%height, so "57%300" calls addWidget(57, 300) and
     * "57" uses WRAP_CONTENT. A non-numeric id or height throws NumberFormatException.
     */
    public void addPlusCards(String[] plusCardsInfo) {
        for (String cardInfo : plusCardsInfo) {
            if (cardInfo.startsWith(SceneConstants.WIDGET_WEBVIEW_START_WITH)) {
                addWebView(cardInfo);
            } else if (cardInfo.startsWith(SceneConstants.WIDGET_CARD_START_WITH)) {
                addCard(cardInfo);
            } else if (cardInfo.startsWith(SceneConstants.WIDGET_WEBVIEW_START_APPS_SET)) {
                addCard(cardInfo);
            } else if (!cardInfo.equals(SceneConstants.WIDGET_ADD) && !TextUtils.isEmpty(cardInfo)) {
                // cardInfo is widget info->widgetID%Height
                String[] widgetPersistentInfo = cardInfo.split("%");
                int widgetCardID = Integer.valueOf(widgetPersistentInfo[0]);

                int widgetCardHeight;

                // creat widget default height:LayoutParams.WRAP_CONTENT
                if (widgetPersistentInfo.length == 1)
                    widgetCardHeight = LayoutParams.WRAP_CONTENT;
                else
                    widgetCardHeight = Integer.valueOf(widgetPersistentInfo[1]);

                addWidget(widgetCardID, widgetCardHeight);
            }
        }
        if (DEBUG) {
            addGallery();
        }
    }

    /**
     * Debug card: a Gallery of six fixed drawables added as a TYPE_GALLERY card with no id.
     */
    public void addGallery() {
        Gallery gallery = new Gallery(mContext);
        gallery.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ArrayList<Integer> images = new ArrayList<Integer>();
        images.add(R.drawable.ab_gobang_dzdemo);
        images.add(R.drawable.com_anzhuoshoudiantong_flashlightactivity);
        images.add(R.drawable.com_androidnative_androidnativebridge);
        images.add(R.drawable.com_android_calendar_allinoneactivity);
        images.add(R.drawable.com_amazon_mshop_home_homeactivity);
        images.add(R.drawable.com_android_providers_downloads_ui_downloadlist);

        GalleryAdapter galleryAdapter = new GalleryAdapter(mContext);
        galleryAdapter.assignDataSource(images);
        gallery.setAdapter(galleryAdapter);

        CardAdapter.CardInfo itemgallery = mCardAdapter.new CardInfo();
        itemgallery.type = CardAdapter.TYPE_GALLERY;
        itemgallery.card = gallery;
        mCardAdapter.add(itemgallery);
    }

    private void addCard(String cardId) {
        addCard(cardId, -1);
    }

    /**
     * Maps the fixed ids C1 to C4 to their views; any other id containing "H" becomes a
     * sorted-apps folder. No card is added when no view results, for example C2 in the OUT scene
     * or when initCardView returns null. An index of -1 appends; any other index inserts there.
     */
    public void addCard(String cardId, int index) {
        View cardView = null;

        // Inflate different card type
        if (cardId.equals("C1")) {// Quick Switch
            cardView = new QiuckSwithView(mContext);
        } else if (cardId.equals("C2")) {// WIFI
            // if scene is outside and cardType is wifi,don`t add.
            if (mSceneController.getCurrenSceneId() != SceneConstants.OUT)
                cardView = initCardView();
        } else if (cardId.equals("C4")) {// Time
            cardView = new TimeSelectView(mContext);
        } else if (cardId.equals("C3")) {// Scene
            cardView = new SceneSelectView(mContext);
        } else if (cardId.contains("H")) {// Sorted Apps cards
            cardView = getAppsView(cardId);
        }

        if (cardView != null) {
            CardAdapter.CardInfo customeCard = mCardAdapter.new CardInfo();
            customeCard.id = cardId;
            customeCard.type = 4;
            customeCard.card = cardView;
            if (index == -1) {
                mCardAdapter.add(customeCard);
            } else {
                mCardAdapter.insert(customeCard, index);
            }
        }
    }

    // init wifiView
    public View initCardView() {
        View cardView = null;
        if (currenLoactionIsNull()) {
            cardView = new SceneSettingView(mContext, true);
        } else {
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            if (wifiInfo != null && wifiInfo.getBSSID() != null) {
                if (!currentWifiSaved(wifiInfo)) {
                    cardView = new SceneSettingView(mContext, false);
                }
            }
        }
        return cardView;
    }

    // 当前WiFi是否已经保存场景
    private boolean currentWifiSaved(WifiInfo wifiInfo) {
        // A saved network is one for which StatisticsUtils reports a positive scene id for its
        // BSSID.
        boolean currentWifiSaved = false;
        if (wifiInfo.getBSSID() != null) {
            int sceneId = StatisticsUtils.getInstance().getCureentWifiSavedScene(mContext, wifiInfo.getBSSID());
            if (sceneId > 0) {
                currentWifiSaved = true;
            }
        }

        return currentWifiSaved;
    }

    // 当前场景是否已经设置位置
    private boolean currenLoactionIsNull() {

        // Treats the location as unset when there is no array or when either coordinate is not
        // greater than zero; the negated comparison also counts NaN as unset.
        Double[] location = mSceneService.getSceneLocation(mSceneController.getCurrenSceneId());

        if (location == null)
            return true;

        if (!(location[0] > 0)) {
            return true;
        }

        if (!(location[1] > 0)) {
            return true;
        }

        return false;
    }

    // add sorted apps card
    private View getAppsView(String cardId) {
        // Expects the id to be "H" followed by digits, for example "H3" gives sort 3; any other
        // form makes parseInt throw.
        int sort = Integer.parseInt(cardId.substring(1));
        mChild = new SortAppsCard(mContext, null, sort);
        mExpandFolder = new ExpandFolder(mContext, ExpandFolder.TYPE_APP_CATEGORY, mChild);

        mChild.setExpandFolder(mExpandFolder);
        String title = SortAppsController.getInstance(mContext).getSortSetsWithId(sort);
        mExpandFolder.setTitle(title);
        // The folder's expand height comes from the sorted-apps card's own height calculation.
        mExpandFolder.setExpandHeight(mChild.caculteHeight(), false);
        return mExpandFolder;
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * Only "W1" maps to a URL; other web view ids add no card. The card is 500 pixels tall with
     * JavaScript enabled.
     */
    private void addWebView(String cardId) {
        String url = "";
        if (cardId.equals("W1")) {
            url = "http://www.baidu.com";
        }
        if (url != "") {
            WebView webView = new WebView(mContext);
            webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 500));
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);
            CardAdapter.CardInfo itemWebView = mCardAdapter.new CardInfo();
            itemWebView.id = cardId;
            itemWebView.type = CardAdapter.TYPE_WEBVIEW;
            itemWebView.card = webView;
            mCardAdapter.add(itemWebView);
        }
    }

    /**
     * Adds nothing when the id has no provider info. A height of 0 becomes WRAP_CONTENT, and the
     * id is stored as a string so getView can find the card later.
     */
    public void addWidget(int appWidgetId, int widgetHeight) {
        AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);

        if (appWidgetInfo != null) {
            int widgetLayoutHeight = widgetHeight == 0 ? LayoutParams.WRAP_CONTENT : widgetHeight;

            View appWidgetHostView = mAppWidgetHost.createView(mContext, appWidgetId,
                    appWidgetInfo);

            appWidgetHostView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, widgetLayoutHeight));

            CardAdapter.CardInfo item = mCardAdapter.new CardInfo();
            item.id = String.valueOf(appWidgetId);
            item.type = CardAdapter.TYPE_APPWIDGET;
            item.card = appWidgetHostView;
            mCardAdapter.add(item);
        }
    }

    /**
     * Never intercepts, so all touches go to the children, such as the card list and its drag
     * sorting.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Delegates to SortAppsController so that the adapter for the given sort id refreshes.
     */
    public void refreshSortApps(int sort) {
        SortAppsController.getInstance(mContext).notityAdapterDataChange(sort);
    }

    /**
     * Adds the card at the end of the list, then redraws and persists it.
     */
    public void completeAddCard(String cardId) {
        addCard(cardId);
        mCardAdapter.updateViewAndDB();
    }

    /**
     * Ignores a negative or missing id and ids with no provider info. If the provider has a
     * configure activity, adding waits for its result under request code 101; otherwise
     * completeAddAppWidget runs at once.
     */
    public void addAppWidget(Intent data) {

        int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

        if (appWidgetId >= 0) {
            AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
            if (appWidgetInfo != null) {
                if (appWidgetInfo.configure != null) {
                    Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                    intent.setComponent(appWidgetInfo.configure);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    ((Launcher) mContext).startActivityForResult(intent, 101);
                } else {
                    completeAddAppWidget(data);
                }
            }

        }
    }

    public void completeAddAppWidget(Intent data) {
        // Requires the Intent to carry extras, since getExtras() is dereferenced directly.
        int appWidgetId = data.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        addWidget(appWidgetId, ViewGroup.LayoutParams.WRAP_CONTENT);
        mCardAdapter.updateViewAndDB();

    }

    public CardAdapter getCardAdapter() {
        return mCardAdapter;
    }

    public void refreshAndSaveDB() {
        mCardAdapter.updateViewAndDB();
    }

    /**
     * Acts only when a C2 card exists. If the active network is Wi-Fi with a known BSSID and SSID,
     * the card shows its Wi-Fi view; if the network is not Wi-Fi, the card is removed and the list
     * persisted. Wi-Fi without those values changes nothing.
     */
    public void setWifiViewVisible() {
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        // The cast holds because initCardView builds C2 cards as SceneSettingView.
        SceneSettingView sceneSettingView = (SceneSettingView) getView("C2");
        if (sceneSettingView != null) {
            if (netInfo != null && netInfo.isAvailable() && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                if (wifiInfo != null && wifiInfo.getBSSID() != null && wifiInfo.getSSID() != null) {
                    sceneSettingView.setWifiViewVisible();
                }
            } else {
                mCardAdapter.remove(sceneSettingView);
                mCardAdapter.updateViewAndDB();
            }
        }
    }

    /**
     * Missing extras default to -1, so only results with a positive scene id and positive
     * coordinates update the label and save the location.
     */
    public void saveLocation(Intent data) {
        if (data != null) {
            int sceneId = data.getIntExtra("sceneId", -1);
            String place = data.getStringExtra("place");
            Double lat = data.getDoubleExtra("lat", -1);
            Double lng = data.getDoubleExtra("lng", -1);

            if (sceneId > 0 && lat > 0 && lng > 0) {
                updateSceneLocation(sceneId, place, lat, lng);
                LauncherApplication app = (LauncherApplication) mContext.getApplicationContext();
                app.getSeneService().saveSceneLocation(sceneId, place, lat, lng);
            }
        }
    }

    /**
     * Linear search of the adapter's cards that returns the first card view with a matching id, or
     * null when none matches.
     */
    public View getView(String cardId) {
        View view = null;
        for (CardAdapter.CardInfo cardInfo : mCardAdapter.getCardList()) {
            if (cardInfo.id.equals(cardId)) {
                view = cardInfo.card;
                break;
            }
        }
        return view;
    }
}
