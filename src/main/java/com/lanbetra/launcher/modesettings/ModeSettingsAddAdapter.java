/*
 * Renders scene rows, each with an icon, a label and a SlidingButton switch. The icon is chosen by
 * row position from arrayId, while the label and switch state come from the row's Content. A
 * finished switch change becomes changeSceneToggle(id, 1 or 0) on the static IChangeToggle. The
 * inflater and the callback are static, so each new adapter replaces the inflater and each bind
 * replaces the callback, for all instances.
 */
package com.lanbetra.launcher.modesettings;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetra.launcher.R;
import com.lanbetra.library.view.SlidingButton;

import java.util.Vector;

public class ModeSettingsAddAdapter extends BaseAdapter {

	protected static LayoutInflater mInflator;
	public static IChangeToggle mIChangeToggle;
	protected static int arrayId[] = { R.drawable.modesettings_wakeup_b,
			R.drawable.modesettings_work_b, R.drawable.modesettings_home_b,
			R.drawable.modesettings_bed_b, R.drawable.modesettings_night_b };
	/**
	 * Five icons. Rows beyond them fall back to the first icon.
	 */
	protected static int arrayIdLong = arrayId.length;

	public void bindIChangeToggle(IChangeToggle mIChangeToggle) {
		ModeSettingsAddAdapter.mIChangeToggle = mIChangeToggle;
	}

	private Vector<Content> arrayContent;

	public Vector<Content> getArrayContent() {
		return arrayContent;
	}

	/**
	 * Takes a raw Vector, but getView reads its elements as Content, so only Content objects may
	 * be put in it.
	 */
	public void setArrayContent(Vector arrayContent) {
		this.arrayContent = arrayContent;
	}

	public ModeSettingsAddAdapter(Context context) {
		mInflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.modesettings_add_item, parent,
					false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.modesettingsadd_items_img);
			holder.text = (TextView) convertView.findViewById(R.id.modesettingsadd_items_text);
			holder.mSwitch = (SlidingButton) convertView.findViewById(R.id.modesettingsadd_items_switch);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String show = arrayContent.get(position).show;
		// Example: position 2 gets the home icon, while position 7 is past the five icons and gets
		// index 0, the wakeup icon.
		int id = arrayId[(position < arrayIdLong) ? position : 0];
		holder.img.setImageResource(id);
		holder.text.setText(show);
		// The tag stores the row position so that the listener can find the row's Content. A
		// recycled switch gets the new position and a fresh listener on every bind.
		holder.mSwitch.setTag(position);
		
		holder.mSwitch.setCheckState(arrayContent.get(position).isopen);
		holder.mSwitch.SetOnChangedListener(new SwitchOnCheckedChangeListener());

		convertView.setTag(holder);
		return convertView;
	}

	public class SwicheOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
		}
	}

	public class SwitchOnCheckedChangeListener implements SlidingButton.OnChangedListener {
		@Override
		public void onChanged(SlidingButton buttonView, boolean isChecked, boolean isSliding) {
			// Intermediate events during a drag are ignored, so only the final state is saved.
			if (isSliding) {
				return;
			}
			int position = (Integer) buttonView.getTag();
			// The id is read from arrayContent at the time of the change, so it follows any vector
			// set after the row was bound.
			int id = arrayContent.get(position).id;
			int setOn = isChecked?1:0;
			Log.e("print", "-------" + isChecked);
			mIChangeToggle.changeSceneToggle(id,setOn);
		}
	}

	public static class ViewHolder {
		ImageView img;
		TextView text;
		SlidingButton mSwitch;
	}

	@Override
	public int getCount() {
		return arrayContent.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * One row: id is the scene id, show is the label text and isopen is the switch state.
	 */
	public static class Content {
		public int id;
		public String show;
		public boolean isopen;
	}
}
