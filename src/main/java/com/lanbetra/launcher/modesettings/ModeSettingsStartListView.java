/*
 * Shows the scenes whose toggle field is "1" as list rows, with one adapter and both scene lists
 * held in static fields shared by every instance. Construction loads all scenes through
 * ModeSettingsUtils and sorts each into the toggle list, the list of non-"默认" scenes, or both,
 * then hands the toggle list to a new adapter. A broadcast with the content-changed action reruns
 * the same sorting and refreshes that adapter. Because the context and adapter are static, the
 * receiver always works on the most recently constructed view.
 */
package com.lanbetra.launcher.modesettings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.launcher3.LauncherApplication;
import com.lanbetra.launcher.auscene.Scene;
import com.lanbetra.launcher.modesettings.ModeSettingsAddAdapter.Content;
import com.lanbetra.library.KuaiApplcation;

import java.util.Vector;

public class ModeSettingsStartListView extends ListView {

	/**
	 * Scenes whose toggle field is exactly "1" (case ignored). The adapter shows this list, so a
	 * row position indexes it.
	 */
	private static Vector<Content> mToggleContentVector;
	/**
	 * Scenes whose type is not "默认". This view never shows them; they are kept for readers of
	 * getmContentVector.
	 */
	private static Vector<Content> mContentVector;
	/**
	 * Replaced on every construction, so the receiver refreshes only the adapter of the newest
	 * view.
	 */
	private static ModeSettingsAdapter mModeSettingsAdapter;
	private static Context mContext;

	public static Vector<Content> getmContentVector() {
		return mContentVector;
	}
	public static Vector<Content> getmToggleContentVector() {
		return mToggleContentVector;
	}
	static final String RELOADCONTENT = "com.kuaiLauncher.modesettings.CONTENT_CHANGED";
	/**
	 * The application the content-changed receiver is registered on.
	 */
	private static Context mReceiverApplication;
	public ModeSettingsStartListView(Context context,AttributeSet attrs){
		this(context, attrs, 0);
	}

	public ModeSettingsStartListView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		// Must be set before init(), because getModeSettingsInfo reads this static context.
		mContext=context;
		// The first view registers the one receiver on the application context for the
		// content-changed action; it keeps the static lists, which ModeSettingsActivity reads
		// too, current as long as the application lives.
		if (mReceiverApplication != KuaiApplcation.mApplication) {
			mReceiverApplication = KuaiApplcation.mApplication;
			KuaiApplcation.mApplication.registerReceiver(new ContentReloadReceiver(), getLocalIntentFiler());
		}
		init();
	}
	
	/**
	 * Rebuilds the scene lists when the scene content changes.
	 */
	private static class ContentReloadReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Vector<Scene> mVector = getModeSettingsInfo();
			// Fresh vectors are assigned instead of clearing the old ones, so a caller still
			// holding a vector from a getter keeps the earlier snapshot.
			mToggleContentVector = new Vector<Content>();
			mContentVector=new Vector<Content>();
			for(Scene mScene:mVector){
				Content mContent = new Content();
				mContent.id=mScene.get_id();
				mContent.show=mScene.getScenetype();
				// A scene can land in both lists, for example an open scene whose type is not
				// "默认".
				mContent.isopen = mScene.getScenetoggle().equalsIgnoreCase("1");
				if(mContent.isopen){
					mToggleContentVector.add(mContent);
				}
				if(!mContent.show.equalsIgnoreCase("默认"))mContentVector.add(mContent);
			}
			// the shown list follows, so that row clicks index the list it shows
			mModeSettingsAdapter.setmContentVector(mToggleContentVector);
			mModeSettingsAdapter.notifyDataSetChanged();
		}
	}
	
	private static IntentFilter getLocalIntentFiler(){
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(RELOADCONTENT);
		return mFilter;
	}
	
	private static class ModeToggleOnClickListener implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			int sceneId = mToggleContentVector.get(position).id;
			LauncherApplication application = (LauncherApplication) mContext.getApplicationContext();
			application.getSceneController().setCurrentScene(sceneId);
		}
		
	}
	
	
	/**
	 * Sorts scenes the same way the receiver does, then builds the adapter from the toggle list.
	 */
	private void init(){
		mContentVector=new Vector<ModeSettingsAddAdapter.Content>();
		mToggleContentVector=new Vector<ModeSettingsAddAdapter.Content>();
		Vector<Scene> mVector = getModeSettingsInfo();
		for(Scene mScene:mVector){
			Content mContent = new Content();
			mContent.id=mScene.get_id();
			mContent.show=mScene.getScenetype();
			mContent.isopen=mScene.getScenetoggle().equalsIgnoreCase("1");
			if(mContent.isopen)mToggleContentVector.add(mContent);
			if(!mContent.show.equalsIgnoreCase("默认"))mContentVector.add(mContent);
		}
		initAdapter();
	}
	
	private void initAdapter(){
		mModeSettingsAdapter=new ModeSettingsAdapter(mContext);
		mModeSettingsAdapter.setmContentVector(mToggleContentVector);
		setAdapter(mModeSettingsAdapter);
	}
	
	private static Vector<Scene> getModeSettingsInfo(){
		return ModeSettingsUtils.getModeSettingsInfo(mContext);
	}
	
}
