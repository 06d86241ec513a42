/*
 * Declares how a model reports a service status as an int through a listener; the overload without
 * a phone leaves the choice of phone to the implementation.
 */
package com.lorritor.geosearch.mvc.model_interfaces;

import com.lorritor.geosearch.mvc.MVC;

public interface ServiceStatusModelOperations extends MVC.ModelOperations {

    void getServiceStatus(String userPhone, OnServiceStatusLoadedListener statusLoadedListener, MVC.ModelOperations.OnErrorListener errorListener);
    void getServiceStatus(OnServiceStatusLoadedListener statusLoadedListener, MVC.ModelOperations.OnErrorListener errorListener);

    interface OnServiceStatusLoadedListener {

        void onServiceStatusLoaded(int serviceStatus);
    }
}
