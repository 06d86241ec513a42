/*
 * Declares the profile view contract: it shows the phone and service status, toggles the logout,
 * connect, disconnect and submit controls, shows an info loading state, and opens the
 * service-connect or login screens.
 */
package com.lorritor.geosearch.mvc.view_interfaces;

import com.lorritor.geosearch.mvc.MVC;

public interface ProfileViewOperations extends MVC.ViewOperations {

    void showPhone(String phone);
    void showServiceStatus(int status);
    void showConnectToServiceScreen();

    void setLogoutVisibility(boolean isVisible);
    void setConnectServiceVisibility(boolean isVisible);
    void setDisconnectServiceVisibility(boolean isVisible);
    void setSubmitVisibility(boolean isVisible);

    void showInfoLoading();
    void closeInfoLoading();

    void showLoginScreen();
}
