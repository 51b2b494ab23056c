/*
 * Shows a list on the right edge of the screen of apps for the current scene and lets the user
 * launch them, reorder them by drag-sort or drag them out to the workspace. A rebuild takes the
 * stored usage rows for the scene, skips apps that cannot be shown and tops the result up to seven
 * from a preset array, then from all apps. The inner manager runs this rebuild on statistics
 * changes, scene changes and the app-change broadcast, sets the result on the shared adapter and
 * rewrites the scene's stored rows on a background thread. A drag-sort drop reorders the adapter's
 * list and is saved the same way. Pull gestures fade in a "show more" label and an all-apps
 * button.
 */
package com.android.launcher3;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.launcher3.autoarrange.AutoArrangeAdapter;
import com.lanbetra.launcher.R;
import com.lanbetra.launcher.auscene.ImpScene;
import com.lanbetra.launcher.auscene.SceneConstants;
import com.lanbetra.launcher.auscene.SceneController;
import com.lanbetra.launcher.modesettings.ModeSettingsStartActivity;
import com.lanbetra.launcher.scene.dslv.DragSortItemView;
import com.lanbetra.launcher.scene.dslv.DragSortListView;
import com.lanbetra.launcher.statistics.Constant;
import com.lanbetra.launcher.statistics.StPreferences;
import com.lanbetra.launcher.statistics.StatisticsUtils;
import com.lanbetra.launcher.statistics.istatinotify.IStatisticChangedListener;
import com.lanbetra.launcher.util.AdminReveiver;
import com.lanbetra.launcher.view.XListView;
import com.lanbetra.launcher.weather.WeatherControl;
import com.lanbetra.library.view.McTextView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own listener for list item clicks, menu clicks and long clicks, statistics changes,
 * pull gestures and list touches, and as the drag source for rows dragged out of the list.
 */
public class AutoArrangeCellLayout extends MyCellLayout implements AdapterView.OnItemClickListener,
        View.OnClickListener, View.OnLongClickListener, IStatisticChangedListener, DragSource,
        XListView.IXListViewListener, DragSortListView.touchEventListener ,ImpScene{

    private View mAutoArrangeView;
    private XListView mListView;
    private RelativeLayout mAutoArrangeLL;
    private LinearLayout mAllAppLl;
    private ImageView mAllAppIV;
    private ImageButton mMenu;
    private MyUsedDataManager mUsedDataManager;
    private AutoArrangeAdapter autoArrangeAdapter;
    private List<AppInfo> mListAdapterData;
    private SceneController mSceneController;
    /**
     * Set by the app-change receiver; until then a rebuild that finds no statistics keeps the list
     * already shown instead of filling it.
     */
    private boolean mIsAllAppsLoaded = false;
    private FeedbackAgent agent;
    private Handler mHandler;
    private McTextView mShowMoreText;
    /**
     * App just dropped onto the hotseat; every rebuild skips it by identity until an applied
     * rebuild clears it.
     */
    private AppInfo mHoatseatDropInfo;
    /**
     * Screen area of the list: right-aligned at the grid width and inset by the top and bottom
     * padding dimensions. toucheEvent derives its touch origin from it.
     */
    private Rect listRect;
    private int mList_padding_left;
    private int mList_padding_top;
    private int mList_item_heigh;

    /**
     * Leaves every field unset; the list, adapter, handler and data manager are only created by
     * the two-argument constructor.
     */
    public AutoArrangeCellLayout(Context context) {
        super(context);
    }

    public AutoArrangeCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler();
        agent = new FeedbackAgent(context);
        agent.sync();
        // The layout is inflated without a parent and added as a child, so the findViewById calls
        // in initView find its views.
        mAutoArrangeView = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.auto_arrange_main, null);
        addView(mAutoArrangeView);
        // mContext must be set before initView, whose adapter and click handlers use it.
        mContext = context;
        mListAdapterData = new ArrayList<AppInfo>();
        // Registers for scene changes so onSceneChanged rebuilds the list.
        mSceneController =mApplcation.getSceneController();
        mSceneController.addSceneListener(this);
        initView();
        // 初始化天气模块
        new WeatherControl(context, mAutoArrangeView);
        mUsedDataManager = new MyUsedDataManager();
        // Stored rows are shown up front only when the language is unchanged since the last run;
        // otherwise the list waits for the first rebuild.
        if (isNeedLoadBefore()) {
            mUsedDataManager.loadData();
        }
        // Each app-change broadcast rebuilds the list and marks all apps as loaded.
        IntentFilter filter = new IntentFilter();
        filter.addAction(LauncherModel.ACTION_APP_CHANGED);
        context.registerReceiver(new MyAppLoadBrodCastReceiver(), filter);
        // Statistics updates reach onDataChanged through this registration.
        StatisticsUtils.mDataClient.registerDataListener(this);
        mList_padding_left=(int) context.getResources().getDimension(R.dimen.list_padding_left);
        mList_padding_top=(int) context.getResources().getDimension(R.dimen.list_padding_top);
        int mList_padding_bottom=(int) context.getResources().getDimension(R.dimen.list_padding_bottom);
        int mList_width=(int)context.getResources().getDimension(R.dimen.list_width);
        mList_item_heigh=(int) context.getResources().getDimension(R.dimen.list_height);
        LauncherAppState app = LauncherAppState.getInstance();
        DeviceProfile grid = app.getDynamicGrid().getDeviceProfile();
        // For example, with a 1080 px wide screen and a 300 px list width the rect spans x from
        // 780 to 1080.
        listRect=new Rect(grid.widthPx - mList_width,mList_padding_top,
                grid.widthPx, grid.heightPx-mList_padding_bottom);
        // List touches are forwarded to toucheEvent so the drag controller receives them.
        mListView.setTouchListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Returns true only when a language was stored and equals the current one. Otherwise it stores
     * the current language and returns false. The first call after a change therefore returns
     * false and the next returns true.
     */
    private boolean isNeedLoadBefore() {
        Locale locale = getResources().getConfiguration().locale;
        String currlang = locale.getLanguage();
        String lastLaug = StPreferences
                .getString(getContext(), Constant.KEY_LASTLANGUAGE);
        if (TextUtils.isEmpty(lastLaug) || !currlang.equals(lastLaug)) {
            StPreferences.putString(getContext(), Constant.KEY_LASTLANGUAGE, currlang);
            return false;
        }
        return true;
    }

    // 取消删除功能，降DEL_FLAG 改变为false；
    public void cancelRemoveFuction() {
        // Rebuilds only when delete mode was on, so repeated taps on the background start no extra
        // database write.
        if (autoArrangeAdapter.getDelFlag()) {
            autoArrangeAdapter.setFlag(false);
            mUsedDataManager.notifyDataChanged();
        }
    }

    private void initView() {
        mListView = (XListView) findViewById(R.id.list);
        mListView.setDropListener(onDrop);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setXListViewListener(this);
        mAllAppLl = (LinearLayout) findViewById(R.id.allAppLl);
        mAllAppLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Launcher) mContext).showAllApp(v);
            }
        });
        mAllAppIV = (ImageView) findViewById(R.id.allAppIV);
        mAutoArrangeLL = (RelativeLayout) findViewById(R.id.drag_target_bar);
        mShowMoreText = (McTextView) findViewById(R.id.showMoreText);

        // The adapter is the shared instance that endDragging also fetches. It starts with the
        // empty list made in the constructor, and later lists reach it through setData.
        autoArrangeAdapter = AutoArrangeAdapter.getInstance(mContext, mListAdapterData);
        // 点击，重置listview高度，取消删除功能
        mAutoArrangeLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetListViewHeight();
            }
        });
        mListView.setAdapter(autoArrangeAdapter);
        mListView.setSelection(5);
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Records the long-pressed index on the adapter. The item view wraps the row view,
                // whose tagged holder is given the app before dragging starts.
                autoArrangeAdapter.ItemLongClick = (int) id;
                boolean result = false;
                try {
                    DragSortItemView itemView = ((DragSortItemView) view);
                    AppInfo appInfo = autoArrangeAdapter.getItem((int) id);
                    if (appInfo != null) {
                        ViewHolder viewHolder = (ViewHolder) itemView.getChildAt(0).getTag();
                        viewHolder.appInfo = appInfo;
                        autoArrangeAdapter.ItemLong = itemView.getChildAt(0);
                        beginDragging(itemView.getChildAt(0));
                        result = true;
                    }
                } catch (ClassCastException e) {
                    Log.e("CellLayout", "onItemLongClick e : " + e);
                }
                return result;
            }
        });
        mMenu = (ImageButton) findViewById(R.id.menu_btn);
        mMenu.setOnClickListener(this);
        mMenu.setOnLongClickListener(this);
        refreshMenuIcon();
        mListView.setOnItemClickListener(this);
    }

    /**
     * A scene id other than the three handled here leaves the current icon unchanged.
     */
    private void refreshMenuIcon() {
        switch (mSceneController.getCurrenSceneId()) {
            case SceneConstants.HOME:
                mMenu.setImageResource(R.drawable.modesettings_home);
                break;
            case SceneConstants.WORK:
                mMenu.setImageResource(R.drawable.modesettings_work);
                break;
            case SceneConstants.OUT:
                mMenu.setImageResource(R.drawable.modesettings_out);
                break;
        }
    }

    /**
     * Collapses the pulled header, leaves delete mode and hides the all-apps button along with its
     * image.
     */
    public void resetListViewHeight() {
        mListView.resetHeaderHeight();
        cancelRemoveFuction();
        mAllAppLl.setVisibility(View.GONE);
        mAllAppIV.setImageDrawable(null);
    }

    /**
     * Only the menu button registers this listener, so each click opens mode settings.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, ModeSettingsStartActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 管理数据
     */
    class MyUsedDataManager {
        /**
         * Upper bound on list entries.
         */
        private final int AllAPPLIMIT = 7;
        /**
         * Preset intent keys, read from resources on first use and then kept.
         */
        String[] dataArray;

        public void loadData() {
            // 从数据库加载数据到数据源
            boolean isLoadData = StPreferences.getBoolean(mContext,
                    Constant.KEY_ISDATALOAD, false);
            // Until a save has set this flag, nothing is loaded and the adapter keeps its current
            // list.
            if (isLoadData) {
                mListAdapterData = StatisticsUtils.getInstance().getAppDataLists(mContext,
                        mSceneController.getCurrenSceneId());
                autoArrangeAdapter.setData(mListAdapterData);
            }
        }

        // 将当前应用数据插入数据库
        public synchronized void insertAppData() {
            // An empty list leaves the stored rows untouched. Otherwise the scene's rows are
            // deleted and rewritten, with each index as the stored order. The list and the scene
            // are read once: a refresh may replace (or null) the list and a scene change may come
            // while this runs.
            List<AppInfo> data = mListAdapterData;
            int scene = mSceneController.getCurrenSceneId();
            if (data != null && data.size() != 0) {
                // 插入数据库
                StatisticsUtils.getInstance().deleteAppUsedData(mContext, scene);
                // Size is read once while the list may still be changed in place, so missing
                // indices are skipped instead of aborting the rewrite.
                int j = data.size();
                for (int i = 0; i < j; i++) {
                    AppInfo appInfo = null;
                    try {
                        appInfo = data.get(i);
                    } catch (IndexOutOfBoundsException e) {
                        continue;
                    }

                    // Clearing the source bounds keeps the stored string from varying with where
                    // the app was launched from.
                    Intent intent = new Intent(appInfo.intent);
                    intent.setSourceBounds(null);
                    String intentUri = intent.toUri(0);
                    StatisticsUtils.getInstance().insertAppData(mContext, intentUri,
                            appInfo.iconBitmap, i, appInfo.appName, scene);

                }
                // The flag lets loadData read these rows on later starts.
                StPreferences.putBoolean(mContext, Constant.KEY_ISDATALOAD, true);
            }
        }

        /**
         * Maps stored intent strings to known apps. Unknown, duplicate, hotseat, hidden and
         * just-dropped apps are skipped, and the scan stops after 7; fewer are topped up from the
         * preset array, then from all apps. Returns null when the query returns null.
         */
        public synchronized ArrayList<AppInfo> getAppsFromAllApp(Context context) {
            ArrayList<AppInfo> mUsedDataList = new ArrayList<AppInfo>();
            // Both the stored intent strings and the preset keys are looked up in this map.
            HashMap<String, AppInfo> mAllApps = ((Launcher) context).getModel().getBgAllAppsList().dataHash;
            List<String> mListDataInfo = new ArrayList<String>();
            mListDataInfo = StatisticsUtils.getInstance().getIntentInfoFromDb(context,
                    R.string.select_statistic_data,
                    AutoArrangeCellLayout.this.mSceneController.getCurrenSceneId());
            if (mListDataInfo != null) {
                // For example, stored rows A to J with C hidden give A, B, D, E, F, G, H, and the
                // scan stops there.
                for (String intentInfo : mListDataInfo) {
                    AppInfo appInfo = mAllApps.get(intentInfo);
                    // contains compares with AppInfo equality, while the hotseat-drop check below
                    // compares by identity.
                    if (appInfo != null && !mUsedDataList.contains(appInfo)) {
                        if (!isAppInHotSet(intentInfo)) {
                            boolean isAppHide = appInfo.isHide(AutoArrangeCellLayout.this.mContext);
                            if (!isAppHide
                                    && appInfo != AutoArrangeCellLayout.this.mHoatseatDropInfo) {
                                mUsedDataList.add(appInfo);
                            }
                            if (mUsedDataList.size() >= AllAPPLIMIT) {
                                break;
                            }
                        }
                    }
                }
                // Before the first load broadcast, no statistics leave the result empty while the
                // stored list shows, so that notifyDataChanged keeps it and its order.
                if (mIsAllAppsLoaded || mUsedDataList.size() != 0
                        || autoArrangeAdapter.getAutoArrangeList().isEmpty()) {
                    // Each top-up runs only while fewer than seven apps are listed.
                    insertDataAppWhenUnenough(mUsedDataList, mAllApps);
                    insertDataAppAllUnEnogh(mUsedDataList,
                            ((Launcher) context).getModel().getBgAllAppsList().data);
                }
            } else {
                mUsedDataList = null;
            }
            return mUsedDataList;
        }

        public void notifyDataChanged() {
            // The field is replaced even when the result is not applied below; a save that finds
            // it empty or null writes nothing.
            mListAdapterData = getAppsFromAllApp(mContext);
            // allApps已加载或取到的数据非空时，才用新数据源刷新列表
            if (mListAdapterData != null) {
                // A null query result leaves the adapter and the drop info unchanged. An empty
                // result is applied only once all apps are loaded.
                if (mIsAllAppsLoaded || mListAdapterData == null
                        || mListAdapterData.size() != 0) {
                    autoArrangeAdapter.setData(mListAdapterData);
                    // Each applied rebuild is saved in the background and ends the hotseat-drop
                    // exclusion.
                    changeDB();

                    // 清空热座位信息
                    mHoatseatDropInfo = null;
                }
            }
        }

        /*
         * 在后台线程中将当前数据写入数据库
         */
        public void changeDB() {
            // Each call starts a new thread. Because insertAppData is synchronized, saves run one
            // after another, and each writes the list it reads when it starts.
            new Thread() {
                @Override
                public void run() {
                    mUsedDataManager.insertAppData();
                }
            }.start();
        }

        /*
         * 判断该应用是否在热座位上
         * 
         * @return true 如果在热座位上
         */
        public boolean isAppInHotSet(String intentInfo) {
            // Checks each shortcut in the model's shared workspace item list, whatever its
            // position on the workspace.
            for (ItemInfo itemInfo : LauncherModel.sBgWorkspaceItems) {
                // Only shortcuts with a component are compared; folders and other items, and
                // shortcuts without an intent or component, are skipped.
                if (!(itemInfo instanceof ShortcutInfo)) {
                    continue;
                }
                ShortcutInfo shortcutInfo = (ShortcutInfo) itemInfo;
                if (shortcutInfo.intent == null || shortcutInfo.intent.getComponent() == null) {
                    continue;
                } else {
                    // The component as Intent.toUri writes it, followed by ";end", so it can be
                    // compared with the stored intent strings.
                    String shortcutKey = Uri.encode(shortcutInfo.intent.getComponent().flattenToShortString(), "/");
                    shortcutKey = shortcutKey + ";end";
                    if (shortcutKey.equals(intentInfo)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /*
         * 列表不足7个时，用预置的常用应用补足
         */
        public void insertDataAppWhenUnenough(List<AppInfo> listData,
                HashMap<String, AppInfo> mAllApps) {
            if (listData.size() < AllAPPLIMIT) {
                if (dataArray == null) {
                    dataArray = mContext.getResources().getStringArray(
                            R.array.com_package_name_array);
                }
                // Presets are tried in array order, skipping missing, hidden, just-dropped,
                // already-listed and workspace-placed apps. For example, with 5 apps listed and
                // the first preset hidden, the next two usable presets fill the list.
                for (int i = 0; i < dataArray.length; i++) {
                    if (listData.size() < AllAPPLIMIT) {
                        AppInfo appInfo = mAllApps.get(dataArray[i]);
                        if (appInfo != null) {
                            boolean isAppHide = appInfo.isHide(mContext);
                            if (!isAppHide
                                    && appInfo != AutoArrangeCellLayout.this.mHoatseatDropInfo
                                    && !listData.contains(appInfo)) {
                                // getSubComponentName is compared with the component keys built in
                                // isAppInHotSet.
                                if (!isAppInHotSet(appInfo.getSubComponentName())) {
                                    listData.add(appInfo);
                                }
                            }
                        }
                    } else {
                        break;
                    }
                }
            }
        }

        /*
         * 列表不足7个时，用给定的应用列表补足
         */
        private void insertDataAppAllUnEnogh(List<AppInfo> listData, List<AppInfo> mAllApps) {
            if (listData.size() < AllAPPLIMIT) {
                // The size is read once, and apps are tried in the list's own order with the same
                // skips as the preset fill.
                int j = mAllApps.size();
                for (int i = 0; i < j; i++) {
                    if (listData.size() < AllAPPLIMIT) {
                        AppInfo appInfo = mAllApps.get(i);
                        if (appInfo != null) {
                            boolean isAppHide = appInfo.isHide(mContext);
                            if (!isAppHide
                                    && appInfo != AutoArrangeCellLayout.this.mHoatseatDropInfo
                                    && !listData.contains(appInfo)) {
                                if (!isAppInHotSet(appInfo.getSubComponentName())) {
                                    listData.add(appInfo);
                                }
                            }
                        }
                    } else {
                        break;
                    }

                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's id is used as the adapter index, and negative ids are ignored. A launch
        // happens only when delete mode is off and the adapter has rows, and it is logged as an
        // analytics event first.
        if (id > -1) {
            if (autoArrangeAdapter != null && autoArrangeAdapter.getCount() > 0) {
                if (!autoArrangeAdapter.getFlag()) {
                    AppInfo info = autoArrangeAdapter.getItem((int) id);
                    if (info != null) {
                        MobclickAgent.onEvent(mContext, Constant.OPEN_FROM_MAIN_SCREEN);
                        Utilities.launchApp(info, mContext);
                    }
                }
            }
        }
    }

    @Override
    public void onDataChanged() {
        // Statistics callback: rebuilds the list and saves it.
        mUsedDataManager.notifyDataChanged();
    }

    @Override
    public void onSceneChanged(int currentScene) {
        // 清空原有数据，重新获取数据源
        mUsedDataManager.notifyDataChanged();
        refreshMenuIcon();
    }

    class MyAppLoadBrodCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is set after this rebuild, so the first broadcast's rebuild still keeps the
            // shown list when it finds no statistics; later rebuilds fill up from presets and all
            // apps.
            mUsedDataManager.notifyDataChanged();
            mIsAllAppsLoaded = true;
        }
    }

    /*
     * 设置放到热座位上的应用信息
     */
    public void setHoatseatDropInfo(AppInfo dropAppInfo) {
        // Kept until the next applied rebuild clears it.
        this.mHoatseatDropInfo = dropAppInfo;
    }

    /*
     * 当arrangeview的listview的高度改变时调用此方法，控制“显示更多”的显示与透明度
     */
    @Override
    public void onShowView(int onShowHeight) {
        // Shown only above 20. Alpha is onShowHeight / 500, so 250 gives 0.5 and 500 gives 1.
        if (onShowHeight > 20) {
            mShowMoreText.setVisibility(View.VISIBLE);
            float alpha = onShowHeight / 500f;
            mShowMoreText.setAlpha(alpha);
        } else {
            mShowMoreText.setVisibility(View.GONE);
        }
    }

    /*
     * arrangeview的listview上拉到底部时 显示进入allapp按钮
     * 当arrangeview的listview滚动时，进入allapp按钮的透明度需要改变
     */
    @Override
    public void onShowAllAppView(int pullUpDistance) {
        // Shown only above 100. Alpha is pullUpDistance / 300, for example 150 gives 0.5.
        if (pullUpDistance > 100) {
            mAllAppLl.setVisibility(View.VISIBLE);
            mAllAppIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_allapps));
            float alpha = pullUpDistance / 300f;
            mAllAppLl.setAlpha(alpha);
        } else {
            mAllAppLl.setVisibility(View.GONE);
            mAllAppIV.setImageDrawable(null);
        }
    }

    /*
     * 结束刷新和加载，隐藏进入allapp按钮和“显示更多”
     */
    private void onLoad() {
        // 隐藏进入allapp按钮
        mAllAppLl.setVisibility(View.GONE);
        mAllAppIV.setImageDrawable(null);
        // 重置显示更多
        mShowMoreText.setVisibility(View.GONE);

        // Ends both the refresh state and the load-more state, whichever one triggered the call.
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    public void resetHeaderHeight() {
        mListView.resetHeaderHeight();
    }

    @Override
    public void onRefresh() {
        // A zero delay still defers onLoad to a later pass of the handler's looper, after the
        // list's callback returns.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 0);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 0);
    }

    @SuppressWarnings({ "deprecation", "unused" })
    @Override
    public boolean onLongClick(View v) {
        DevicePolicyManager dPM = (DevicePolicyManager) mContext
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Only the menu button registers this. With device admin active the screen locks at once;
        // otherwise the system's admin request opens with an explanation. The long press is
        // consumed either way.
        if (dPM.isAdminActive(AdminReveiver.getCn(mContext))) {
            dPM.lockNow();
        } else {
            // 未激活，发出激活请求
            Intent i = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            i.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                    AdminReveiver.getCn(mContext));
            i.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                    mContext.getString(R.string.lock_screen_tip));
            mContext.startActivity(i);
        }
        return true;
    }

    /**
     * Drops onto this layout are never accepted.
     */
    public boolean onDrop(DropTarget.DragObject d, float[] mDragViewVisualCenter) {
        return false;
    }

    public void onDragOver(DropTarget.DragObject d, float[] mDragViewVisualCenter) {
        boolean isDropOnList = listRect.contains((int)mDragViewVisualCenter[0],
                (int)mDragViewVisualCenter[1]);
        if (isDropOnList) {
            float dragY = mDragViewVisualCenter[1];
            AppInfo appInfo = null;
            if (d.dragInfo instanceof ShortcutInfo) {
                ShortcutInfo shortInfoItem = (ShortcutInfo) d.dragInfo;
                appInfo = new AppInfo(shortInfoItem.intent, shortInfoItem.getIcon(),
                        shortInfoItem.title.toString());
            } else if (d.dragInfo instanceof AppInfo) {
                appInfo = (AppInfo) d.dragInfo;
            }
        }
    }

    // 列表项开始拖动时调用
    @Override
    public void startDrag(int position) {
        // Takes the visible child one past the data position, then prepares the holder and the
        // adapter as the item long-click does before dragging.
        autoArrangeAdapter.ItemLongClick = position;
        DragSortItemView itemView = ((DragSortItemView) mListView.getChildAt(position + 1));
        View itemViewChild = itemView.getChildAt(0);
        ViewHolder viewHolder = (ViewHolder) itemViewChild.getTag();
        viewHolder.appInfo = autoArrangeAdapter.getItem(position);
        autoArrangeAdapter.ItemLong = itemViewChild;
        beginDragging(itemViewChild);
    }

    @Override
    public boolean supportsFlingToDelete() {
        return false;
    }

    @Override
    public void onFlingToDeleteCompleted() {

    }

    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean isFlingToDelete, boolean success) {
        // On a failed drop the drag view is not kept for cleanup after the animation.
        if (!success) {
            d.deferDragViewCleanupPostAnimation = false;
        }
    }

    boolean endDragging(AppInfo info) {
        // Fetches the shared adapter without a context or data and asks it to hide the dropped
        // app.
        AutoArrangeAdapter adapter = AutoArrangeAdapter.getInstance(null, null);
        adapter.hideAppInfo(info);
        Log.e("print", "endDragging");
        return true;
    }

    /**
     * Always reports success; the drag itself is started by beginDraggingApplication.
     */
    public boolean beginDragging(View itemLong) {

        beginDraggingApplication(itemLong);

        return true;
    }

    private void beginDraggingApplication(View itemLong) {
        // The workspace is told that an item drag started before the shared drag begins with this
        // layout as its source.
        mLauncher.getWorkspace().onDragStartedWithItem(itemLong);
        mLauncher.getWorkspace().beginDragShared(itemLong, this);
    }

    /*
     * 拖动排序后，把from位置的数据移到to位置，再更新数据库
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            // Moves the item at cell from to cell to; the apps fill the last cells. For example,
            // with 7 apps, from 0 to 2 turns [A, B, C, ...] into [B, C, A, ...]. Out-of-range
            // indices are swallowed, and the unchanged list is still set and saved.
            mListAdapterData = autoArrangeAdapter.getAutoArrangeList();
            // blank is the number of empty leading cells, so a cell index minus blank gives the
            // list index.
            int blank = AutoArrangeAdapter.LIMITCOUTNUM - mListAdapterData.size();
            try {
                AppInfo toDropApplication = mListAdapterData.get(from - blank);
                mListAdapterData.remove(from - blank);
                // A target that falls in the blank cells is clamped to index 0.
                mListAdapterData.add(Math.max(to - blank, 0), toDropApplication);
            } catch (Exception e) {

            }
            autoArrangeAdapter.setData(mListAdapterData, true);

            mUsedDataManager.changeDB();// 换位置后，刷新数据库
        }
    };

    @Override
    public void toucheEvent(MotionEvent event) {
        // Hands the touch to the drag controller together with an origin inside the list rect: its
        // left and top edges, each plus half the left padding.
        float[] viewXY={listRect.left+mList_padding_left/2,listRect.top+mList_padding_left/2};
        mLauncher.getDragController().onTouchEvent(event,viewXY);
    }
}
