/*
 * Runs the login, registration and service-connection flows by sending asynchronous Retrofit
 * requests and passing each outcome to listeners supplied by the caller. Two request families
 * appear: SSO requests whose raw ResponseBody is handled by RetrofitCallback subclasses, and
 * JSON-RPC requests handled by JsonRpcSimpleRetrofitCallback instances bound to the controller
 * with setController. Nearly every listener call is guarded by getController().isViewAttached(),
 * so results that arrive after the view detaches are dropped. Connecting is a chain: an optional
 * SSO password login, then fetching a service key, then a service login, after which the phone,
 * confirmed flag, service state and password are written to shared preferences. GGSN login enters
 * the same chain with a phone number read from the SSO response body.
 */
package com.lorritor.geosearch.mvc.models;

import android.util.Log;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.applications.GeoSearchApplication;
import com.lorritor.geosearch.helpers.ServiceHelper;
import com.lorritor.geosearch.helpers.SharedPreferencesHelper;
import com.lorritor.geosearch.helpers.SubscribersHelper;
import com.lorritor.geosearch.models.api_request_data.DisconnectServiceRequestData;
import com.lorritor.geosearch.models.api_request_data.GetRegistrationPasswordRequestData;
import com.lorritor.geosearch.models.api_request_data.LogoutRequestData;
import com.lorritor.geosearch.models.api_request_data.RegisterByPasswordRequestData;
import com.lorritor.geosearch.models.api_request_data.RegisterGGSNRequestData;
import com.lorritor.geosearch.models.api_request_data.ResetPasswordRequestData;
import com.lorritor.geosearch.models.api_request_data.ServiceLoginRequestData;
import com.lorritor.geosearch.models.response_data.JsonRpcError;
import com.lorritor.geosearch.models.response_data.JsonRpcResponse;
import com.lorritor.geosearch.models.sso_request_data.GGSNLoginData;
import com.lorritor.geosearch.models.sso_request_data.GetServiceKeyData;
import com.lorritor.geosearch.models.sso_request_data.LoginPasswordData;
import com.lorritor.geosearch.mvc.MVC;
import com.lorritor.geosearch.mvc.model_interfaces.LoginModelOperations;
import com.lorritor.geosearch.retrofit.ErrorCodes;
import com.lorritor.geosearch.retrofit.RetrofitHelper;
import com.lorritor.geosearch.retrofit.callbacks.JsonRpcSimpleRetrofitCallback;
import com.lorritor.geosearch.retrofit.callbacks.RetrofitCallback;
import com.lorritor.geosearch.retrofit.errors.ResponseError;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class LoginModel extends MainModel implements LoginModelOperations {
    private static final String TAG = "LoginModel";

    /**
     * The controller is kept by MainModel, and every callback below reads it back through
     * getController() to check whether the view is still attached.
     */
    public LoginModel(MVC.ControllerOperations controller) {
        super(controller);
    }

    @Override
    public void loginGGSN(OnGGSNLoginListener onLoggedIn, OnGGSNNotRegisteredListener notRegistered, OnGGSNNotInOpsosListener notInOpsos, OnErrorListener onError) {
        Call<ResponseBody> call = RetrofitHelper.getAPIServiceHTTP()
                .ssoRequest(new GGSNLoginData());

        call.enqueue(new RetrofitCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (LoginModel.this.getController().isViewAttached()) {

                    String phone = null;

                    // string() reads the body. If it throws IOException, phone stays null, and the
                    // branch below then reports notInOpsos.
                    try {
                        phone = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Log.e(TAG, "Success");

                    Log.e(TAG, String.valueOf(phone));


                    // A copy is needed because phone is assigned again inside the try block, so it
                    // is not effectively final and the lambdas cannot capture it.
                    final String finalPhone = phone;


                    // An empty body and a missing body are treated the same way. For example, a
                    // body of "" calls notInOpsos, while a ten-digit number starts the connection
                    // chain with a null password, so null is what gets stored as the user
                    // password.
                    if (phone != null && !phone.equals(""))
                        connectServiceWithPhone(phone, null, (status) -> onLoggedIn.GGSNLoggedIn(finalPhone), (responseError) -> {
                            // A 403 from either stage of the connection chain means the phone is
                            // known but not registered, so the phone is passed on for
                            // registration. Any other code, including the 0 that getServiceKey
                            // uses for read failures, goes to onError.
                            switch (responseError.getCode()) {
                                case HttpURLConnection.HTTP_FORBIDDEN:
                                    notRegistered.GGSNNotRegistered(finalPhone);
                                    break;

                                default:
                                    onError.onError(responseError);
                            }
                        });
                    else
                        notInOpsos.notInOpsos();
                }
            }

            // Both 400 and 403 for the GGSN login are reported as notInOpsos instead of as errors.
            // Only other codes reach the base handling, and only while the view is attached.
            @Override
            protected void handleError(Response<ResponseBody> response) {
                switch (response.code()) {
                    case HttpURLConnection.HTTP_BAD_REQUEST:
                        if (LoginModel.this.getController().isViewAttached()) {
                            Log.e(TAG, "Отсутствуют параметры в запросе или ошибки в формате данных.");
                            notInOpsos.notInOpsos();
                        }
                        break;

                    case HttpURLConnection.HTTP_FORBIDDEN:
                        if (LoginModel.this.getController().isViewAttached()) {
                            Log.e(TAG, "Not GGNS");
                            notInOpsos.notInOpsos();
                        }
                        break;

                    default:
                        if (LoginModel.this.getController().isViewAttached()) {
                            Log.e(TAG, "Error");
                            super.handleError(response);
                        }
                        break;
                }
            }

            @Override
            public void onError(ResponseError responseError) {
                if (LoginModel.this.getController().isViewAttached()) {
                    onError.onError(responseError);
                }
            }
        });
    }

    /**
     * Sends the GGSN registration over plain HTTP and only reports success or failure, because the
     * JSON-RPC result string is not read.
     */
    @Override
    public void registerGGSN(OnGGSNRegistered onRegistered, OnErrorListener onError) {
        Call<JsonRpcResponse<String>> call = RetrofitHelper.getAPIServiceHTTP()
                .registerGGSN(new RegisterGGSNRequestData(0));

        call.enqueue(new JsonRpcSimpleRetrofitCallback() {
            @Override
            public void onSuccess() {
                if (LoginModel.this.getController().isViewAttached()) {
                    onRegistered.GGSNRegistered();
                }
            }

            @Override
            public void onError(ResponseError responseError) {
                if (LoginModel.this.getController().isViewAttached()) {
                    onError.onError(responseError);
                }
            }
        }.setController(getController()));
    }

    /**
     * The phone is expected in ten-digit form and is converted to an msisdn for the request. On
     * success the listener gets back the original phone string, not the msisdn.
     */
    @Override
    public void getRegistrationPassword(String phone, OnGetRegistrationPasswordListener onRegistered,
                                        AlreadyExistsListener onAlreadyExists, OnErrorListener onError) {
        final long msisdn = SubscribersHelper.getMsisdnFrom10Phone(phone);

        Call<JsonRpcResponse<String>> call = RetrofitHelper.getAPIServiceHTTPS()
                .getRegistrationPassword(new GetRegistrationPasswordRequestData(0, msisdn));

        call.enqueue(new JsonRpcSimpleRetrofitCallback() {
            @Override
            public void onSuccess() {
                if (LoginModel.this.getController().isViewAttached()) {
                    onRegistered.onPasswordGot(phone);
                }
            }

            @Override
            public void onError(ResponseError responseError) {
                if (LoginModel.this.getController().isViewAttached()) {
                    onError.onError(responseError);
                }
            }

            // Two JSON-RPC error codes are handled here and never reach the base handling: an
            // already registered user goes to onAlreadyExists, and an inaccessible method goes to
            // the block screen. Every other code uses the base behaviour.
            @Override
            protected void handleError(JsonRpcError error) {
                switch (error.getCode()) {
                    case ErrorCodes.USER_ALREADY_REGISTERED:
                        if (LoginModel.this.getController().isViewAttached()) {
                            onAlreadyExists.onAlreadyExists();
                        }
                        break;

                    case ErrorCodes.JSONRPC_METHOD_NOT_ACCESSIBLE:
                        // When no controller is available the block screen cannot be shown. The
                        // error is then turned into a ResponseError whose text comes from
                        // getJsonRpcError.
                        if (controllerExists()) {
                            gotoBlockScreen();
                        } else {
                            // This calls the callback's own onError method, not the listener
                            // parameter, so the view-attachment check in that method still
                            // applies.
                            onError(new ResponseError(getJsonRpcError(error), error.getCode()));
                        }
                        break;

                    default:
                        super.handleError(error);
                        break;
                }
            }


        }.setController(getController()));
    }

    /**
     * On success both phone and password are handed back to the listener, so the caller can use
     * them for the next login step without keeping its own copy.
     */
    @Override
    public void registerByPassword(String phone, String password, OnRegisteredByPasswordListener onConfirmed,
                                   AlreadyExistsListener onAlreadyExists, OnErrorListener onError) {
        final long msisdn = SubscribersHelper.getMsisdnFrom10Phone(phone);

        Call<JsonRpcResponse<String>> call = RetrofitHelper.getAPIServiceHTTPS()
                .registerByPassword(new RegisterByPasswordRequestData(0, msisdn, password));

        call.enqueue(new JsonRpcSimpleRetrofitCallback() {
            @Override
            public void onSuccess() {
                if (LoginModel.this.getController().isViewAttached()) {
                    onConfirmed.onRegisteredByPassword(phone, password);
                }
            }

            @Override
            public void onError(ResponseError responseError) {
                if (LoginModel.this.getController().isViewAttached()) {
                    onError.onError(responseError);
                }
            }

            @Override
            protected void handleError(JsonRpcError error) {
                switch (error.getCode()) {
                    case ErrorCodes.USER_ALREADY_REGISTERED:
                        if (LoginModel.this.getController().isViewAttached()) {
                            onAlreadyExists.onAlreadyExists();
                        }
                        break;

                    default:
                        super.handleError(error);
                        break;
                }
            }
        }.setController(getController()));
    }

    /**
     * Asks for a new code through the resetPassword request, using the same conversion from a
     * ten-digit phone to an msisdn as registration.
     */
    @Override
    public void getNewCode(String phone, OnNewCodeListener onNewCode, OnErrorListener onError) {
        final long msisdn = SubscribersHelper.getMsisdnFrom10Phone(phone);

        Call<JsonRpcResponse<String>> call = RetrofitHelper.getAPIServiceHTTPS()
                .resetPassword(new ResetPasswordRequestData(0, msisdn));

        call.enqueue(new JsonRpcSimpleRetrofitCallback() {
            @Override
            public void onSuccess() {
                if (LoginModel.this.getController().isViewAttached()) {
                    onNewCode.onNewCode();
                }
            }

            @Override
            public void onError(ResponseError responseError) {
                if (LoginModel.this.getController().isViewAttached()) {
                    onError.onError(responseError);
                }
            }

            @Override
            protected void handleError(JsonRpcError error) {
                switch (error.getCode()) {
                    // A generic JSON-RPC failure gets a new message before the base handling runs,
                    // so the user sees the service-not-connected text instead of the server's
                    // message.
                    case ErrorCodes.JSONRPC_FAILED:
                        error.setMessage(GeoSearchApplication.getAppContext().getString(R.string.service_not_connected));
                        super.handleError(error);
                        break;

                    case ErrorCodes.JSONRPC_METHOD_NOT_ACCESSIBLE:
                        if (controllerExists()) {
                            gotoBlockScreen();
                        } else {
                            onError(new ResponseError(getJsonRpcError(error), error.getCode()));
                        }
                        break;

                    default:
                        super.handleError(error);
                        break;
                }
            }

        }.setController(getController()));
    }

    /**
     * Makes no request. It calls the listener at once with null, on the caller's thread, and
     * without the view-attachment check.
     */
    @Override
    public void getDebugPassword(String phone, OnDebugPasswordGotListener onGot, OnErrorListener onError) {
        onGot.onGotDebugPassword(null);
    }

    /**
     * The phone goes from ten digits to an msisdn and then to an eleven-digit string, which is
     * used as the SSO login. On success the body is ignored and the listener gets the original
     * ten-digit phone and password.
     */
    private void ssoAuth(String phone, String password, SSOAutoListener onAuth, OnErrorListener onError) {
        final long msisdn = SubscribersHelper.getMsisdnFrom10Phone(phone);


        String stringMsisdn = SubscribersHelper.get11PhoneFromMsisdn(msisdn);
        Call<ResponseBody> call = RetrofitHelper.getAPIServiceHTTPS()
                .ssoRequest(new LoginPasswordData(stringMsisdn, password));

        call.enqueue(new RetrofitCallback<ResponseBody>() {

            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (LoginModel.this.getController().isViewAttached()) {
                    onAuth.onSSOAutoSuccess(phone, password);
                }
            }

            @Override
            public void onError(ResponseError responseError) {
                if (LoginModel.this.getController().isViewAttached()) {
                    onError.onError(responseError);
                }
            }

            // Only 402 and 403 get their own texts. Any other code returns the base text, before a
            // resource lookup would take place.
            @Override
            protected String getError(Response<ResponseBody> response) {
                int strId;

                switch (response.code()) {
                    case HttpURLConnection.HTTP_PAYMENT_REQUIRED:
                        strId = R.string.payment_required;
                        break;

                    case HttpURLConnection.HTTP_FORBIDDEN:
                        strId = R.string.login_forbidden;
                        break;

                    default:
                        return super.getError(response);
                }

                return GeoSearchApplication.getAppContext().getResources().getString(strId);
            }

        });
    }

    /**
     * The body of a successful SSO response is taken as the whole service key and is passed on
     * unchanged.
     */
    private void getServiceKey(GetServiceKeyListener onLoaded, OnErrorListener onError) {
        Call<ResponseBody> call = RetrofitHelper.getAPIServiceHTTPS()
                .ssoRequest(new GetServiceKeyData());

        call.enqueue(new RetrofitCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (LoginModel.this.getController().isViewAttached()) {
                    try {
                        String key = response.body().string();
                        onLoaded.onServiceKeyAccepted(key);
                    } catch (IOException e) {
                        e.printStackTrace();
                        onError.onError(new ResponseError(e.getMessage(), 0));
                    }
                }
            }

            @Override
            public void onError(ResponseError responseError) {
                if (LoginModel.this.getController().isViewAttached()) {
                    onError.onError(responseError);
                }
            }

            // A 401 means no SSO session has been set up yet, and a 403 means the service is not
            // allowed. Both are given their own texts.
            @Override
            protected String getError(Response<ResponseBody> response) {
                int strId;

                switch (response.code()) {
                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                        strId = R.string.not_authorized;
                        break;

                    case HttpURLConnection.HTTP_FORBIDDEN:
                        strId = R.string.can_not_access_service;
                        break;

                    default:
                        return super.getError(response);
                }

                return GeoSearchApplication.getAppContext().getString(strId);
            }
        });
    }

    /**
     * The phone is saved to preferences before the request is sent, so it stays stored even when
     * the service login fails. On success the listener always gets SERVICE_CONNECTED and never a
     * state read from the response.
     */
    private void connectService(String phone, String key, ConnectServiceListener onConnected, OnErrorListener onError) {
        SharedPreferencesHelper.setUserPhone(GeoSearchApplication.getAppContext(), phone);

        Call<JsonRpcResponse<String>> call = RetrofitHelper.getAPIServiceHTTPS()
                .serviceLogin(new ServiceLoginRequestData(0, SubscribersHelper.getMsisdnFrom10Phone(phone), key));


        call.enqueue(new JsonRpcSimpleRetrofitCallback() {
            @Override
            public void onSuccess() {
                if (LoginModel.this.getController().isViewAttached()) {
                    onConnected.onServiceConnected(ServiceHelper.SERVICE_CONNECTED);
                }
            }

            @Override
            public void onError(ResponseError responseError) {
                if (LoginModel.this.getController().isViewAttached()) {
                    onError.onError(responseError);
                }
            }
        }.setController(getController()));
    }

    @Override
    public void connectServiceWithPhone(String phone, String password, ConnectServiceListener onConnect, OnErrorListener onError) {
        getServiceKey((key) ->
                        connectService(phone, key, (status) -> {
                            // The attachment check is repeated here even though connectService
                            // already checked it. This is the one check that guards the preference
                            // writes.
                            if (getController().isViewAttached()) {
                                SharedPreferencesHelper.setUserPhone(GeoSearchApplication.getAppContext(), phone);
                                SharedPreferencesHelper.setPhoneConfirmed(GeoSearchApplication.getAppContext(), true);
                                SharedPreferencesHelper.setServiceState(GeoSearchApplication.getAppContext(), status);
                                // The password may be null, for example when the chain starts from
                                // the GGSN login.
                                SharedPreferencesHelper.setUserPassword(GeoSearchApplication.getAppContext(), password);
                                onConnect.onServiceConnected(status);
                            }
                        }, (responseError) -> {
                            if (getController().isViewAttached()) {
                                onError.onError(responseError);
                            }
                        })
                , (responseError) -> {
                    if (getController().isViewAttached()) {
                        onError.onError(responseError);
                    }
                });
    }

    @Override
    public void SSOAuthAndServiceConnect(String phone, String password, ConnectServiceListener onConnect, OnErrorListener onError) {
        ssoAuth(phone, password, (phoneRetrieved, passwordRetrieved) ->
                        connectServiceWithPhone(phone, password, onConnect::onServiceConnected, onError::onError)
                , (responseError) -> {
                    if (getController().isViewAttached()) {
                        onError.onError(responseError);
                    }
                });
    }

    @Override
    public void disconnectService(DisconnectServiceListener onDisconnected, OnErrorListener onError) {
        Call<JsonRpcResponse<String>> call = RetrofitHelper.getAPIServiceHTTPS()
                .disconnectService(new DisconnectServiceRequestData(0));

        call.enqueue(new JsonRpcSimpleRetrofitCallback() {
            @Override
            public void onSuccess() {
                if (LoginModel.this.getController().isViewAttached()) {
                    onDisconnected.onDisconnected();
                }
            }

            @Override
            public void onError(ResponseError responseError) {
                if (LoginModel.this.getController().isViewAttached()) {
                    onError.onError(responseError);
                }
            }

            @Override
            protected String getJsonRpcError(JsonRpcError jsonRpcError) {
                int strId = 0;

                // A null error is mapped to 0 so the switch can run, which sends it to the default
                // branch, and the base method then receives the null. For example,
                // SERVICE_DISCONNET_FAILED returns the disconnecting-error string, while an
                // unlisted code returns the base text.
                switch (jsonRpcError == null ? 0 : jsonRpcError.getCode()) {
                    case ErrorCodes.SERVICE_NOT_CONNECTED_WHILE_DISCONNECTING:
                        strId = R.string.service_not_connected;
                        break;

                    case ErrorCodes.SERVICE_DISCONNET_FAILED:
                        strId = R.string.jsonrpc_disconnecting_error;
                        break;

                    default:
                        return super.getJsonRpcError(jsonRpcError);
                }

                return GeoSearchApplication.getAppContext().getString(strId);
            }
        }.setController(getController()));
    }

    @Override
    public void logout(LogoutListener onSuccess, OnErrorListener onError) {
        Call<JsonRpcResponse<String>> call = RetrofitHelper.getAPIServiceHTTPS()
                .logout(new LogoutRequestData(0));

        call.enqueue(new JsonRpcSimpleRetrofitCallback() {
            @Override
            public void onSuccess() {
                if (LoginModel.this.getController().isViewAttached()) {
                    onSuccess.onLoggedOut();
                }
            }

            @Override
            public void onError(ResponseError responseError) {
                if (LoginModel.this.getController().isViewAttached()) {
                    onError.onError(responseError);
                }
            }
        }.setController(getController()));
    }


}
