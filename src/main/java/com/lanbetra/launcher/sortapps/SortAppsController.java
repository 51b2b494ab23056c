/*
 * Keeps a database ordering of launcher apps into sets in step with installs, removals and
 * updates, and tells the list UI which set positions to redraw. The singleton owns a static
 * single-thread executor, so list sync, set loading and package tasks run one at a time in
 * submission order. A Handler made on the constructing thread passes positions to
 * RefreshController. On ACTION_APP_CHANGED it inserts and auto-sorts the app list once, loads the
 * sets, then reconciles the list with the database. Package broadcasts become install, remove or
 * update tasks, whose positions come from match.
 */
package com.lanbetra.launcher.sortapps;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.launcher3.AppInfo;
import com.android.launcher3.IconCache;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherModel;
import com.lanbetra.launcher.statistics.Constant;
import com.lanbetra.launcher.statistics.StPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SortAppsController {

	/**
	 * Static and set by the constructor; getInstance builds a new controller only while it is
	 * null, so the first caller's Context is kept from then on.
	 */
	private static Context mContext;
	private Matcher mSqliteMatcher = new SqliteMatcher();
	/**
	 * The remote and calculated matchers stay null until their setters are called, and match skips
	 * any that are null.
	 */
	private Matcher mRemoteMatcher;
	private Matcher mCalcuMatcher;
	/**
	 * Shared by all background work here; with one thread, a task submitted earlier always
	 * finishes before a later one starts.
	 */
	private static final ExecutorService mPool = Executors
			.newSingleThreadExecutor();

	private static SortAppsController mSortAppsController;
	/**
	 * Created in the constructor without a Looper argument, so it binds to the constructing
	 * thread's Looper and every refresh runs there; the first getInstance call must come from a
	 * thread that has one.
	 */
	private static RefreshHandler mHandler;
	private IconCache mIconCache;
	/**
	 * Positions gathered during one checkListInDB run, deduplicated with contains and emptied once
	 * their messages are sent.
	 */
	private final Vector<Integer> refreshQueue = new Vector<>();

	private SortAppsController(Context context) {
		mContext = context;
		mIconCache = new IconCache(mContext);
		mHandler = new RefreshHandler();
		// the sets and suggestions must be in place before the first APP_CHANGED sorts the apps
		DAO.getInstance(mContext).initDB();
	}

	public synchronized static SortAppsController getInstance(Context context) {
		if (mContext == null) {
			mSortAppsController = new SortAppsController(context);
		}
		return mSortAppsController;
	}

	public void setmSqliteMatcher(Matcher matcher) {
		this.mSqliteMatcher = matcher;
	}

	public void setmRemoteMatcher(Matcher matcher) {
		this.mRemoteMatcher = matcher;
	}

	public void setmCalcuMatcher(Matcher matcher) {
		this.mCalcuMatcher = matcher;
	}

	/**
	 * Tries the SQLite, remote and calculated matchers in that order, moving on only while the
	 * result is below 1. For example, 0 from SQLite and 4 from the remote matcher gives 4; if no
	 * matcher is set or none matches, the result is 0.
	 */
	public int match(String componentname) {
		int sort = 0;
		if (mSqliteMatcher != null) {
			sort = mSqliteMatcher.matcher(componentname);
		}
		if (sort < 1 && mRemoteMatcher != null) {
			sort = mRemoteMatcher.matcher(componentname);
		}
		if (sort < 1 && mCalcuMatcher != null) {
			sort = mCalcuMatcher.matcher(componentname);
		}
		return sort;
	}

	/**
	 * Only a negative result from the SQLite matcher passes through; 0 or more becomes 0, so 5
	 * returns 0 while -3 returns -3.
	 */
	public int match(String componentname, boolean isLegalSets) {
		int sort = 0;
		if (mSqliteMatcher != null) {
			sort = mSqliteMatcher.matcher(componentname, isLegalSets);
		}
		if (sort >= 0) {
			sort = 0;
		}
		return sort;
	}

	/**
	 * 列表排序
	 * 
	 * @param componentname
	 *            包名
	 * @param index
	 *            编号
	 */
	public int insertSort(String componentname, int index) {
		return DAO.getInstance(mContext)
				.insertIntoApps(componentname, index);
	}

	public int updateSort(String componentname, int index) {
		return DAO.getInstance(mContext)
				.updateSort(componentname, index);
	}

	/**
	 * 热门查询后写入应用列表
	 * 
	 * @param componentname
	 *            包名
	 */
	public void sort(String componentname) {
		DAO.getInstance(mContext).sortFromWithHotAndCold(
				componentname);
	}

	public void sort(AppInfo appInfo) {

	}

	/**
	 * 全部应用排序
	 * 
	 * @param allAppsList
	 */
	public void sort(List<AppInfo> allAppsList) {
		// Builds one row per app holding the package name, the launch intent as a URI string, the
		// title and the icon bytes, then hands them all to the DAO in one batch.
		int total = allAppsList.size();
		ContentValues[] values = new ContentValues[total];
		for (int i = 0; i < total; i++) {
			values[i] = new ContentValues();
			values[i].put(Provider.COMPONENT_NAME,
					allAppsList.get(i).packageName);
			values[i].put(Provider.INTENT, allAppsList.get(i).getIntent()
					.toURI());
			values[i].put(Provider.TITLE,
					(String) allAppsList.get(i).title);
			values[i]
					.put(Provider.ICON, allAppsList.get(i).getIconIntoBytes());
		}
		DAO.getInstance(mContext).insertBatch(values);
	}

	/*
	 * 自动排序
	 */
	public void autoSort() {
		DAO.getInstance(mContext).autoSort();
	}

	public void dropWithPackage(String packname) {
		DAO.getInstance(mContext).deleteShortcuts(
				packname);
	}

	public void updateSort(String packname, AppInfo value) {
		DAO.getInstance(mContext).updateSort(packname, value);
	}

	public void updateSort(String packname, List<AppInfo> values) {
	}

	public String getSortSetsWithId(int id) {
		return DAO.getInstance(mContext).getSortSetsName(id);
	}

	/**
	 * 第一次加载时排序
	 * 
	 * @param list
	 */
	public void firstLoadAndSorted(final CopyOnWriteArrayList<AppInfo> list) {
		// The KEY_APPS_HAVE_SORT preference makes this a one-time step: the first call inserts and
		// auto-sorts on the calling thread and sets the flag, and later calls do nothing.
		final boolean isSort = StPreferences.getBoolean(mContext,
				Constant.KEY_APPS_HAVE_SORT, false);
		if (!isSort) {
			sort(list);
			autoSort();
			StPreferences.putBoolean(mContext, Constant.KEY_APPS_HAVE_SORT,
					true);
		}
	}

	/**
	 * Does nothing until the first sort has set the flag. Otherwise it queues a task that
	 * reconciles the list with the database and matches each app the DAO reports as newly added.
	 * It then sends one message per distinct positive position, so apps matched to 2, 2 and 5 send
	 * messages for 2 and 5 only.
	 */
	public synchronized void checkListInDB(
			final CopyOnWriteArrayList<AppInfo> allAppsList) {
		final boolean isSort = StPreferences.getBoolean(mContext,
				Constant.KEY_APPS_HAVE_SORT, false);
		if (isSort) {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					DAO.getInstance(mContext).checkListInDB(allAppsList);
					Log.e("print", "-----------++++++------------");
					Vector<AppInfo> newlySet = DAO
							.getInstance(mContext).getAddedQuene();
					for (AppInfo info : newlySet) {
						int index = match(info.packageName);
						if (index > 0) {
							if (!refreshQueue.contains(index)) {
								refreshQueue.add(index);
							}
						}
					}
					DAO.getInstance(mContext).clearAddedQuene();
					if (refreshQueue != null && refreshQueue.size() > 0) {
						for (int i : refreshQueue) {
							Message msg = new Message();
							msg.arg1 = i;
							mHandler.sendMessage(msg);
						}
						refreshQueue.clear();
					}
				}
			};
			mPool.execute(r);
		}
	}

	public synchronized void checkIllgealItem(
			final CopyOnWriteArrayList<AppInfo> allAppsList) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
			}
		};

	}

	public List<AllAppsSortListView.SetInfo> getAllSets() {
		return DAO.getInstance(mContext).getAllSets();
	}

	/**
	 * Posted to mPool rather than run inline, so RefreshController holds the sets before any
	 * checkListInDB task posted after it runs.
	 */
	private void initAllSets() {
		try {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					RefreshController.getInstance(mContext).init(
							getAllSets());
				}
			};
			mPool.execute(r);
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	private class SqliteMatcher implements Matcher {

		@Override
		public int matcher(String componentname, boolean isRightSet) {
			return isRightSet ? sortFirst(componentname)
					: sortInApps(componentname);
		}

		int sortInApps(String componentname) {
			int sort = DAO.getInstance(mContext)
					.queryFromApps(componentname);
			return sort;
		}

		// 先从热门中拿排序，没有再从冷门中拿
		int sortFirst(String componentname) {
			int sort = DAO.getInstance(mContext).queryFromHot(
					componentname);
			if (sort < 1) {
				sort = DAO.getInstance(mContext).queryFromCold(
						componentname);
			}
			return sort;
		}

		/**
		 * Looks in the apps table first and falls back to the hot and cold tables only when that
		 * lookup is negative; a result of 0 is returned as it is.
		 */
		@Override
		public int matcher(String componentname) {
			int sort = 0;

			sort = sortInApps(componentname);
			Log.e("print", "sort=" + sort);

			if (sort < 0) {
				sort = sortFirst(componentname);
			}

			return sort;
		}
	}

	// 管理适配回调，当某一个组件改变时，通知适配器更新。。
	public void registerAdapterDataChange(Callback c, int addedpos) {
		// Reloads all sets into RefreshController on the calling thread each time, then registers
		// the callback for that position.
		RefreshController.getInstance(mContext).init(
				getAllSets());
		RefreshController.getInstance(mContext).added(addedpos, c);
	}

	public void notityAdapterDataChange(int position) {
		RefreshController.getInstance(mContext).refresh(
				position);
	}

	public void registerReciver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(LauncherModel.ACTION_APP_CHANGED);
		mContext.registerReceiver(new AllAppsLoadReceiver(), intentFilter);
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: URI, and a filter with actions but no data scheme
		// would not match them.
		packageFilter.addDataScheme("package");
		mContext.getApplicationContext().registerReceiver(
				new AddedOrRemovedBroadcastReceiver(), packageFilter);
	}

	private class AllAppsLoadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// mContext, which registered this receiver, is the Launcher. Sorting must run first,
			// because it sets the flag that checkListInDB needs.
			firstLoadAndSorted(((Launcher) mContext).getModel()
					.getBgAllAppsList().data);
			initAllSets();
			checkListInDB(((Launcher) mContext).getModel().getBgAllAppsList().data);
		}

	}

	private class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 carries the set position; messages are sent from pool tasks and handled here on
			// the handler's thread.
			int position = msg.arg1;
			Log.e("print", "------" + position + "------******");
			RefreshController.getInstance(mContext).refresh(
					position);
		}

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
		}

		@Override
		public String getMessageName(Message message) {
			return super.getMessageName(message);
		}

		@Override
		public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
			return super.sendMessageAtTime(msg, uptimeMillis);
		}

		@Override
		public String toString() {
			return super.toString();
		}
	}

	private class AddedOrRemovedBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (Intent.ACTION_PACKAGE_ADDED.equals(action)
					|| Intent.ACTION_PACKAGE_CHANGED.equals(action)
					|| Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				Log.e("print", intent.toString() + "-----------------###");
				final boolean replacing = intent.getBooleanExtra(
						Intent.EXTRA_REPLACING, false);

				int operation = RefreshThread.OP_NONE;

				// an update sends REMOVED and ADDED with EXTRA_REPLACING: the app keeps its row and set
				if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
					operation = replacing ? RefreshThread.OP_UPDATE : RefreshThread.OP_INSTALL;
				} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
					operation = replacing ? RefreshThread.OP_NONE : RefreshThread.OP_REMOVE;
				} else if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
					operation = RefreshThread.OP_UPDATE;
				}

				// Every matching broadcast becomes a task, even OP_NONE, which only logs the
				// package name.
				RefreshThread r = new RefreshThread(intent, operation);
				mPool.execute(r);
			}

		}

	}

	private class RefreshThread implements Runnable {
		public static final int OP_NONE = -1;
		public static final int OP_INSTALL = 0;
		public static final int OP_REMOVE = 2;
		public static final int OP_UPDATE = 3;
		public static final int OP_EXTERNAL_APPLICATIONS_AVAILABLE = 4;

		private Intent intent;
		private int operation;

		public RefreshThread(Intent intent, int operation) {
			this.intent = intent;
			this.operation = operation;
		}

		@Override
		public void run() {
			Log.e("print", intent.getData().getSchemeSpecificPart() + "");
			int position = -1;
			Message msg = new Message();

			// Any exception from the database, the package manager or the default case is printed
			// and swallowed, so the task ends quietly.
			try {
				switch (operation) {
				case OP_NONE:
					break;
				case OP_INSTALL: {
					String packageName = intent.getData()
							.getSchemeSpecificPart();
					added(packageName, msg);
					break;
				}
				case OP_REMOVE: {
					String packageName = intent.getData()
							.getSchemeSpecificPart();
					// The position is looked up before the rows are deleted, because the lookup
					// needs them; apps in no set are dropped too, or a reinstall doubles them.
					position = match(packageName);
					dropWithPackage(packageName);
					if (position > 0) {
						msg.arg1 = position;
						mHandler.sendMessage(msg);
					}
					break;
				}
				case OP_UPDATE: {
					String packageName = intent.getData()
							.getSchemeSpecificPart();
					// Only apps already placed in a set are refreshed, and the stored entry is
					// rewritten from the package's first launcher activity.
					position = match(packageName);
					if (position > 0) {
						List<AppInfo> infos = getAppInfoFromPackageManager(packageName);
						updateSort(packageName, infos.get(0));
						msg.arg1 = position;
						mHandler.sendMessage(msg);
					}
					break;
				}
				case OP_EXTERNAL_APPLICATIONS_AVAILABLE: {
					// Runs every package in the extra list through the same path as an install; a
					// missing list does nothing.
					String packages[] = intent
							.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
					if (packages != null) {
						for (String packageName : packages) {
							added(packageName, msg);
						}
					}
					break;
				}
				default:
					throw new IllegalArgumentException("Unknown operation");
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		/**
		 * Matching comes after the insert and autoSort. Each launcher activity then sends its
		 * matched position as a copy of msg, even when that position is 0 or negative.
		 */
		private void added(String packageName, Message msg) {
			List<AppInfo> infos = getAppInfoFromPackageManager(packageName);
			if (infos.size() > 0) {
				sort(infos);
				autoSort();
				for (AppInfo info : infos) {
					int index = match(info.packageName);
					// a Message can be queued only once, so send a copy each time
					Message message = Message.obtain(msg);
					message.arg1 = index;
					mHandler.sendMessage(message);
				}
			}
		}

		private AppInfo getFromPackageManager(final ResolveInfo rInfo,
				final PackageManager packM) {
			final AppInfo appInfo = new AppInfo(packM, rInfo, mIconCache, null);
			return appInfo;
		}

		/**
		 * Yields one AppInfo per launcher activity, built with the shared icon cache; a package
		 * with none gives an empty list.
		 */
		private List<AppInfo> getAppInfoFromPackageManager(String packageName) {
			PackageManager packM = mContext.getPackageManager();
			List<ResolveInfo> infos = findActivitiesForPackage(packageName,
					packM);
			List<AppInfo> components = new ArrayList<AppInfo>();

			for (ResolveInfo info : infos) {
				components.add(getFromPackageManager(info, packM));
			}

			return components;
		}

		private List<ResolveInfo> findActivitiesForPackage(String packageName,
				PackageManager packM) {
			// Restricts the MAIN/LAUNCHER query to this one package; a null result becomes an
			// empty list.
			final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			mainIntent.setPackage(packageName);

			final List<ResolveInfo> apps = packM.queryIntentActivities(
					mainIntent, 0);
			return apps != null ? apps : new ArrayList<ResolveInfo>();
		}

	}

}
