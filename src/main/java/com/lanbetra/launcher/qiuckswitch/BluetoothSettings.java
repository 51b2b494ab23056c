package com.lanbetra.launcher.qiuckswitch;

import android.bluetooth.BluetoothAdapter;

/**
 * The adapter is null on a device without Bluetooth: it then reads as off and cannot be switched.
 */
public class BluetoothSettings {

	public static boolean getBluetoothEnabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	public static void setBluetoothChanged() {
		setEnabled(!getBluetoothEnabled());
	}

	public static void setEnabled(boolean enabled) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null)
			return;
		if (enabled)
			adapter.enable();
		else
			adapter.disable();
	}
}
