/*
 * Settings controller contract that inherits both watcher removal and subscriber removal, and adds
 * a submit action and a days-of-track setting.
 */
package com.lorritor.geosearch.mvc.controller_interfaces;

import com.lorritor.geosearch.mvc.MVC;

public interface SettingsControllerOperations<V extends MVC.ViewOperations> extends WatchersControllerOperations<V>,
                                                                                    SubscribersControllerOperations<V>{

    void onSubmitClicked();

    void setDaysTrack(int daysTrack);
}
