/*
 * Base class for upgrade checks. checkUpgrade builds the request URL and starts a
 * CheckUpgradeAsyncTask. That task later calls this object's onSuccess or onError, so subclasses
 * supply those two callbacks.
 */
package com.lanbetra.library.upgrade;

import android.content.Context;
import android.text.TextUtils;

/**
 * 软件升级
 * 
 * 
 */
public abstract class UpgradeManager{

	private static final String TAG = "UpgradeManager";	
	private static final String BASE_URL = "http://cloud.example/api/appcenter/checkupgrade/";

	private static final int CHECK_UPGRADE = 0;

	public void checkUpgrade(Context context, UpgradeInfo upgradeInfo) {
		if(upgradeInfo != null) {
			String packageName = upgradeInfo.getPackageName();
			String version = upgradeInfo.getVersion();
			String extra_data = upgradeInfo.getExtra_data();
			
			// If any of the three parts is empty, no request is made and neither callback runs.
			// For package "a.b", version "2" and extra "x", the URL is BASE_URL followed by
			// "a.b/2/x".
			if(!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(version) && !TextUtils.isEmpty(extra_data)) {
				String requestUrl = BASE_URL + packageName + "/" + version + "/" + extra_data;
				new CheckUpgradeAsyncTask(context, this).execute(requestUrl);
			}
		}
	}
	
	/**
	 * 检查升级成功
	 * @param requestType 请求类型，例如CHECK_UPDAGRADE
	 * @param result 返回结果
	 */
	public abstract void onSuccess(int requestType, Object result);
	
	/**
	 * 检查升级失败
	 * 
	 * @param requestType
	 *            请求类型，例如CHECK_UPDAGRADE
	 * @param errorCode
	 *            errorCode
	 */	
	public abstract void onError(int requestType, int errorCode);

	
}
