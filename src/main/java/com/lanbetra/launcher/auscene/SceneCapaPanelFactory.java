package com.lanbetra.launcher.auscene;

import android.text.TextUtils;
import android.view.View;

import com.android.launcher3.LauncherApplication;
import com.android.launcher3.WidgetCellLayout;
import com.lanbetra.launcher.qiuckswitch.BluetoothSettings;
import com.lanbetra.launcher.qiuckswitch.BrightnessSettings;
import com.lanbetra.launcher.qiuckswitch.GprsSettings;
import com.lanbetra.launcher.qiuckswitch.RotateSettings;
import com.lanbetra.launcher.qiuckswitch.SoundSettings;
import com.lanbetra.launcher.qiuckswitch.WifiSettings;
import com.lanbetra.launcher.statistics.StatisticsUtils;

import java.util.List;

/**
 * Implements ImpScene to change CellLayout when user set scene, handle scene change.
 * Class also implement ImpManualChangeScene to update the stored scene cards when the scene is changed manually.
 */
public class SceneCapaPanelFactory implements ImpScene, ImpManualChangeScene{
    protected WidgetCellLayout mCellLayout;
    protected List<String> mSceneDataList;

    public SceneCapaPanelFactory(WidgetCellLayout mCellLayout) {
        this.mCellLayout = mCellLayout;
    }

    /**
     * Change toggle and plusCards data when user set menu
     * @param currentScene current selct menu
     */
    @Override
    public void onSceneChanged(int currentScene) {
        // Index 0 holds the toggles and index 2 the plus cards, so a non-empty result needs at
        // least three entries.
        mSceneDataList = getSceneDataFromDb(currentScene);

        if (mSceneDataList != null && mSceneDataList.size() > 0) {
            String toggles = mSceneDataList.get(0);
            upDateToggle(toggles);

            String plusCards = mSceneDataList.get(2);
            upDatePlusCards(plusCards);
        }

        // Runs even when no data was found, so the scene view is refreshed on every change.
        mCellLayout.updateSceneModeView();
    }

    protected List<String> getSceneDataFromDb(int currentScene) {
        return StatisticsUtils.getInstance().getCurrentSceneData(currentScene, mCellLayout.getContext());
    }

    /**
     * change toggle data
     * @param toggles toggles data
     */
    protected void upDateToggle(String toggles) {
        if (!TextUtils.isEmpty(toggles)) {
            // Toggles are '#'-separated integers, and at least 9 fields are needed. For example,
            // "1#0#0#1#2#1#0#0#1" gives wifi on, data off, bluetooth on, brightness 2, sound 1 and
            // rotate 1 (field 8, where the state screen writes it). Fields 2, 6 and 7 are not read
            // here. A non-numeric field throws NumberFormatException.
            String[] toggle = toggles.split("#");

            boolean wifi;
            // Only 1 counts as on. Any other number means off.
            if (Integer.valueOf(toggle[0]) == 1) {
                wifi = true;
            } else {
                wifi = false;
            }
            WifiSettings.setEnabled(wifi);

            boolean gprs;
            if (Integer.valueOf(toggle[1]) == 1) {
                gprs = true;
            } else {
                gprs = false;
            }
            GprsSettings.setEnabled(gprs);

            boolean bluetooth;
            if (Integer.valueOf(toggle[3]) == 1) {
                bluetooth = true;
            } else {
                bluetooth = false;
            }
            BluetoothSettings.setEnabled(bluetooth);

            int brightness = Integer.valueOf(toggle[4]);
            BrightnessSettings.setSreenBrightMode(brightness);

            int sound = Integer.valueOf(toggle[5]);
            SoundSettings.setMode(sound);

            int rotate = Integer.valueOf(toggle[8]);
            RotateSettings.setRotateStatus(rotate);
        }
    }

    /**
     * change PlusCard data
     * @param plusCards plunCards data
     */
    protected void upDatePlusCards(String plusCards) {
        // Existing cards are cleared first, so an empty card string leaves no cards shown.
        mCellLayout.getCardAdapter().removeAllView();

        if (!TextUtils.isEmpty(plusCards)) {
            // For example, "C2#C3" splits into "C2" and "C3": the card prefix followed by a card
            // number.
            String[] dataPlusCards = plusCards.split("#");

            mCellLayout.addPlusCards(dataPlusCards);
            mCellLayout.getCardAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Removes the scene select card from the current scene's stored cards when it is shown
     */
    @Override
    public void onSceneChangedByManual() {
        final LauncherApplication application = (LauncherApplication) mCellLayout.getmContext().getApplicationContext();
        final SceneController sceneController = application.getSceneController();
        final int sceneId = sceneController.getCurrenSceneId();

        // Looks up the scene select card, "C3". Nothing is stored when that card is not shown.
        View view = mCellLayout.getView(SceneConstants.WIDGET_CARD_START_WITH
                + SceneConstants.WIDGET_CARD_SCENE_SELECT);

        if (view != null) {
            // The database read and write run on a new thread so they stay off the caller's
            // thread.
            new Thread() {
                @Override
                public void run() {
                    SeneService sceneServer = application.getSeneService();
                    Scene scene = sceneServer.findScene(sceneId);

                    // Removes every "C3" token but keeps its separators, so "C2#C3" becomes "C2#".
                    // Splitting that on '#' still yields only "C2".
                    String sceneCardInfosNew = scene.getPluscards().replace(SceneConstants.WIDGET_CARD_START_WITH
                            + SceneConstants.WIDGET_CARD_SCENE_SELECT, "");
                    sceneServer.update(sceneId, sceneCardInfosNew);
                }
            }.start();
        }
    }
}
