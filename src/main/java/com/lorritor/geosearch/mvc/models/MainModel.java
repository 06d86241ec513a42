/*
 * Base for models: stores the controller passed at construction and returns it, which subclasses
 * use to check whether the view is attached.
 */
package com.lorritor.geosearch.mvc.models;

import com.lorritor.geosearch.mvc.MVC;

public class MainModel implements MVC.ModelOperations {

    private MVC.ControllerOperations controller;

    public MainModel(MVC.ControllerOperations controller) {
        this.controller = controller;
    }

    @Override
    public MVC.ControllerOperations getController() {
        return controller;
    }
}
