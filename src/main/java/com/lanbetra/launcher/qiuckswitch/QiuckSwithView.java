/*
 * Builds a quick-settings panel of toggle icons and a brightness seek bar, and keeps them in step
 * with system state. The constructor inflates the layout, wires each control to a listener and
 * sets every icon from the current settings. It then registers a SystemModeChanged receiver bound
 * to this view. That receiver calls changeIcon with the broadcast action, and changeIcon re-reads
 * only the matching settings, or all of them for ACTION_REFRESH_ICON. Clicks go to the static
 * settings helpers, which change or show system settings rather than the icons themselves.
 */
package com.lanbetra.launcher.qiuckswitch;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.android.launcher3.Launcher;
import com.lanbetra.launcher.R;

public class QiuckSwithView extends LinearLayout implements ISyncIcon,
		IBrightnessSettings {

	/**
	 * Cast from the constructor's context, so the view must be created with a Launcher. Used to
	 * register the receiver and to apply window brightness.
	 */
	private Launcher mLauncher;

	View scroll;

	ImageView wifi;

	ImageView gprs;

	ImageView blue;

	ImageView bright;

	ImageView sound;

	ImageView air;

	ImageView gps;
	
	ImageView rotate;

	SeekBar seekBar;

	View rootView;

	public QiuckSwithView(Context context) {
		this(context, null, 0);

	}

	/**
	 * initView must run before addView because it creates rootView. Registration comes last so
	 * that changeIcon never runs before the icon fields exist.
	 */
	public QiuckSwithView(Context context, AttributeSet attributes, int defStyle) {
		super(context, attributes, defStyle);
		mLauncher = (Launcher) context;
		initView();
		addView(rootView);
		registerSystemModeChangedReceiver();
	}

	/**
	 * Replaces the launcher used for later brightness calls; the receiver already registered stays
	 * on the launcher it was registered with.
	 */
	public void bindLauncher(Launcher launcher) {
		this.mLauncher = launcher;
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's layout parameters from the XML are not applied;
		// the constructor then adds it as a child.
		rootView = inflater.inflate(R.layout.qiuck_swtich, null);
		initItems();
	}

	// Skips the seek bar update on the first brightness refresh
	private static boolean brightnessRefreshedOnce = false;

	/**
	 * Each control is looked up in rootView and given its listeners before any icon is set.
	 * Settings read as ints count as on only when they equal 1.
	 */
	private void initItems() {
		wifi = (ImageView) rootView.findViewById(R.id.wifi);
		wifi.setOnClickListener(new WifiClickListener());
		wifi.setOnLongClickListener(new WifiLongClickListener());
		gprs = (ImageView) rootView.findViewById(R.id.gprs);
		gprs.setOnClickListener(new GprsClickListener());
		gps = (ImageView) rootView.findViewById(R.id.gps);
		gps.setOnClickListener(new GpsClickListener());
		blue = (ImageView) rootView.findViewById(R.id.blue);
		blue.setOnClickListener(new BlueToothClickListener());
		bright = (ImageView) rootView.findViewById(R.id.bright);
		bright.setOnClickListener(new BrightOnClickListener());
		sound = (ImageView) rootView.findViewById(R.id.sound);
		sound.setOnClickListener(new SoundClickListener());
		seekBar = (SeekBar) rootView.findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(new SeekbarChangeListener());
		air = (ImageView) rootView.findViewById(R.id.air);
		air.setOnClickListener(new AirOnClickListener());
		rotate = (ImageView) rootView.findViewById(R.id.rotate);
		rotate.setOnClickListener(new RotateOnClickListener());
		changeWifiIcon(WifiSettings.isEnabled());
		changeGprsIcon(GprsSettings.getGprsEnabled());
		changeGpsIcon(GpsSettings.isEnabled());
		changeBlueToothIcon(BluetoothSettings.getBluetoothEnabled());
		changeBrightnessModeIcon(BrightnessSettings.getSreenBrightMode() == 1);
		changeSoundIcon(SoundSettings.getMode());
		changeAirplaneIcon(AirplaneModeSettings.getAirplaneMode() == 1);
		changeRotateIcon(RotateSettings.getRotationStatus() == 1);
	}

	/**
	 * Actions are compared case-insensitively. every is true only for ACTION_REFRESH_ICON, which
	 * runs all blocks. One action can trigger several blocks: ACTION_BRIGHTNESS_CHANGED refreshes
	 * both the brightness-mode icon and the seek bar.
	 */
	@Override
	public void changeIcon(String action) {
		boolean every = action
				.equalsIgnoreCase(SystemModeChanged.ACTION_REFRESH_ICON);
		
		if (action
				.equalsIgnoreCase(AudioManager.RINGER_MODE_CHANGED_ACTION)
				|| every) {
			int mode = SoundSettings.getMode();
			changeSoundIcon(mode);
		}

		if (action.equalsIgnoreCase(WifiManager.WIFI_STATE_CHANGED_ACTION)
				|| every) {
			boolean enabled = WifiSettings.isEnabled();
			changeWifiIcon(enabled);
		}

		// Mobile data is re-read on connectivity changes and also on the service-state broadcast,
		// which is matched by its literal action string.
		if (action
				.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)
				|| every || action.equalsIgnoreCase("android.intent.action.SERVICE_STATE")) {
			boolean enabled = GprsSettings.getGprsEnabled();
			changeGprsIcon(enabled);
		}

		if (action.equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)
				|| every) {
			boolean enabled = BluetoothSettings.getBluetoothEnabled();
			changeBlueToothIcon(enabled);
		}

		if (action
				.equalsIgnoreCase(LocationManager.PROVIDERS_CHANGED_ACTION)
				|| every) {
			boolean enabled = GpsSettings.isEnabled();
			changeGpsIcon(enabled);
		}
		if(action.equalsIgnoreCase(SystemModeChanged.ACTION_AIRPLANE_MODE_ON)|| every){
			changeAirplaneIcon(AirplaneModeSettings.getAirplaneMode() == 1);
		}
		
		if(action.equalsIgnoreCase(SystemModeChanged.ACTION_ROTATE_MODE_CHANGED)|| every){
			changeRotateIcon(RotateSettings.getRotationStatus() == 1);
		}
		
		if(action.equalsIgnoreCase(SystemModeChanged.ACTION_BRIGHTNESS_MODE_CHANGED) || action.equalsIgnoreCase(SystemModeChanged.ACTION_BRIGHTNESS_CHANGED)|| every){
			changeBrightnessModeIcon(BrightnessSettings.getSreenBrightMode() == 1);
		}
		
		if(action.equalsIgnoreCase(SystemModeChanged.ACTION_BRIGHTNESS_CHANGED)|| every){
			// The window always gets the new brightness. The seek bar is skipped on the first
			// refresh only, and because the flag is static, that is the first refresh in the
			// process across all instances.
			int brightness =  BrightnessSettings.getScreentBrightness();
			mLauncher.setWindowLayout(brightness);
			if(!brightnessRefreshedOnce){
				brightnessRefreshedOnce = true;
			}else{
				// Values of 10 or less show as 0 on the bar: 8 becomes 0, while 11 stays 11. The
				// window has already received the unclamped value.
				if(brightness <=10){
					brightness = 0;
				}
				seekBar.setProgress(brightness);
			}
		}
	}

	/**
	 * Ringer modes other than these three leave the icon unchanged.
	 */
	private void changeSoundIcon(int mode) {
		switch (mode) {
		case AudioManager.RINGER_MODE_NORMAL:
			sound.setImageResource(R.drawable.icon_volume);
			break;
		case AudioManager.RINGER_MODE_SILENT:
			sound.setImageResource(R.drawable.icon_volume_d);
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			sound.setImageResource(R.drawable.icon_vibrate);
			break;
		}
	}
	

	private void changeWifiIcon(boolean on) {
		if (on)
			wifi.setImageResource(R.drawable.icon_wifi);
		else
			wifi.setImageResource(R.drawable.icon_wifi_d);
	}

	private void changeBlueToothIcon(boolean on) {
		Log.d("HNX","changeBlueToothIcon flag : "+on);
		Thread.dumpStack();
		if (on)
			blue.setImageResource(R.drawable.icon_bluetooth);
		else
			blue.setImageResource(R.drawable.icon_bluetooth_d);
	}

	private void changeGpsIcon(boolean on) {
		if (on)
			gps.setImageResource(R.drawable.icon_gps);
		else
			gps.setImageResource(R.drawable.icon_gps_d);
	}

	private void changeGprsIcon(boolean on) {
		if (on)
			gprs.setImageResource(R.drawable.icon_data);
		else
			gprs.setImageResource(R.drawable.icon_data_d);
	}

	private void changeAirplaneIcon(boolean on) {
		if (on)
			air.setImageResource(R.drawable.icon_flight);
		else
			air.setImageResource(R.drawable.icon_flight_d);
	}
	
	private void changeRotateIcon(boolean on){
		Log.e("HNX","QiuckSwithView changeRotateIcon  : "+on);
		Thread.dumpStack();
		if(on)
			rotate.setImageResource(R.drawable.icon_revolve);
		else
			rotate.setImageResource(R.drawable.icon_revolve_d);
	}

	/**
	 * on means the brightness mode read as 1, which shows the icon_light_a image.
	 */
	private void changeBrightnessModeIcon(boolean on) {
		if (on)
			bright.setImageResource(R.drawable.icon_light_a);
		else
			bright.setImageResource(R.drawable.icon_light);
	}

	private final class BlueToothClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			BluetoothSettings.setBluetoothChanged();
		}
	}

	private class WifiClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			WifiSettings.setWifiChaged();
		}
	};


	/**
	 * Returning true consumes the long press, so the click listener's toggle does not also fire.
	 */
	private class WifiLongClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View view) {
			WifiSettings.showSettings();
			return true;
		}
	};

	private final class GprsClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			GprsSettings.setConnectivityChanged();
		}
	}

	/**
	 * GPS is not toggled here; a click only opens the location settings screen.
	 */
	private final class GpsClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			GpsSettings.showSettings();
		}
	}

	private final class BrightOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Applies the mode SettingsConstants currently holds, then calls setBrightnessMode;
			// swapping the two calls would change which mode is applied.
			BrightnessSettings.setSreenBrightMode(SettingsConstants.getBrightnessMode());
			SettingsConstants.setBrightnessMode();
		}
	}

	/**
	 * Airplane mode is not toggled directly. The click opens the system screen, and changeIcon
	 * updates the icon when the matching action arrives.
	 */
	private final class AirOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			AirplaneModeSettings.showSettings();
		}

	}

	private final class RotateOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Toggles from the live rotation setting, not the stored value: 1 becomes 0 and
			// anything else becomes 1. The result is stored in SettingsConstants' mode, then
			// applied.
			SettingsConstants.getMode().rotate = RotateSettings.getRotationStatus() == 1 ? 0
					: 1;
					RotateSettings.setRotateStatus(SettingsConstants.getMode().rotate);
		}

	}

	private final class SoundClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Updates the stored sound value first, then applies that value as the ringer mode.
			SettingsConstants.setSound();
			SoundSettings.setMode(SettingsConstants.getSound());
		}
	}

	private void bindBrightness() {
		BrightnessSettings.bindIBrightnessSettings(this);
	}

	/**
	 * drag keeps the last progress the user set, so onStopTrackingTouch can write it again with
	 * argument 2 instead of the 1 used while dragging.
	 */
	private class SeekbarChangeListener implements OnSeekBarChangeListener {
		int drag = 0;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Programmatic progress changes (changeIcon following the system) apply nothing.
			if (!fromUser)
				return;
			drag = progress;
			// Hands this view to BrightnessSettings as its IBrightnessSettings before every write.
			bindBrightness();
			BrightnessSettings.setScreenBrightnessWithoutMode(drag,
					1);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			BrightnessSettings.setScreenBrightnessWithoutMode(drag,
					2);
		}
	}

	/**
	 * The receiver reports actions back through the ISyncIcon binding to changeIcon. It is
	 * registered on the launcher, not on this view. SystemModeChanged supplies both the filter and
	 * the observer setup.
	 */
	private void registerSystemModeChangedReceiver() {
		IntentFilter filter = SystemModeChanged
				.getRegiregisterReceiverIntentFilter();
		SystemModeChanged receiver = new SystemModeChanged();
		receiver.bindISyncIcno(this);
		mLauncher.registerReceiver(receiver, filter);
		SystemModeChanged.bindRegiregisterObserver(mLauncher);
	}

	
	/**
	 * Forwards to the launcher, the same call changeIcon makes on brightness broadcasts.
	 */
	@Override
	public void setWindowsLayout(int screenbrightness) {
		mLauncher.setWindowLayout(screenbrightness);
	}
}
