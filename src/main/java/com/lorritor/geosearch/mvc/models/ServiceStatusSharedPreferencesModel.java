/*
 * Reports the service status saved in shared preferences instead of querying the server, reading
 * it through the application context.
 */
package com.lorritor.geosearch.mvc.models;

import com.lorritor.geosearch.applications.GeoSearchApplication;
import com.lorritor.geosearch.helpers.SharedPreferencesHelper;
import com.lorritor.geosearch.mvc.MVC;
import com.lorritor.geosearch.mvc.model_interfaces.ServiceStatusModelOperations;

public class ServiceStatusSharedPreferencesModel extends MainModel implements ServiceStatusModelOperations {

    public ServiceStatusSharedPreferencesModel(MVC.ControllerOperations controller) {
        super(controller);
    }

    @Override
    public void getServiceStatus(String userPhone, OnServiceStatusLoadedListener statusLoadedListener, OnErrorListener errorListener) {

    }

    @Override
    public void getServiceStatus(OnServiceStatusLoadedListener statusLoadedListener, OnErrorListener errorListener) {
        // The listener is called synchronously on the caller's thread, only while the view is
        // attached; errorListener is never used, so a detached view gets no callback at all.
        if (getController().isViewAttached())
            statusLoadedListener.onServiceStatusLoaded(SharedPreferencesHelper.getServiceState(GeoSearchApplication.getAppContext()));
    }
}
