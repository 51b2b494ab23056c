/*
 * A lazily created singleton that keeps, for each sort id, a list of Callback listeners and pushes
 * fresh app lists from DAO to them. init builds the map once from the given set infos and must run
 * before added or refresh, which read the map directly. added and refresh ignore sort ids that
 * were not in that list. A scene change empties every listener list, so cards must register again
 * afterwards.
 */
package com.lanbetra.launcher.sortapps;

import android.content.Context;

import com.android.launcher3.AppInfo;
import com.lanbetra.launcher.auscene.ImpScene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RefreshController implements ImpScene{
	private static Context mContext;

	private static RefreshController mRefreshController;

	/**将需要更新的adapter类保存在此**/
	private static HashMap<Integer, List<Callback>> refreshMap;
	private Object mLock = new Object();

	private RefreshController(Context context) {
		mContext = context;
	}

	void refresh(int sort) {
		List<Callback> refreshArr = refreshMap.get(sort);

		if (refreshArr != null) {
			for (Callback callback : refreshArr) {
				// The query runs once per callback, so each listener gets its own list; this
				// matters because SortAppsCard's adapter appends an add tile to the list it
				// receives.
				List<AppInfo> apps = DAO.getInstance(mContext).getAppsWithSort(sort);
				callback.notifyDataChanged(apps);
			}
		}
	}

	void added(int sort,Callback adapter) {
		List<Callback> adapterArr = refreshMap.get(sort);
		if (adapterArr != null) {
			adapterArr.add(adapter);
		}
	}

	/**
	 * The context passed on the first call is kept and used for all later DAO queries.
	 */
	public static RefreshController getInstance(Context context) {
		if (mRefreshController == null) {
			mRefreshController = new RefreshController(context);
		}

		return mRefreshController;
	}

	synchronized void init(List<AllAppsSortListView.SetInfo> appsSetInfos) {
		synchronized (mLock) {
			try {
				// Only the first init builds the map; later calls with other set lists change
				// nothing.
				if (refreshMap == null) {
					refreshMap = new HashMap<Integer, List<Callback>>();
					AllAppsSortListView.SetInfo setInfo = null;
					for (Iterator<AllAppsSortListView.SetInfo> iterator = appsSetInfos.iterator(); iterator
							.hasNext();) {
						setInfo = iterator.next();
						refreshMap.put(setInfo.id, new ArrayList<Callback>());
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSceneChanged(int newScene) {
		try {
			if (refreshMap != null) {
				for (Iterator<Map.Entry<Integer, List<Callback>>> iterator = refreshMap
						.entrySet().iterator(); iterator.hasNext();) {
					List<Callback> refreshArr = iterator
							.next().getValue();
					if (refreshArr != null && refreshArr.size() != 0) {
						refreshArr.clear();
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
