/*
 * Turns each push message from the Umeng library into a system notification that opens an
 * activity. onMessage parses the JSON body into a UMessage. getMessage copies its extra map into a
 * Message. showNotification points the click intent at the package and activity the payload names,
 * but only after checking that the activity is exported. The message's hash code serves as both
 * the notification id and the pending-intent request code. A second showNotification overload
 * instead picks a fixed destination by the prefix of a uid string.
 */
package com.lanbetra.library.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.lanbetra.library.R;
import com.umeng.common.message.Log;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.json.JSONObject;

public class MyPushIntentService extends UmengBaseIntentService {
	private static final String TAG = MyPushIntentService.class.getName();
	private NotificationManager mNotificationManager;

	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		try {

			// The payload arrives as a JSON string under "body". A missing or malformed body
			// throws, the catch only logs it, and no notification is shown.
			String message = intent.getStringExtra("body");

			UMessage msg = new UMessage(new JSONObject(message));

			Log.d(TAG, "message=" + message); // 消息体
			Log.d(TAG, "custom=" + msg.custom); // 自定义消息的内容
			// With no extra map, getMessage returns null and showNotification then posts nothing.
			showNotification(getMessage(msg.extra), msg.ticker, msg.title,
					msg.text, msg.hashCode());
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Copies five string keys from the payload's extra map; a key that is absent leaves its field
	 * null.
	 */
	private Message getMessage(Map<String, String> extra) {
		Message message = null;
		if (extra != null) {
			try {
				message = new Message();
				message.setPackageName(extra.get("package_name"));
				message.setExtra(extra.get("extra"));
				message.setIcon(extra.get("icon"));
				message.setTargetActivity(extra.get("target_activity"));
				message.setValue(extra.get("value"));
			} catch (Exception e) {
				e.printStackTrace();
				message = null;
			}
		}

		return message;
	}

	@SuppressWarnings("deprecation")
	private void showNotification(Message message, String tickerText,
			String contentTitle, String contentText, int id) {
		if (message != null) {
			ComponentName target = new ComponentName(
					message.getPackageName(),
					message.getTargetActivity());
			// An activity the package manager cannot find is treated as exported, so the
			// notification is still posted.
			if (!isExportedActivity(target)) {
				Log.e(TAG, "target activity not exported: " + target.flattenToShortString());
				return;
			}

			mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Intent destintent = new Intent();
			Notification.Builder builder = new Notification.Builder(this);

			// 默认提示
			builder.setDefaults(Notification.DEFAULT_SOUND);
			// 设置允许自动清除
			builder.setAutoCancel(true);
			// 设置图标
			builder.setSmallIcon(R.drawable.notice_icon);
			// 设置标题
			builder.setContentTitle(contentTitle);
			// 设置内容
			builder.setContentText(contentText);
			// 设置提示消息
			builder.setTicker(tickerText);

			// 设置点击之后的跳转
			destintent.setComponent(target);
			// The opened activity receives the click path from "extra", the product uid from
			// "value", and a "push" marker.
			destintent.putExtra(Constants.DOWNLOAD_CLICK_PATH, message.getExtra());
			destintent.putExtra("productUid", message.getValue());
			destintent.putExtra("push", "push");
			destintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Using the per-message id as the request code keeps each message's PendingIntent
			// separate. With flags 0, a PendingIntent with the same code and an equal intent would
			// be reused with its old extras.
			builder.setContentIntent(PendingIntent.getActivity(this, id,
					destintent, 0));
			// 发起通知
			mNotificationManager.notify(id, builder.build());
		}
	}

	private boolean isExportedActivity(ComponentName component) {
		try {
			ActivityInfo info = getPackageManager().getActivityInfo(component, 0);
			return info.exported;
		} catch (PackageManager.NameNotFoundException e) {
			return true;
		}
	}

	@SuppressWarnings("deprecation")
	private void showNotification(String uid, String tickerText,
			String contentTitle, String contentText, int id) {

		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent destintent = new Intent();
		Notification.Builder builder = new Notification.Builder(this);

		// 默认提示
		builder.setDefaults(Notification.DEFAULT_SOUND);
		// 设置允许自动清除
		builder.setAutoCancel(true);
		// 设置图标
		builder.setSmallIcon(R.drawable.notice_icon);
		// 设置标题
		builder.setContentTitle(contentTitle);
		// 设置内容
		builder.setContentText(contentText);
		// 设置提示消息
		builder.setTicker(tickerText);

		// A "GM_" uid opens the preload activity with the game-detail path, and an "SG_" uid opens
		// the special-page activity with the special-list path. The uid goes under a different
		// extra key in each case.
		if (uid.startsWith("GM_")) {
			// 设置点击之后的跳转
			destintent.setComponent(new ComponentName("com.dakele.game",
					"com.dakele.game.PreloadActivity"));
			destintent.putExtra(Constants.DOWNLOAD_CLICK_PATH, Constants.MSGPUSH_GAMEDETAIL_DOWNLOAD);
			destintent.putExtra("productUid", uid);
		} else if (uid.startsWith("SG_")) {
			// 设置点击之后的跳转
			destintent.setComponent(new ComponentName("com.dakele.game",
					"com.dakele.game.activity.SpecialPageActivity"));
			destintent.putExtra(Constants.DOWNLOAD_CLICK_PATH, Constants.MSGPUSH_SPECIALLIST_DOWNLOAD);
			destintent.putExtra("uid", uid);
		}
		destintent.putExtra("push", "push");
		destintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.setContentIntent(PendingIntent.getActivity(this, id, destintent,
				0));
		// 发起通知
		mNotificationManager.notify(id, builder.build());
	}
}
