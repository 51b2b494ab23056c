/*
 * Shows a picker for switching the launcher's current scene. It reads the current scene from the
 * application's SceneController, titles the picker after it and hides that scene's own item, so
 * only the other scenes can be picked. A click on a remaining item flags the controller as changed
 * and makes that scene current. Only the single-argument constructor fetches the controller and
 * inflates the content; the other two build an empty LinearLayout.
 */
package com.lanbetra.launcher.wifi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.LauncherApplication;
import com.lanbetra.launcher.R;
import com.lanbetra.launcher.auscene.SceneConstants;
import com.lanbetra.launcher.auscene.SceneController;

public class SceneSelectView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private View mRootView;
    private SceneController mSceneController;

    private View mItem_home;
    private View mItem_work;
    private View mItem_out;

    public SceneSelectView(Context context) {
        this(context, null, 0);
        // mContext and mSceneController must be set before initView, which reads both; the
        // application context must be a LauncherApplication or the cast fails.
        mContext = context;
        LauncherApplication application = (LauncherApplication) mContext.getApplicationContext();
        mSceneController = application.getSceneController();
        initView();
        addView(mRootView);
    }

    public SceneSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SceneSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout root's own layout params are dropped; the
        // constructor attaches it afterwards with addView.
        mRootView = inflater.inflate(R.layout.scene_select_view, null);
        TextView title = (TextView) mRootView.findViewById(R.id.title);
        mItem_home = mRootView.findViewById(R.id.item_home);
        mItem_work = mRootView.findViewById(R.id.item_work);
        mItem_out = mRootView.findViewById(R.id.item_out);
        mItem_home.setOnClickListener(this);
        mItem_work.setOnClickListener(this);
        mItem_out.setOnClickListener(this);
        // An id other than the three scenes falls to default, so the title keeps the layout's text
        // and all three items stay visible.
        int currentSceneId = mSceneController.getCurrenSceneId();
        // 1 = home, 2 = work, 3 = out
        switch (currentSceneId) {
            case SceneConstants.HOME:
                title.setText(getString(R.string.scene_select_title_home));
                mItem_home.setVisibility(View.GONE);
                break;
            case SceneConstants.WORK:
                title.setText(getString(R.string.scene_select_title_work));
                mItem_work.setVisibility(View.GONE);
                break;
            case SceneConstants.OUT:
                title.setText(getString(R.string.scene_select_title_out));
                mItem_out.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public String getString(int id) {
        return getResources().getString(id);
    }

    @Override
    public void onClick(View v) {
        // The changed flag is set before the new scene is stored and is not cleared here, so after
        // the first click it stays true; a click on any other id changes only this flag.
        if (!mSceneController.getSceneChanged()) {
            mSceneController.setSceneChanged(true);
        }
        switch (v.getId()) {
            case R.id.item_home:
                mSceneController.setCurrentScene(SceneConstants.HOME);
                break;
            case R.id.item_work:
                mSceneController.setCurrentScene(SceneConstants.WORK);
                break;
            case R.id.item_out:
                mSceneController.setCurrentScene(SceneConstants.OUT);
                break;
            default:
                break;
        }
    }

}
