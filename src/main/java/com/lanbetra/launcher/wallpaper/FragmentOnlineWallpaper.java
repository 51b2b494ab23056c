/*
 * Loads wallpapers from a remote service into a pull-up grid, 24 per request, and each request URL
 * carries how many items are already shown. freshData(url) shows a cached response for that URL
 * from a background task and, when the network is up, also fetches it through requestData. Both
 * results go to dealRequestResult, which stores each page per URL in wallpaperBeans_map and
 * splices it into the flat wallpaperBeans list only when the page is new or changed. mFreshing
 * keeps network loads from overlapping, and broadcastReceiver redraws the in-use markers when
 * wallpaper data changes.
 */
package com.lanbetra.launcher.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lanbetra.launcher.R;
import com.lanbetra.launcher.update.DownloadUtil;
import com.lanbetra.launcher.util.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentOnlineWallpaper extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<GridView>{
	static final long ANIMA_DURA = 300L;
	/**
	 * Page size sent with every request. Once a full page is appended, the offset in the next URL
	 * grows by this amount.
	 */
	private static final int PAGE_NUM = 24;
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private GvAdapter gvAdapter;
	/**
	 * Set once the shown list reaches the total count reported by the last response.
	 */
	boolean mLoadFinnised = false;
    ArrayList<WallpaperBean> wallpaperBeans = new ArrayList<WallpaperBean>();
    /**
     * Maps each request URL to the page last shown for it, so a cached page and a later network
     * page for the same URL can be matched and swapped.
     */
    HashMap<String, ArrayList<WallpaperBean>> wallpaperBeans_map = new HashMap<>();
    /**
     * Blocks a new load while a network request is in flight. It is cleared when the request ends
     * and when a page is appended.
     */
    boolean mFreshing = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_online_wallpaper, container,false);
		mPullRefreshGridView = (PullToRefreshGridView) mMainView.findViewById(R.id.pull_refresh_grid);
		// Only pulling up at the end of the grid triggers a load, and it goes through
		// onPullUpToRefresh.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mGridView = mPullRefreshGridView.getRefreshableView();
	    mPullRefreshGridView.setOnRefreshListener(this);
        freshData(getRequestUrl());
	    gvAdapter = new GvAdapter();
		mGridView.setAdapter(gvAdapter);
		mContext.registerReceiver(broadcastReceiver, new IntentFilter(Utils.ACTION_WALLPAPER_DATA_CHANGE));
		return mMainView;
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	HttpUtils httpUtils = new HttpUtils();
	
	/**
	 * The offset is the number of items already loaded, so with 48 items shown the URL ends in
	 * "48/24?". After a page is appended, the next pull asks for the following page.
	 */
	private String getRequestUrl(){
		String url = "http://cloud.wallpaper-service.example/api/romservice/wallpaper/kuailauncher/";
		url += wallpaperBeans.size();//finshedNum
		url += "/";
		url += PAGE_NUM; //request newNum
		url += "?";
		return url;
	}
	/**
	 * Low storage only warns; loading goes on. Cache and network may both deliver the same url:
	 * the cached copy is shown only while the network's has not come, and a differing network copy
	 * replaces it in place.
	 */
	private void freshData(final String url) {
		// Only requestData sets mFreshing, so without network each pull just rereads the cache.
		// The map check in onPostExecute keeps a page from being appended twice.
		if(!mFreshing){
			if (!FileUtil.isSpaceEnough(mContext)) {
				showToast(getString(R.string.storage_in_short));
			}
			// show the cached result for this url first
			new AsyncTask<Void, String, String>() {
				@Override
				protected String doInBackground(Void... params) {
					try {
						// The cache is read only after this 300 ms wait. onPostExecute also ends
						// the pull indicator whether or not a cached result exists.
						Thread.sleep(ANIMA_DURA);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return FileUtil.getUrlCacheResult(mContext, url);
				}
				protected void onPostExecute(String result) {
					mPullRefreshGridView.onRefreshComplete();
					if(!TextUtils.isEmpty(result) && wallpaperBeans_map.get(url) == null){
						dealRequestResult(url, result);
					}
				}
			}.execute();
			if(!DownloadUtil.isNetworkConnected(mContext)){
				showToast(getString(R.string.net_unavaliable));
			}else {
				// Runs alongside the cache task. Whichever result for this URL is handled first
				// creates its map entry, and a later cache result is then dropped.
				requestData(url);
			}
		}
	}
	private void requestData(final String url) {
		mFreshing = true;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onFailure(HttpException error, String message) {
				showToast(mContext.getString(R.string.ask_failure));
				// A failed request leaves the list and map untouched. Clearing mFreshing lets the
				// next pull retry.
				mPullRefreshGridView.onRefreshComplete();
				mFreshing = false;
			}
			
			@Override
			public void onSuccess(final ResponseInfo<String> responseInfo) {
				// The result is shown before the flag is cleared. The raw response is then cached
				// on a background thread, so a later freshData for the same URL can show it first.
				dealRequestResult(url, responseInfo.result);
				mPullRefreshGridView.onRefreshComplete();
				mFreshing = false;
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						FileUtil.cacheRequestResult(mContext, url, responseInfo.result);
						return null;
					}
				}.execute();

			}
		});
	}
	/**
	 * Compares names position by position with the page last stored for this url. A page that is
	 * new is appended; one that differs in size or any name takes the stored page's place. With 24
	 * cached items and 24 identical names from the network, nothing changes.
	 */
	private void dealRequestResult(String url,String result) {
		ArrayList<WallpaperBean> wbs = WallpaperJsonParseUtil.json2lists(result, mContext,mWallpaperType);
		ArrayList<WallpaperBean> source = wallpaperBeans_map.get(url);
		// only refresh when the page differs from what was already shown for this url
		if(source == null || wbs.size() != source.size()){
			freshData(url, result, wbs);
		}else{
			int size = wbs.size();
			for (int i = 0; i < size; i++) {
				if(!wbs.get(i).getValueByKey(WallpaperBean.WALLPAPER_NAME).equals(source.get(i).getValueByKey(WallpaperBean.WALLPAPER_NAME)))
				{
					freshData(url, result, wbs);
					break;
				}
				
			}
		}
	}
	
	private void freshData(String url,String result,ArrayList<WallpaperBean> wbs) {
		// put returns the page previously stored for this URL, or null when the URL is new.
		ArrayList<WallpaperBean> old = wallpaperBeans_map.put(url, wbs);
		// Worked splice: a cached first page of 24 sits at indexes 0 to 23. A differing network
		// page finds old.get(0) at index 0, removeAll drops the 24 old beans, and addAll inserts
		// the new ones at 0. A new URL appends at the end. WallpaperBean does not override equals,
		// so indexOf and removeAll match the very objects stored earlier.
		int at = old == null || old.isEmpty() ? wallpaperBeans.size() : wallpaperBeans.indexOf(old.get(0));
		if (old != null) {
			wallpaperBeans.removeAll(old);
		}
		wallpaperBeans.addAll(at, wbs);
		gvAdapter.notifyDataSetChanged();
		mFreshing = false;
		// totalWallpapers reads the overall count from this response. With a total of 96, for
		// example, the fourth full page sets the flag.
		if (wallpaperBeans.size()>= WallpaperJsonParseUtil.totalWallpapers(result)) {
			mLoadFinnised = true;
		}
	}

	@Override
	public void onDestroy() {
		mContext.unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
	BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the in-use markers depend on this broadcast, so redrawing the existing cells is
            // enough and the list is not reloaded.
            if(Utils.ACTION_WALLPAPER_DATA_CHANGE.equals(action)){
            	gvAdapter.notifyDataSetChanged();
            }
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		freshData(getRequestUrl());
	}

	/**
	 * Reads the fragment's wallpaperBeans directly, so notifyDataSetChanged after each splice is
	 * all it needs.
	 */
	class GvAdapter extends BaseAdapter {
		int item_num = 3;
		private LayoutInflater mInflater = LayoutInflater.from(mContext);
		private ViewHolder viewHolder;
		String packageName=getActivity().getPackageName();
		Resources resources=getResources();
		@Override
		public int getCount() {
			return wallpaperBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup vg) {
			if (convertView == null) {
				viewHolder=new ViewHolder();
				convertView = mInflater.inflate(R.layout.items_gv_wallpaper, null);
				viewHolder.iv_wallpaper_item=(ImageView)convertView.findViewById(R.id.iv_wallpaper_item);
				viewHolder.iv_wallpaper_item_inuse=(ImageView)convertView.findViewById(R.id.iv_wallpaper_item_inuse);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			// Each cell's tag holds its position for itemOnClickListener. The marker shows only
			// when the item's name equals the wallpaper in use for the current scene.
			if (position<wallpaperBeans.size()) {
				WallpaperBean wallpaperBean=wallpaperBeans.get(position);
				bitmapUtils.display(viewHolder.iv_wallpaper_item, wallpaperBean.getValueByKey(WallpaperBean.WALLPAPER_THUMBNAIL_PATH));
				viewHolder.iv_wallpaper_item.setTag(position);
				viewHolder.iv_wallpaper_item.setOnClickListener(itemOnClickListener);
				if (!wallpaperBean.getValueByKey(WallpaperBean.WALLPAPER_NAME).equals(Utils.getCurrentSceneInUseWallpaper(mContext, mSceneController.getCurrenSceneId()))) {
					viewHolder.iv_wallpaper_item_inuse.setVisibility(View.GONE);
				}else {
					viewHolder.iv_wallpaper_item_inuse.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}
		
		class ViewHolder {
			ImageView iv_wallpaper_item;
			ImageView iv_wallpaper_item_inuse;
		}
	}
    View.OnClickListener itemOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag set in getView is the index into wallpaperBeans, which is passed whole so
			// the detail page can open at that item.
			int position=(Integer) v.getTag();
			go2DetailPage(position);
		}
		private void go2DetailPage(int position) {
			Intent intent=new Intent(getActivity(), WallpaperDetailActivity.class);
			intent.putExtra("defaultPage", position);
			intent.putParcelableArrayListExtra("wallpaperBeans", wallpaperBeans);
			// wallpaper_type is fixed to 1 here and the from-online flag is set, whereas the local
			// grid sends mWallpaperType.
			intent.putExtra("wallpaper_type", 1);
			intent.putExtra("wallpaper_from_online", true);
			startActivity(intent);
		}
	};
}
