/*
 * Drives a profile screen. When a view attaches, it either shows a not-connected state at once or
 * asks a model for the service status. The status and phone are cached so that a restored view can
 * be redrawn without a second request. Each status value decides which of the connect, disconnect,
 * logout and submit controls are visible. Disconnect and logout each show a loading dialog and
 * call the login model. On success they clear the stored user, send a message, close the view and
 * restart MainActivity; on failure they only close the dialog and show the error text.
 */
package com.lorritor.geosearch.mvc.controllers;

import android.app.Activity;
import android.content.Intent;

import com.lorritor.geosearch.activities.MainActivity;
import com.lorritor.geosearch.analytics.AnalyticsManager;
import com.lorritor.geosearch.applications.GeoSearchApplication;
import com.lorritor.geosearch.helpers.RequestCodes;
import com.lorritor.geosearch.helpers.ServiceHelper;
import com.lorritor.geosearch.helpers.SharedPreferencesHelper;
import com.lorritor.geosearch.mvc.controller_interfaces.ProfileControllerOperations;
import com.lorritor.geosearch.mvc.model_interfaces.LoginModelOperations;
import com.lorritor.geosearch.mvc.model_interfaces.ServiceStatusModelOperations;
import com.lorritor.geosearch.mvc.models.LoginModel;
import com.lorritor.geosearch.mvc.models.ServiceStatusModel;
import com.lorritor.geosearch.mvc.view_interfaces.ProfileViewOperations;
import com.lorritor.geosearch.retrofit.RetrofitHelper;
import com.lorritor.geosearch.retrofit.cookies.PersistentCookieStore;

public class ProfileController<V extends ProfileViewOperations>
        extends MainController<V>
        implements ProfileControllerOperations<V> {
    /**
     * Both models get this controller when they are built, and they report back through the
     * success and error lambdas passed to each call.
     */
    private ServiceStatusModelOperations serviceStatus = new ServiceStatusModel(this);
    private LoginModelOperations loginModel = new LoginModel(this);

    private AnalyticsManager analyticsManager = new AnalyticsManager();

    /**
     * Both stay null until a status request finishes. The not-confirmed path sets only the status,
     * so the phone stays null there.
     */
    private Integer cachedServiceStatus;
    private String cachedPhone;


    @Override
    public void onTakeView(V view, boolean fromSaveInstanceState) {
        super.onTakeView(view, fromSaveInstanceState);

        // Without a confirmed phone no request is made. The status is forced to not-connected,
        // which leaves only submit visible, and showPhone is never called.
        if (SharedPreferencesHelper.isPhoneConfirmed(GeoSearchApplication.getAppContext())) {
            getServiceStatus();
        } else {
            cachedServiceStatus = ServiceHelper.SERVICE_NOT_CONNECTED;
            showControls(cachedServiceStatus);
            getView().showServiceStatus(cachedServiceStatus);
        }
    }

    @Override
    public void getServiceStatus() {
        // A fresh request is made only when the view is not being restored. A restore redraws from
        // the cache instead, so the network is not called again.
        if (!isRestoring()) {
            getView().showInfoLoading();
            serviceStatus.getServiceStatus(
                    status -> {
                        // The phone is read from preferences when the response arrives, not when
                        // the request starts.
                        cachedPhone = SharedPreferencesHelper.getUserPhone();
                        cachedServiceStatus = status;

                        getView().closeInfoLoading();
                        getView().showServiceStatus(cachedServiceStatus);
                        getView().showPhone(cachedPhone);
                        showControls(cachedServiceStatus);
                    },
                    error -> {
                        cachedPhone = SharedPreferencesHelper.getUserPhone();
                        // Any error maps to not-loaded, which hides all four controls while the
                        // error text is shown.
                        cachedServiceStatus = ServiceHelper.SERVICE_NOT_LOADED;
                        getView().closeInfoLoading();
                        getView().showMessage(error.getText());
                        getView().showServiceStatus(cachedServiceStatus);
                        getView().showPhone(cachedPhone);
                        showControls(cachedServiceStatus);
                    });
        } else if (cachedServiceStatus != null && cachedPhone != null) {
            getView().showServiceStatus(cachedServiceStatus);
            getView().showPhone(cachedPhone);
            showControls(cachedServiceStatus);
        } else {
            getView().showInfoLoading();
        }
    }

    /**
     * Maps a status to control visibility, for example connected shows logout and disconnect only.
     * Connect is hidden in every listed case, and an unlisted status leaves all visibility as it
     * was.
     */
    private void showControls(int serviceStatus) {
        switch (serviceStatus) {
            case ServiceHelper.SERVICE_NOT_CONNECTED:
                getView().setConnectServiceVisibility(false);
                getView().setDisconnectServiceVisibility(false);
                getView().setLogoutVisibility(false);
                getView().setSubmitVisibility(true);
                break;
            case ServiceHelper.SERVICE_CONNECTED:
                getView().setLogoutVisibility(true);
                getView().setDisconnectServiceVisibility(true);
                getView().setConnectServiceVisibility(false);
                getView().setSubmitVisibility(false);
                break;
            case ServiceHelper.SERVICE_BLOCKED:
                getView().setConnectServiceVisibility(false);
                getView().setDisconnectServiceVisibility(false);
                getView().setLogoutVisibility(false);
                getView().setSubmitVisibility(false);
                break;
            case ServiceHelper.SERVICE_NOT_LOADED:
                getView().setLogoutVisibility(false);
                getView().setDisconnectServiceVisibility(false);
                getView().setConnectServiceVisibility(false);
                getView().setSubmitVisibility(false);
                break;
            default:
                break;
        }
    }


    @Override
    public void disconnectService() {
        getView().showLoadingDialog();
        loginModel.disconnectService(
                () -> {
                    // Unlike logout, disconnect also removes the persisted cookies and resets the
                    // API services, so later calls start without the old session.
                    SharedPreferencesHelper.clearUser();

                    new PersistentCookieStore(GeoSearchApplication.getAppContext()).removeAll();
                    RetrofitHelper.resetAPIServices();

                    getView().closeLoadingDialog();
                    // The message is sent before close so that the receiver learns of the
                    // disconnect; the 0 and null arguments carry no extra data.
                    getView().sendMessage(0, RequestCodes.MESSAGE_SERVICE_DISCONNECTED, null);

                    getView().close();
                    Intent i = new Intent(GeoSearchApplication.getAppContext(), MainActivity.class);
                    // NEW_TASK is needed because the start goes through the application context
                    // rather than an activity. CLEAR_TOP drops any activities above an existing
                    // MainActivity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    GeoSearchApplication.getAppContext().startActivity(i);
                },
                error -> {
                    getView().closeLoadingDialog();
                    getView().showMessage(error.getText());
                });
    }

    @Override
    public void logout(Activity activity) {
        getView().showLoadingDialog();
        loginModel.logout(
                () -> {
                    SharedPreferencesHelper.clearUser();
                    getView().closeLoadingDialog();
                    getView().sendMessage(0, RequestCodes.MESSAGE_LOGGED_OUT, null);
                    getView().close();
                    Intent i = new Intent(GeoSearchApplication.getAppContext(), MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    GeoSearchApplication.getAppContext().startActivity(i);
                },
                error -> {
                    getView().closeLoadingDialog();
                    getView().showMessage(error.getText());
                });
    }

    @Override
    public void onServiceConnectClicked() {
        analyticsManager.reportEvent(AnalyticsManager.EVENT_CONNECT_TO_SERVICE_FROM_PROFILE);
        // The analytics event is reported even when no view is attached; only the screen change
        // needs a view.
        if (isViewAttached())
            getView().showConnectToServiceScreen();
    }

    @Override
    public void onSubmitClicked() {
        // Submit reports the same event as the connect button but opens the login screen instead.
        analyticsManager.reportEvent(AnalyticsManager.EVENT_CONNECT_TO_SERVICE_FROM_PROFILE);
        if (isViewAttached())
            getView().showLoginScreen();
    }
}
