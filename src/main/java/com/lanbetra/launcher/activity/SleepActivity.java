/*
 * Full-screen sleep mode that shows the current clock time, the time elapsed since the screen
 * opened, and today's weather icon. It has buttons to toggle the torch, toggle silent ringer mode,
 * lock the screen or leave. A daemon Timer posts message 1 to a main-thread Handler every second;
 * each message increments the elapsed-second counter and redraws both time labels. Torch and
 * ringer state live in local flags mirrored into TorchSettings and SoundSettings. The torch is
 * switched off in onStop, and the ringer returns to normal in onDestroy. Back presses only show a
 * toast instead of closing the screen.
 */
package com.lanbetra.launcher.activity;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetra.launcher.R;
import com.lanbetra.launcher.qiuckswitch.SoundSettings;
import com.lanbetra.launcher.util.AdminReveiver;
import com.lanbetra.launcher.util.TorchSettings;
import com.lanbetra.weather.publics.DatabaseHelper;
import com.lanbetra.weather.publics.bean.WeatherInfo;
import com.lanbetra.weather.publics.util.DateUtil;
import com.lanbetra.weather.publics.util.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 睡眠模式activity
 * 
 */
public class SleepActivity extends Activity implements View.OnClickListener {

    private TextView mCurrentTime;
    private Timer timer;
    private Button mFlashLight_btn;
    private Button mVolume_btn;
    private Time time;
    private boolean islight;
    private boolean isSilence;
    /**
     * Counts timer ticks, not wall-clock time. It starts at 0 and is incremented before each
     * display, so the first label shows one second.
     */
    private long mSleepSeconds;
    private ImageView mWeather;
    /**
     * Owned by this activity; the previous bitmap is recycled before a new one replaces it.
     */
    private Bitmap mWeatherIconBmp;
    private TextView mSleepedTime;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sleep);
        initView();
        timeStart();
    }

    private void initView() {
        mWeather = (ImageView) findViewById(R.id.weather_image);
        mCurrentTime = (TextView) findViewById(R.id.current_time);
        mSleepedTime = (TextView) findViewById(R.id.sleeped_time);
        mCurrentTime.getPaint().setFakeBoldText(true); // 加粗
        findViewById(R.id.wake_btn).setOnClickListener(this);
        findViewById(R.id.sleep_lock_screen).setOnClickListener(this);
        mFlashLight_btn = (Button) findViewById(R.id.sleep_light);
        mFlashLight_btn.setOnClickListener(this);
        mVolume_btn = (Button) findViewById(R.id.sleep_silence);
        mVolume_btn.setOnClickListener(this);
        // Starts in normal ringer mode with the torch matching islight (false at this point),
        // which agrees with the buttons' initial backgrounds and the isSilence flag.
        SoundSettings.setMode(SoundSettings.RINGER_MODE_NORMAL);
        TorchSettings.setisLight(islight);
    }

    /**
     * 更新天气
     */
    private void updateWeatherViews() {
        // Looks up today's record for the locally stored city. If there is none, the icon keeps
        // whatever the layout shows.
        String city = DatabaseHelper.getLocalCity(this);
        WeatherInfo data = DatabaseHelper.getTodayData(this, city);
        if (data != null) {
            String weather;
            // At night the night icon key is used, falling back to the day key when the night
            // value is empty.
            if (DateUtil.isNight()) { // 晚上显示晚上的图标
                // 如果晚上的天气图标为空返回白天的
                weather = data.getValueByKey("weather_night");
                if (TextUtils.isEmpty(weather)) {
                    weather = data.getValueByKey("weather_day");
                }
            } else { // 早上显示早上的图标
                weather = data.getValueByKey("weather_day");
            }

            // onResume runs every time the screen returns, so a fresh bitmap is decoded each time
            // and the old one must be recycled first.
            if (mWeatherIconBmp != null) {
                mWeatherIconBmp.recycle();
            }
            mWeatherIconBmp = BitmapFactory.decodeResource(getResources(),
                    ResourceUtil.getResourceByWeather(weather, true, true));
            mWeather.setImageBitmap(mWeatherIconBmp);
        }
    }
    @Override
    protected void onStop() {
    	// Switches the torch off and resets both the flag and the button whenever the screen
    	// leaves view, so a return always starts with the torch off.
    	TorchSettings.setisLight(false);
    	islight = false;
    	mFlashLight_btn.setBackgroundResource(R.drawable.sleep_light_selector);
    	super.onStop();
    }
    @Override
    protected void onDestroy() {
        // 还原声音状态
        SoundSettings.setMode(SoundSettings.RINGER_MODE_NORMAL);
        // Stops the timer thread from posting further ticks once the screen is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // 更新天气
        updateWeatherViews();
        super.onResume();
    }

    private void timeStart() {
        // Passing true makes the timer thread a daemon. The schedule fires first after 100 ms,
        // then every 1000 ms.
        timer = new Timer(true);
        timer.schedule(task, 100, 1000);
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread,
     * where the text views may be changed.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // Each message with what == 1 counts as one elapsed second before both labels
                    // are redrawn.
                    mSleepSeconds++;
                    setCurrentTime();
                    showSleepTime(mSleepSeconds);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void setCurrentTime() {
        // 获取当前时间
        time = new Time();
        time.setToNow();
        String hour, minu;
        // Zero-pads hour and minute; for example, 7:05 becomes "07:05".
        if (time.hour < 10) {
            hour = "0" + time.hour;
        } else {
            hour = "" + time.hour;
        }
        if (time.minute < 10) {
            minu = "0" + time.minute;
        } else {
            minu = "" + time.minute;
        }
        mCurrentTime.setText(hour + ":" + minu);
    }

    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Runs on the timer thread; it only posts a message and never touches views itself.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.sleep_lock_screen == id) {
            DevicePolicyManager policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            // The screen locks only if this app is already an active device admin. Otherwise the
            // system prompt to enable it is opened with an explanation, and this tap does not
            // lock.
            if (policyManager.isAdminActive(AdminReveiver.getCn(this))) {
                policyManager.lockNow();
            } else {
                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, AdminReveiver.getCn(this));
                intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.lock_screen_tip));
                startActivity(intent);
            }
        } else if (R.id.sleep_light == id) {
            // TorchSettings and the flag flip together, and the button background follows the new
            // state.
            TorchSettings.setisLight(!islight);
            islight = !islight;
            if (islight) {
                mFlashLight_btn.setBackgroundResource(R.drawable.sleep_light_on_selector);
            } else {
                mFlashLight_btn.setBackgroundResource(R.drawable.sleep_light_selector);
            }
        } else if (R.id.sleep_silence == id) {
            // isSilence starts false, so the first tap switches to silent mode and the second
            // restores normal mode.
            if (isSilence) {
                mVolume_btn.setBackgroundResource(R.drawable.sleep_volume_selector);
                SoundSettings.setMode(SoundSettings.RINGER_MODE_NORMAL);
            } else {
                mVolume_btn.setBackgroundResource(R.drawable.sleep_silence_selector);
                SoundSettings.setMode(SoundSettings.RINGER_MODE_SILENT);
            }
            isSilence = !isSilence;
        } else if (R.id.wake_btn == id) {
            finish();
        }
    }

    /**
     * Used when the elapsed time is under one minute; for example, 7 becomes "00:00:07" and 42
     * becomes "00:00:42".
     */
    private String getSeconds(long second) {
        String str = "";
        if (second < 10) {
            str += "00:00:0" + second;
        } else {
            str += "00:00:" + second;
        }
        return str;
    }

    /**
     * Pads the seconds part to two digits, e.g. 5 becomes "05".
     */
    private String getMSecond(long second) {
        String str = "";
        if (second < 10) {
            str += "0" + second;
        } else {
            str += "" + second;
        }
        return str;
    }

    /**
     * Used when the elapsed time is under one hour; for example, 5 becomes "00:05", and the caller
     * appends ":ss".
     */
    private String getMinutes(long minutes) {
        String str = "";
        if (minutes < 10) {
            str += "00:0" + minutes;
        } else {
            str += "00:" + minutes;
        }
        return str;
    }

    /**
     * Pads the minutes part to two digits when hours are shown.
     */
    private String getMMinutes(long minutes) {
        String str = "";
        if (minutes < 10) {
            str += "0" + minutes;
        } else {
            str += "" + minutes;
        }
        return str;
    }

    /**
     * Pads the hour to two digits; the hour passed in is always below 24.
     */
    private String getHours(long hours) {
        String str = "";
        if (hours < 10) {
            str += "0" + hours;
        } else {
            str += hours;
        }
        return str;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes this screen.
        Toast.makeText(this, R.string.sleep_back_tip, Toast.LENGTH_SHORT).show();
    }

    private void showSleepTime(long time) {
        long day, hour, minute, second;
        // Splits the counter into parts; for example, 3725 gives second 5, minute 2 and hour 1.
        second = time % 60;
        minute = (time % 3600) / 60;
        hour = (time % 86400) / 3600;
        day = time / 86400L;
        String totalTime = getString(R.string.sleep_time_tip);
        // Every branch produces HH:MM:SS after the prefix. 3725 gives "01:02:05", 125 gives
        // "00:02:05" and 9 gives "00:00:09".
        if (hour > 0) {
            totalTime += getHours(hour) + ":" + getMMinutes(minute) + ":" + getMSecond(second);
        } else {
            if (minute > 0) {
                totalTime += getMinutes(minute) + ":" + getMSecond(second);
            } else {
                totalTime += getSeconds(second);
            }
        }
        if (mSleepedTime != null) {
            mSleepedTime.setText(totalTime);
        }
    }
}
