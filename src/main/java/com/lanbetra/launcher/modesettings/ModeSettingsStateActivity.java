/*
 * Edits one scene's settings string, a list of '#'-separated fields, and writes it back when the
 * activity pauses. The scene id and the starting string arrive as intent extras. Each switch and
 * the brightness bar is set from one field, and each change rewrites that field in a StringBuffer
 * copy. Field 0 is wifi, 1 data, 3 bluetooth, 4 auto-brightness, 5 sound mode and 8 rotation.
 * Field 11 holds the brightness value. The copy goes to the scene service only if it differs from
 * the starting string.
 */
package com.lanbetra.launcher.modesettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.launcher3.LauncherApplication;
import com.lanbetra.launcher.R;
import com.lanbetra.launcher.view.ExtendableSeekBar;
import com.lanbetra.library.view.SlidingButton;

public class ModeSettingsStateActivity extends Activity {
	private int id=0;
	private String mStartSecneType="";
	/**
	 * Working copy of the start string. It is created in getInitSence, so initView and every
	 * setter depend on that call order in onCreate.
	 */
	private StringBuffer mEndSecnceType=null;
	private static final String DEFAULTSENCE="1#0#0#0#0#2#0#0#0#0#0#0";
	
	private boolean mBringhtnessMode=false;
	private View mBrightness = null;
	ExtendableSeekBar mExtendableBar;
	private TextView mExtendableBarEnable;
	private SlidingButton mSlience;
	private SlidingButton mViberate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modesettings_swtich_state);
		getInitSence();
		initView();
		
	}
	/**
	 * 获得启动之前所传进来的状态
	 */
	private void getInitSence() {
		Intent intent = this.getIntent();
		id = (Integer) intent.getExtra("sceneId", 0);
		mStartSecneType = (String) intent.getExtra("toggle",DEFAULTSENCE);
		// The seeded scenes have an empty toggle; they open with the default string.
		if (TextUtils.isEmpty(mStartSecneType)) mStartSecneType = DEFAULTSENCE;
		mEndSecnceType=new StringBuffer(mStartSecneType);
	}
	/**
	 * 初始化view
	 */
	private void initView() {
		View back=findViewById(R.id.modesettings_switch_state_back);
		back.setOnClickListener(new BackOnClckListener());
		String[] toggle = mStartSecneType.split("#");
		SlidingButton wifi=(SlidingButton) findViewById(R.id.modesettings_switch_state_wifi_change);
		wifi.setCheckState(toggle[0].equalsIgnoreCase("1"));
		wifi.SetOnChangedListener(new ModeSettingsStateChangedListener());
		SlidingButton data=(SlidingButton) findViewById(R.id.modesettings_switch_state_data_change);
		data.setCheckState(toggle[1].equalsIgnoreCase("1"));
		data.SetOnChangedListener(new ModeSettingsStateChangedListener());
		SlidingButton bluetooth=(SlidingButton) findViewById(R.id.modesettings_switch_state_bluetooth_change);
		bluetooth.setCheckState(toggle[3].equalsIgnoreCase("1"));
		bluetooth.SetOnChangedListener(new ModeSettingsStateChangedListener());
		SlidingButton rotate=(SlidingButton) findViewById(R.id.modesettings_switch_state_rotate_change);
		rotate.setCheckState(toggle[8].equalsIgnoreCase("1"));
		rotate.SetOnChangedListener(new ModeSettingsStateChangedListener());
		mSlience=(SlidingButton) findViewById(R.id.modesettings_switch_state_slience_change);
		// Field 5 values "0" and "3" both show as silent, and "1" shows as vibrate. Any other
		// value leaves both switches off.
		mSlience.setCheckState(toggle[5].equalsIgnoreCase("0") || toggle[5].equalsIgnoreCase("3"));
		mSlience.SetOnChangedListener(new ModeSettingsStateChangedListener());
		mViberate=(SlidingButton) findViewById(R.id.modesettings_switch_state_vibrate_change);
		mViberate.SetOnChangedListener(new ModeSettingsStateChangedListener());
		mViberate.setCheckState(toggle[5].equalsIgnoreCase("1"));
		SlidingButton brightnessmode=(SlidingButton) findViewById(R.id.modesettings_switch_state_brightnessmode_change);
		boolean autoBrightness = toggle[4].equalsIgnoreCase("1");
		brightnessmode.setCheckState(autoBrightness);
		brightnessmode.SetOnChangedListener(new ModeSettingsStateChangedListener());
		mExtendableBarEnable = (TextView) findViewById(R.id.modesettings_state_brightness_enabled);
		mExtendableBarEnable.setVisibility(autoBrightness?View.VISIBLE:View.GONE);
		mBrightness = findViewById(R.id.modesettings_switch_state_brightness_contain);
		mExtendableBar = (ExtendableSeekBar) findViewById(R.id.modesettings_state_brightness_seekBar);
		mExtendableBar.setmExtendableSeekBarChangedListener(new SeekBarChangedListener());
		// The manual brightness bar can be touched only while auto-brightness is off. The
		// brightness-mode switch keeps this in step on every change.
		mExtendableBar.setTouchable(!toggle[4].equalsIgnoreCase("1"));
		
	}
	private final class BackOnClckListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			ModeSettingsStateActivity.this.finish();
		}
		
	}
	private final class ModeSettingsStateChangedListener implements SlidingButton.OnChangedListener{

		@Override
		public void onChanged(SlidingButton slidingButton, boolean checkState,boolean isSliding) {
			// Only the final state of a slide is written, not each step during the drag.
			if(isSliding)return;
			int value=checkState?1:0;
			switch (slidingButton.getId()) {
			case R.id.modesettings_switch_state_wifi_change:
				setToggleScence(0, value);
				break;
			case R.id.modesettings_switch_state_data_change:
				setToggleScence(1, value);
				break;
			case R.id.modesettings_switch_state_bluetooth_change:
				setToggleScence(3, value);
				break;
			case R.id.modesettings_switch_state_rotate_change:
				setToggleScence(8, value);
				break;
			case R.id.modesettings_switch_state_slience_change:
				// Silent and vibrate share field 5 and cannot both be on. Turning silent on writes
				// 0 and clears vibrate, and turning either switch off writes 2.
				setToggleScence(5, checkState?0:2);
				if(checkState)mViberate.setCheckState(false);
				break;
			case R.id.modesettings_switch_state_vibrate_change:
				setToggleScence(5, checkState?1:2);
				if(checkState)mSlience.setCheckState(false);
				break;
			case R.id.modesettings_switch_state_brightnessmode_change:
				setToggleScence(4, value);
				mExtendableBarEnable.setVisibility(checkState?View.VISIBLE:View.GONE);
				mExtendableBar.setTouchable(checkState?false:true);
			default:
				break;
			}
		}
		
	}
	
	private final class SeekBarChangedListener implements ExtendableSeekBar.ExtendableSeekBarChangedListener{
		int process;
		@Override
		public void onProcessChanged(int progress, boolean isFromUser) {
			displayBrightness(progress);
			// Remembered so the stored value comes from the last progress reached when the touch
			// ends. The window preview updates on every step.
			process=progress;
			Log.e("print","-----"+progress);
		}

		@Override
		public void onStartTrackingTouch(ExtendableSeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(ExtendableSeekBar seekBar) {
			// Treats progress as a percentage and scales it to about 0–255. The cast truncates
			// toward zero.
			int brightness=(int)(process*2.55F);
			setValueScence(11,brightness);
		}
		
	}
	
	
	/**
	 * 设置开关场景
	 * @param location
	 * @param value
	 */
	private void setToggleScence(int location, int value) {
		// This works only while every field before this one is one character wide. For location 5
		// the position is 10, which in the default string "1#0#0#0#0#2#…" is the '2'. Exactly one
		// character is replaced.
		int position=2*location;
		Log.e("print","position"+position);
		mEndSecnceType.replace(position, position+1, String.valueOf(value));
	}
	/**
	 * 设置值场景
	 * @param location
	 * @param value
	 */
	private void setValueScence(int location, int value) {
		int position=2*location;
		Log.e("print","position"+position);
		// Values below 100 get one leading zero, so 50 becomes "050" and 5 becomes "05". The text
		// replaces the whole field starting at 2*location. For field 11 that is character 22, the
		// last field.
		String text=value<100?"0"+String.valueOf(value):String.valueOf(value);
		// No '#' follows the last field, so the replacement then runs to the end of the buffer.
		int end=mEndSecnceType.indexOf("#", position);
		mEndSecnceType.replace(position, end<0?mEndSecnceType.length():end, text);
	}
	
	private void saveToDb(){
		// Runs on every pause. The start string is never updated after a save, so a later pause
		// writes again while the edits still differ from it.
		if(!mStartSecneType.equals(mEndSecnceType.toString())){
			LauncherApplication application = (LauncherApplication) getApplicationContext();
			application.getSeneService().updateToggleType(id, mEndSecnceType.toString());
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		saveToDb();
	}
	private void displayBrightness(int brightness){
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = 1.0F;
		// Progress 50 gives 0.5. Progress 0 is raised to 0.01 so the window keeps a small non-zero
		// brightness.
		float windowBrightness = brightness * (1f / 100);
		if (windowBrightness == 0.0f) {
			windowBrightness = 0.01f;
		}
		lp.screenBrightness = windowBrightness;
		getWindow().setAttributes(lp);
	}
}
