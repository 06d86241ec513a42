/*
 * Declares a view contract with one operation that shows subscribers; it takes an ArrayList, not a
 * List.
 */
package com.lorritor.geosearch.mvc.view_interfaces;

import com.lorritor.geosearch.models.Subscriber;
import com.lorritor.geosearch.mvc.MVC;

import java.util.ArrayList;

public interface SubscribersViewOperations extends MVC.ViewOperations {
    void showSubscribers(ArrayList<Subscriber> subscribers);
}
