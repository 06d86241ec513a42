/*
 * Controller contract for a profile screen: submitting, querying, connecting and disconnecting a
 * service, and logging out with the given Activity.
 */
package com.lorritor.geosearch.mvc.controller_interfaces;

import android.app.Activity;

import com.lorritor.geosearch.mvc.MVC;

public interface ProfileControllerOperations<V extends MVC.ViewOperations> extends MVC.ControllerOperations<V> {
    void onSubmitClicked();

    void getServiceStatus();

    void onServiceConnectClicked();

    void disconnectService();

    void logout(Activity activity);
}
