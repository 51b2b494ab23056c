/*
 * Turns system state broadcasts into icon updates. The filter built here covers ringer, Wi-Fi,
 * connectivity, service state, Bluetooth and location broadcasts, plus this package's own actions.
 * onReceive passes each action string to the bound ISyncIcon. bindRegiregisterObserver, once per
 * process, registers content observers whose change callbacks send those own actions back as
 * broadcasts. bindISyncIcno has to be called before any broadcast arrives, because onReceive uses
 * the field without a null check.
 */
package com.lanbetra.launcher.qiuckswitch;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.android.launcher3.Launcher;

/**
 * Hands the state broadcasts of the quick switches to the bound ISyncIcon. Settings that the
 * system does not broadcast (airplane mode, rotation, brightness) are watched and sent on as
 * com.kuaiLauncher.action.* broadcasts.
 */
public class SystemModeChanged extends BroadcastReceiver {

	public static final String ACTION_AIRPLANE_MODE_ON = "com.kuaiLauncher.action.ACTION_AIRPLANE_MODE_ON";

	public static final String ACTION_ROTATE_MODE_CHANGED = "com.kuaiLauncher.action.ROTATE_MODE_CHANGED";

	public static final String ACTION_BRIGHTNESS_MODE_CHANGED = "com.kuaiLauncher.action.BRIGHTNESS_MODE_CHANGED";

	public static final String ACTION_BRIGHTNESS_CHANGED = "com.kuaiLauncher.action.BRIGHTNESS_CHANGED";

	public static final String ACTION_REFRESH_ICON = "com.kuaiLauncher.ACTION.REFRESH_ICON";

	/**
	 * The observers live as long as the process, so they are registered once.
	 */
	private static boolean mObserving = false;

	private ISyncIcon mISyncIcon;

	/**
	 * The receiver gets only the actions added here, so an action a SettingObserver sends must
	 * also be listed to reach onReceive.
	 */
	public static IntentFilter getRegiregisterReceiverIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Added by its literal string instead of a public constant.
		filter.addAction("android.intent.action.SERVICE_STATE");
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
		filter.addAction(ACTION_AIRPLANE_MODE_ON);
		filter.addAction(ACTION_ROTATE_MODE_CHANGED);
		filter.addAction(ACTION_BRIGHTNESS_MODE_CHANGED);
		filter.addAction(ACTION_BRIGHTNESS_CHANGED);
		filter.addAction(ACTION_REFRESH_ICON);
		return filter;
	}

	public void bindISyncIcno(ISyncIcon iSyncIcon) {
		mISyncIcon = iSyncIcon;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the action string is passed on and the intent's extras are dropped, so the icon
		// side learns which switch changed, not its new value.
		mISyncIcon.changeIcon(intent.getAction());
	}

	public static void bindRegiregisterObserver(Launcher launcher) {
		// The static flag stops duplicate observers when the method is called again. Nothing in
		// this class ever resets it.
		if (mObserving)
			return;
		mObserving = true;
		// The observers keep the application context, not the launcher passed in.
		Context context = launcher.getApplicationContext();
		ContentResolver resolver = context.getContentResolver();
		// From API 17 the airplane-mode setting lives in Settings.Global; before that it is in
		// Settings.System.
		Uri airplane = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
				? Settings.Global.getUriFor(Settings.Global.AIRPLANE_MODE_ON)
				: Settings.System.getUriFor(Settings.System.AIRPLANE_MODE_ON);
		// false means only this exact URI is reported, not URIs below it.
		resolver.registerContentObserver(airplane, false,
				new SettingObserver(context, ACTION_AIRPLANE_MODE_ON));
		resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false,
				new SettingObserver(context, ACTION_ROTATE_MODE_CHANGED));
		resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), false,
				new SettingObserver(context, ACTION_BRIGHTNESS_MODE_CHANGED));
		resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), false,
				new SettingObserver(context, ACTION_BRIGHTNESS_CHANGED));
	}

	/**
	 * Sends its action, inside this package, each time its setting changes.
	 */
	private static final class SettingObserver extends ContentObserver {

		private final Context mContext;

		private final String mAction;

		SettingObserver(Context context, String action) {
			// Change callbacks run on the main thread's looper.
			super(new Handler(Looper.getMainLooper()));
			mContext = context;
			mAction = action;
		}

		@Override
		public void onChange(boolean selfChange) {
			Intent intent = new Intent(mAction);
			// Limiting the broadcast to this package keeps other apps from receiving it.
			intent.setPackage(mContext.getPackageName());
			mContext.sendBroadcast(intent);
		}
	}
}
