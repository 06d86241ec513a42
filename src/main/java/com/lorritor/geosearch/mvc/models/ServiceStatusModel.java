/*
 * Looks up the service status over the HTTPS JSON-RPC API for a phone and turns the reply into a
 * status value or an error. A successful call means connected, certain server error codes become
 * the not-connected or blocked statuses, and the remaining errors go to the callback's default
 * handling. The phone-less overload reads the stored user phone and delegates.
 */
package com.lorritor.geosearch.mvc.models;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.applications.GeoSearchApplication;
import com.lorritor.geosearch.helpers.ServiceHelper;
import com.lorritor.geosearch.helpers.SharedPreferencesHelper;
import com.lorritor.geosearch.helpers.SubscribersHelper;
import com.lorritor.geosearch.models.api_request_data.GetServiceStatusRequestData;
import com.lorritor.geosearch.models.response_data.JsonRpcError;
import com.lorritor.geosearch.models.response_data.JsonRpcResponse;
import com.lorritor.geosearch.mvc.MVC;
import com.lorritor.geosearch.mvc.model_interfaces.ServiceStatusModelOperations;
import com.lorritor.geosearch.retrofit.CallRepeat;
import com.lorritor.geosearch.retrofit.ErrorCodes;
import com.lorritor.geosearch.retrofit.RetrofitHelper;
import com.lorritor.geosearch.retrofit.callbacks.JsonRpcSimpleRetrofitCallback;
import com.lorritor.geosearch.retrofit.errors.ResponseError;

import retrofit2.Call;

public class ServiceStatusModel extends MainModel implements ServiceStatusModelOperations {

    public ServiceStatusModel(MVC.ControllerOperations controller) {
        super(controller);
    }

    @Override
    public void getServiceStatus(String userPhone, OnServiceStatusLoadedListener statusLoadedListener, OnErrorListener errorListener) {
        // The request carries id 0 and an msisdn derived from the given phone by
        // SubscribersHelper.getMsisdnFrom10Phone; the response's String payload is never read.
        Call<JsonRpcResponse<String>> call = RetrofitHelper.getAPIServiceHTTPS().getServiceStatus(new GetServiceStatusRequestData(0, SubscribersHelper.getMsisdnFrom10Phone(userPhone)));
        // CallRepeat wraps the same call object, and setController on the last line hands the
        // callback this model's controller; its return value is what enqueue receives.
        call.enqueue(new JsonRpcSimpleRetrofitCallback(new CallRepeat<JsonRpcResponse<String>>(call)) {

            @Override
            public void onSuccess() {
                // Any success counts as SERVICE_CONNECTED; nothing is delivered once the view is
                // detached.
                if (ServiceStatusModel.this.getController().isViewAttached())
                    statusLoadedListener.onServiceStatusLoaded(ServiceHelper.SERVICE_CONNECTED);
            }

            @Override
            public void onError(ResponseError responseError) {
                if (ServiceStatusModel.this.getController().isViewAttached())
                    errorListener.onError(responseError);
            }

            // some server error codes are mapped to service statuses instead of errors
            @Override
            protected void handleError(JsonRpcError rpcError) {
                if (rpcError != null) {
                    switch (rpcError.getCode()) {

                        // Disabled and blocked are reported as statuses through
                        // statusLoadedListener, not through errorListener, and these two branches
                        // do not check whether the view is attached.
                        case ErrorCodes.SERVICE_DISABLED_ERROR:
                            statusLoadedListener.onServiceStatusLoaded(ServiceHelper.SERVICE_NOT_CONNECTED);

                            break;

                        case ErrorCodes.SERVICE_BLOCKED_ERROR:
                            statusLoadedListener.onServiceStatusLoaded(ServiceHelper.SERVICE_BLOCKED);

                            break;

                        // Replaced by a method-not-accessible error with the localized
                        // jsonrpc_failed_error text, then handled the default way.
                        case ErrorCodes.JSONRPC_FAILED:
                            JsonRpcError callError = new JsonRpcError();
                            callError.setCode(ErrorCodes.JSONRPC_METHOD_NOT_ACCESSIBLE);
                            callError.setMessage(GeoSearchApplication.getAppContext().getString(R.string.jsonrpc_failed_error));

                            super.handleError(callError);

                            break;

                        default:
                            super.handleError(rpcError);
                    }
                } else
                    super.handleError((JsonRpcError) null);
            }
        }.setController(getController()));
    }

    @Override
    public void getServiceStatus(OnServiceStatusLoadedListener statusLoadedListener, OnErrorListener errorListener) {
        // Uses the phone stored by SharedPreferencesHelper, so the result depends on what was
        // saved there.
        getServiceStatus(SharedPreferencesHelper.getUserPhone(), statusLoadedListener, errorListener);
    }
}
