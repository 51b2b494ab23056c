/*
 * Shows a splash screen that, two seconds after creation, animates the large icon and title, fades
 * out the progress bar and scales in the scene chooser. onCreate builds the main-thread handler,
 * queues the delayed message and then binds views in setupView. setupView also fills in the
 * package version and makes this activity the click listener for the home, work and out choices. A
 * click in onClick stores the chosen scene in the application's SceneController and closes the
 * activity.
 */
package com.android.launcher3;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanbetra.launcher.R;
import com.lanbetra.launcher.auscene.SceneConstants;
import com.lanbetra.launcher.auscene.SceneController;

public class SplashActivity extends Activity implements View.OnClickListener {
	/**
	 * The what code of the one message the handler acts on; onCreate queues it with a 2000 ms
	 * delay.
	 */
	private final static int DISSMISS = 0x0;
	private Handler mHandler = null;

	private TextView mCurrentVersionText = null;
	private View mSceneSettingView = null;
	private ProgressBar mProgressBar = null;
	private View mSetScene_Home_View = null;
	private View mSetScene_Work_View = null;
	private View mSetScene_Out_View = null;
	private ImageView mSplashIcon_big = null;
	private TextView mSplashTitle_big = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_main);
		// Created on the main thread in onCreate, so the no-argument Handler runs on the main
		// looper and may touch views.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case DISSMISS:

					Animation mIconAnimScale = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.splash_anim_icon_scale);
					Animation mIconAnimTranslate = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.splash_anim_icon_translate);

					// Passing true makes the scale and translate share one interpolator so they
					// move in step; the fill settings below keep the icon at its end size and
					// place instead of snapping back.
					AnimationSet mIconAnimSet = new AnimationSet(true);
					mIconAnimSet.addAnimation(mIconAnimScale);
					mIconAnimSet.addAnimation(mIconAnimTranslate);

					mIconAnimSet.setFillAfter(true);
					mIconAnimSet.setFillEnabled(true);

					mSplashIcon_big.startAnimation(mIconAnimSet);

					Animation mTitleAnimScale = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.splash_anim_title_scale);
					Animation mTitleAnimTranslate = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.splash_anim_title_translate);

					// Built the same way as the icon set, so the title stays scaled and moved once
					// its animation ends.
					AnimationSet mTitleAnimSet = new AnimationSet(true);
					mTitleAnimSet.addAnimation(mTitleAnimScale);
					mTitleAnimSet.addAnimation(mTitleAnimTranslate);

					mTitleAnimSet.setFillAfter(true);
					mTitleAnimSet.setFillEnabled(true);

					mSplashTitle_big.startAnimation(mTitleAnimSet);

					Animation mProgressBarAnim = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.splash_anim_progressbar_alpha);
					mProgressBar.startAnimation(mProgressBarAnim);
					mProgressBar.setVisibility(View.GONE);

					Animation mSceneViewAnim = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.splash_anim_sceneview_scale);
					mSceneSettingView.startAnimation(mSceneViewAnim);

					// The scene chooser is made fully opaque as its scale animation begins.
					mSceneSettingView.setAlpha(1);

					break;
				}
			}
		};
		// Fields used by the handler are assigned in setupView, which finishes before this
		// message can be delivered.
		mHandler.sendEmptyMessageDelayed(DISSMISS, 2000);
		setupView();
	}

	private void setupView() {
		mSplashIcon_big = (ImageView) findViewById(R.id.splash_icon_big);
		mSplashTitle_big = (TextView) findViewById(R.id.splash_title_big);
		mProgressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
		mSceneSettingView = findViewById(R.id.scene_setting_view);
		mCurrentVersionText = (TextView) findViewById(R.id.currenVersion);
		mSetScene_Home_View = findViewById(R.id.scene_setting_home);
		mSetScene_Work_View = findViewById(R.id.scene_setting_work);
		mSetScene_Out_View = findViewById(R.id.scene_setting_out);

		// The version name comes from this app's own package info; if the lookup fails, only a
		// stack trace is printed and the text keeps its layout value.
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			mCurrentVersionText.setText(info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// All three choices go to onClick, which tells them apart by view id.
		mSetScene_Home_View.setOnClickListener(this);
		mSetScene_Work_View.setOnClickListener(this);
		mSetScene_Out_View.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		LauncherApplication app = (LauncherApplication) getApplication();
		SceneController sceneController = app.getSceneController();

		// A click from any other id selects no scene but still reaches finish.
		switch (v.getId()) {
		case R.id.scene_setting_home:
			sceneController.setCurrentScene(SceneConstants.HOME);
			break;
		case R.id.scene_setting_work:
			sceneController.setCurrentScene(SceneConstants.WORK);
			break;
		case R.id.scene_setting_out:
			sceneController.setCurrentScene(SceneConstants.OUT);
			break;
		}

		// The splash closes once a choice is handled.
		finish();
	}

}
