package com.lanbetra.launcher.util;

import android.app.admin.DeviceAdminReceiver;
import android.content.ComponentName;
import android.content.Context;

/**
 * Device admin of the launcher; its only policy, force-lock, lets it lock the screen.
 */
public class AdminReveiver extends DeviceAdminReceiver {

	public static ComponentName getCn(Context context) {
		return new ComponentName(context, AdminReveiver.class);
	}
}
