/*
 * Shows the wallpapers stored on the device in a grid and marks on each cell which of the HOME,
 * WORK and OUT scenes currently uses it. onCreateView fills mWallpaperBeans, hands that same list
 * to GvAdapter and registers broadcastReceiver. A data-change or download-completed broadcast, or
 * a cropped album image saved in onActivityResult, runs freshData, which refills the shared list
 * in place and re-sets the adapter. Tapping a cell opens WallpaperDetailActivity with the full
 * list and the tapped position. The receiver registered in onCreateView is unregistered in
 * onDestroy, so those two calls must stay paired.
 */
package com.lanbetra.launcher.wallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanbetra.launcher.R;
import com.lanbetra.launcher.auscene.SceneConstants;
import com.lanbetra.launcher.util.Utils;

import java.io.IOException;
import java.util.ArrayList;

public class FragmentLocalWallpaper extends BaseFragment{

	private GridView gv_local_wallpaper;
	private SharedPreferences sp;
	/**
	 * Shared by reference with gvAdapter and put whole into the detail intent. freshData clears
	 * and refills this object rather than replacing it, so the adapter keeps seeing the current
	 * data.
	 */
	private ArrayList<WallpaperBean>mWallpaperBeans=new ArrayList<WallpaperBean>();
	private GvAdapter gvAdapter;
	/**
	 * Lets onActivityResult tell the album-crop result apart from any other result routed to this
	 * fragment.
	 */
	private final int REQUEST_CODE_FROMALBUM = 2;
	/**
	 * Crop request extras: the picker is asked for a 180:308 aspect ratio and a 360 by 615 pixel
	 * output bitmap.
	 */
	private static final int PICTURE_WIDTH_PIX_SIZE = 180;
	private static final int PICTURE_HEIGHT_PIX_SIZE = 308;
	private static final int PICTURE_WIDTH = 360;
	private static final int PICTURE_HEIGHT = 615;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_local_wallpaper, container,false);
		gv_local_wallpaper = (GridView) mMainView.findViewById(R.id.gv_local_wallpaper);
		sp=mContext.getSharedPreferences(Utils.SP_WALLPAPER, Context.MODE_PRIVATE);
		// Fills the list before the adapter is built, so the first layout already has items.
		WallpaperUtil.getLocalWallpapers(mContext,mWallpaperBeans);
		gvAdapter = new GvAdapter(mWallpaperBeans);
		gv_local_wallpaper.setAdapter(gvAdapter);
		gv_local_wallpaper.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent=new Intent(getActivity(), WallpaperDetailActivity.class);
				// defaultPage is the grid position, which equals the index in mWallpaperBeans
				// because the adapter reads that same list.
				intent.putExtra("defaultPage", position);
				intent.putParcelableArrayListExtra("wallpaperBeans", mWallpaperBeans);
				intent.putExtra("wallpaper_type", mWallpaperType);
				startActivity(intent);

			}
		});
		IntentFilter intentFilter=new IntentFilter();
         // Both actions lead to the same reload in broadcastReceiver.
         intentFilter.addAction(Utils.ACTION_WALLPAPER_DATA_CHANGE);
		 intentFilter.addAction("action_lanbetra_wallpaper_download_completed");
		mContext.registerReceiver(broadcastReceiver, intentFilter);
		return mMainView;
	}
	/**
	 * Opens a content picker for openable images with crop extras and "return-data" set, so the
	 * cropped bitmap comes back in the result intent's "data" extra. If no activity handles the
	 * intent, the exception is caught and nothing happens.
	 */
	private void getAvatarFromAlbum() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT,null);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", PICTURE_WIDTH_PIX_SIZE);
			intent.putExtra("aspectY",PICTURE_HEIGHT_PIX_SIZE);
			intent.putExtra("outputX", PICTURE_WIDTH);
			intent.putExtra("outputY",PICTURE_HEIGHT);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, REQUEST_CODE_FROMALBUM);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result carrying the album request code is handled; any other result just
		// passes on to the superclass.
		if (resultCode == Activity.RESULT_OK) {
			Bitmap bitmap = null;
			if (requestCode == REQUEST_CODE_FROMALBUM) {
				bitmap=data.getParcelableExtra("data");
				try {
					// The timestamp suffix gives each saved crop its own file name. The save must
					// finish before freshData so the reload picks up the new file, and an
					// IOException skips the reload.
					WallpaperUtil.saveBitmapToSDcard(mContext, "picture"+System.currentTimeMillis(), bitmap);
					freshData();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Clearing first keeps the reload from duplicating entries. Re-setting the same adapter makes
	 * the grid rebuild its cells from the refilled list.
	 */
	private void freshData() {
		mWallpaperBeans.clear();
		WallpaperUtil.loadLocalWallpaper(mContext, mWallpaperBeans);
		gv_local_wallpaper.setAdapter(gvAdapter);
	}
	BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if(Utils.ACTION_WALLPAPER_DATA_CHANGE.equals(action)||"action_lanbetra_wallpaper_download_completed".equals(action)){
				freshData();
			}
		}
	};

	@Override
	public void onDestroy() {
		mContext.unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Reads whatever list it was given, by reference. setList swaps that list without notifying
	 * the grid, so a caller must refresh the view itself.
	 */
	class GvAdapter extends BaseAdapter {
		ArrayList<WallpaperBean> wallpaperBeans;
		public GvAdapter(ArrayList<WallpaperBean> wallpaperBeans){
			this.wallpaperBeans=wallpaperBeans;
			mInflater = LayoutInflater.from(mContext);
		}
		private LayoutInflater mInflater;
		/**
		 * Set by getView for the cell being bound and read by addInUseView, so addInUseView must
		 * run inside getView after the holder has been chosen.
		 */
		private ViewHolder viewHolder;

		@Override
		public int getCount() {
			return wallpaperBeans.size();
		}
		public void setList(ArrayList<WallpaperBean> wallpaperBeans){
			this.wallpaperBeans = wallpaperBeans;
		}
		@Override
		public Object getItem(int position) {
			return wallpaperBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup vg) {
			
			if (convertView == null) {
				viewHolder=new ViewHolder();
				convertView = mInflater.inflate(R.layout.items_local_wallpaper, null);
				viewHolder.iv_wallpaper_item=(ImageView)convertView.findViewById(R.id.iv_wallpaper_item);
				viewHolder.iv_wallpaper_item_inuse=(LinearLayout)convertView.findViewById(R.id.iv_wallpaper_item_inuse_ll);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			
			// A recycled cell still holds the previous item's markers, so they are removed before
			// this item's markers are added.
			viewHolder.iv_wallpaper_item_inuse.removeAllViewsInLayout();
			WallpaperBean wallpaperBean=wallpaperBeans.get(position);

			wallpaperBean.getValueByKey(WallpaperBean.WALLPAPER_ORIGIN);
			String wallpaper_name = wallpaperBean.getValueByKey(WallpaperBean.WALLPAPER_NAME);
			String local_path = wallpaperBean.getValueByKey(WallpaperBean.WALLPAPER_LOCAL_PATH);
			// getValueByKey returns "" for a missing key, so an item without a local path loads no
			// image here, and a recycled cell drops the previous item's image.
			if(!TextUtils.isEmpty(local_path)){
				viewHolder.iv_wallpaper_item.setTag(position);
				bitmapUtils.display(viewHolder.iv_wallpaper_item, wallpaperBean.getValueByKey(WallpaperBean.WALLPAPER_LOCAL_PATH));
			} else {
				viewHolder.iv_wallpaper_item.setImageDrawable(null);
			}

			// the current scene's marker goes first, followed by the other scenes
			switch (mSceneController.getCurrenSceneId()){
				case SceneConstants.HOME:
					addInUseView(wallpaper_name, SceneConstants.HOME, R.drawable.modesettings_home, R.drawable.current_scene_inuse_color);
					addInUseView(wallpaper_name, SceneConstants.WORK, R.drawable.modesettings_work, R.drawable.other_scene_inuse_color);
					addInUseView(wallpaper_name, SceneConstants.OUT, R.drawable.modesettings_out, R.drawable.other_scene_inuse_color);
					break;
				case SceneConstants.WORK:
					addInUseView(wallpaper_name, SceneConstants.WORK, R.drawable.modesettings_work, R.drawable.current_scene_inuse_color);
					addInUseView(wallpaper_name, SceneConstants.HOME, R.drawable.modesettings_home, R.drawable.other_scene_inuse_color);
					addInUseView(wallpaper_name, SceneConstants.OUT, R.drawable.modesettings_out, R.drawable.other_scene_inuse_color);
					break;
				case SceneConstants.OUT:
					addInUseView(wallpaper_name, SceneConstants.OUT, R.drawable.modesettings_out, R.drawable.current_scene_inuse_color);
					addInUseView(wallpaper_name, SceneConstants.HOME, R.drawable.modesettings_home, R.drawable.other_scene_inuse_color);
					addInUseView(wallpaper_name, SceneConstants.WORK, R.drawable.modesettings_work, R.drawable.other_scene_inuse_color);
					break;
			}

			// If the current scene id matches none of the three cases, the cell is returned with
			// no markers.
			return convertView;
		}
		/**
		 * Adds a marker only when wallpaper_name equals the wallpaper recorded as in use for
		 * sceneId. For example, with WORK current and the item in use for HOME and OUT, the WORK
		 * call adds nothing, then HOME and OUT each add a box with the other-scene background.
		 */
		private void addInUseView(String wallpaper_name,int sceneId,int useIcon,int useBg){
			if (wallpaper_name.equals(Utils.getCurrentSceneInUseWallpaper(mContext, sceneId))) {
				LinearLayout inuse_ll=new LinearLayout(mContext);
				// These sizes and margins are raw pixels, not density-independent units.
				LinearLayout.LayoutParams layoutparams=new LinearLayout.LayoutParams(48,48);
				layoutparams.leftMargin=5;
				layoutparams.rightMargin=5;
				inuse_ll.setLayoutParams(layoutparams);
				inuse_ll.setGravity(Gravity.CENTER);
				ImageView imageView=new ImageView(mContext);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(30,30));
				imageView.setBackgroundResource(useIcon);
				inuse_ll.addView(imageView);
				inuse_ll.setBackgroundResource(useBg);
				// The icon shows which scene the marker is for, and the box background shows
				// whether that scene is the current one.
				viewHolder.iv_wallpaper_item_inuse.addView(inuse_ll);
				viewHolder.iv_wallpaper_item_inuse.setVisibility(View.VISIBLE);
			}
		}


		
		class ViewHolder {
			ImageView iv_wallpaper_item;
			LinearLayout iv_wallpaper_item_inuse;
		}
		
	}
}
