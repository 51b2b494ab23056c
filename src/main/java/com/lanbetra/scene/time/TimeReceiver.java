/*
 * Keeps one real-time alarm aimed at the next timed scene of the current day and switches the
 * launcher scene when it fires. A start request or a system clock, date or time zone change reads
 * all scenes from the scene service and replaces the pending alarm. When the alarm broadcast
 * arrives, its scene becomes current and the next alarm is set the same way.
 */
package com.lanbetra.scene.time;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.launcher3.LauncherApplication;
import com.lanbetra.launcher.auscene.Scene;

import java.util.Calendar;
import java.util.List;

/**
 * 定时情景广播类
 * 
 */
public class TimeReceiver extends BroadcastReceiver {
	private static final String TAG = "SceneTime";
	private static final boolean LOGD = false;
	public static final String BROADCAST_START_ALARM = "com.lanbetra.scene.time.intent.action.START_ALARM";
	private static final String BROADCAST_SCENE_TIME_AT = "com.lanbetra.scene.time.intent.action.SCENE_TIME_AT";

	private static final String SCENE_ID = "SceneId";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (LOGD)
			Log.d(TAG, "TimeReceiver:" + action);

		if (BROADCAST_START_ALARM.equals(action)) {
			startAlarm(context);
		} else if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
			startAlarm(context);
		} else if (Intent.ACTION_DATE_CHANGED.equals(action)) {
			startAlarm(context);
		} else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
			startAlarm(context);
		} else if (BROADCAST_SCENE_TIME_AT.equals(action)) {
			// A missing extra gives -1, which is passed on unchanged.
			changeSceneByTime(context, intent.getIntExtra(SCENE_ID, -1));
		}
	}

	/**
	 * Picks the scene enabled for today whose HHMM time is earliest while still after now; returns
	 * null for a null list or when none remains today.
	 */
	private Scene getNextTimeScene(List<Scene> scenes) {
		if (scenes != null) {
			int index = -1;
			int nextTime = -1;
			Calendar calendar = Calendar.getInstance();
			String weekStr = null;

			// filte day of week
			int week = calendar.get(Calendar.DAY_OF_WEEK);
			// Maps the weekday to the digit kept in a scene's day list, Sunday "1" to Saturday
			// "7", matched by substring.
			switch (week) {
			case Calendar.SUNDAY:
				weekStr = "1";
				break;
			case Calendar.MONDAY:
				weekStr = "2";
				break;
			case Calendar.TUESDAY:
				weekStr = "3";
				break;
			case Calendar.WEDNESDAY:
				weekStr = "4";
				break;
			case Calendar.THURSDAY:
				weekStr = "5";
				break;
			case Calendar.FRIDAY:
				weekStr = "6";
				break;
			case Calendar.SATURDAY:
				weekStr = "7";
				break;
			}
			// find the be trigger scene
			int nowTime = calendar.get(Calendar.HOUR_OF_DAY) * 100
					+ calendar.get(Calendar.MINUTE);
			// Times compare as HHMM integers: 08:30 gives 830, and a scene time "0845" parses to
			// 845, so it qualifies.
			int i = -1;
			for (Scene scene : scenes) {
				i++;
				if (scene.getDayOfWeek().contains(weekStr)) {
					String time = scene.getTime();
					if (time == null || time.equals("")) {
						continue;
					}
					int sceneTime = Integer.parseInt(time);
					// An equal time is skipped, so a scene whose alarm just fired is not chosen
					// again in that minute.
					if (sceneTime <= nowTime) {
						continue;
					}

					if (index < 0) {
						index = i;
						nextTime = sceneTime;
					}

					// The strict comparison keeps the earlier list entry when two scenes share a
					// time.
					if (sceneTime < nextTime) {
						nextTime = sceneTime;
						index = i;
					}
				}
			}

			return index < 0 ? null : scenes.get(index);
		}
		return null;
	}

	private void startAlarm(Context context) {
		if (LOGD)
			Log.d(TAG, "startArlarm");
		List<Scene> scenes = ((LauncherApplication) context
				.getApplicationContext()).getSeneService().findAllScene();
		Scene scene = getNextTimeScene(scenes);
		if (scene != null) {
			String time = scene.getTime();
			if (time == null || time.equals("")) {
				return;
			}
			// The time needs at least four characters, HHMM: "0730" gives hour 7, minute 30, set
			// on today's date.
			int hour = Integer.parseInt(time.substring(0, 2));
			int minute = Integer.parseInt(time.substring(2, 4));
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.SECOND, 0);

			Intent alarmIntent = new Intent(BROADCAST_SCENE_TIME_AT);
			alarmIntent.putExtra(SCENE_ID, scene.get_id());
			// Request code 0 with FLAG_UPDATE_CURRENT makes every call share one pending intent,
			// so cancel then set replaces the earlier alarm.
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, alarmIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			long triggerAtMillis = calendar.getTimeInMillis();
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(sender);
			alarmManager.set(AlarmManager.RTC, triggerAtMillis, sender);
			if (LOGD)
				Log.d(TAG, "set alarm at time, id:" + scene.get_id() + " time:"
						+ time);
		}
	}

	private void changeSceneByTime(Context context, int sceneId) {
		((LauncherApplication) context.getApplicationContext()).getSceneController()
				.setCurrentScene(sceneId);
		// Rescheduling after the switch moves the alarm to the next scene later today.
		startAlarm(context);
	}
}
