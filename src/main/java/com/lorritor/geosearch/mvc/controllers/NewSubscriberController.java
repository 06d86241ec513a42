/*
 * Adds a subscriber and then permits it, keeping a loading dialog open across both model calls.
 */
package com.lorritor.geosearch.mvc.controllers;

import com.lorritor.geosearch.mvc.controller_interfaces.NewSubscriberControllerOperations;
import com.lorritor.geosearch.mvc.model_interfaces.SubscribersModelOperations;
import com.lorritor.geosearch.mvc.models.SubscribersModel;
import com.lorritor.geosearch.mvc.view_interfaces.NewSubscriberViewOperations;

public class NewSubscriberController<V extends NewSubscriberViewOperations> extends MainController<V>
        implements NewSubscriberControllerOperations<V> {

    /**
     * Built with this controller as its argument during construction, before any view can be
     * attached.
     */
    private SubscribersModelOperations subscribersModel = new SubscribersModel(this);

    @Override
    public void addSubscriber(String name, String phone) {
        getView().showLoadingDialog();
        // The model takes phone before name; permitSubscriber runs only after the add succeeds,
        // and closeWithSuccess runs only when both succeed.
        subscribersModel.addSubscriber(phone, name,
                () -> subscribersModel.permitSubscriber(phone,
                        () -> {
                            getView().closeLoadingDialog();
                            getView().closeWithSuccess(name, phone);
                        },

                        error -> {
                            // A failed permit closes the dialog and shows the error text; by then
                            // the add has already succeeded.
                            getView().closeLoadingDialog();
                            getView().showMessage(error.getText());
                        }
                ),
                error -> {
                    // A failed add skips permitSubscriber entirely.
                    getView().closeLoadingDialog();
                    getView().showMessage(error.getText());
                });
    }
}
