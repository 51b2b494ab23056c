/*
 * Runs the self-update flow on one Handler. handleUpgrade takes a server upgrade result, saves it
 * to the "update" preferences, and either starts a background download or posts the message that
 * shows the update dialog. Download threads report back as messages to handleMessage, which
 * updates a progress notification. On completion it checks the APK's signers against this app's
 * before offering or starting installation. onClick and the inner KeyListener handle the dialog
 * buttons, and the download paths hide the dialog's contents before loading on a new thread. The
 * dialog field and the views bound from it are shared state: setDialogView must run on a dialog
 * before any method hides those views.
 */
package com.lanbetra.launcher.update;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetra.launcher.R;
import com.lanbetra.library.upgrade.UpgradeResultInfo;

import java.io.File;
import java.util.Arrays;

/**
 * Drives the self-update flow. what 0 means download finished and what 3 means progress, both
 * carrying a Bundle, and what 4 means the download failed; ACTION_UPDATE (1) and NO_UPDATE (2) come
 * from this class. These five codes must stay distinct.
 */
public class ClientUpdateHandler extends Handler implements
		android.view.View.OnClickListener {
	/**
	 * ACTION_UPDATE builds and shows a fresh update dialog; NO_UPDATE is received and ignored.
	 */
	private static final int ACTION_UPDATE = 0x001;

	private static final int NO_UPDATE = 0x002;

	private Context mContext;

	private String version;

	/**
	 * APK address set by handleUpgrade; when it is empty, the download threads read it back from
	 * preferences.
	 */
	private String downloadURL;

	private String message;

	/**
	 * Set from the upgrade result, or from preferences in setDialogView; picks the dialog's button
	 * row and whether Back ends the process.
	 */
	private boolean isForceUpdate = false;

	private NotificationManager mNotificationManager;

	private CustomDialog dialog;

	/**
	 * Path of the last downloaded APK that passed the signer check; onClick installs from it while
	 * the file still exists.
	 */
	private String apkPath;
	
	private boolean iswifi = false;//是否是wifi环境
	
	private TextView mDialogTitle;
	
	private LinearLayout mUpdateNormal_rl;
	
	private RelativeLayout mForceUpdate_rl;
	
	private Button mUpdateLater,mUpdateNow,mUpdateForce;
	private TextView updateMsg;

	public ClientUpdateHandler(Context context) {
		this.mContext = context;
		// Sampled once here; a network change after construction does not alter which path onClick
		// takes.
		iswifi = DownloadUtil.isWifiConnected(mContext);
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		
		case DownloadUtil.DOWNLOAD_FINISH:
			// A finished download first closes whichever update dialog is up, then decides between
			// reopening it and installing.
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			Bundle finishBundle = msg.getData();
			apkPath = finishBundle.getString("filepath");
			// An APK whose signers differ from this app's is deleted and nothing is shown; an
			// empty path skips this check.
			if (!TextUtils.isEmpty(apkPath) && !hasOwnSignature(apkPath)) {
				new File(apkPath).delete();
				apkPath = null;
				break;
			}
			// True for a background or Wi-Fi download: the dialog reopens so the user chooses when
			// to install, and the path is saved. False means the user already chose to update, so
			// installation starts at once.
			boolean isFromWifi = finishBundle.getBoolean("isfromwifi");
			// Uses id 0, the same id as the progress notification, so this one replaces it.
			showCompletedNotification(apkPath, mContext.getString(R.string.download_completed),
					mContext.getString(R.string.update_download_completed), "100%", 0);
			if (!TextUtils.isEmpty(apkPath)) {
				if (isFromWifi) {
					sendEmptyMessage(ACTION_UPDATE);
					SharedPreferences sp = mContext.getSharedPreferences("update", Context.MODE_PRIVATE);
					sp.edit().putString("filePath", apkPath).commit();
				} else {
					install(apkPath);
				}
			}
			break;

		case DownloadUtil.DOWNLOADING:
			Bundle bundle = msg.getData();
			long current = bundle.getLong("current", 0);
			long total = bundle.getLong("total", 0);
			// Multiplies before dividing so the integer percent keeps precision, e.g. 2,500,000 of
			// 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25.
			int progress = (int) (100 * current / total);
			// 显示下载进度Notification
			showDownloadingNotification(mContext.getString(R.string.start_download),
					mContext.getString(R.string.apk_downloading), progress + "%", 0);
			break;

		case DownloadUtil.DOWNLOAD_FAILED:
			// Only a forced update's dialog is still showing, emptied: show it afresh to retry.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				sendEmptyMessage(ACTION_UPDATE);
			}
			break;
			
		case ACTION_UPDATE:
			// A new dialog each time, replacing the field; setDialogView binds the field views to
			// it, so it must run before show and before any download hides those views.
			dialog = new CustomDialog(mContext,
					400, 200, R.layout.update_dialog,
					R.style.Theme_dialog);
			setDialogView();
			dialog.show();
			break;
		case NO_UPDATE:
			break;

		default:
			break;
		}

		
}
	private void showCompletedNotification(String filePath, String tickerText, String contentTitle,
			String contentText, int id) {
		
		if (mNotificationManager != null) {
			Intent destintent = new Intent(Intent.ACTION_VIEW);
			// Tapping the notification opens the package installer on the downloaded file.
			destintent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
			destintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			Notification.Builder builder =new Notification.Builder(mContext);
			builder.setDefaults(Notification.DEFAULT_SOUND);
			builder.setAutoCancel(true);
			builder.setSmallIcon(R.mipmap.ic_launcher_home);
			builder.setContentTitle(contentTitle);
			builder.setContentText(contentText);
			builder.setTicker(tickerText);
			builder.setContentIntent(PendingIntent.getActivity(mContext, 0, destintent, 0));
			mNotificationManager.notify(id, builder.build());
		}
	}


	private void showDownloadingNotification(String tickerText, String contentTitle,
			String contentText, int id) {
		
		if (mNotificationManager != null) {
			Intent destintent = new Intent();
			
			Notification.Builder builder =new Notification.Builder(mContext);
			builder.setAutoCancel(true);
			builder.setSmallIcon(R.mipmap.ic_launcher_home);
			builder.setContentTitle(contentTitle);
			builder.setContentText(contentText);
			builder.setTicker(tickerText);
			builder.setContentIntent(PendingIntent.getActivity(mContext, 0, destintent, 0));
			mNotificationManager.notify(id, builder.build());
		}
	}
	
	/**
	 * True only when the archive parses, has at least one signature, and its signature array
	 * equals this app's installed one element by element and in order; an unreadable file gives a
	 * null archive and so false.
	 */
	private boolean hasOwnSignature(String filePath) {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(filePath,
					PackageManager.GET_SIGNATURES);
			PackageInfo own = pm.getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_SIGNATURES);
			return archive != null && archive.signatures != null
					&& archive.signatures.length > 0 && own.signatures != null
					&& Arrays.equals(archive.signatures, own.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Checks again because onClick reaches here with an apkPath kept from an earlier download, not
	 * only straight from the finish message.
	 */
	private void install(String filePath) {
		if (!hasOwnSignature(filePath)) {
			new File(filePath).delete();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	private void setDialogView(){
		mDialogTitle = (TextView)dialog.findViewById(R.id.update_title_txt);
		
		updateMsg = (TextView) dialog.findViewById(R.id.update_msg);
		mUpdateNormal_rl = (LinearLayout) dialog.findViewById(R.id.update_button_rl);
		mForceUpdate_rl = (RelativeLayout) dialog
				.findViewById(R.id.force_update_rl);
		mUpdateLater = (Button) dialog
				.findViewById(R.id.update_later_btn);
		mUpdateNow = (Button) dialog
				.findViewById(R.id.update_now_btn);
		mUpdateForce = (Button) dialog
				.findViewById(R.id.force_update_btn);
		mUpdateForce.setOnClickListener(this);
		mUpdateLater.setOnClickListener(this);
		mUpdateNow.setOnClickListener(this);
		dialog.setCanceledOnTouchOutside(false);
		
		mDialogTitle.setText(R.string.update_title);
		// When this instance has no message, the text and force flag come from what
		// handleUpgrade's posted runnable saved; isForceUpdate is overwritten only in this case.
		if (TextUtils.isEmpty(message)) {
			SharedPreferences sharedPreferences = mContext
					.getSharedPreferences("update",
							Context.MODE_PRIVATE);
			if (sharedPreferences != null) {
				message = sharedPreferences.getString(
						"message", "");
				isForceUpdate = sharedPreferences.getBoolean(
								"isforce",
								false);
			}
		}
		updateMsg.setText(message);
		updateMsg.setMovementMethod(ScrollingMovementMethod.getInstance());
		if (isForceUpdate) {
			mUpdateNormal_rl.setVisibility(View.GONE);
			mForceUpdate_rl.setVisibility(View.VISIBLE);
			// In forced mode Back ends the whole process; returning false still lets the dialog
			// handle the key.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						// 强制退出app
						android.os.Process.killProcess(android.os.Process
								.myPid());
						break;
					}
					return false;
				}
			});
		} else {
			mUpdateNormal_rl.setVisibility(View.VISIBLE);
			mForceUpdate_rl.setVisibility(View.GONE);
		}
	}

	/**
	 * 处理最新版本信息
	 * 
	 * @param response
	 */
	public void handleUpgrade(Object response) {
			// A response of another type throws ClassCastException here; a null response does
			// nothing.
			UpgradeResultInfo upgradeInfo = (UpgradeResultInfo) response;
			if (upgradeInfo != null) {
				if (upgradeInfo.isUpgrade()) {
					isForceUpdate = upgradeInfo.isForceUpgrade();
					downloadURL = upgradeInfo.getDownload_url();
					message = upgradeInfo.getMessage();
					// For optional updates, nothing shows when there is no network. On Wi-Fi with
					// an address, the APK downloads silently and the what 0 message later reopens
					// the dialog. Off Wi-Fi, the dialog shows first so the user can choose.
					if (!isForceUpdate) {
						if (DownloadUtil.isNetworkAvailable(mContext)) {
							if (iswifi) {
								if (!TextUtils.isEmpty(downloadURL)) {
									new Thread(new Runnable() {
										@Override
										public void run() {
											// Storage is checked on the worker thread; results
											// come back to this handler as messages from
											// DownloadUtil.
											if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
												DownloadUtil.load(downloadURL,
														ClientUpdateHandler.this, true);
											} else {
												// A Toast needs a Looper: show it on this handler's thread.
												post(new Runnable() {
													@Override
													public void run() {
														showNoSDcardTip();
													}
												});
											}
										}
									}).start();
								}
							} else {
								sendEmptyMessage(ACTION_UPDATE);
							}
						}
					} else {
						// Forced updates always show the dialog at once, whatever the network.
						sendEmptyMessage(ACTION_UPDATE);
					}
					// new Handler() binds to the calling thread's Looper, so handleUpgrade must be
					// called on a thread that has one; the save runs later on that thread.
					new Handler().post(new Runnable() {
						
						@Override
						public void run() {
							SharedPreferences sharedPreferences = mContext.getSharedPreferences(
									"update", Context.MODE_PRIVATE);
							SharedPreferences.Editor edit = sharedPreferences.edit();
							if (edit != null) {
								edit.putString("latestVersion", version);
								edit.putString("downloadurl", downloadURL);
								edit.putString("message", message);
								edit.putBoolean("isforce", isForceUpdate);
								edit.putBoolean("hasupgrade", true);
								edit.commit();
							}
						}
					});

				} else {
					sendEmptyMessage(NO_UPDATE);
				}
			}

		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_later_btn:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			break;

		case R.id.update_now_btn:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// On Wi-Fi, a kept APK that still exists installs straight away. Otherwise a Wi-Fi
			// download starts, its completion reopens the dialog, and a second tap installs. Off
			// Wi-Fi the network tip dialog comes first.
			if (iswifi) {
				if (!TextUtils.isEmpty(apkPath)) {
					File file = new File(apkPath);
					if (file.exists()) {
						install(apkPath);
					} else {
						normalDownloadApk(true);
					}
				} else {
					normalDownloadApk(true);
				}
			} else {
				show3GTipDialog();
			}
			break;

		// Downloads with isFromWifi false, so completion installs directly instead of reopening
		// the dialog. Hiding the contents leaves the dialog showing until the what 0 message
		// dismisses it, or a failure shows it afresh.
		case R.id.force_update_btn:
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				mUpdateNormal_rl.setVisibility(View.GONE);
				mForceUpdate_rl.setVisibility(View.GONE);
				updateMsg.setVisibility(View.GONE);
				mDialogTitle.setVisibility(View.GONE);
				new Thread() {
					@Override
					public void run() {
						// Falls back to the address saved by handleUpgrade, e.g. when the dialog
						// text itself came from preferences.
						if(TextUtils.isEmpty(downloadURL)){
							SharedPreferences sharedPreferences = mContext.getSharedPreferences(
									"update", Context.MODE_PRIVATE);
							if (sharedPreferences != null) {
								downloadURL = sharedPreferences
										.getString("downloadurl", "");
							}
						}
						DownloadUtil.load(downloadURL,
								ClientUpdateHandler.this, false);
						super.run();
					}
				}.start();
			} else {
				showNoSDcardTip();
			}
			
			
			break;
		default:
			break;
		}

	}
	
	private void show3GTipDialog() {
		// A separate local dialog; the dialog field still refers to the update dialog that was
		// just dismissed.
		CustomDialog dialog = new CustomDialog(mContext,
				400, 200, R.layout.update_dialog,
				R.style.Theme_dialog);
		TextView dialogTitle = (TextView)dialog.findViewById(R.id.update_title_txt);
		dialogTitle.setText(R.string.friend_tip);
		TextView msgText = (TextView) dialog.findViewById(R.id.update_msg);
		msgText.setText(R.string.network_tip);
		LinearLayout update_rl = (LinearLayout) dialog.findViewById(R.id.update_button_rl);
		RelativeLayout forceUpdate_rl = (RelativeLayout) dialog
				.findViewById(R.id.force_update_rl);
		if (isForceUpdate) {
			update_rl.setVisibility(View.GONE);
			forceUpdate_rl.setVisibility(View.VISIBLE);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						// 强制退出app
						android.os.Process.killProcess(android.os.Process
								.myPid());
						break;
					}
					return false;
				}
			});
		} else {
			update_rl.setVisibility(View.VISIBLE);
			forceUpdate_rl.setVisibility(View.GONE);
		}
		// These buttons go to KeyListener rather than this class's onClick, so they act on the tip
		// dialog.
		KeyListener keyListener = new KeyListener(dialog);
		dialog.findViewById(R.id.update_later_btn).setOnClickListener(
				keyListener);
		dialog.findViewById(R.id.update_now_btn).setOnClickListener(
				keyListener);
		dialog.findViewById(R.id.force_update_btn).setOnClickListener(
				keyListener);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
	}
	
	private class KeyListener implements View.OnClickListener {
		private Dialog dialog;

		KeyListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.update_later_btn:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				break;

			case R.id.update_now_btn:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Passes isFromWifi false, so the finished download installs at once instead of
				// reopening the dialog.
				normalDownloadApk(false);
				
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * 普通方式下载apk
	 */
	private void normalDownloadApk(final boolean isFromWifi) {
		// Precondition: setDialogView has already run, because the four views hidden here come
		// from it.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			mUpdateNormal_rl.setVisibility(View.GONE);
			mForceUpdate_rl.setVisibility(View.GONE);
			updateMsg.setVisibility(View.GONE);
			mDialogTitle.setVisibility(View.GONE);
			new Thread() {
				@Override
				public void run() {
					if(TextUtils.isEmpty(downloadURL)){
						SharedPreferences sharedPreferences = mContext.getSharedPreferences(
								"update", Context.MODE_PRIVATE);
						if (sharedPreferences != null) {
							downloadURL = sharedPreferences.getString("downloadurl", "");
						}
					}
					DownloadUtil.load(downloadURL, ClientUpdateHandler.this, 
							isFromWifi);
					super.run();
				}
			}.start();
		} else {
			showNoSDcardTip();
		}
	}
	
	/**
	 * 提示没有存储卡的信息
	 */
	private void showNoSDcardTip(){
		Toast.makeText(mContext.getApplicationContext(), mContext.getResources().getString(R.string.no_sdcard), Toast.LENGTH_SHORT).show();
	}

}
