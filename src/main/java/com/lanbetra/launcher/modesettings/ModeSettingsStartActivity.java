/*
 * Launcher-side scene picker. Tapping a row records the scene id in static fields and starts the
 * Launcher; onPause then applies that id through SceneController. The back button starts the
 * Launcher without a pick. The settings button opens SettingActivity and finishes this screen.
 */
package com.lanbetra.launcher.modesettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherApplication;
import com.lanbetra.launcher.R;
import com.lanbetra.launcher.activity.SettingActivity;
import com.lanbetra.launcher.auscene.SceneController;

public class ModeSettingsStartActivity extends Activity {
	private ModeSettingsStartListView mListView;
	private ImageView backToLauncher;
	private ImageView toModeSettingsImg;
	private View toModeSettings;
	/**
	 * Holds the most recently created instance; the static helpers start activities from it. It is
	 * set in onCreate before any listener can fire.
	 */
	private static Context mContext;
	/**
	 * Static, so a pick survives until the next onPause, which consumes it.
	 */
	private static boolean scenePicked = false;
	private static int pickedSceneId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		mContext = this;

	}

	private void initView() {
		setContentView(R.layout.modesettings_start);
		mListView = (ModeSettingsStartListView) findViewById(R.id.modesettings_start_container);
		mListView.setOnItemClickListener(new ModeToggleOnClickListener());

		backToLauncher = (ImageView) findViewById(R.id.modesettings_start_back);
		backToLauncher.setOnClickListener(new BackOnClickListener());

		toModeSettings = findViewById(R.id.modesettings_start_set);
		toModeSettingsImg = (ImageView) findViewById(R.id.modesettings_start_set_img);
		toModeSettings.setOnClickListener(new SettingsOnClickListener());
	}

	private static void backToLauncher() {
		Intent intent = new Intent(mContext, Launcher.class);
		mContext.startActivity(intent);
	}

	private static final class BackOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			backToLauncher();
		}
	}

	/**
	 * Applies the scene picked in the list once the launcher has been brought to front.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (scenePicked) {
			LauncherApplication application = (LauncherApplication) mContext
					.getApplicationContext();
			SceneController sceneController = application.getSceneController();
			// Example: with current scene 2 and pick 3, the flag is set to true. With pick 2, or
			// with the flag already true, the flag is left as it is.
			if (!sceneController.getSceneChanged()) {
				if (sceneController.getCurrenSceneId() != pickedSceneId) {
					sceneController.setSceneChanged(true);
				}
			}
			// Applied even when pickedSceneId already equals the current scene id.
			sceneController.setCurrentScene(pickedSceneId);
		}
		// Cleared so that a later pause without a new pick does not apply pickedSceneId again.
		scenePicked = false;
	}

	private static class ModeToggleOnClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Indexes the toggle content vector, which differs from the vector that
			// ModeSettingsActivity shows.
			pickedSceneId = ModeSettingsStartListView.getmToggleContentVector().get(
					position).id;
			backToLauncher();
			// startActivity returns before this activity is paused, so onPause still sees
			// scenePicked set.
			scenePicked = true;
		}
	}

	private final class SettingsOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Marks the settings icon as pressed by setting its background colour before leaving.
			toModeSettingsImg.setBackgroundColor(0x55000000);
			Intent intent = new Intent(getContext(), SettingActivity.class);
			getContext().startActivity(intent);
			finish();
		}
	}
	
	private Context getContext(){
		return ModeSettingsStartActivity.this;
	}

}
