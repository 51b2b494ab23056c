package com.android.launcher3;

import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.lanbetra.launcher.R;
import com.lanbetra.launcher.auscene.ImpScene;
import com.lanbetra.launcher.location.LocationService;
import com.lanbetra.launcher.sortapps.SortAppsController;
import com.lanbetra.launcher.statistics.Constant;
import com.lanbetra.launcher.statistics.StatisticsUtils;
import com.lanbetra.launcher.update.CommonUtil;
import com.lanbetra.launcher.update.UpdateManager;
import com.lanbetra.launcher.util.Utils;
import com.lanbetra.launcher.wallpaper.WallpaperUtil;
import com.lanbetra.library.upgrade.UpgradeInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The home screen: three pages (scene cards, frequent apps, T9) in a workspace, the hotseat, the
 * drop target bar and the all-apps pane, all in one drag layer. The pages are inflated with this
 * activity as their context and call back into it.
 */
public class Launcher extends Activity implements ImpScene {
    /** Host id of the scene cards page's app widgets. */
    static final int APPWIDGET_HOST_ID = 1024;

    private static boolean sSplashShown;

    private LauncherModel mModel;
    private DragController mDragController;
    private DragLayer mDragLayer;
    private Workspace mWorkspace;
    private Hotseat mHotseat;
    private View mDropTargetBar;
    private AppsCustomizePane mAppsCustomize;
    private WidgetCellLayout mWidgetCellLayout;
    private AutoArrangeCellLayout mAutoArrangeCellLayout;

    private final BroadcastReceiver mAppChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mHotseat.bindItems();
        }
    };

    private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectivityChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pages read the model and the device profile while they are inflated.
        mModel = LauncherAppState.getInstance().getModel();
        mDragController = new DragController(this);
        // The app sets listen for the first APP_CHANGED, so they register before loading starts.
        SortAppsController.getInstance(this).registerReciver();

        setContentView(R.layout.launcher);
        mDragLayer = (DragLayer) findViewById(R.id.drag_layer);
        mDragLayer.setup(mDragController);
        mWorkspace = (Workspace) findViewById(R.id.workspace);
        mWorkspace.setup(this);
        mWidgetCellLayout = (WidgetCellLayout) mWorkspace.getChildAt(0);
        mAutoArrangeCellLayout = (AutoArrangeCellLayout) mWorkspace.getChildAt(1);
        mHotseat = (Hotseat) findViewById(R.id.hotseat);
        mHotseat.setup(this);
        mHotseat.bindItems();
        mDropTargetBar = findViewById(R.id.qsb_bar);
        mAppsCustomize = (AppsCustomizePane) findViewById(R.id.apps_customize_pane);
        mDragController.addDropTarget(mHotseat);
        mDragController.addDropTarget((DropTarget) findViewById(R.id.delete_target_text));

        registerReceiver(mAppChangedReceiver, new IntentFilter(LauncherModel.ACTION_APP_CHANGED));
        registerReceiver(mConnectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        mModel.startLoader();

        WallpaperUtil.preload(this);
        ((LauncherApplication) getApplication()).getSceneController().addSceneListener(this);
        checkUpgrade();

        if (!sSplashShown) {
            sSplashShown = true;
            startActivity(new Intent(this, SplashActivity.class));
        }
    }

    /** The silent self-update check of this package against the upgrade service. */
    private void checkUpgrade() {
        try {
            new UpdateManager(this).checkUpgrade(this, new UpgradeInfo(getPackageName(),
                    CommonUtil.getVersionName(this),
                    String.valueOf(CommonUtil.getVersionCode(this))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Each return to the home screen locates again: a fix near a scene's place switches to it.
        LocationService.getInstance(this, new Handler()).startLocation();
        // Launches made since the last visit reorder the frequent-apps list.
        if (StatisticsUtils.mDataClient.isNeedOnStartNotify) {
            StatisticsUtils.mDataClient.isNeedOnStartNotify = false;
            StatisticsUtils.mDataClient.notifyDataListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mAppChangedReceiver);
        unregisterReceiver(mConnectivityReceiver);
    }

    /** On Wi-Fi, a scene bound to the network's BSSID becomes current; the C2 card follows. */
    private void onConnectivityChanged() {
        NetworkInfo net = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (net != null && net.isConnected() && net.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiInfo wifi = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE))
                    .getConnectionInfo();
            if (wifi != null && wifi.getBSSID() != null) {
                ((LauncherApplication) getApplication()).getSceneController()
                        .setCurrentSceneWithWifi(this, wifi.getBSSID());
            }
        }
        mWidgetCellLayout.setWifiViewVisible();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 100:
                    mWidgetCellLayout.addAppWidget(data);
                    break;
                case 101:
                    mWidgetCellLayout.completeAddAppWidget(data);
                    break;
                case 103:
                    mWidgetCellLayout.saveLocation(data);
                    break;
                case 104:
                    mWidgetCellLayout.completeAddCard(data.getStringExtra("id"));
                    break;
                case 105:
                    mWidgetCellLayout.refreshSortApps(data.getIntExtra("sort", 0));
                    break;
            }
        } else if ((requestCode == 100 || requestCode == 101) && data != null) {
            // The widget was not added: its id is given back.
            int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            if (appWidgetId != -1) {
                new AppWidgetHost(this, APPWIDGET_HOST_ID).deleteAppWidgetId(appWidgetId);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mAppsCustomize.isShowing()) {
            mAppsCustomize.hide();
        } else {
            mWidgetCellLayout.resetScenePanel();
            mAutoArrangeCellLayout.resetListViewHeight();
        }
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public Workspace getWorkspace() {
        return mWorkspace;
    }

    public DragController getDragController() {
        return mDragController;
    }

    public DragLayer getDragLayer() {
        return mDragLayer;
    }

    AutoArrangeCellLayout getAutoArrangeCellLayout() {
        return mAutoArrangeCellLayout;
    }

    void showDropTargetBar(boolean show) {
        mDropTargetBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Opens the all-apps pane over the workspace. */
    public void showAllApp(View v) {
        MobclickAgent.onEvent(this, Constant.OPEN_ALL_APPS);
        mAppsCustomize.show(new ArrayList<AppInfo>(mModel.getBgAllAppsList().data));
    }

    /** The current scene's wallpaper; a default picture when its file can't be read. */
    public Bitmap getCurrentWallpaper() {
        int sceneId = ((LauncherApplication) getApplication()).getSceneController()
                .getCurrenSceneId();
        String path = Utils.getCurrentUsePath(this, sceneId);
        // A default wallpaper is stored by name, not as a file.
        Bitmap wallpaper = new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
        if (wallpaper == null) {
            wallpaper = BitmapFactory.decodeResource(getResources(), TextUtils.isEmpty(path)
                    ? WallpaperUtil.getResByScene(sceneId) : WallpaperUtil.getResId(path));
        }
        return wallpaper;
    }

    /** A scene change puts the new scene's wallpaper on the device. */
    @Override
    public void onSceneChanged(int sceneId) {
        try {
            WallpaperManager.getInstance(this).setBitmap(getCurrentWallpaper());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Window brightness from the quick-switch card, 0..255. */
    public void setWindowLayout(int brightness) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = Math.max(1, Math.min(255, brightness)) / 255f;
        getWindow().setAttributes(lp);
    }

    public void removeCard(int index) {
        mWidgetCellLayout.removeViewAt(index);
    }

    public void refreshHeadWifiView(int sceneId) {
        mWidgetCellLayout.refreshSceneWifi(sceneId);
    }
}
