/*
 * Shows the apps of one sort in a grid with an extra add tile at the end. init loads the sort's
 * apps from DAO, appends the add tile, binds them through the inner adapter and registers that
 * adapter with SortAppsController, so later data arrives through notifyDataChanged. Tapping a
 * normal tile launches the app and logs an analytics event. Tapping the last tile screenshots the
 * launcher and opens AddAppActivity with the image and the sort id. Card height comes from the
 * item count at four per row and is pushed to an attached ExpandFolder on each update.
 */
package com.lanbetra.launcher.sortapps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.lanbetra.launcher.R;
import com.lanbetra.launcher.activity.AddAppActivity;
import com.lanbetra.launcher.card.ExpandFolder;
import com.lanbetra.launcher.statistics.Constant;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SortAppsCard extends LinearLayout {
	private CopyOnWriteArrayList<AppInfo> mAllApps;// 所有的应用
	/** 默认分类 **/
	private int SORT_DEFALT = 2;
	/**
	 * These defaults are replaced in init by values read from dimension resources.
	 */
	private int mSortAppsSingleLineHeight = 182;
	private int sort_apps_card_bottom = 42;

	private GridView mGridView;
	private List<AppInfo> mApps;

	private SortAppsAdapter mAdapter;
	private int mSort;
	private Context mContext;
	public static final String ITEM_ADDED = "com.android.launcher3.APP_ADDED";
	
	private ExpandFolder mExpandFolder;

	public SortAppsCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSort = SORT_DEFALT;
		mContext = context;
		// The context must be a Launcher, or this cast throws.
		mAllApps = ((Launcher) context).getModel().getBgAllAppsList().data;
		init();
	}

	public SortAppsCard(Context context, AttributeSet attrs, int sort) {
		super(context, attrs);
		mSort = sort;
		mContext = context;
		mAllApps = ((Launcher) context).getModel().getBgAllAppsList().data;
		init();
	}
	
	public void setExpandFolder(ExpandFolder expandFolder) {
		mExpandFolder = expandFolder;
	}

	class SortAppsAdapter extends BaseAdapter implements Callback {

		private List<AppInfo> apps;
		private Context mContext;
		private LayoutInflater mInflater;

		/**
		 * The adapter keeps the given list itself, not a copy, so changes to mApps show through.
		 */
		public SortAppsAdapter(Context context, List<AppInfo> mApps) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
			apps = mApps;
		}

		@Override
		public int getCount() {
			// A null list counts as an empty grid.
			return apps == null ? 0 : apps.size();
		}

		@Override
		public AppInfo getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			// Views are inflated and looked up only for a new row; recycled rows reuse the holder
			// stored by setTag below.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.sortapps_grid_item,
						parent, false);
				holder = new ViewHolder();

				holder.appIcon = (ImageView) convertView
						.findViewById(R.id.sortapps_grid_item_appicon);
				holder.appName = (TextView) convertView
						.findViewById(R.id.sortapps_grid_item_appname);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			AppInfo appInfo = apps.get(position);
			holder.appIcon.setImageBitmap(appInfo.getIconBitmap());
			holder.appName.setText(appInfo.title);

			convertView.setTag(holder);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// showAddIcon always appends the add tile, so the last position is that tile:
					// with 3 apps the list holds 4 items and position 3 opens AddAppActivity.
					if (position == apps.size() - 1) { // last item is add icon
						Intent intentAddApp = new Intent(mContext,
								AddAppActivity.class);
						View launcherView = ((Launcher) mContext).getDragLayer();
						// Get the visible display frame so the status bar
						// can be cut off the screenshot
						Rect frame = new Rect();
						((Launcher) mContext).getWindow().getDecorView()
								.getWindowVisibleDisplayFrame(frame);

						// Take a screenshot of the launcher
						launcherView.setDrawingCacheEnabled(true);
						// The crop starts at frame.top to drop the status bar, and the height
						// shrinks by the same amount so the region stays inside the cached bitmap.
						Bitmap addAppBG = Bitmap.createBitmap(
								launcherView.getDrawingCache(), 0, frame.top,
								launcherView.getWidth(),
								launcherView.getHeight() - frame.top);
						// The drawing cache is needed only for the copy above and is switched off
						// right after.
						launcherView.setDrawingCacheEnabled(false);

						// Compress the screenshot into a byte array for the intent
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						// The JPEG is compressed at quality 80 and sent as a byte array extra.
						addAppBG.compress(Bitmap.CompressFormat.JPEG, 80, stream);
						byte[] byteArray = stream.toByteArray();
						intentAddApp.putExtra(
								"com.lanbetra.addapp.extra.BITMAP_BG", byteArray);
						// The card's sort id travels with the add request under the SORT key.
						intentAddApp.putExtra(Provider.SORT, mSort);
						((Launcher) mContext).startActivityForResult(
								intentAddApp, 105);
					} else {
						
						Utilities.launchApp(apps.get(position), mContext);
						MobclickAgent.onEvent(mContext, Constant.OPEN_FROM_T9);
					}

				}
			});

			return convertView;
		}

		@Override
		public void notifyDataChanged(List<AppInfo> apps) {
			// The incoming list replaces the old one and is modified in place by gaining the add
			// tile; the height is recomputed from the new count before the grid redraws.
			this.apps = apps;
			showAddIcon(this.apps);
			if (mExpandFolder != null) {
				mExpandFolder.setExpandHeight(caculteHeight(), true);
			}
			this.notifyDataSetChanged();
		}
	}

	public Callback getCallback() {
		return mAdapter;
	}

	static class ViewHolder {
		ImageView appIcon;
		TextView appName;
	}

	public void init() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View sortAppsCard = inflater.inflate(R.layout.sort_apps_card, null);

		mGridView = (GridView) sortAppsCard.findViewById(R.id.sort_apps_card_gridview);

		// This must run before the adapter is built, because it fills mApps.
		filerWithSort(mSort);
		mAdapter = new SortAppsAdapter(mContext, mApps);
		mGridView.setAdapter(mAdapter);
		SortAppsController.getInstance(mContext).registerAdapterDataChange(mAdapter, mSort);	
		
		// getDimension returns a float that the cast truncates, while getDimensionPixelSize rounds
		// to whole pixels.
		mSortAppsSingleLineHeight = (int)mContext.getResources().getDimension(R.dimen.sort_apps_card_single_height);
		sort_apps_card_bottom = mContext.getResources().getDimensionPixelSize(R.dimen.sort_apps_card_bottom);
		
		addView(sortAppsCard);
	}
	
	/**
	 * Sets the height of this card, not of the grid, and assumes the parent supplies LinearLayout
	 * params.
	 */
	private void changeGridViewHeight(int count) {
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) getLayoutParams(); 
        params.height = caculteHeight(count); 
        setLayoutParams(params);  
	}
	
	public int caculteHeight() {
		// The count includes the add tile.
		return caculteHeight(mAdapter.getCount());
	}
	
	public int caculteHeight(int count) {
		int totalHeight = mSortAppsSingleLineHeight;
		
		// A count of zero or less is sized as one row.
		if(count <= 0) {
			totalHeight = mSortAppsSingleLineHeight - sort_apps_card_bottom;
		} else {
			// The row count is the count divided by four, rounded up. With the field defaults, 5
			// items give 2 rows: 182 * 2 - 42 = 322.
			totalHeight = mSortAppsSingleLineHeight * (int) Math.ceil(count / 4d) - sort_apps_card_bottom;
		}
		return totalHeight;
	}

	public void filerWithSort(int sort) {
		mApps = DAO.getInstance(mContext).getAppsWithSort(sort);
		showAddIcon(mApps);
	}

	private void showAddIcon(List<AppInfo> apps) {
		// A new bitmap is decoded on every call.
		Bitmap bmp = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.app_add);
		AppInfo addIcon = new AppInfo(null, bmp,
				mContext.getString(R.string.add));
		// The list must be non-null and mutable, because the tile is appended to it in place.
		apps.add(addIcon);
	}
}
