/*
 * Shows every app-sort set as a row with its name and icon, and turns a tap into an Intent for the
 * registered ISortAppsSet handler. Construction loads the set list through SortAppsController,
 * then attaches the adapter and the click listener, which both index that same list by position. A
 * tap works only after setmISortAppsSet has supplied a handler.
 */
package com.lanbetra.launcher.sortapps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbetra.launcher.R;

import java.util.List;

public class AllAppsSortListView extends ListView {
	private Context mContext;
	private SortAppsSetAdapter mAdapter;
	private List<SetInfo> mSetsList;

	public AllAppsSortListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public AllAppsSortListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AllAppsSortListView(Context context) {
		this(context, null);
	}

	private void init() {
		// Loaded before the adapter is attached, because getCount reads mSetsList as soon as the
		// list view asks for rows.
		mSetsList = SortAppsController.getInstance(mContext).getAllSets();
		mAdapter = new SortAppsSetAdapter(mContext);
		this.setAdapter(mAdapter);
		this.setOnItemClickListener(new SortAppsOnItemClickListener());
	}

	private ISortAppsSet mISortAppsSet;

	/**
	 * Must be called before the first tap, since onItemClick calls the handler without checking
	 * it.
	 */
	void setmISortAppsSet(ISortAppsSet mISortAppsSet) {
		this.mISortAppsSet = mISortAppsSet;
	}

	public static class SetInfo {
		public int id;
		public String name;
		public Bitmap icon;
	}

	private class SortAppsSetAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;

		SortAppsSetAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Only newly inflated rows look up their child views; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.sort_apps_sets_item,
						parent, false);
				holder = new ViewHolder();
				holder.text = (TextView) convertView
						.findViewById(R.id.sort_apps_set_text);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.sort_apps_set_img);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			SetInfo setInfo = mSetsList.get(position);
			holder.text.setText(setInfo.name);
			holder.icon.setImageBitmap(setInfo.icon);

			convertView.setTag(holder);
			return convertView;
		}

		@Override
		public int getCount() {
			return mSetsList.size();
		}

		@Override
		public SetInfo getItem(int position) {
			return mSetsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; clicks find the set by position, not by this id.
			return 0;
		}

	}

	private final class SortAppsOnItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			SetInfo setInfo = mSetsList.get(position);
			Intent intent = new Intent();
			// The set id gets an H prefix, so set 3 is sent as the string "H3".
			intent.putExtra("id", "H" + setInfo.id);
			mISortAppsSet.appsSetOnClick(intent);
		}
	}

	static class ViewHolder {
		public TextView text;
		public ImageView icon;
	}
}
