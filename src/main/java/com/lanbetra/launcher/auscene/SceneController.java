package com.lanbetra.launcher.auscene;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanbetra.launcher.R;
import com.lanbetra.launcher.statistics.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains and handles all the things about current scene, include current scene id,
 * set current scene, set scene changed mark etc.
 */
public class SceneController {

    /**
     * Listeners are kept in the order they were added and are never removed. Every one is notified
     * on each setCurrentScene.
     */
    private List<ImpScene> mSceneListeners;
    private SharedPreferences mSharedPreferences = null;
    private ImpManualChangeScene mManualChangeSceneImp;
    private int mCurrenSceneId;
    private Context mContext;

    /**
     * Restores the last saved scene id, falling back to 1 (HOME) when none has been stored.
     */
    public SceneController(Context context) {
        mSceneListeners = new ArrayList<>();
        mSharedPreferences = context.getSharedPreferences(
                SceneConstants.SHARED_PREFERENCES_SCENE_KEY,
                Context.MODE_PRIVATE);
        mContext = context;

        // 读取上次选中模式ID,默认为1 HOME_ID
        mCurrenSceneId = mSharedPreferences.getInt(SceneConstants.CURRENT_SCENEID_KEY, SceneConstants.HOME);
    }

    /**
     * Add listener to controller
     * @param mImpScene listen the scene change
     */
    public void addSceneListener(ImpScene mImpScene) {
        mSceneListeners.add(mImpScene);
    }

    /**
     * Notify all scene listener scene change
     * @param currentScene current scene ID
     */
    public void notifyAllSecneListened(int currentScene) {
        for (ImpScene impscene : mSceneListeners) {
            impscene.onSceneChanged(currentScene);
        }
    }

    /**
     * Set listener for manual scene changes
     * @param manualImp listen the scene manual change
     */
    public void setManualChangedSceneListener(ImpManualChangeScene manualImp) {
        mManualChangeSceneImp = manualImp;
    }

    /**
     * Set current scene which use user already set wifi same name to current connected wifi
     * @param context context
     * @param wifiName current connected wifi name
     */
    public void setCurrentSceneWithWifi(Context context, String wifiName) {
        // A value above 0 means a scene has this wifi saved. Otherwise the current scene is left
        // unchanged.
        int sceneId = getCurrentSceneWithWifi(context, wifiName);
        int currentSceneId;
        if (sceneId > 0) {
            // Matching by localized name maps the three seeded scenes to the fixed HOME, WORK and
            // OUT ids. Any other scene keeps its database id.
            String sceneName = getCurrentSceneName(context, sceneId);
            if (sceneName.equals(context.getResources().getString(R.string.scene_home))) {
                currentSceneId = SceneConstants.HOME;
            } else if (sceneName.equals(context.getResources().getString(R.string.scene_work))) {
                currentSceneId = SceneConstants.WORK;
            } else if (sceneName.equals(context.getResources().getString(R.string.scene_out))) {
                currentSceneId = SceneConstants.OUT;
            } else {
                currentSceneId = sceneId;
            }
            setCurrentScene(currentSceneId);
        }
    }

    /**
     * Save the selected scene ID.
     * @param currentScene current scene id
     */
    public void setCurrentScene(int currentScene) {
        // The id is updated in memory before listeners run, so getCurrenSceneId already returns
        // the new id inside them. It is persisted last, and commit writes synchronously.
        mCurrenSceneId = currentScene;
        notifyAllSecneListened(currentScene);
        mSharedPreferences.edit().putInt(SceneConstants.CURRENT_SCENEID_KEY, currentScene).commit();
    }

    /**
     * Get the selected scene ID
     * @return current select menu id
     */
    public int getCurrenSceneId() {
        return mCurrenSceneId;
    }

    /**
     * Get scene change statue, scene is changed manual by user, or by wifi automatic
     * @return true: scene change by user manual, false: scene change by wifi automatic
     */
    public boolean getSceneChanged() {
        return mSharedPreferences.getBoolean(SceneConstants.SCENE_CHANGED, false);
    }

    /**
     * Set scene change statue
     * @param sceneChanged true: manual change, false: auto change
     */
    public void setSceneChanged(boolean sceneChanged) {
        // setManualChangedSceneListener must be called before this, because the listener is
        // invoked for both true and false.
        mSharedPreferences.edit().putBoolean(SceneConstants.SCENE_CHANGED, sceneChanged).commit();
        mManualChangeSceneImp.onSceneChangedByManual();
    }

    /**
     * Add new user set scene to sqlit
     * @param sceneData -- data modified by user manually
     * @param context -- context
     */
    public void addScence(String[] sceneData, Context context) {
        StatisticsUtils.getInstance().insertNewSceneData(sceneData, context);
    }

    /**
     * Update new user set scene to sqlite
     * @param sceneData -- data modified by user manually
     * @param context -- context
     */
    public void updateScence(String[] sceneData, Context context) {
        StatisticsUtils.getInstance().updateSceneData(sceneData, context);
    }

    public void initializeSceneData(Context context) {
        StatisticsUtils.getInstance().initializeSceneData(context);
    }

    public int getCurrentSceneWithWifi(Context context, String wifiname) {
        return StatisticsUtils.getInstance().getCureentWifiSavedScene(context, wifiname);
    }

    public String getCurrentSceneName(Context context, int sceneID) {
        return StatisticsUtils.getInstance().getCurrentSceneName(context, sceneID);
    }

    class WifiSceneBase{
    }

}
