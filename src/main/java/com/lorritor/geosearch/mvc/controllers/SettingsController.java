/*
 * Drives the settings screen. It loads subscribers, watchers and a tracked-days count through
 * three models, caches them, and hands them to the view together with a fixed list of tracking
 * options. Actions that change data show a loading dialog and call a model. On success they reload
 * only the affected list and redraw using the other cached values. Every model call takes three
 * callbacks: success, a service status routed to setServiceStatus, and an error routed to
 * showError or showSettingsError, depending on which loading indicator is open at that point.
 */
package com.lorritor.geosearch.mvc.controllers;

import android.content.Context;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.analytics.AnalyticsManager;
import com.lorritor.geosearch.applications.GeoSearchApplication;
import com.lorritor.geosearch.helpers.RequestCodes;
import com.lorritor.geosearch.helpers.ServiceHelper;
import com.lorritor.geosearch.helpers.SharedPreferencesHelper;
import com.lorritor.geosearch.helpers.StringsHelper;
import com.lorritor.geosearch.models.Subscriber;
import com.lorritor.geosearch.models.TrackInfo;
import com.lorritor.geosearch.models.Watcher;
import com.lorritor.geosearch.mvc.controller_interfaces.SettingsControllerOperations;
import com.lorritor.geosearch.mvc.model_interfaces.SubscribersModelOperations;
import com.lorritor.geosearch.mvc.model_interfaces.TrackDaysModelOperations;
import com.lorritor.geosearch.mvc.model_interfaces.WatchersModelOperations;
import com.lorritor.geosearch.mvc.models.SubscribersModel;
import com.lorritor.geosearch.mvc.models.TrackDaysModel;
import com.lorritor.geosearch.mvc.models.WatchersModel;
import com.lorritor.geosearch.mvc.view_interfaces.SettingsViewOperations;
import com.lorritor.geosearch.retrofit.errors.ResponseError;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingsController<V extends SettingsViewOperations> extends MainController<V> implements SettingsControllerOperations<V> {

    private SubscribersModelOperations subscribersModel;
    private WatchersModelOperations watchersModel;
    private TrackDaysModelOperations trackDaysModel;
    /**
     * Built once in the constructor from the values 1 and 3 and never reloaded, so it is never
     * null and is passed unchanged to every showData call.
     */
    private ArrayList<TrackInfo> cachedTrackInfos;
    private ArrayList<Watcher> cachedWatchers;
    private List<Subscriber> cachedSubscribers;
    /**
     * Boxed so that null can mean "no count loaded yet", which the restore branch of getSettings
     * checks.
     */
    private Integer cachedCount;
    private AnalyticsManager analyticsManager;
    private int cachedServiceStatus;

    public SettingsController() {
        subscribersModel = new SubscribersModel(this);
        watchersModel = new WatchersModel(this);
        trackDaysModel = new TrackDaysModel(this);
        analyticsManager = AnalyticsManager.instance();

        Context context = GeoSearchApplication.getAppContext();

        cachedTrackInfos = new ArrayList<>();

        cachedTrackInfos.add(new TrackInfo(1, context));
        cachedTrackInfos.add(new TrackInfo(3, context));
    }

    @Override
    public void onTakeView(V view, boolean isAfterRestore) {
        // The parent handling runs before any view call below.
        super.onTakeView(view, isAfterRestore);

        // Without a confirmed phone, no request is made. The not-connected status is applied
        // directly, which prompts the user to connect and sends the disconnected message.
        if (SharedPreferencesHelper.isPhoneConfirmed(GeoSearchApplication.getAppContext())) {
            getSettings();
        } else {
            setServiceStatus(ServiceHelper.SERVICE_NOT_CONNECTED);
        }
    }

    public void getSettings() {
        // After a restore, the cached values are replayed instead of being fetched again.
        if(!isRestoring()) {
            getView().showSettingsLoading();

            // The three requests are nested, so watchers are requested only after subscribers
            // succeed, and track days only after watchers succeed. A failure at any stage ends the
            // chain. Nothing is cached then, because all three fields are written only in the
            // innermost callback.
            subscribersModel.getSubscribers((subscribers) ->
                    watchersModel.getWatchers((watchers) ->
                            trackDaysModel.getTrackDays((count) -> {
                                cachedSubscribers = subscribers;
                                cachedWatchers = watchers;
                                cachedCount = count;

                                getView().closeSettingsLoading();

                                // The first entry of the loaded list is not shown
                                if (cachedSubscribers.size() > 0) {
                                    // subList is a view over the loaded list. A list of three
                                    // subscribers yields the last two, and an empty list is kept
                                    // as it is.
                                    cachedSubscribers = cachedSubscribers.subList(1, cachedSubscribers.size());
                                }

                                getView().showData(cachedSubscribers, cachedWatchers, cachedTrackInfos, cachedCount);
                            }, this::setServiceStatus, this::showSettingsError), this::setServiceStatus, this::showSettingsError), this::setServiceStatus, this::showSettingsError);
        } else {
            // If any value is missing, no complete load has been cached, so only the loading
            // indicator is shown.
            if(cachedSubscribers == null || cachedWatchers == null || cachedTrackInfos == null || cachedCount == null) {
                getView().showSettingsLoading();
            } else {
                getView().showData(cachedSubscribers, cachedWatchers, cachedTrackInfos, cachedCount);
            }
        }
    }

    @Override
    public void setDaysTrack(int daysTracked) {
        getView().showLoadingDialog();
        // cachedCount changes only after the server accepts the value, so a later restore shows
        // the confirmed count.
        trackDaysModel.setTrackDays(daysTracked, () -> {
            cachedCount = daysTracked;

            Context context = GeoSearchApplication.getAppContext();

            getView().closeLoadingDialog();
            getView().showDaysTrack(daysTracked);

            // The message is built as the value_changed text, then the number, then the day word
            // that StringsHelper picks from three forms for that number. For 3, it reads as that
            // text, then 3, then the form chosen for 3. Locale.US keeps the digits in ASCII.
            String changed = String.format(Locale.US, "%s %d %s", context.getString(R.string.value_changed),
                    daysTracked, StringsHelper.getCountText(daysTracked,
                            context.getString(R.string.day_2_single),
                            context.getString(R.string.day_2_few),
                            context.getString(R.string.day_2_plural)));
            getView().showMessage(changed, RequestCodes.CODE_MESSAGE_DIALOG);
        }, this::setServiceStatus, this::showError);
    }

    @Override
    public void onSubmitClicked() {
        // The event is reported on every click, even when no view is attached. Only the navigation
        // needs the view.
        analyticsManager.reportEvent(AnalyticsManager.EVENT_CONNECT_TO_SERVICE_FROM_SETTINGS);

        if(isViewAttached()) {
            getView().showLoginScreen();
        }
    }

    @Override
    public void removeSubscriber(long msisdn) {
        getView().showLoadingDialog();
        subscribersModel.removeSubscriber(msisdn, () -> {
            getView().closeLoadingDialog();
            // The removed number is passed through the view's sendMessage with the
            // subscriber-removed code, so the view can relay it.
            getView().sendMessage(0, RequestCodes.MESSAGE_SUBSCRIBER_REMOVED, msisdn);
            getView().showMessage(GeoSearchApplication.getAppContext().getString(R.string.subscriber_removed));
            getView().showSettingsLoading();
            // Only subscribers are reloaded; watchers and the count come from the cache. A failure
            // here uses showSettingsError because the settings loading indicator is now open, not
            // the dialog.
            subscribersModel.getSubscribers((subscribers) -> {
                // As in getSettings, the first entry of the loaded list (the user's own) is not shown
                cachedSubscribers = subscribers.size() > 0 ? subscribers.subList(1, subscribers.size()) : subscribers;

                getView().closeSettingsLoading();
                getView().showData(cachedSubscribers, cachedWatchers, cachedTrackInfos, cachedCount);
            }, this::setServiceStatus, this::showSettingsError);
        }, this::setServiceStatus, this::showError);
    }

    @Override
    public void removeWatcher(long msisdn) {
        getView().showLoadingDialog();
        watchersModel.removeWatcher(msisdn, () -> {
            getView().closeLoadingDialog();
            getView().showMessage(GeoSearchApplication.getAppContext().getString(R.string.permission_removed));
            getView().showSettingsLoading();
            // Unlike subscribers, the watcher list is shown as loaded, without dropping its first
            // entry.
            watchersModel.getWatchers((watchers) -> {
                cachedWatchers = watchers;
                getView().closeSettingsLoading();
                getView().showData(cachedSubscribers, cachedWatchers, cachedTrackInfos, cachedCount);
            }, this::setServiceStatus, this::showSettingsError);
        }, this::setServiceStatus, this::showError);
    }

    @Override
    public void removeAllWatchers() {
        getView().showLoadingDialog();
        // After all watchers are removed, the list is fetched again rather than cleared locally,
        // so the view shows what the server returns.
        watchersModel.removeAllWatchers(() -> {
            getView().closeLoadingDialog();
            getView().showMessage(GeoSearchApplication.getAppContext().getString(R.string.permissions_removed));
            getView().showSettingsLoading();
            watchersModel.getWatchers((watchers) -> {
                cachedWatchers = watchers;

                getView().closeSettingsLoading();
                getView().showData(cachedSubscribers, cachedWatchers, cachedTrackInfos, cachedCount);
            }, this::setServiceStatus, this::showSettingsError);
        }, this::setServiceStatus, this::showError);
    }

    /**
     * Both indicators are closed because this callback is shared by the load chain and the action
     * requests, and either indicator may be open. The status is stored in any case, but only the
     * two listed statuses trigger a view action.
     */
    final void setServiceStatus(int serviceStatus) {
        getView().closeLoadingDialog();
        getView().closeSettingsLoading();

        cachedServiceStatus = serviceStatus;

        switch (cachedServiceStatus) {
            case ServiceHelper.SERVICE_BLOCKED:
                getView().sendMessage(0, RequestCodes.MESSAGE_SERVICE_BLOCKED, null);
                // A blocked service sends its message first, then closes the view.
                getView().close();
                break;
            case ServiceHelper.SERVICE_NOT_CONNECTED:
                // The connect request code is passed with the status text, so the view can tell
                // this message apart from plain messages.
                getView().showMessage(ServiceHelper.getFullServiceStatusName(GeoSearchApplication.getAppContext(), ServiceHelper.SERVICE_NOT_CONNECTED), RequestCodes.CODE_CONNECT_SERVICE);
                getView().sendMessage(0, RequestCodes.MESSAGE_SERVICE_DISCONNECTED, null);
                break;
        }
    }

    /**
     * Used for failed action requests, which open the loading dialog rather than the settings
     * indicator.
     */
    final void showError(ResponseError error) {
        getView().closeLoadingDialog();
        getView().showMessage(error.getText());
    }

    /**
     * Used when a list load fails, so only the settings indicator is closed.
     */
    final void showSettingsError(ResponseError error) {
        getView().closeSettingsLoading();
        getView().showMessage(error.getText());
    }
}
