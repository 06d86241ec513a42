/*
 * Declares a view contract with one operation that shows a list of watchers.
 */
package com.lorritor.geosearch.mvc.view_interfaces;

import com.lorritor.geosearch.models.Watcher;
import com.lorritor.geosearch.mvc.MVC;

import java.util.ArrayList;

public interface WatchersViewOperations extends MVC.ViewOperations {
    void showWatchers(ArrayList<Watcher> watchers);
}
