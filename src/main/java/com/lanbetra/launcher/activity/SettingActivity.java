/*
 * Settings screen that routes taps on its rows to feedback, the about page, an update check, mode
 * settings or closing the screen. It also shows either the installed version name or a highlighted
 * "New" label for a newer version. The feedback agent is created and synced in onCreate, before
 * any click can use it. onResume reads the version recorded in the "update" preferences and lets
 * CommonUtil compare it with the installed one. Umeng analytics session calls are paired between
 * onResume and onPause.
 */
package com.lanbetra.launcher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetra.launcher.R;
import com.lanbetra.launcher.modesettings.ModeSettingsActivity;
import com.lanbetra.launcher.update.CommonUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

/**
 * 设置activity
 */
public class SettingActivity extends Activity implements View.OnClickListener {

    /**
     * Holds this activity, and is passed to the CommonUtil helpers.
     */
    private Context mContext;
    private TextView mCurrentVersion;
    /**
     * Handed to CommonUtil.checkUpdate together with the context when the update row is tapped.
     */
    private RelativeLayout mLoading_rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mContext = this;
        // 设置反馈同步
        agent = new FeedbackAgent(this);
        agent.sync();
        initView();
    }

    private void initView() {
        findViewById(R.id.feedback_rl).setOnClickListener(this);
        findViewById(R.id.about_rl).setOnClickListener(this);
        findViewById(R.id.check_update_rl).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.modesettings_rl).setOnClickListener(this);
        mLoading_rl = (RelativeLayout) findViewById(R.id.loading_rl);
        mCurrentVersion = (TextView) findViewById(R.id.current_version);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // 是否需要显示更新提示
        SharedPreferences prefs = getSharedPreferences("update", Context.MODE_PRIVATE);
        // Empty when no version has been recorded yet; CommonUtil.versionCompared alone decides
        // how that compares.
        String newVersion = prefs.getString("new_version", "");
        // When the compare returns true, the label shows "New  " followed by the stored version,
        // in the has_update color; otherwise it shows the installed version name.
        if (CommonUtil.versionCompared(newVersion, this)) {
            mCurrentVersion.setText("New  " + newVersion);
            mCurrentVersion.setTextColor(getResources().getColor(R.color.has_update));
        } else {
            // If reading the version name throws, the exception is only logged and the label keeps
            // its previous text.
            try {
                mCurrentVersion.setText(CommonUtil.getVersionName(mContext));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * Assigned in onCreate. onClick still checks it for null before opening the feedback screen.
     */
    private FeedbackAgent agent;

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; a click from any view not listed here does nothing.
        int id = v.getId();
        if (R.id.feedback_rl == id) {
            if (agent != null) {
                agent.startFeedbackActivity();
                // The transition is applied right after starting the feedback screen, so it
                // affects that switch.
                overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_right);
            }
        } else if (R.id.about_rl == id) {
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_right);
        } else if (R.id.check_update_rl == id) {
            // 检查更新
            CommonUtil.checkUpdate(mContext, mLoading_rl, true);
        } else if (R.id.back == id) {
            finish();
            // Called after finish so the slide animation applies to leaving this screen.
            overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_right);
        } else if (R.id.modesettings_rl == id) {
            Intent intent = new Intent(this, ModeSettingsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_right);
        }
    }
}
