/*
 * Shows a launcher panel with the current part of the day, the next alarm's time when that alarm
 * is for today, and shortcuts to the clock app's alarms and to the sleep screen. The one-argument
 * constructor inflates the layout, binds the views, wires their clicks, then calls refresh.
 * refresh reads the system's formatted next-alarm string. It uses getTodayAMorPM to choose the
 * day-part label and whether the sleep button shows, and getWeekOfDate to decide whether the alarm
 * is for today. The panel keeps its text until a caller invokes refresh again.
 */
package com.lanbetra.launcher.time;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanbetra.launcher.R;
import com.lanbetra.launcher.activity.SleepActivity;
import com.lanbetra.library.view.McTextView;

import java.sql.Date;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimeSelectView extends LinearLayout {
	private McTextView mAmorPm, mTitle_time, mTime_setting;
	private View mRootView;
	private RelativeLayout mGo_sheep;
	private Context mContext;

	public TimeSelectView(Context context) {
		// Chains to the three-argument constructor, which only sets up the LinearLayout; the
		// inflation and wiring below happen only for instances built with this constructor.
		this(context, null);
		// mContext is assigned after the chained call, so nothing in the chain can use it.
		mContext = context;
		mRootView = ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.time_select_view, null);
		addView(mRootView);
		mAmorPm = (McTextView) mRootView.findViewById(R.id.title);
		mTitle_time = (McTextView) mRootView.findViewById(R.id.title_time);
		mTime_setting = (McTextView) mRootView.findViewById(R.id.time_setting);
		mGo_sheep = (RelativeLayout) mRootView.findViewById(R.id.go_sheep);
		mGo_sheep.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent goSleepActivity = new Intent(mContext,
						SleepActivity.class);
				mContext.startActivity(goSleepActivity);

			}
		});
		mTime_setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent alarimIent = new Intent();
				// Explicit component of the stock clock's alarm list; where that activity is
				// missing, startActivity throws and the catch shows a toast instead.
				alarimIent.setClassName("com.android.deskclock",
						"com.android.deskclock.AlarmClock");
				try {
					mContext.startActivity(alarimIent);
				} catch (Exception ex) {
					Toast.makeText(mContext, R.string.clock_not_find,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Fills the labels once at construction; later changes need another refresh call.
		refresh();
	}

	public void refresh() {
		// The system's text for the next alarm, null or empty when none is set.
		String nextAlarm = android.provider.Settings.System.getString(mContext
				.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);
		Log.i("zhang", "nextAlarm=" + nextAlarm);
		GregorianCalendar t = new GregorianCalendar();
		mAmorPm.setText(getTodayAMorPM());
		// The sleep entry shows only in the night slot, e.g. at 19:00 the label is night and
		// go_sheep is visible.
		if (getTodayAMorPM().equals(mContext.getResources().getString(R.string.night))) {
			mGo_sheep.setVisibility(View.VISIBLE);
		}else {
			mGo_sheep.setVisibility(View.GONE);
		}
		if (nextAlarm != null && !"".equals(nextAlarm)) {
			// Expects a weekday name, a space, then the time; "<today's name> 07:30" shows 07:30,
			// while an alarm on another day or a string with no space falls back to the setting
			// prompt.
			String[] arrays = nextAlarm.split(" ");
			Log.i("zhang","arrays[0]="+arrays[0]);
			if (arrays.length > 1 && arrays[0]!=null && arrays[1]!=null && arrays[0].equals(getWeekOfDate())) {
				mTitle_time.setText(arrays[1]);
			} else {
				mTitle_time.setText(mContext.getResources().getString(R.string.setting_alerm));
			}
		} else {
			mTitle_time.setText(mContext.getResources().getString(R.string.setting_alerm));
		}

	}

	public String getTodayAMorPM() {
		String amOrPm = "";
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		
		// Minutes since midnight, 0 to 1439.
		int totalMinute = (hour * 60 + minute);
		
		// Upper bounds are inclusive: 12:00 (720) is still morning, 12:01 to 18:00 (1080) is
		// afternoon, and 18:01 onward is night.
		if (totalMinute >= 0 && totalMinute <= 720) {
			amOrPm = mContext.getResources().getString(R.string.morning);
		} else if (totalMinute > 720 && totalMinute <= 1080) {
			amOrPm = mContext.getResources().getString(R.string.afternoon);
		} else {
			amOrPm = mContext.getResources().getString(R.string.night);
		}
		return amOrPm;
	}

	/**
	 * 获得当前日期是星期几的名称
	 * 
	 * @return
	 */
	public String getWeekOfDate() {
		// Ordered Sunday first to match Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7
		// for Saturday.
		String[] weekDays = { mContext.getResources().getString(R.string.timesun),
				mContext.getResources().getString(R.string.timemon), mContext.getResources().getString(R.string.timetue), mContext.getResources().getString(R.string.timewed),
				mContext.getResources().getString(R.string.timethurs), mContext.getResources().getString(R.string.timefri), mContext.getResources().getString(R.string.timesat) };

		Calendar cal = Calendar.getInstance();

		Date curDate = new Date(System.currentTimeMillis());

		cal.setTime(curDate);

		// Maps 1..7 to 0..6, e.g. Wednesday (4) gives index 3, the timewed string.
		int dayIndex = cal.get(Calendar.DAY_OF_WEEK) - 1;

		if (dayIndex < 0)
			dayIndex = 0;

		return weekDays[dayIndex];

	}

	/**
	 * This constructor and the next set up only the base layout; views and listeners exist only
	 * after the one-argument constructor.
	 */
	public TimeSelectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimeSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
