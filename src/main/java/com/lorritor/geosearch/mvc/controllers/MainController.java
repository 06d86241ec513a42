/*
 * Base controller that holds its view only through a WeakReference, so it does not keep the view
 * alive, and records whether the view came from saved state. onTakeView must run before getView.
 */
package com.lorritor.geosearch.mvc.controllers;

import com.lorritor.geosearch.mvc.MVC;

import java.lang.ref.WeakReference;

public class MainController <V extends MVC.ViewOperations> implements MVC.ControllerOperations<V> {

    private WeakReference<V> viewWeakReference;
    private boolean fromSaveInstanceState;

    @Override
    public void onTakeView(V view, boolean restored) {
        viewWeakReference = new WeakReference<V>(view);
        fromSaveInstanceState = restored;
    }

    @Override
    public void onLossView() {
        viewWeakReference = null;
    }

    @Override
    public boolean isViewAttached() {
        // True only if a view was taken, not yet lost, and not garbage-collected.
        return viewWeakReference != null && viewWeakReference.get() != null;
    }

    @Override
    public boolean isRestoring() {
        return fromSaveInstanceState;
    }

    @Override
    public V getView() {
        // Throws NullPointerException before onTakeView or after onLossView, and returns null once
        // the view is collected; check isViewAttached first.
        return viewWeakReference.get();
    }
}
