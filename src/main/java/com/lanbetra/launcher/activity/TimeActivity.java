/*
 * Edits the trigger time and weekdays of one scene, chosen by the "sceneId" intent extra. Hour and
 * minute wheels and a seven-cell weekday grid are filled from the scene's stored data, where entry
 * 4 holds an "HHmm" time and entry 3 holds a string of day digits. Saving rebuilds both strings
 * from the widgets, hands them to StatisticsUtils and broadcasts
 * TimeReceiver.BROADCAST_START_ALARM. setBackground switches the select-all label's look and
 * records the isCheckAll flag that the label's click handler reads.
 */
package com.lanbetra.launcher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.lanbetra.launcher.R;
import com.lanbetra.launcher.auscene.Scene;
import com.lanbetra.launcher.statistics.StatisticsUtils;
import com.lanbetra.launcher.wheel.widget.NumericWheelAdapter;
import com.lanbetra.launcher.wheel.widget.OnWheelChangedListener;
import com.lanbetra.launcher.wheel.widget.OnWheelScrollListener;
import com.lanbetra.launcher.wheel.widget.WeekAdpter;
import com.lanbetra.launcher.wheel.widget.WheelView;
import com.lanbetra.scene.time.TimeReceiver;

import java.util.ArrayList;
import java.util.List;

public class TimeActivity extends Activity {
	private WheelView hours;
	private WheelView mins;

	private GridView gridView;
	private WeekAdpter adpter;
	private TextView set_weekday;
	/**
	 * Changed only in setBackground. The select-all click asks the adapter for the opposite of
	 * this value.
	 */
	private boolean isCheckAll;
	private TextView save_setting;
	/**
	 * Both buffers are rebuilt from scratch on every save, so nothing carries over between saves.
	 */
	StringBuffer weekday;
	StringBuffer time;

	private TextView time_title;
	private Button back;
	int sceneId;
	String sceneName;

	private boolean timeChanged = false;


	private boolean timeScrolled = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_layout);

		Intent intent = getIntent();
		// Falls back to scene id 1 when the extra is missing.
		sceneId = intent.getIntExtra("sceneId", 1);
		sceneName = intent.getStringExtra("sceneName");

		// May be null; both restore blocks at the end check for that before reading it.
		List<String> list = StatisticsUtils.getInstance().getCurrentSceneData(
				sceneId, this);

		hours = (WheelView) findViewById(R.id.hour);
		// Because the range starts at 0, an item index equals the hour value, which the save and
		// restore code rely on.
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(0, 23,
				"%02d");
		hours.setAdapter(hourAdapter);
		hours.setLabel("时");
		// Cyclic, so scrolling past 23 wraps back to 00.
		hours.setCyclic(true);

		mins = (WheelView) findViewById(R.id.mins);
		NumericWheelAdapter minsAdapter = new NumericWheelAdapter(0, 59,
				"%02d");
		mins.setAdapter(minsAdapter);
		mins.setLabel("分");
		mins.setCyclic(true);
		addChangingListener(mins, "分");
		addChangingListener(hours, "时");

		// hours changed listener
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!timeScrolled) {
					timeChanged = true;
					timeChanged = false;
				}
			}
		};
		hours.addChangingListener(listener);
		mins.addChangingListener(listener);

		// time scrolled listener
		OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				timeScrolled = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				timeScrolled = false;
				timeChanged = true;
				timeChanged = false;
			}
		};
		hours.addScrollingListener(scrolledListener);
		mins.addScrollingListener(scrolledListener);

		// Grid positions 0 to 6 run from Monday to Sunday; the save and restore code depend on
		// this order.
		int[] weekDays = { R.string.mon, R.string.tue, R.string.wed,
				R.string.thurs, R.string.fri, R.string.sat, R.string.sun };
		adpter = new WeekAdpter(weekDays, this);

		gridView = (GridView) findViewById(R.id.grid);
		set_weekday = (TextView) findViewById(R.id.text_set_week);
		save_setting = (TextView) findViewById(R.id.setting_save);
		time_title = (TextView) findViewById(R.id.time_title);
		time_title.setText(sceneName);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		save_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				weekday = new StringBuffer("");
				time = new StringBuffer("");

				adpter.getIsChoice();
				// Converts grid positions to the stored digits: Sunday (position 6) becomes 1, and
				// any other position p becomes p + 2. For example, Monday, Wednesday and Sunday
				// checked give "241", in grid order.
				for (int i = 0; i < adpter.getIsChoice().length; i++) {
					if (adpter.getIsChoice()[i]) {
						if (i == 6) {
							weekday.append(1);
						} else {
							weekday.append(i + 2);
						}
					}
				}
				// Builds "HHmm" from the wheel indices; for example, hour 7 and minute 5 give
				// "0705".
				if (hours.getCurrentItem() < 10) {
					time.append("0").append(hours.getCurrentItem() + "");

				} else {
					time.append(hours.getCurrentItem() + "");
				}
				if (mins.getCurrentItem() < 10) {
					time.append("0").append(mins.getCurrentItem() + "");
				} else {
					time.append(mins.getCurrentItem() + "");
				}

				// Only the id, time and day string are set on this Scene before it is passed on.
				Scene scene = new Scene();
				scene.set_id(sceneId);
				scene.setTime(time.toString());
				scene.setDayOfWeek(weekday.toString());

				StatisticsUtils.getInstance().updateCurrentSceneNameTime(
						TimeActivity.this, scene);
				Log.i("TimeActivity", "time=" + time + "==a=" + weekday);

				Intent intent = new Intent();
				// Sent after the update call, so the broadcast follows the new values being handed
				// to StatisticsUtils.
				intent.setAction(TimeReceiver.BROADCAST_START_ALARM);
				sendBroadcast(intent);
			}
		});

		set_weekday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requests the opposite of the current select-all state from the adapter.
				adpter.choiceAll(!isCheckAll);

			}
		});
		gridView.setAdapter(adpter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adpter.choiceState(position);
			}
		});

		int i;
		// Restores only a time of exactly four characters. It needs the list to hold at least five
		// entries.
		if (list != null && list.get(4) != null && list.get(4).length() == 4) {
			// stored time is "HHmm": split into two-digit parts
			String currentTime = list.get(4);
			List<String> timeParts = new ArrayList<String>();
			// Splits the time into two-character parts; for example, "0705" gives "07" and "05".
			for (i = 0; i < currentTime.length() - 1; i += 2) {
				timeParts.add(currentTime.substring(i, i + 2));
			}
			timeParts.add(currentTime.substring(i));

			String hour = timeParts.get(0);
			// Leading zeros are stripped before parsing, so "07" becomes 7. "00" would strip to an
			// empty string, which is why it is handled separately.
			if (hour.equals("00")) {
				hours.setCurrentItem(0, true);
			} else {

				hours.setCurrentItem(
						Integer.valueOf(hour.replaceAll("^(0+)", "")));
			}

			String min = timeParts.get(1);
			if (min.equals("00")) {
				mins.setCurrentItem(0, true);
			} else {

				mins.setCurrentItem(
						Integer.valueOf(min.replaceAll("^(0+)", "")));
			}

		}

		if (list != null && list.get(3) != null && list.get(3).length() > 0) {
			// days are stored as digits, 1 = Sunday, 2..7 = Monday..Saturday
			String dayofweek = list.get(3);
			// Each character is parsed as one digit: 1 selects position 6 (Sunday), and 2 to 8
			// select positions 0 to 6. A non-digit character makes Integer.valueOf throw.
			for (i = 0; i < dayofweek.length(); i++) {
				Integer day = Integer.valueOf(dayofweek.substring(i, i+1));
				
				if (day == 1) {
					adpter.choiceState(6);
				} else if (day - 2 >= 0 && day - 2 < 7) {
					adpter.choiceState(day - 2);
				}
			}

		}

	}

	/**
	 * Adds changing listener for wheel that updates the wheel label
	 * 
	 * @param wheel
	 *            the wheel
	 * @param label
	 *            the wheel label
	 */
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wheel.setLabel(newValue != 1 ? label : label);
			}
		});
	}

	/**
	 * Switches the select-all label between its selected and normal look and keeps isCheckAll in
	 * step, so the next select-all tap requests the opposite state.
	 */
	public void setBackground(boolean allChecked) {

		if (allChecked) {
			set_weekday.setBackgroundResource(R.drawable.week_background_sel);
			set_weekday.setTextColor(getResources().getColor(
					R.color.add_widget_text_focuse));
			isCheckAll = true;
		} else {
			set_weekday.setBackgroundResource(R.drawable.week_background);
			set_weekday.setTextColor(getResources().getColor(
					R.color.add_time_text));
			isCheckAll = false;
		}

	}

}
