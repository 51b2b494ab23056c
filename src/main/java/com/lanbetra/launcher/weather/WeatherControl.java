/*
 * Drives a launcher panel that shows date, weather and city, using stored data from DatabaseHelper
 * and live callbacks from UpdateService. The constructor finds the child views, shows a default
 * icon, binds to UpdateService and fills the views. Once bound, the service is handed this object
 * as its weather listener, so locationSuccess and updateViews are how new data reaches the views.
 * Three click regions open city search, launch the first installed clock app, or open the weather
 * screen. locationClick and freshClick ask the service for new data by broadcast; freshClick only
 * does so when the stored update time is over two hours old or cannot be parsed.
 */
package com.lanbetra.launcher.weather;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.AppInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.lanbetra.launcher.R;
import com.lanbetra.weather.publics.DatabaseHelper;
import com.lanbetra.weather.publics.bean.WeatherInfo;
import com.lanbetra.weather.publics.util.ConnectUtil;
import com.lanbetra.weather.publics.util.DateUtil;
import com.lanbetra.weather.publics.util.ResourceUtil;
import com.lanbetra.weather.weatherservice.service.UpdateService;
import com.lanbetra.weather.weatherwidget.activitys.CitySearchActivity;
import com.lanbetra.weather.weatherwidget.activitys.WeatherActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class WeatherControl implements IWeatherListener {
    /**
     * Must be a Launcher for the date click, which casts it to reach the app model; it is also
     * used for binding, resources and starting activities.
     */
    private Context context;
    private View mViewParent;
    private ImageView mWeatherIcon;
    private TextView mTemperature;
    private TextView mWeatherstate;
    private TextView mCity;
    private TextView mWeek;
    private TextView mDate;
    /**
     * The bitmap currently shown in mWeatherIcon; updateWeatherViews recycles it before decoding a
     * replacement, so it must not be handed to any other view.
     */
    private Bitmap mWeatherIconBmp;
    /**
     * Non-null while a binding is held; the detach listener clears it after unbinding, which is
     * how the attach listener knows to bind again.
     */
    private MyServiceConn mServiceConn;
    /**
     * Keys into the all-apps hash, tried in this order by actionDateClick; the first entry found is
     * launched.
     */
    private String[] mDeskClockPackage = new String[]{"com.android.deskclock/.DeskClock;end",
            "com.sec.android.app.clockpackage/.ClockPackage;end",
            "com.google.android.deskclock/com.android.deskclock.DeskClock;end",
            "com.android.deskclock/.DeskClockTabActivity;end",
            "com.android.deskclock/.AlarmsMainActivity;end",
            "com.android.alarmclock/.AlarmClock;end",
    };

    /**
     * Views show stored data right away; binding is asynchronous, so service callbacks only arrive
     * later. The binding is released when the view leaves its window (the launcher is destroyed)
     * and made again if it comes back.
     */
    public WeatherControl(Context context, View view) {
        this.context = context;
        mViewParent = view;
        mWeatherIcon = (ImageView) view.findViewById(R.id.weathericon);
        mTemperature = (TextView) view.findViewById(R.id.temperature);
        mWeatherstate = (TextView) view.findViewById(R.id.weatherstate);
        mCity = (TextView) view.findViewById(R.id.city);
        mWeek = (TextView) view.findViewById(R.id.week);
        mDate = (TextView) view.findViewById(R.id.date);
        mWeatherIconBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.weather_widget_icon_qing_l);
        mWeatherIcon.setImageBitmap(mWeatherIconBmp);
        bindService();
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (mServiceConn == null) {
                    bindService();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                context.unbindService(mServiceConn);
                // Clearing the field lets a later attach make a new binding.
                mServiceConn = null;
            }
        });
        // Order matters: updateViews sets the city from today's weather record, then initCityView
        // overwrites it with the stored local city when that value contains a '|'.
        updateViews();
        initCityView();
        initClick();
    }

    private void actionDateClick()  {
        // Only the list is null-checked; the lookup itself uses the hash, keyed by strings of the
        // form held in mDeskClockPackage.
        CopyOnWriteArrayList<AppInfo> mAppInfos = ((Launcher) context).getModel().getBgAllAppsList().data;
        HashMap<String, AppInfo> mHashInfo = ((Launcher) context).getModel().getBgAllAppsList().dataHash;

        if (mAppInfos != null) {
            // Only the first clock entry installed is launched.
            for (int i = 0; i < mDeskClockPackage.length; i++) {
                String clockKey = mDeskClockPackage[i];
                AppInfo mAppInfo = mHashInfo.get(clockKey);
                if (mAppInfo != null) {
                    Utilities.launchApp(mAppInfo, context);
                    break;
                }
            }

        }
    }

    private void initClick() {
        mViewParent.findViewById(R.id.ll_citystate).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        CitySearchActivity.class);
                context.startActivity(intent);
            }
        });

        // If none of the listed clock entries is in the hash, tapping the date does nothing.
        mViewParent.findViewById(R.id.ll_daestate).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                actionDateClick();
            }
        });

        mViewParent.findViewById(R.id.ll_weatherstate).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        WeatherActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Makes a new connection object on each call; BIND_AUTO_CREATE creates the service if needed,
     * and the binder arrives later in onServiceConnected.
     */
    private void bindService() {
        Intent intent = new Intent(context, UpdateService.class);
        mServiceConn = new MyServiceConn();
        context.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    private class MyServiceConn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // The cast assumes the binder is UpdateService's own MyBinder, so the service must run
            // in this process.
            UpdateService.MyBinder mBinder = (UpdateService.MyBinder) iBinder;
            UpdateService service = mBinder.getService();
            service.setWeatherListener(WeatherControl.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

    }

    @Override
    public void locationSuccess(Context context, String posiInfo) {

        updatePosiInfo(posiInfo);
    }

    /**
     * Shows only the text after the last '|', for example "a|b|Shenzhen" gives "Shenzhen"; null,
     * empty or '|'-free values leave the city text as it was.
     */
    private void updatePosiInfo(String posiInfo) {
        if (!TextUtils.isEmpty(posiInfo) && posiInfo.contains("|")) {
            mCity.setText(posiInfo.substring(posiInfo.lastIndexOf("|") + 1, posiInfo.length()));
        }
    }

    @Override
    public void locationFailure(Context context, Boolean weatherSuccess) {

    }

    public void initCityView() {
        String city = DatabaseHelper.getLocalCity(context);
        updatePosiInfo(city);
    }

    /**
     * Without a network, only a toast is shown and the city text is left unchanged.
     */
    public void locationClick(Context context) {
        if (ConnectUtil.isNetworkConnected(context)) {
            mCity.setText("正在定位...");
            Intent intent = new Intent(UpdateService.ACTION_LOCATION_UPDATE);
            intent.putExtra(UpdateService.EXTRA_ACTIVE_FRESH_LOCATION, true);
            context.sendBroadcast(intent);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Refreshes only when the stored time is more than 2*60*60*1000 = 7,200,000 ms old; a time
     * three hours ago calls clickOperation, one hour ago does nothing.
     */
    public void freshClick(Context context) {
        String last_update = DatabaseHelper.getUpdateTime(context);
        SimpleDateFormat dateFormat = new SimpleDateFormat(DatabaseHelper.TIME_FORMAT);
        try {
            Date date = dateFormat.parse(last_update);
            long time = date.getTime();
            if (System.currentTimeMillis() - time > 2 * 60 * 60 * 1000) {
                clickOperation(context);
            }
        } catch (Exception e) {
            clickOperation(context);
        }
    }

    /**
     * Starts the service first, then broadcasts the weather update request.
     */
    private void clickOperation(Context context) {
        if (ConnectUtil.isNetworkConnected(context)) {
            context.startService(new Intent(context, UpdateService.class));
            context.sendBroadcast(new Intent(UpdateService.ACTION_WEATHER_UPDATE));
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both arguments are ignored; this panel's own views are refreshed, exactly as by
     * updateViews().
     */
    public void updateViews(Context context, RemoteViews views) {
        updateTimeViews();
        updateWeatherViews();
    }

    @Override
    public void updateViews() {
        updateTimeViews();
        updateWeatherViews();

    }

    /**
     * Reads today's record for the stored local city; when there is none, every view keeps its
     * current content.
     */
    private void updateWeatherViews() {
        String chCity = DatabaseHelper.getLocalCity(context);

        WeatherInfo weatherInfo = DatabaseHelper.getTodayData(context, chCity);
        if (weatherInfo != null) {
            String mWeatherContent = null;
            // At night the night description is preferred, falling back to the day one when it is
            // empty.
            if (DateUtil.isNight()) {
                mWeatherContent = weatherInfo.getValueByKey("weather_night");
                if (TextUtils.isEmpty(mWeatherContent)) {
                    mWeatherContent = weatherInfo.getValueByKey("weather_day");
                }
            } else {
                mWeatherContent = weatherInfo.getValueByKey("weather_day");
            }

            String mNowTempeture = weatherInfo.getValueByKey("nowtemper");

            // The temperature is only replaced when present, shown as the value followed by the
            // temperature_sign string.
            if (!TextUtils.isEmpty(mNowTempeture)) {
                String temper = mNowTempeture + context.getResources().getString(R.string.temperature_sign);

                mTemperature.setText(temper);
            }

            // The old bitmap is recycled before a replacement is decoded; the ImageView is
            // switched to the new bitmap a few lines below.
            if (mWeatherIconBmp != null) {
                mWeatherIconBmp.recycle();
            }
            mWeatherIconBmp = BitmapFactory.decodeResource(context.getResources(),
                    ResourceUtil.getResourceByWeather(mWeatherContent, true, true));

            mWeatherIcon.setImageBitmap(mWeatherIconBmp);

            mWeatherstate.setText(mWeatherContent);

            // The record's city name goes through the same '|' rule, so a plain name without '|'
            // does not change mCity.
            String mCityInfo = weatherInfo.getValueByKey("city_name");

            updatePosiInfo(mCityInfo);
        }
    }

    /**
     * mDate gets the lunar date, while mWeek gets the MM_dd day, a space, then the weekday name.
     */
    private void updateTimeViews() {
        String mLunarDate = DateUtil.getLunarDate();
        String nowWeek = DateUtil.getNowWeek();
        String mDay = DateUtil.formatDate(System.currentTimeMillis(), DateUtil.MM_dd);

        mDate.setText(mLunarDate);
        mWeek.setText(mDay + " " + nowWeek);
    }

}
