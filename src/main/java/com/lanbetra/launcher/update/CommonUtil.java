package com.lanbetra.launcher.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lanbetra.launcher.R;
import com.lanbetra.launcher.view.NewToast;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class CommonUtil {
	public final static String ACTION_APP_UPDATE = "action_app_update";
	/**
	 * Preference key under which checkUpdate stores the newer version it was told about.
	 */
	public final static String NEW_VERSION = "new_version";

	// 获取应用版本号
	public static int getVersionCode(Context context) throws Exception {
		// Throws NameNotFoundException if the package lookup fails, so callers must catch
		// Exception.
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(
				context.getPackageName(), 0);
		int version = packInfo.versionCode;
		return version;
	}

	// 获取应用版本名称
	public static String getVersionName(Context context) throws Exception {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(
				context.getPackageName(), 0);
		String version = packInfo.versionName;
		return version;
	}

	// 版本比较: dotted names compare part by part as numbers, so 1.10 is newer than 1.9; a missing
	// part counts as 0.
	public static boolean versionCompared(String newVersion, Context context) {
		if (!TextUtils.isEmpty(newVersion)) {
			try {
				String[] newParts = newVersion.split("\\.");
				// Compares against the installed versionName; a non-numeric part such as
				// "1.2-beta" makes parseLong throw, and the catch returns false.
				String[] oldParts = getVersionName(context).split("\\.");
				// Runs to the longer length, e.g. new "2.0.1" against "2.0": 2 and 0 tie, then 1
				// beats the padded 0, so the result is true.
				for (int i = 0; i < Math.max(newParts.length, oldParts.length); i++) {
					long n = i < newParts.length ? Long.parseLong(newParts[i]) : 0;
					long o = i < oldParts.length ? Long.parseLong(oldParts[i]) : 0;
					if (n != o) {
						return n > o;
					}
				}
				// Every part is equal, so the version is not newer.
				return false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	public static void checkUpdate(final Context context, final View view,
			final boolean isShow) {
		// The view serves as a busy indicator: it is shown before the check and hidden when the
		// listener fires.
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
		// With auto popup off, a dialog appears only through showUpdateDialog, and only when
		// isShow is true.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				if (view != null) {
					view.setVisibility(View.GONE);
				}
				final SharedPreferences sp = context.getSharedPreferences(
						"update", Context.MODE_PRIVATE);
				switch (updateStatus) {
				// Each outcome records isUpdate; only a found update with a non-empty version also
				// stores NEW_VERSION.
				case 0: // has update
					sp.edit().putBoolean("isUpdate", true)
							.commit();
					if (isShow) {
						UmengUpdateAgent.showUpdateDialog(context, updateInfo);
					}
					if (!TextUtils.isEmpty(updateInfo.version)) {
						sp.edit()
								.putString(NEW_VERSION, updateInfo.version)
								.commit();
					}
					break;
				case 1: // has no update
					sp.edit().putBoolean("isUpdate", false)
							.commit();
					// A non-null view marks a user-started check, so the no-update, no-Wi-Fi and
					// timeout toasts show only then.
					if (view != null) {
						NewToast.makeText(context, R.string.update_no,
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 2: // none wifi
					sp.edit().putBoolean("isUpdate", false)
							.commit();
					if (view != null) {
						NewToast.makeText(context, R.string.update_no_wifi,
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 3: // time out
					sp.edit().putBoolean("isUpdate", false)
							.commit();
					if (view != null) {
						NewToast.makeText(context, R.string.update_timeout,
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		});
		// The listener and popup setting are registered before either call, because the result
		// reaches only the registered listener.
		if (view != null) {
			UmengUpdateAgent.forceUpdate(context);
		} else {
			UmengUpdateAgent.update(context);
		}

	}
}
