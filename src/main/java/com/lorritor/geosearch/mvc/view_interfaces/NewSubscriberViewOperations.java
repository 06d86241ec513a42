/*
 * Adds one operation to the MVC view contract, closing with a phone and password.
 */
package com.lorritor.geosearch.mvc.view_interfaces;

import com.lorritor.geosearch.mvc.MVC;

public interface NewSubscriberViewOperations extends MVC.ViewOperations {
    void closeWithSuccess(String phone, String password);
}
