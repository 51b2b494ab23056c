/*
 * Makes sure the external speech service package is installed. It reports whether the package
 * exists and what version it is, and setupSpeechService either opens the installer for an APK
 * already on disk or downloads the APK on a background thread. mIsDownloading blocks a second
 * download until the download handler sees finish or failure. Progress and completion appear as
 * notifications sharing id 0, and a finished download opens the system package installer.
 */
package com.lanbetra.launcher.speech;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lanbetra.launcher.R;
import com.lanbetra.launcher.update.DownloadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SpeechServiceManager {
	private static final String DOWNLOAD_URL = "http://files.example/g1/M02/16/AB/CvEtE1Pqx-uAYPLLAbZoAg68Ifs100.apk";
	private static final String PACKAGE_NAME = "com.iflytek.speechcloud";
	private static final String FILE_NAME = "SpeechService.apk";
	private String mAPKPath;

	private NotificationManager mNotificationManager;
	private Context mContext = null;

	private boolean mIsDownloading = false;

	public SpeechServiceManager(Context context) {
		mContext = context;

		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The APK path is the download directory plus the URL's last path segment, which is the
		// text after the final slash.
		mAPKPath = DownloadUtil.getDirPath()
				+ DOWNLOAD_URL.substring(DOWNLOAD_URL.lastIndexOf("/") + 1);
		mIsDownloading = false;
	}

	/**
	 * 判断语音服务是否存在
	 */
	public boolean isSpeechServiceExist() {
		PackageManager mPackageManager = mContext.getPackageManager();
		boolean exist = false;
		try {
			// Whether the package exists is decided by whether this lookup throws
			// NameNotFoundException.
			mPackageManager.getPackageInfo(PACKAGE_NAME,
					PackageManager.GET_ACTIVITIES);
			exist = true;
		} catch (PackageManager.NameNotFoundException e) {
			exist = false;
		}
		return exist;
	}

	/**
	 * 获取语音服务的版本名称
	 */
	public String getVersionName() {
		// Stays empty when the package is not installed.
		String versionName = "";
		try {
			PackageInfo mPackageInfo = mContext.getPackageManager()
					.getPackageInfo(PACKAGE_NAME, 0);
			versionName = mPackageInfo.versionName;
			Log.d("fly test", "version name=" + mPackageInfo.versionName);
			Log.d("fly test", "version code=" + mPackageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 是否正在下载语音服务
	 */
	public boolean isDownloadingSpeechService() {
		return mIsDownloading;
	}

	/**
	 * 安装包是否准备好
	 */
	public boolean isInstallPackageAvailable() {
		File apkFile = new File(mAPKPath);
		if (apkFile.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 安装或者下载语音服务
	 */
	public void setupSpeechService() {
		// While a download runs, repeat calls return without doing anything until the handler
		// clears the flag.
		if (mIsDownloading) {
			return;
		}

		// An APK already at mAPKPath is installed without downloading it again.
		if (isInstallPackageAvailable()) {
			installSpeechService();
		} else {
			// 1.判断SDCARD是否存在，2.直接调用下载
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// Set before the thread starts, so a call made while the thread runs is ignored.
				mIsDownloading = true;
				new Thread() {
					@Override
					public void run() {
						// The handler passed here is the one whose cases below clear the flag and
						// drive the notifications.
						DownloadUtil.load(DOWNLOAD_URL, mDownloadHandler, false);
						super.run();
					}
				}.start();
			} else {
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.no_sdcard),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Created with no Looper argument, this handler binds to the Looper of the thread that
	 * constructs SpeechServiceManager, and its cases run on that thread.
	 */
	private Handler mDownloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DownloadUtil.DOWNLOAD_FINISH: {
				// 下载完成
				mIsDownloading = false;
				// Uses notification id 0 like the progress notification, so it replaces that
				// notification in place.
				showCompletedNotification(mAPKPath, mContext
						.getResources().getString(R.string.speech_download_end),
						mContext.getResources().getString(
								R.string.speech_download_conmpleted), "100%", 0);
				installSpeechService();
				break;
			}
			case DownloadUtil.DOWNLOADING: {
				// 更新信息状态
				Bundle bundle = msg.getData();
				long current = bundle.getLong("current", 0);
				long total = bundle.getLong("total", 0);
				// Multiplying before dividing keeps integer precision: current 512 and total 2048
				// give 100 * 512 / 2048 = 25, while 512 / 2048 alone would be 0.
				int percent = (int) (100 * current / total);
				// 修改通知进度文字显示
				showDownloadingNotification(mContext.getResources().getString(
						R.string.speech_download_start), mContext
						.getResources().getString(
								R.string.speech_download_process), percent
						+ "%", 0);
				break;
			}
			case DownloadUtil.DOWNLOAD_FAILED:
				// Failure only clears the flag, so the next setupSpeechService call tries again;
				// no notification is shown.
				mIsDownloading = false;
				break;

			default:
				break;
			}
		}
	};

	// 显示Notification信息
	@SuppressLint("NewApi")
	private void showDownloadingNotification(String tickerText,
			String contentTitle, String contentText, int id) {
		if (mNotificationManager != null) {
			Intent destintent = new Intent();
			Notification.Builder mNotificationBuilder = new Notification.Builder(
					mContext);
			mNotificationBuilder.setAutoCancel(true);// 点击后可以让通知将要删除
			mNotificationBuilder.setSmallIcon(R.mipmap.ic_launcher_home);
			mNotificationBuilder.setContentTitle(contentTitle);
			mNotificationBuilder.setContentText(contentText);
			mNotificationBuilder.setTicker(tickerText);
			mNotificationBuilder.setContentIntent(PendingIntent.getActivity(
					mContext, 0, destintent, 0));
			mNotificationManager.notify(id, mNotificationBuilder.build());
		}
	}

	@SuppressLint("NewApi")
	private void showCompletedNotification(String filePath, String tickerText,
			String contentTitle, String contentText, int id) {
		if (mNotificationManager != null) {
			// Tapping this notification opens the package installer for the downloaded file, the
			// same way installSpeechService does.
			Intent destintent = new Intent(Intent.ACTION_VIEW);
			destintent.setDataAndType(Uri.parse("file://" + filePath),
					"application/vnd.android.package-archive");
			destintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Notification.Builder mNotificationBuilder = new Notification.Builder(
					mContext);
			mNotificationBuilder.setDefaults(Notification.DEFAULT_SOUND);// 下载完成提示声音
			mNotificationBuilder.setAutoCancel(true);// 点击后可以让通知将要删除
			mNotificationBuilder.setSmallIcon(R.mipmap.ic_launcher_home);
			mNotificationBuilder.setContentTitle(contentTitle);
			mNotificationBuilder.setContentText(contentText);
			mNotificationBuilder.setTicker(tickerText);
			mNotificationBuilder.setContentIntent(PendingIntent.getActivity(
					mContext, 0, destintent, 0));
			mNotificationManager.notify(id, mNotificationBuilder.build());
		}
	}

	// 启动语音服务安装包的安装界面
	private void installSpeechService() {
		Intent destintent = new Intent(Intent.ACTION_VIEW);
		destintent.setDataAndType(Uri.parse("file://" + mAPKPath),
				"application/vnd.android.package-archive");
		// NEW_TASK is needed because the activity is started from a Context that need not be an
		// Activity.
		destintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(destintent);
	}

	/**
	 * 拷贝Assets目录下的apk到指定目录
	 */
	private boolean copyApk() {
		// 如果目标目录不存在，则创建
		try {
			// Creates mAPKPath as a directory, then copies the FILE_NAME asset into it in 1 KB
			// chunks unless that file already exists. Returns true when the file exists or was
			// copied, and false on any exception.
			File file = new File(mAPKPath);
			if (!file.exists())
				file.mkdirs();
			// 目标文件已经存在时不再拷贝
			file = new File(mAPKPath, FILE_NAME);
			if (!file.exists()) {
				// 获取assets目录下的apk
				InputStream in = mContext.getAssets().open(FILE_NAME);
				// 创建目标文件
				OutputStream out = new FileOutputStream(file);
				// 缓冲数组
				byte[] buffer = new byte[1024];
				int len;
				// read returns -1 at the end of the stream; the loop also stops on a zero-byte
				// read.
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.close();
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
}
