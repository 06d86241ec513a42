/*
 * Combines the subscribers and watchers view contracts. It adds a settings loading state, login
 * navigation, a per-subscriber day track, and showData, which takes subscribers, watchers, tracks
 * and a days-to-store count in one call.
 */
package com.lorritor.geosearch.mvc.view_interfaces;

import com.lorritor.geosearch.models.Subscriber;
import com.lorritor.geosearch.models.TrackInfo;
import com.lorritor.geosearch.models.Watcher;

import java.util.List;

public interface SettingsViewOperations extends SubscribersViewOperations, WatchersViewOperations{
    void showSettingsLoading();
    void closeSettingsLoading();

    void showLoginScreen();

    void showDaysTrack(final int subscriberId);

    void showData(List<Subscriber> subscribers, List<Watcher> watchers, List<TrackInfo> tracks, final int daysToStore);
}
