/*
 * Controller contract whose one operation removes a subscriber by its long id.
 */
package com.lorritor.geosearch.mvc.controller_interfaces;

import com.lorritor.geosearch.mvc.MVC;

public interface SubscribersControllerOperations<V extends MVC.ViewOperations> extends MVC.ControllerOperations<V> {
    void removeSubscriber(long id);
}
