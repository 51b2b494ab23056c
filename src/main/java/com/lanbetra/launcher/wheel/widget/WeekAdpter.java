/*
 * Supplies weekday cells for a TimeActivity screen, each showing a label and a background that
 * marks whether that day is chosen. isChoice runs parallel to weekday and is flipped per day by
 * choiceState or set in bulk by choiceAll. After either change, the hosting TimeActivity is told
 * whether the first five days are all chosen, and the cells are redrawn via notifyDataSetChanged.
 */
package com.lanbetra.launcher.wheel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetra.launcher.R;
import com.lanbetra.launcher.activity.TimeActivity;

public class WeekAdpter extends BaseAdapter {
	private Context context;
	/**
	 * String resource ids, shown through setText(int); one cell per entry.
	 */
	private int[] weekday;
	/**
	 * Selection flags by position, all false at construction.
	 */
	private boolean isChoice[];

	public WeekAdpter(int[] weekdayNames, Context context) {
		this.weekday = weekdayNames;
		this.isChoice = new boolean[weekdayNames.length];
		for (int i = 0; i < weekdayNames.length; i++) {
			isChoice[i] = false;
		}
		this.context = context;
	}

	@Override
	public int getCount() {
		return weekday.length;
	}

	/**
	 * Returns the internal array itself, so callers read and can change the live selection state.
	 */
	public boolean[] getIsChoice() {
		return isChoice;
	}

	@Override
	public Object getItem(int position) {
		return weekday[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the holder stored in the view's tag so recycled cells skip findViewById.
		GetView holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.time_setting_item, null);
			holder = new GetView();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_item);
			holder.textView = (TextView) convertView.findViewById(R.id.text_item);
			convertView.setTag(holder);
		} else {
			holder = (GetView) convertView.getTag();
		}
		// The background is rebuilt on every bind, decoding fresh bitmaps each time.
		holder.imageView.setImageDrawable(getDayBackground(position));
		holder.textView.setText(weekday[position]);
		if (isChoice[position]) {
			holder.textView.setTextColor(context.getResources().getColor(
					R.color.add_widget_text_focuse));
		} else {
			holder.textView.setTextColor(context.getResources().getColor(
					R.color.add_time_text));
		}
		return convertView;
	}

	/**
	 * Wraps one bitmap in a single-layer LayerDrawable with zero insets: the selected image when
	 * the day is chosen, otherwise the plain one, which is decoded in either case.
	 */
	private LayerDrawable getDayBackground(int position) {
		Bitmap bitMapUnSelect = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.week_background);
		Bitmap bitMapSelect = null;
		if (isChoice[position]) {
			bitMapSelect = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.week_background_sel);
		}
		LayerDrawable layerDrawable = null;
		if (bitMapSelect != null) {
			Drawable[] drawable = { new BitmapDrawable(bitMapSelect) };
			layerDrawable = new LayerDrawable(drawable);
			layerDrawable.setLayerInset(0, 0, 0, 0, 0);
		} else {
			Drawable[] drawable = { new BitmapDrawable(bitMapUnSelect) };
			layerDrawable = new LayerDrawable(drawable);
			layerDrawable.setLayerInset(0, 0, 0, 0, 0);
		}

		return layerDrawable;

	}

	/**
	 * Flips one day and reports true to TimeActivity only when positions 0 to 4 are all chosen,
	 * whatever 5 and 6 hold; the context must be a TimeActivity and the array needs at least five
	 * entries.
	 */
	public void choiceState(int position) {
		isChoice[position] = !isChoice[position];
		if (isChoice[0] && isChoice[1] && isChoice[2] && isChoice[3]
				&& isChoice[4]) {
			((TimeActivity) context).setBackground(true);
		}else{
			((TimeActivity) context).setBackground(false);
		}
		notifyDataSetChanged();

	}
	/**
	 * Sets the first five days to the given value; selecting also clears positions 5 and 6, so
	 * seven entries are needed, while deselecting leaves them as they are. For example,
	 * choiceAll(true) leaves five days chosen and two not.
	 */
	public void choiceAll(boolean selected){
		for(int i=0; i<5; i++){
			isChoice[i] = selected;
		}
		if(selected){
			isChoice[5] = false;
			isChoice[6] = false;
		}
		((TimeActivity) context).setBackground(selected);
		notifyDataSetChanged();
	}

	static class GetView {
		ImageView imageView;
		TextView textView;
	}
}
