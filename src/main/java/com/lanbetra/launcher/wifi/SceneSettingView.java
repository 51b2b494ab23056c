/*
 * Builds a launcher card that asks the user to tie a place or the connected Wi-Fi network to the
 * current scene. The constructor stores the launcher and the mode, then initView inflates one
 * layout holding both panes, wires their clicks and shows the location pane or, if connected, the
 * Wi-Fi pane. Each pane first loads the current scene so its texts can name it. Clicks save the
 * network for the scene, open the map screen or remove this card by its adapter position.
 */
package com.lanbetra.launcher.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherApplication;
import com.lanbetra.launcher.R;
import com.lanbetra.launcher.activity.MapControlDemo;
import com.lanbetra.launcher.auscene.Scene;
import com.lanbetra.launcher.auscene.SceneConstants;
import com.lanbetra.launcher.auscene.SceneController;

import java.math.BigDecimal;

public class SceneSettingView extends LinearLayout implements View.OnClickListener {

    private View mRootView;
    private Launcher mLauncher;
    private TextView mWifiNameTv;
    private TextView mSetSeceWifiTv;
    private ImageView mCloseButton;
    private Boolean mIsLocationView;
    private TextView mLocationNameTv;
    private WifiInfo mWifiInfo;
    private TextView mLocationDescriptionTv;
    private Scene mCurrentScene;
    private View mSceneSettingView_Loacation;
    private View mSceneSettingView_wifi;
    WifiManager mWifiManager;

    public SceneSettingView(Context context, boolean isLocationView) {
        this(context);
        // mIsLocationView and mWifiManager must be set before initView, which unboxes the flag and
        // reads the connection; the context must itself be the Launcher or the cast fails.
        mIsLocationView = isLocationView;
        mLauncher = (Launcher) context;
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        initView();
        addView(mRootView);
    }

    public SceneSettingView(Context context) {
        this(context, null, 0);
    }

    public SceneSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = inflater.inflate(R.layout.scene_setting_view, null);
        mSceneSettingView_Loacation = mRootView.findViewById(R.id.scene_setting_location_view);
        mSceneSettingView_wifi = mRootView.findViewById(R.id.scene_setting_wifi_view);
        initLocationSettingView();
        initWifiSettingView();
        if (mIsLocationView) {
            setLoacationViewVisible();
        } else {
            setWifiViewVisible();
        }
    }

    private void initLocationSettingView() {
        mLocationNameTv = (TextView) mRootView.findViewById(R.id.scene_location_name);
        mLocationDescriptionTv = (TextView) mRootView.findViewById(R.id.scene_location_description);
        mSceneSettingView_Loacation.setOnClickListener(this);
    }

    public void initWifiSettingView() {
        mWifiNameTv = (TextView) mRootView.findViewById(R.id.wifi_name);
        mSetSeceWifiTv = (TextView) mRootView.findViewById(R.id.scene_name);
        mCloseButton = (ImageView) mRootView.findViewById(R.id.delete);
        mSetSeceWifiTv.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);

    }

    public void getCurrenScene() {
        LauncherApplication application = (LauncherApplication) mContext.getApplicationContext();
        SceneController sceneController = application.getSceneController();
        // getFormatString reads mCurrentScene, so this lookup must run first each time a pane is
        // shown.
        mCurrentScene = application.getSeneService().findScene(sceneController.getCurrenSceneId());
    }

    private void setLoacationViewVisible() {
        getCurrenScene();
        mLocationNameTv.setText(getFormatString(R.string.set_scene_positon_title));
        mLocationDescriptionTv.setText(getFormatString(R.string.set_scene_positon_context));
        mSceneSettingView_Loacation.setVisibility(View.VISIBLE);
        mSceneSettingView_wifi.setVisibility(View.GONE);
    }

    private String getFormatString(int id) {
        // Scenes other than home and work get an empty name; with scene WORK, the scene_work text
        // fills the format string's placeholder.
        String sceneName = "";
        // 1 = home, 2 = work
        switch (mCurrentScene.get_id()) {
            case SceneConstants.HOME:
                sceneName = mContext.getResources().getString(R.string.scene_home);
                break;
            case SceneConstants.WORK:
                sceneName = mContext.getResources().getString(R.string.scene_work);
                break;
            default:
                break;
        }
        return String.format(mContext.getResources().getString(id), sceneName);
    }

    public void setWifiViewVisible() {
        getCurrenScene();
        // The scene_name click later saves this WifiInfo, so the stored network is the one
        // connected when the pane was shown, not at click time.
        mWifiInfo = mWifiManager.getConnectionInfo();
        String currentWifiSSID = (mWifiInfo != null ? mWifiInfo.getSSID() : null);
        String bsid = (mWifiInfo != null ? mWifiInfo.getBSSID() : null);
        // Without both an SSID and a BSSID neither pane's visibility is changed here.
        if (bsid != null && currentWifiSSID != null) {
            mWifiNameTv.setText(currentWifiSSID);
            mSetSeceWifiTv.setText(getFormatString(R.string.set_scene_wifi));
            mSceneSettingView_wifi.setVisibility(View.VISIBLE);
            mSceneSettingView_Loacation.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The index is computed on every click, the map click included, so the card must already
        // sit inside the list.
        int index = getSceneSettingViewIndex();
        switch (v.getId()) {
            case R.id.scene_name:
                LauncherApplication application = (LauncherApplication) mLauncher.getApplicationContext();
                int sceneId = application.getSceneController().getCurrenSceneId();
                // The network is saved under the scene id read now; the card is then removed and
                // the Wi-Fi header refreshed for that same id.
                application.getSeneService().addSceneWifi(sceneId, mWifiInfo.getBSSID(), mWifiInfo.getSSID());
                mLauncher.removeCard(index);
                mLauncher.refreshHeadWifiView(sceneId);
                break;
            case R.id.delete:
                mLauncher.removeCard(index);
                break;
            case R.id.scene_setting_location_view:
                startMapActivity();
                break;
            default:
                break;
        }
    }

    /**
     * The adapter position of this card in the card list, the index removeCard takes. (A stored
     * entry that shows no card, such as a widget whose provider is gone, has no position there.)
     */
    public int getSceneSettingViewIndex() {
        // The card must sit exactly three levels below the ListView; other nesting breaks this
        // cast.
        ListView cardList = (ListView) getParent().getParent().getParent();
        // getPositionForView counts header rows, so they are subtracted: with one header, a card
        // at list position 3 gets index 2.
        return cardList.getPositionForView(this) - cardList.getHeaderViewsCount();
    }

    private void startMapActivity() {
        Intent intent = new Intent(mLauncher, MapControlDemo.class);
        intent.putExtra("senceType",  mCurrentScene.get_id());
        // The scene id travels in the "senceType" extra, and the result returns to the launcher
        // under request code 103.
        mLauncher.startActivityForResult(intent, 103);
    }

    /**
     * Subtracts two doubles through their decimal string forms; with scale 0 or below the
     * difference is exact in decimal, so 0.3 minus 0.1 gives 0.2 instead of 0.19999999999999998.
     */
    public static double sub(double v1, double v2, int scale) {
        BigDecimal b1;
        BigDecimal b2;
        if (scale <= 0) {
            b1 = new BigDecimal(Double.toString(v1));
            b2 = new BigDecimal(Double.toString(v2));
            return b1.subtract(b2).doubleValue();
        }else{
            // With a positive scale each value is truncated toward zero to that many decimals
            // first: sub(1.239, 0.1, 2) gives 123 minus 10, then 113 / 100 = 1.13.
            long factor = (long) Math.pow(10.0, scale);
            // truncated in decimal: 0.29 * 100 is 28.999999999999996 as a double
            long scaled1 = new BigDecimal(Double.toString(v1)).movePointRight(scale).longValue();
            long scaled2 = new BigDecimal(Double.toString(v2)).movePointRight(scale).longValue();
            return (scaled1-scaled2)/((double)factor);
        }
    }

}
