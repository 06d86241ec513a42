/*
 * Declares the watcher operations of a model: loading the list, removing one watcher by its long
 * id, and removing all of them.
 */
package com.lorritor.geosearch.mvc.model_interfaces;

import com.lorritor.geosearch.models.Watcher;
import com.lorritor.geosearch.mvc.MVC;

import java.util.ArrayList;

public interface WatchersModelOperations extends MVC.ModelOperations {

    /**
     * Each method takes an onServiceAvailable status listener alongside its result listener and
     * OnErrorListener, the same shape as the subscriber and track-day operations.
     */
    void getWatchers(OnWatchersLoadedListener onWatchersLoaded, ServiceStatusModelOperations.OnServiceStatusLoadedListener onServiceAvailable, MVC.ModelOperations.OnErrorListener onError);
    void removeWatcher(long id, OnRemoveWatcherListener onRemoveWatcherListener, ServiceStatusModelOperations.OnServiceStatusLoadedListener onServiceAvailable, MVC.ModelOperations.OnErrorListener onError);
    void removeAllWatchers(OnAllWatchersRemovedListener onAllWatchersRemovedListener, ServiceStatusModelOperations.OnServiceStatusLoadedListener onServiceAvailable, MVC.ModelOperations.OnErrorListener onError);

    interface OnWatchersLoadedListener {

        void onWatchersLoaded(ArrayList<Watcher> watchers);
    }

    interface OnRemoveWatcherListener {

        void onWatcherRemoved();
    }

    interface OnAllWatchersRemovedListener {

        void onAllWatchersRemoved();
    }
}
