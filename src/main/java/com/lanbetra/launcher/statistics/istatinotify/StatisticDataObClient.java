/*
 * Keeps listeners in registration order and calls onDataChanged on each when notifyDataListener
 * runs; a listener registered twice is called twice, and isNeedOnStartNotify starts false.
 */
package com.lanbetra.launcher.statistics.istatinotify;

import java.util.ArrayList;
import java.util.List;

public class StatisticDataObClient {

    public boolean isNeedOnStartNotify;
    public List<IStatisticChangedListener> list;

    public StatisticDataObClient() {
        isNeedOnStartNotify = false;
        list = new ArrayList<IStatisticChangedListener>();
    }

    public void registerDataListener(IStatisticChangedListener listener) {
        list.add(listener);
    }

    public void notifyDataListener() {
        for (IStatisticChangedListener item : list) {
            item.onDataChanged();
        }
    }

}
