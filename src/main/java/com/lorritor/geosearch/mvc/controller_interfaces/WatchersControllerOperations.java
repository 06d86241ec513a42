/*
 * Controller contract for removing either one watcher by long id or all watchers.
 */
package com.lorritor.geosearch.mvc.controller_interfaces;

import com.lorritor.geosearch.mvc.MVC;

public interface WatchersControllerOperations<V extends MVC.ViewOperations> extends MVC.ControllerOperations<V> {

    void removeAllWatchers();

    void removeWatcher(long id);
}
