/*
 * Splits the result of a network service-status lookup into a connected path and a bad-status
 * path, and delivers each result or error only while the view is still attached.
 */
package com.lorritor.geosearch.mvc.models;

import com.lorritor.geosearch.helpers.ServiceHelper;
import com.lorritor.geosearch.mvc.MVC;
import com.lorritor.geosearch.mvc.model_interfaces.ServiceStatusModelOperations;

public class ServiceStatusChecker extends MainModel {

    private ServiceStatusModelOperations serviceStatusModel;

    public ServiceStatusChecker(MVC.ControllerOperations controller) {
        super(controller);

        // The inner model shares this checker's controller, so both check attachment against the
        // same view.
        serviceStatusModel = new ServiceStatusModel(controller);
    }

    /**
     * A connected status goes to onSuccess and any other value goes to onBadStatus. Once the view
     * is detached, nothing is delivered, including errors.
     */
    public void checkServiceState(ServiceStatusModelOperations.OnServiceStatusLoadedListener onSuccess, ServiceStatusModelOperations.OnServiceStatusLoadedListener onBadStatus, OnErrorListener onErrorListener) {
        serviceStatusModel.getServiceStatus(
                serviceStatus -> {
                    // This check matters for the disabled and blocked statuses, which
                    // ServiceStatusModel delivers from handleError without checking attachment
                    // itself; for example SERVICE_BLOCKED_ERROR arrives here as SERVICE_BLOCKED
                    // and goes to onBadStatus.
                    if (getController().isViewAttached()) {
                        if (serviceStatus == ServiceHelper.SERVICE_CONNECTED)
                            onSuccess.onServiceStatusLoaded(serviceStatus);
                        else
                            onBadStatus.onServiceStatusLoaded(serviceStatus);
                    }
                },
                responseError -> {
                    if (getController().isViewAttached())
                        onErrorListener.onError(responseError);
                }
        );
    }
}
