/*
 * Shows a radio group of scenes and pre-checks the button that matches the scene id held by the
 * application's shared scene controller. Whenever the checked button changes, it writes the new
 * scene id back to that controller. Scene ids 1, 2 and 3 map to the auto, get-up and work buttons
 * in both directions. The layout must be set before the views are looked up, and the controller
 * comes from the application object.
 */
package com.lanbetra.launcher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.launcher3.LauncherApplication;
import com.lanbetra.launcher.R;
import com.lanbetra.launcher.auscene.SceneController;

public class SceneSettingActivity extends Activity implements RadioGroup.OnCheckedChangeListener{
	
	private int mSecene_mode;
	private SceneController mSceneController;
	private RadioButton scene_Auto_RadioButton;
	private RadioButton scene_Get_Up;
	private RadioButton scene_work;
	private RadioButton scene_home;
	private RadioButton scene_bed;
	private RadioButton scene_sleep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_setting);
		setupView();
	}
	
	private void setupView()
	{
		RadioGroup sceneGroup = (RadioGroup) findViewById(R.id.scene_radio_group);
		scene_Auto_RadioButton = (RadioButton) sceneGroup.findViewById(R.id.scene_auto);
		scene_Get_Up = (RadioButton) sceneGroup.findViewById(R.id.scene_get_up);
		scene_work = (RadioButton) sceneGroup.findViewById(R.id.scene_work);
		scene_home = (RadioButton) sceneGroup.findViewById(R.id.scene_home);
		scene_bed = (RadioButton) sceneGroup.findViewById(R.id.scene_bed);
		scene_sleep = (RadioButton) sceneGroup.findViewById(R.id.scene_sleep);
		// The listener is registered before the initial setChecked calls below, so pre-checking
		// the current scene also reaches onCheckedChanged and stores the same id again.
		sceneGroup.setOnCheckedChangeListener(this);
		
		LauncherApplication app = (LauncherApplication) getApplication();
		mSceneController = app.getSceneController();
		// Read once at creation. Ids other than 1, 2 or 3 leave the group's checked state as the
		// layout defines it.
		mSecene_mode = mSceneController.getCurrenSceneId();
		switch (mSecene_mode) {
		case 1:
			scene_Auto_RadioButton.setChecked(true);
			break;
		case 2:
			scene_Get_Up.setChecked(true);
			break;
		case 3:
			scene_work.setChecked(true);
			break;
		}
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked button id back to the scene id used in setupView; for example, checking
		// the work button stores 3. Any other id leaves the controller unchanged.
		switch (checkedId) {
		case R.id.scene_auto:
			mSceneController.setCurrentScene(1);
			break;
			
		case R.id.scene_get_up:
			mSceneController.setCurrentScene(2);
			break;
			
		case R.id.scene_work:
			mSceneController.setCurrentScene(3);
			break;

		default:
			break;
		}
	}
}
