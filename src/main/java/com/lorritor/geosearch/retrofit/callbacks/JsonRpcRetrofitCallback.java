/*
 * Handles JSON-RPC replies for Retrofit calls: the base class passes HTTP-successful responses to
 * onSuccess(call, response), which splits the body into a result for the subclass or an error for
 * handleError. handleError maps error codes to actions. A blocked service opens the block screen.
 * A method-not-accessible error triggers a re-login through LoginModel and then re-sends a clone
 * of the same call with this same callback. Every other code becomes a ResponseError carrying a
 * localized message from getJsonRpcError. The callback also implements ControllerOperations so it
 * can act as LoginModel's controller. It holds the real controller weakly and falls back to
 * onError whenever that controller is gone.
 */
package com.lorritor.geosearch.retrofit.callbacks;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.applications.GeoSearchApplication;
import com.lorritor.geosearch.helpers.SharedPreferencesHelper;
import com.lorritor.geosearch.models.response_data.JsonRpcError;
import com.lorritor.geosearch.models.response_data.JsonRpcResponse;
import com.lorritor.geosearch.mvc.MVC;
import com.lorritor.geosearch.mvc.model_interfaces.LoginModelOperations;
import com.lorritor.geosearch.mvc.models.LoginModel;
import com.lorritor.geosearch.retrofit.CallRepeat;
import com.lorritor.geosearch.retrofit.ErrorCodes;
import com.lorritor.geosearch.retrofit.errors.ResponseError;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Обработчик ответов с сервера с типом ответа JsonRpcResponse
 * Если ошибка выполнения запроса, обрабатывает ее самостоятельно
 * @param <T> Тип данных, которые возвращаются в result
 */
public abstract class JsonRpcRetrofitCallback<T> extends RetrofitCallback<JsonRpcResponse<T>> implements MVC.ControllerOperations {

    /**
     * Held weakly so a pending request does not keep the controller alive; until setController is
     * called, every error path ends in onError instead of a screen change.
     */
    protected WeakReference<MVC.ControllerOperations> controller;
    /**
     * Bounds re-login retries per CallRepeat: the request is re-sent at most twice after a
     * method-not-accessible error.
     */
    public static final int MAX_RETRY_COUNT = 2;
    private static final String TAG = "JsonRpcRetrofit";


    /**
     * Null when built with the no-arg constructor; method-not-accessible errors are then never
     * retried.
     */
    protected CallRepeat<JsonRpcResponse<T>> call;
    /**
     * Created on first use by getLoginModel and kept for later retries by this same callback.
     */
    private LoginModelOperations loginModel;

    public JsonRpcRetrofitCallback(CallRepeat<JsonRpcResponse<T>> call) {
        this.call = call;
    }

    public JsonRpcRetrofitCallback() {
        this.call = null;
    }

    @Override
    public void onSuccess(Call<JsonRpcResponse<T>> call, Response<JsonRpcResponse<T>> response) {
        JsonRpcResponse<T> body = response.body();
        T result = body.getResult();
        JsonRpcError error = body.getError();
        // A null error counts as success even if the result is null; the result goes through
        // unchanged.
        if(error == null) {
            onSuccess(result);
        } else {
            handleError(error);
        }
    }

    protected void handleError(JsonRpcError error){
        // Без объекта ошибки отдаем общее сообщение об ошибке
        if (error == null) {
            // Code 0 stands for 'no error object', as when JsonRpcSimpleRetrofitCallback gets a
            // result other than "success".
            onError(new ResponseError(getJsonRpcError(null), 0));
            return;
        }
        switch (error.getCode()) {
            case ErrorCodes.SERVICE_BLOCKED_ERROR:
                // Without a reachable controller the caller still learns of the block, through the
                // lock_description text.
                if(controllerExists()) {
                    gotoBlockScreen();
                } else {
                    onError(new ResponseError(getJsonRpcError(error), error.getCode()));
                }
                break;
            case ErrorCodes.JSONRPC_METHOD_NOT_ACCESSIBLE:
                // Example: depth 0 fails, re-login, re-send at depth 1; it fails again, depth 1 <
                // 2, re-send at depth 2; a third failure sees 2 < 2 false and goes to the else
                // branch.
                if (call != null && call.getDepth() < MAX_RETRY_COUNT) {
                    // Four callbacks: the first gets the phone on success; the second gets a
                    // failure code; the third takes no argument and re-authenticates by SSO with
                    // the stored phone and password; the fourth gets a ResponseError.
                    getLoginModel().loginGGSN(
                        phone -> {
                            // Depth is increased before re-sending so a request that keeps failing
                            // this way stops after MAX_RETRY_COUNT attempts.
                            call.incrementDepth();
                            // A Retrofit Call runs only once, so a clone is sent; passing this
                            // keeps the same depth counter and controller for the retry.
                            call.getCall().clone().enqueue(this);
                        },
                        code -> {
                            if(controllerExists()) {
                                gotoLoginScreen();
                            } else {
                                onError(new ResponseError(getJsonRpcError(error), error.getCode()));
                            }
                        },
                        () -> {
                            String phone = SharedPreferencesHelper.getUserPhone();
                            String password = SharedPreferencesHelper.getUserPassword();
                            getLoginModel().SSOAuthAndServiceConnect(
                                    phone,
                                    password,
                                    success -> {
                                        // Same re-send as the first callback's path, reached after
                                        // the SSO login succeeds, so it also counts toward
                                        // MAX_RETRY_COUNT.
                                        call.incrementDepth();
                                        call.getCall().clone().enqueue(this);
                                    },
                                    this::onReloginError
                            );
                        },
                        this::onReloginError
                    );
                } else {
                    // Reached when retries are used up or there is no call to repeat.
                    if(controllerExists()) {
                        gotoLoginScreen();
                    } else {
                        onError(new ResponseError(getJsonRpcError(error), error.getCode()));
                    }
                }
                break;
            default: {
                // Codes with no special handling, including unknown ones, reach onError with the
                // server's code kept.
                onError(new ResponseError(getJsonRpcError(error), error.getCode()));
            }
        }
    }

    /**
     * Получает текстовое сообщение об ошибке в зависимости от ее кода
     * @param jsonRpcError ошибка
     * @return текст ошибки
     */
    protected String getJsonRpcError(JsonRpcError jsonRpcError) {
        int msgId;
        if(jsonRpcError == null)
            msgId = R.string.jsonrpc_error;
        else{
            switch (jsonRpcError.getCode()) {
                case ErrorCodes.JSONRPC_CRITICAL_ERROR:
                    msgId = R.string.jsonrpc_critical_error;
                    break;
                case ErrorCodes.JSONRPC_DATABASE_ERROR:
                    msgId = R.string.jsonrpc_database_error;
                    break;
                case ErrorCodes.JSONRPC_METHOD_NOT_ACCESSIBLE:
                    msgId = R.string.jsonrpc_method_not_accessible_error;
                    break;
                case ErrorCodes.JSONRPC_MSISDN_FORMAT:
                    msgId = R.string.jsonrpc_msisdn_error;
                    break;
                case ErrorCodes.JSONRPC_DATE_FORMAT_ERROR:
                    msgId = R.string.jsonrpc_date_error;
                    break;
                case ErrorCodes.SERVICE_BLOCKED_ERROR:
                    msgId = R.string.lock_description;
                    break;
                case ErrorCodes.JSONRPC_INVALID_NAME:
                    msgId = R.string.jsonrpc_name_error;
                    break;
                case ErrorCodes.JSONRPC_FAILED:
                    msgId = R.string.jsonrpc_failed_error;
                    break;
                case ErrorCodes.JSONRPC_EMPTY:
                    msgId = R.string.jsonrpc_empty_error;
                    break;
                // Only the exact bounds of the server error range map here; codes between them
                // fall to the default.
                case ErrorCodes.JSONRPC_SERVER_ERROR_1:
                    msgId = R.string.jsonrpc_server_error;
                    break;
                case ErrorCodes.JSONRPC_SERVER_ERROR_2:
                    msgId = R.string.jsonrpc_server_error;
                    break;
                case ErrorCodes.JSONRPC_INVALID_REQUEST_ERROR:
                    msgId = R.string.jsonrpc_invalid_request_error;
                    break;
                case ErrorCodes.JSONRPC_NO_METHOD_ERROR:
                    msgId = R.string.jsonrpc_no_method_error;
                    break;
                case ErrorCodes.JSONRPC_WRONG_PARAMETERS:
                    msgId = R.string.jsonrpc_wrong_parameters_error;
                    break;
                case ErrorCodes.JSONRPC_INTERNAL_ERROR:
                    msgId = R.string.jsonrpc_internal_error;
                    break;
                case ErrorCodes.JSONRPC_SERVER_PARSE_ERROR:
                    msgId = R.string.jsonrpc_server_parse_error;
                    break;
                default:
                    msgId = R.string.jsonrpc_error;
                    break;
            }
        }
        // Resolved from the application context, so a message is available even with no view
        // attached.
        return GeoSearchApplication.getAppContext().getResources().getString(msgId);
    }

    /**
     * Метод, вызываемый при успешном выполнении запроса
     * @param body тело запроса
     */
    public abstract void onSuccess(T body);

    public JsonRpcRetrofitCallback<T> setController(MVC.ControllerOperations controller){
        // Replaces any earlier controller and returns this, so it can be chained onto the
        // callback's construction.
        this.controller = new WeakReference<>(controller);
        return this;
    }

    @Override
    public void onTakeView(MVC.ViewOperations view, boolean restoringAfterScreenRotation) {
    }

    @Override
    public void onLossView() {

    }

    @Override
    public boolean isViewAttached() {
        // Stub answers: attached is always true and getView gives null, which lets this callback
        // stand in as the controller handed to LoginModel.
        return true;
    }

    @Override
    public MVC.ViewOperations getView() {
        return null;
    }

    @Override
    public boolean isRestoring() {
        return false;
    }

    public boolean controllerExists(){
        // Both checks are needed: the field is null before setController, and the referent may be
        // collected afterwards.
        return controller != null && controller.get() != null;
    }

    public void gotoLoginScreen(){
        // Precondition: controllerExists() was true; get() is not checked again here.
        MVC.ControllerOperations controller = this.controller.get();
        if(controller.isViewAttached()) {
            MVC.ViewOperations view = controller.getView();
            if(view != null) {
                // When the view is detached or null, nothing happens and onError is not called
                // either.
                controller.getView().gotoLoginScreen();
            }
        }
    }

    public void gotoBlockScreen(){
        MVC.ControllerOperations controller = this.controller.get();
        if(controller.isViewAttached()) {
            MVC.ViewOperations view = controller.getView();
            if(view != null) {
                controller.getView().gotoServiceBlockScreen();
            }
        }
    }

    /**
     * A failed re-login, by ggsn or by SSO. RETROFIT_FAILURE is the code onFailure gives network
     * failures; those are reported instead of forcing a new login.
     */
    private void onReloginError(ResponseError reloginError) {
        // Example: with a controller, a re-login that fails on the network reports the
        // network_error message, while a failure with any other code opens the login screen; with
        // no controller, every failure goes to onError.
        if(controllerExists()) {
            if(reloginError.getCode() == ErrorCodes.RETROFIT_FAILURE) {
                onError(reloginError);
            } else {
                gotoLoginScreen();
            }
        } else {
            onError(reloginError);
        }
    }

    private LoginModelOperations getLoginModel(){
        // Passing this makes the callback LoginModel's controller, using the stub view methods
        // above.
        if(loginModel == null) {
            loginModel = new LoginModel(this);
        }
        return loginModel;
    }
}
