/*
 * Starts app-wide services when the process is created. It sets the application context on
 * LauncherAppState before the state instance is created, starts UpdateService and binds
 * DaemonService. It then creates the single scene controller and scene service handed out by the
 * getters, initialises the Baidu map SDK and broadcasts the alarm-start action.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.mapapi.SDKInitializer;
import com.lanbetra.launcher.DaemonService;
import com.lanbetra.launcher.auscene.SceneController;
import com.lanbetra.launcher.auscene.SeneService;
import com.lanbetra.library.KuaiApplcation;
import com.lanbetra.scene.time.TimeReceiver;
import com.lanbetra.weather.weatherservice.service.UpdateService;

public class LauncherApplication extends KuaiApplcation {
    SceneController mSceneController;
    SeneService mSeneService;

    @Override
    public void onCreate() {
        super.onCreate();
        // The context must be set before getInstance creates the shared state.
        LauncherAppState.setApplicationContext(this);
        LauncherAppState.getInstance();
        startService(new Intent(this, UpdateService.class));
        // BIND_AUTO_CREATE creates the daemon service if needed and keeps it running while bound.
        bindService(new Intent(this, DaemonService.class), new MyConnection(),
                Context.BIND_AUTO_CREATE);

        mSceneController = new SceneController(this);
        mSeneService = new SeneService(this);
        SDKInitializer.initialize(this);

        Intent startAlarmIntent = new Intent();
        startAlarmIntent.setAction(TimeReceiver.BROADCAST_START_ALARM);
        sendBroadcast(startAlarmIntent);
    }

    public SeneService getSeneService() {
        return mSeneService;
    }

    public SceneController getSceneController() {
        return mSceneController;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases the shared launcher state. Android does not call onTerminate on production
        // devices.
        LauncherAppState.getInstance().onTerminate();
    }

    /**
     * Both callbacks are empty; the connection only holds the binding.
     */
    class MyConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }
}
