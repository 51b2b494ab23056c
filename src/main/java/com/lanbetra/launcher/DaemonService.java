package com.lanbetra.launcher;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * LauncherApplication binds this service with BIND_AUTO_CREATE. Its binder offers nothing.
 */
public class DaemonService extends Service {
    private final IBinder mBinder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
