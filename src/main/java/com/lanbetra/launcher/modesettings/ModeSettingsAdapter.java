/*
 * Renders a vector of Content rows, each as an icon and a label chosen by scene id through
 * ModeSettingsUtils. setmContentVector must be called before the list asks for the count. The
 * adapter gives rows no item object or id; callers map a position to a scene with
 * getContentVectorID.
 */
package com.lanbetra.launcher.modesettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetra.launcher.R;

import java.util.Vector;

public class ModeSettingsAdapter extends BaseAdapter {
	
	private Vector<ModeSettingsAddAdapter.Content> mContentVector;

	public Vector<ModeSettingsAddAdapter.Content> getmContentVector() {
		return mContentVector;
	}

	public void setmContentVector(
			Vector<ModeSettingsAddAdapter.Content> mContentVector) {
		this.mContentVector = mContentVector;
	}

	private Context mContext;
	private LayoutInflater mInflater;

	public ModeSettingsAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Returns the scene id of row i, which must be within the vector's bounds.
	 */
	public int getContentVectorID(int i) {
		return mContentVector.get(i).id;
	}

	public int getCount() {
		return mContentVector.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * On first inflation the holder's views are looked up and stored in the view's tag. Recycled
	 * views reuse that holder and only get new image and text.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.modesettings_start_item, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.modesettings_start_item_img);
			holder.text = (TextView) convertView.findViewById(R.id.modesettings_start_item_text);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.img.setImageResource(ModeSettingsUtils.getBitmapId(mContentVector.get(position).id));
		holder.text.setText(mContext.getResources().getString(
				ModeSettingsUtils.getResId(mContentVector.get(position).id)));
		convertView.setTag(holder);
		return convertView;
	}

	public static class ViewHolder {
		ImageView img;
		TextView text;
	}
}
