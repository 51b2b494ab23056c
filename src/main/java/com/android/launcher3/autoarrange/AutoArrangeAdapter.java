package com.android.launcher3.autoarrange;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.HideAppInfoEvent;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherApplication;
import com.android.launcher3.ViewHolder;
import com.lanbetra.launcher.R;
import com.lanbetra.launcher.statistics.Constant;
import com.lanbetra.launcher.statistics.StPreferences;
import com.lanbetra.launcher.statistics.StatisticsUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Always presents exactly LIMITCOUTNUM (7) cells. Apps fill the last cells and any leading cells
 * are blank. Hiding an app acts on the cell recorded by the last long press.
 */
public class AutoArrangeAdapter extends BaseAdapter implements HideAppInfoEvent {

    public static final String TAG = "AutoArrangeAdapter";
    private CopyOnWriteArrayList<AppInfo> autoArrangeList;
    
    private static AutoArrangeAdapter mAutoArrangeAdapter;
    /** Context of the window. */
    private Context mContext;
    boolean delFlag = false;
    private Animation animation;
    private static final float DEGREE_0 = 1.8f;
    private static final int ANIMATION_DURATION = 80;
    float mDensity;
    private int currentItemCounts;
    private boolean mNeedShake = false;
    Handler mHandler;
    AutoArrangeViewHolder viewHolder;
    public boolean isRankPage = false;
    public static final int LIMITCOUTNUM = 7;
    /**
     * drag the target view
     */
    public View ItemLong;
    /**
     * record the long press icon position.
     */
    public int ItemLongClick = -1;
    private static final int ICON_WIDTH = 80;
    private static final int ICON_HEIGHT = 94;
    private static final String HIDE_DIALOG_NOT_REMIDE = "hide_dialog_not_remind";
    LayoutInflater inflater = null;
    private Object mSysObject = new Object();
    

    /**
     * Instantiates a new auto arrange adapter.
     * 
     * @param context
     *            the context
     * @param _autoArrangeList
     *            the auto arrange list
     */
    public AutoArrangeAdapter(Context context, List<AppInfo> _autoArrangeList) {
        mContext = context;
        // The list is copied into a CopyOnWriteArrayList, so later changes to the caller's list do
        // not reach the adapter.
        autoArrangeList = new CopyOnWriteArrayList<AppInfo>(_autoArrangeList);
    }

    /**
     * Gets the single instance of AutoArrangeAdapter.
     * 
     * @param context
     *            the context
     * @param _autoArrangeList
     *            the auto arrange list
     * @return single instance of AutoArrangeAdapter
     */
    public static AutoArrangeAdapter getInstance(Context context,List<AppInfo> _autoArrangeList) {
        // Only the first call builds the adapter. Later calls return it unchanged and ignore their
        // context and list.
        if (mAutoArrangeAdapter == null) {
            mAutoArrangeAdapter = new AutoArrangeAdapter(context,_autoArrangeList);
        }
        return mAutoArrangeAdapter;
    }


    /**
     * Gets the del flag.
     * 
     * @return the del flag
     */
    public boolean getDelFlag() {
        return delFlag;
    }
    

    /**
     * Sets the flag.
     * 
     */
    public void setFlag(boolean delFlag) {
        this.delFlag = delFlag;
    }

    /**
     * Gets the flag.
     * 
     * @return the flag
     */
    public boolean getFlag() {
        return delFlag;
    }

    /**
     * Sets the data, reversing it unless it comes from a drop, and notifies
     * that the data set has changed.
     * 
     * @param mListData
     *            the new data
     */
    public void setData(List<AppInfo> mListData,boolean isDrop) {

        if(mListData != null){
            if(!isDrop){
                // This reverses the caller's own list in place before it is copied, so the caller
                // sees the new order too.
                Collections.reverse(mListData);
            }
            autoArrangeList = new CopyOnWriteArrayList<AppInfo>(mListData);
            currentItemCounts = autoArrangeList.size();
            notifyDataSetChanged();
        }  
    }
    
    public void setData(List<AppInfo> mListData){
        setData(mListData, false);
    }
    /**
     * Notify data set changed.
     */
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Gets the count.
     * 
     * @return the count
     */
    @Override
    public int getCount() {
        // The count is fixed at 7 whatever the list size. Positions with no app become blank
        // placeholder cells.
        return LIMITCOUTNUM;
    }

    /**
     * Gets the item.
     * 
     * @param position
     *            the position
     * @return the item
     */
    @Override
    public AppInfo getItem(int position) {
        AppInfo item = null;
        // With 3 apps, positions 0 to 3 are blank, position 4 maps to 3 + 4 - 7 = 0, and position
        // 6 maps to 2. With more than 7 apps, position 0 maps to size - 7, so the first entries
        // are never shown.
        if (position < LIMITCOUTNUM - autoArrangeList.size()) {
            return item;
        } else {
            position = autoArrangeList.size() + position - LIMITCOUTNUM;
            return autoArrangeList.get(position);
        }
    }

    /**
     * Gets the item id.
     * 
     * @param position
     *            the position
     * @return the item id
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Get a View that displays the data at the specified position in the data
     * set.
     * 
     * @param position
     *            The position of the item within the adapter's data set of the
     *            item whose view we want
     * @param convertView
     *            The old view to reuse, if possible.
     * @param parent
     *            The parent that this view will eventually be attached to
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            if (inflater == null) {
                inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            convertView = inflater.inflate(R.layout.auto_arrange_list_item,
                    null);
            setViewHolder(convertView);
        } else {
            // A recycled view whose holder has needInflate set is discarded and inflated fresh.
            // Reusing it would show a cell marked for rebuilding.
            if (((AutoArrangeViewHolder) convertView.getTag()).needInflate) {
                convertView = inflater.inflate(
                        R.layout.auto_arrange_list_item, null);
                setViewHolder(convertView);
            } else {
                // viewHolder is a shared field reassigned on every call. The code below depends on
                // it pointing at this convertView's holder.
                viewHolder = (AutoArrangeViewHolder) convertView.getTag();
            }
        }
        if (autoArrangeList != null) {

            final AppInfo item = getItem(position);

            if (item != null) {
                // appicon not nul: fill it.
                viewHolder.appIcon.setImageBitmap(item.getIconBitmap());
                viewHolder.appName.setText(item.appName);
            } else {
                // appicon is null, remove it.
                viewHolder.appIcon.setImageResource(R.drawable.icon_invented);
                viewHolder.appName.setText("");
            }
        }

        return convertView;
    }

    /**
     * Gets the auto arrange list.
     * 
     * @return the auto arrange list
     */
    public CopyOnWriteArrayList<AppInfo> getAutoArrangeList() {
        return autoArrangeList;
    }

    /**
     * View holder for an auto arrange item.
     */
    static class AutoArrangeViewHolder extends ViewHolder {

        /** The need inflate. */
        public boolean needInflate;

        /**
         * Instantiates a new auto arrange view holder.
         * 
         * @param context
         *            the context
         */
        public AutoArrangeViewHolder(Context context) {
            super(context);

        }
    }
    

    /**
     * Sets the view holder.
     * 
     * @param convertView
     *            the new view holder
     */
    private void setViewHolder(View convertView) {
        viewHolder = new AutoArrangeViewHolder(mContext);
        viewHolder.appIcon = (ImageView) convertView.findViewById(R.id.icon);
        viewHolder.appName = (TextView) convertView.findViewById(R.id.title);
        convertView.setTag(viewHolder);
    }

    private void hideAppInfo(int position, AppInfo item, View view) {
        synchronized (mSysObject) {
            // mContext must be a Launcher here, or the cast throws.
            LauncherApplication application = (LauncherApplication) ((Launcher) mContext).getApplication();
            application.getSceneController().getCurrenSceneId();

            // Only the local counter drops. The app stays in autoArrangeList.
            this.currentItemCounts--;

            MobclickAgent.onEvent(mContext, Constant.DELETE_FROM_MAIN_SCREEN);
            deleteItem(view, position);
       }
    }

    /**
     * Delete item.
     * 
     * @param view
     *            the view
     * @param position
     *            the position
     */
    void deleteItem(View view, int position) {
        ((TextView) view.findViewById(R.id.title)).setText("");
        ((ImageView) view.findViewById(R.id.icon)).setImageBitmap(null);
        // Uses the same mapping as getItem. With 5 apps, cell 3 becomes index 5 + 3 - 7 = 1.
        position = autoArrangeList.size() + position-LIMITCOUTNUM;// the position value changed because of bottom empty spaces existence.
        deleteCell(view, position);
    }

    /**
     * Delete cell.
     * 
     * @param v
     *            the v
     * @param delappposition
     *            the delappposition
     */
    void deleteCell(View v, int delappposition) {

        // Nothing is removed from the list. The app is marked hidden in preferences under its
        // activity name, and its intent URI is reported.
        final AppInfo appinfo = autoArrangeList.get(delappposition);
        String intentUri = appinfo.getIntent().toUri(0);
        StPreferences.putBoolean(mContext, appinfo.getActivityName(), true);
        StatisticsUtils.getInstance().updateAppWhenHid(mContext, intentUri);
    }

    private boolean getNotRemind() {
        // If the preference has never been written, the default is false, so the reminder is
        // shown.
        return StPreferences.getBoolean(mContext, HIDE_DIALOG_NOT_REMIDE, false);
    }

    private void setNotRemind(boolean isChecked) {
        StPreferences.putBoolean(mContext, HIDE_DIALOG_NOT_REMIDE, isChecked);
    }

    @Override
    public void hideAppInfo(ItemInfo itemInfo) {
        // The itemInfo argument is not used. ItemLongClick and ItemLong must already be set by a
        // long press, or the index math works from -1.
        hideAppInfo(ItemLongClick, null, ItemLong);
    }
}
