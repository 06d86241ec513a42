/*
 * Controller contract with a single step: adding a subscriber from a name and phone.
 */
package com.lorritor.geosearch.mvc.controller_interfaces;

import com.lorritor.geosearch.mvc.MVC;

public interface NewSubscriberControllerOperations<V extends MVC.ViewOperations> extends MVC.ControllerOperations<V> {
    void addSubscriber(String name, String phone);
}
