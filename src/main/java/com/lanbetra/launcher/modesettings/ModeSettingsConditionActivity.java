/*
 * Edits the trigger conditions of one scene, chosen by the id in extra "ID" (0 when absent).
 * onCreate reads the id and wires each row. onResume reloads the scene from SeneService every time
 * and shows its wifi, location name and type, so changes made in child screens appear on return.
 * The time and state rows pass the scene id along with its name or toggle. The location row opens
 * the map picker with request code 103, and onActivityResult saves the returned place. The
 * wallpaper and wifi rows open their screens without a scene id.
 */
package com.lanbetra.launcher.modesettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.launcher3.LauncherApplication;
import com.lanbetra.launcher.R;
import com.lanbetra.launcher.activity.MapControlDemo;
import com.lanbetra.launcher.activity.TimeActivity;
import com.lanbetra.launcher.activity.WifiActivity;
import com.lanbetra.launcher.auscene.Scene;
import com.lanbetra.launcher.auscene.SeneService;
import com.lanbetra.launcher.wallpaper.WallpaperListActivity;

public class ModeSettingsConditionActivity extends Activity {
	
	/**
	 * Null until the first onResume. The time and state rows do nothing while it is null.
	 */
	private Scene mScene;
	private int mID = 0;
	private Context mContext;

	private TextView mTitile;
	private TextView mWifiText;
	private TextView mLocationText;
	
	private void getBaseInfo() {
		mID = (Integer) getIntent().getExtra("ID", 0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LauncherApplication application = (LauncherApplication) getApplicationContext();
		SeneService sceneSerice = application.getSeneService();
		// Reloaded on each resume so that values saved by child screens are shown.
		mScene = sceneSerice.findScene(mID);
		initViewItems();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		getBaseInfo();
		initView();
	}
	
	private void initView(){
		setContentView(R.layout.modesettings_swith_conditions);
		//back
		View back = findViewById(R.id.modesettings_back);
		back.setOnClickListener(new BackOnClickListener());
		
		mTitile = (TextView) findViewById(R.id.modesettings_title);
		
		//wallpaper
		View wallper = findViewById(R.id.modesettings_wallpaper);
		wallper.setOnClickListener(new WallpaperOnClickListener());
		
		//wifi
		View wifi = findViewById(R.id.modesettings_conditions_wifi);
		wifi.setOnClickListener(new WifiCondtionOnClickListener());
		
		//time
		View time = findViewById(R.id.modesettings_conditions_time);
		time.setOnClickListener(new TimeConditionOnClickListener());
		
		//location
		findViewById(R.id.modesettings_conditions_location).setOnClickListener(new LocationConditionOnClickListener());
		
		//state
		View state = findViewById(R.id.modesettings_conditions_state);
		state.setOnClickListener(new StateConditionOnClickListener());
		
		mWifiText = (TextView) findViewById(R.id.modesettings_swtich_conditions_wifi_name);
		mLocationText = (TextView) findViewById(R.id.modesettings_swtich_conditions_location_name);
	}
	
	/**
	 * Needs the mScene found for mID and the views found in initView, so it runs only after both.
	 */
	private void initViewItems(){
		mWifiText.setText(mScene.getWifi());
		mLocationText.setText(mScene.getLocationName());
		mTitile.setText(mScene.getScenetype());
	}
	
	private final class BackOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
				finish();
		}
	}
	
	private final class WallpaperOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(mContext, WallpaperListActivity.class));
		}
	}
	
	private final class WifiCondtionOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ModeSettingsConditionActivity.this,
					WifiActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.umeng_fb_slide_in_from_right,
					R.anim.umeng_fb_slide_out_from_right);
		}
	}
	
	private final class TimeConditionOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(mScene != null){
				Intent intent = new Intent(mContext, TimeActivity.class);
				// The time screen receives the scene's id and its type text as its name.
				intent.putExtra("sceneId", mScene.get_id());
				intent.putExtra("sceneName", mScene.getScenetype());
				mContext.startActivity(intent);
				overridePendingTransition(R.anim.umeng_fb_slide_in_from_right,
						R.anim.umeng_fb_slide_out_from_right);
			}
		}
	}
	
	private final class LocationConditionOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The map picker returns the place for this scene; onActivityResult saves it.
			Intent intent = new Intent(mContext, MapControlDemo.class);
			// The key "senceType" carries the scene id, not a type.
			intent.putExtra("senceType", mID);
			// Request code 103 must match the check in onActivityResult, or the picked place is
			// not saved.
			startActivityForResult(intent, 103);
			overridePendingTransition(R.anim.umeng_fb_slide_in_from_right,
					R.anim.umeng_fb_slide_out_from_right);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs before onResume, which then shows the saved place.
		if (requestCode == 103 && resultCode == RESULT_OK) {
			LauncherApplication application = (LauncherApplication) getApplicationContext();
			// Missing lat or lng extras default to -1, which fails LocationService's checks for
			// positive coordinates.
			application.getSeneService().saveSceneLocation(mID, data.getStringExtra("place"),
					data.getDoubleExtra("lat", -1), data.getDoubleExtra("lng", -1));
		}
	}
	
	private final class StateConditionOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(mScene != null){
				Intent intent = new Intent(ModeSettingsConditionActivity.this,
						ModeSettingsStateActivity.class);
				intent.putExtra("sceneId", mID);
				// Passes the scene's current toggle so that the state screen starts from it.
				intent.putExtra("toggle", mScene.getToggle());
				startActivity(intent);
				overridePendingTransition(R.anim.umeng_fb_slide_in_from_right,
						R.anim.umeng_fb_slide_out_from_right);
			}
		}
	}
	
}
