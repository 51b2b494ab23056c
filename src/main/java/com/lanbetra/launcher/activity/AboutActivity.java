/*
 * Shows the about layout with the version name from CommonUtil, and closes with a slide animation
 * when back is pressed.
 */
package com.lanbetra.launcher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanbetra.launcher.R;
import com.lanbetra.launcher.update.CommonUtil;

/**
 * About screen: app name, description and version name.
 */
public class AboutActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.back).setOnClickListener(this);
        // If reading the version fails, the error is only printed and the view keeps its layout
        // text.
        try {
            ((TextView) findViewById(R.id.version)).setText(CommonUtil.getVersionName(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.back == v.getId()) {
            finish();
            // Called right after finish, so the closing uses these animations.
            overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_right);
        }
    }
}
