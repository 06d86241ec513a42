/*
 * Declares the login view contract on top of the shared MVC view operations. It covers switching
 * between short and full forms, showing or hiding each input, toasts and an overlay, prefilling
 * phone and password, and closing on success.
 */
package com.lorritor.geosearch.mvc.view_interfaces;

import com.lorritor.geosearch.mvc.MVC;

public interface LoginViewOperations extends MVC.ViewOperations {
    void showShortForm();
    void showFullForm();

    void showToast(String text);
    void removeOverlay();
    void showOverlay();

    void setPhoneVisibility(boolean isVisible);
    void setNewCodeVisibility(boolean isVisible);
    void setPasswordVisibility(boolean isVisible);
    void setConfirmVisibility(boolean isVisible);
    void setRegisterVisibility(boolean isVisible);

    void showPhone(String phone);
    void showPassword(String password);
    void setNeedsCloseOnOk(boolean needsCloseOnOk);
    void showRegisteredQuestion();

    void closeWithSuccess();
}
