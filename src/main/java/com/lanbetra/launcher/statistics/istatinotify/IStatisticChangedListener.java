package com.lanbetra.launcher.statistics.istatinotify;

/**
 * Statistic changed listener.
 *
 */
public interface IStatisticChangedListener {

    /**
     * Notify data changes.
     */
    void onDataChanged();
}
