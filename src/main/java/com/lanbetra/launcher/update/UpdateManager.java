/*
 * Desktop upgrade manager that hands each successful upgrade result to a ClientUpdateHandler built
 * from the constructor's context, and does nothing on errors.
 */
package com.lanbetra.launcher.update;

import android.content.Context;

import com.lanbetra.library.upgrade.UpgradeManager;

/**
 * 桌面升级管理器
 */
public class UpdateManager extends UpgradeManager {

	private ClientUpdateHandler mClientUpdateHandler;
	
	public UpdateManager(Context context) {
		super();
		mClientUpdateHandler = new ClientUpdateHandler(context);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		mClientUpdateHandler.handleUpgrade(result);
	}

	@Override
	public void onError(int requestCode, int statusCode) {
		
	}

}
