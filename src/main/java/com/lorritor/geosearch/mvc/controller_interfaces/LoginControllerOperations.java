/*
 * Controller contract for a phone login flow: register a phone, confirm it with a code, request a
 * new code, and receive registered or not-registered outcomes.
 */
package com.lorritor.geosearch.mvc.controller_interfaces;

import com.lorritor.geosearch.mvc.MVC;

public interface LoginControllerOperations<V extends MVC.ViewOperations> extends MVC.ControllerOperations<V> {
    boolean fullFormShown();

    void register(String phone);

    void confirm(String phone, String code);

    void registered();

    void notRegistered();

    void getNewCode(String phone);
}
