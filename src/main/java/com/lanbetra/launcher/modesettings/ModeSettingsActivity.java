/*
 * Lists the scenes, each with an on/off switch, using ModeSettingsAddAdapter and the content
 * vector held statically by ModeSettingsStartListView. The activity binds itself as the adapter's
 * IChangeToggle, so a flipped switch arrives in changeSceneToggle, which saves it through
 * SeneService and broadcasts a reload. Tapping a row opens ModeSettingsConditionActivity for that
 * row's scene id, and the back view closes the screen.
 */
package com.lanbetra.launcher.modesettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.launcher3.LauncherApplication;
import com.lanbetra.launcher.R;
import com.lanbetra.launcher.auscene.Scene;
import com.lanbetra.launcher.auscene.SeneService;

import java.util.Vector;

public class ModeSettingsActivity extends Activity implements IChangeToggle{
	
	/**
	 * The adapter and the row click handler both index this vector, so a row position maps to a
	 * scene id through it.
	 */
	private Vector<ModeSettingsAddAdapter.Content> mContentVector = null;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
		
	private void init(){
		ModeSettingsAddAdapter mAdapter = new ModeSettingsAddAdapter(this);
		setContentView(R.layout.modesettings_main);
		mListView = (ListView) findViewById(R.id.modesettings_add_container);
		mContentVector = ModeSettingsStartListView.getmContentVector();
		mAdapter.setArrayContent(mContentVector);
		// The adapter keeps the callback in a static field, so the most recently bound activity
		// receives every adapter's switch changes.
		mAdapter.bindIChangeToggle(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new ModeSettingsOnItemClickListener());
		//back
		View back = findViewById(R.id.modesettings_switch_main_back);
		back.setOnClickListener(new BackOnClickListener());
	}
	
	private class ModeSettingsOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			toModeSettingsConditionActivity(position);
		}
	}
	
	private class ModeSettingsOnItemLongClickListener implements AdapterView.OnItemLongClickListener{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			toModeSettingsConditionActivity(position);
			return true;
		}
	}
	
	private Vector<Scene> getModeSettingsInfo(){
		Vector<Scene> scenes = null;
		try {
			LauncherApplication application = (LauncherApplication) getApplicationContext();
			SeneService sceneSerice = application.getSeneService();
		    scenes = sceneSerice.findAllScene();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return scenes;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void changeSceneToggle(int id, int setOn) {
		LauncherApplication application = (LauncherApplication) getApplicationContext();
		application.getSeneService().switchSceneToggle(id, setOn);
		// ModeSettingsStartListView reloads the scene lists this screen and the picker show.
		sendBroadcast(new Intent(ModeSettingsStartListView.RELOADCONTENT));
	}
	
	/**
	 * Intent jump to ModeSettingsConditionActivity
	 * @param position
	 */
	private void toModeSettingsConditionActivity(int position){
		Intent intent = new Intent(ModeSettingsActivity.this,
				ModeSettingsConditionActivity.class);
		// The id goes out as extra "ID", which ModeSettingsConditionActivity reads to load the
		// scene.
		int sceneId = mContentVector.get(position).id;
		intent.putExtra("ID", sceneId);
		startActivity(intent);
		overridePendingTransition(R.anim.umeng_fb_slide_in_from_right,
				R.anim.umeng_fb_slide_out_from_right);
	}
	
	private final class BackOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
				finish();
		}
	}
	
}
