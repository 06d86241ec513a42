/*
 * Declares the Retrofit endpoints of the backend; each method only builds a Call, and nothing is
 * sent until the caller executes or enqueues it. All methods except ssoRequest post a JSON body,
 * serialized by the converter of the Retrofit instance, to API_PATH. They expect a JsonRpcResponse
 * whose result type varies by method. Most results are a String. getTrackDepth and getPassword
 * return an Integer, getSubscriberPosition a single SubscriberPosition and loadPath a list of
 * them. getSubscribers and getPermissionsSubscribers return lists of SubscriberInfo. ssoRequest
 * instead sends form-encoded fields to SSO_PATH and returns the raw body.
 */
package com.lorritor.geosearch.retrofit;

import com.lorritor.geosearch.models.SubscriberInfo;
import com.lorritor.geosearch.models.SubscriberPosition;
import com.lorritor.geosearch.models.api_request_data.AddSubscriberRequestData;
import com.lorritor.geosearch.models.api_request_data.CheckData;
import com.lorritor.geosearch.models.api_request_data.DeleteAllPermissionsRequestData;
import com.lorritor.geosearch.models.api_request_data.DeletePermissionRequestData;
import com.lorritor.geosearch.models.api_request_data.DeleteSubscriberRequestData;
import com.lorritor.geosearch.models.api_request_data.DisconnectServiceRequestData;
import com.lorritor.geosearch.models.api_request_data.GetPasswordRequestData;
import com.lorritor.geosearch.models.api_request_data.GetPathRequestData;
import com.lorritor.geosearch.models.api_request_data.GetPermissionsSubscribersRequestData;
import com.lorritor.geosearch.models.api_request_data.GetRegistrationPasswordRequestData;
import com.lorritor.geosearch.models.api_request_data.GetServiceInfoRequestData;
import com.lorritor.geosearch.models.api_request_data.GetServiceStatusRequestData;
import com.lorritor.geosearch.models.api_request_data.GetSubscriberPositionRequestData;
import com.lorritor.geosearch.models.api_request_data.GetSubscribersRequestData;
import com.lorritor.geosearch.models.api_request_data.GetTrackDepthRequestData;
import com.lorritor.geosearch.models.api_request_data.LogoutRequestData;
import com.lorritor.geosearch.models.api_request_data.PermitRequestData;
import com.lorritor.geosearch.models.api_request_data.RegisterByPasswordRequestData;
import com.lorritor.geosearch.models.api_request_data.RegisterGGSNRequestData;
import com.lorritor.geosearch.models.api_request_data.ResetPasswordRequestData;
import com.lorritor.geosearch.models.api_request_data.SendGeoRequestData;
import com.lorritor.geosearch.models.api_request_data.ServiceLoginRequestData;
import com.lorritor.geosearch.models.api_request_data.SetTrackDepthRequestData;
import com.lorritor.geosearch.models.response_data.JsonRpcResponse;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIService {
    /**
     * Because the path starts with a slash, Retrofit resolves it against the host of the base URL
     * and drops any path segment the base URL carries.
     */
    String SSO_PATH = "/client";

    /**
     * Every JSON-RPC method shares this one path, so the request body is the only thing that tells
     * their requests apart.
     */
    String API_PATH = "/GeopoiskMobile";
    
    @POST(API_PATH)
    Call<JsonRpcResponse<String>> sendGeo(@Body SendGeoRequestData requestData);
    
    @POST(API_PATH)
    Call<JsonRpcResponse<String>> check(@Body CheckData requestData);

    @POST(API_PATH)
    Call<JsonRpcResponse<String>> permit(@Body PermitRequestData requestData);

    @POST(API_PATH)
    Call<JsonRpcResponse<String>> deletePermission(@Body DeletePermissionRequestData requestData);
    
    /**
     * The result is parsed as a list of SubscriberInfo. A call that ends in an empty list may come
     * back as the JSONRPC_EMPTY error rather than as an empty list.
     */
    @POST(API_PATH)
    Call<JsonRpcResponse<ArrayList<SubscriberInfo>>> getSubscribers(@Body GetSubscribersRequestData requestData);

    @POST(API_PATH)
    Call<JsonRpcResponse<SubscriberPosition>> getSubscriberPosition(@Body GetSubscriberPositionRequestData requestData);

    @POST(API_PATH)
    Call<JsonRpcResponse<ArrayList<SubscriberInfo>>> getPermissionsSubscribers(@Body GetPermissionsSubscribersRequestData requestData);

    @POST(API_PATH)
    Call<JsonRpcResponse<String>> addSubscriber(@Body AddSubscriberRequestData requestData);

    @POST(API_PATH)
    Call<JsonRpcResponse<String>> deleteSubscriber(@Body DeleteSubscriberRequestData requestData);

    /**
     * This getter returns its depth as an Integer, while setTrackDepth gets back a String.
     */
    @POST(API_PATH)
    Call<JsonRpcResponse<Integer>> getTrackDepth(@Body GetTrackDepthRequestData requestData);

    @POST(API_PATH)
    Call<JsonRpcResponse<String>> setTrackDepth(@Body SetTrackDepthRequestData requestData);

    @POST(API_PATH)
    Call<JsonRpcResponse<ArrayList<SubscriberPosition>>> loadPath(@Body GetPathRequestData requestData);

    /**
     * Same path and same request type as setTrackDepth, so for an equal body the two send the same
     * request.
     */
    @POST(API_PATH)
    Call<JsonRpcResponse<String>> test(@Body SetTrackDepthRequestData requestData);

    @POST(API_PATH)
    Call<JsonRpcResponse<String>> deleteAllPermissions(@Body DeleteAllPermissionsRequestData requestData);

    @POST(API_PATH)
    Call<JsonRpcResponse<String>> logout(@Body LogoutRequestData requestData);
    
    /**
     * Each map entry becomes one name=value form field. Retrofit rejects a null key or value when
     * the request is built. The ResponseBody comes back unconverted, so the caller must read and
     * close it.
     */
    @FormUrlEncoded
    @POST(SSO_PATH)
    Call<ResponseBody> ssoRequest(@FieldMap Map<String, String> params);

    @POST(API_PATH)
    Call<JsonRpcResponse<String>> registerGGSN(@Body RegisterGGSNRequestData requestData);

    @POST(API_PATH)
    Call<JsonRpcResponse<String>> getRegistrationPassword(@Body GetRegistrationPasswordRequestData requestData);

    @POST(API_PATH)
    Call<JsonRpcResponse<String>> serviceLogin(@Body ServiceLoginRequestData requestData);

    @POST(API_PATH)
    Call<JsonRpcResponse<String>> getServiceInfo(@Body GetServiceInfoRequestData requestData);

    @POST(API_PATH)
    Call<JsonRpcResponse<String>> getServiceStatus(@Body GetServiceStatusRequestData requestData);

    @POST(API_PATH)
    Call<JsonRpcResponse<String>> disconnectService(@Body DisconnectServiceRequestData requestData);

    @POST(API_PATH)
    Call<JsonRpcResponse<String>> resetPassword(@Body ResetPasswordRequestData requestData);

    @POST(API_PATH)
    Call<JsonRpcResponse<String>> registerByPassword(@Body RegisterByPasswordRequestData requestData);

    /**
     * The result is an Integer here, while getRegistrationPassword returns a String.
     */
    @POST(API_PATH)
    Call<JsonRpcResponse<Integer>> getPassword(@Body GetPasswordRequestData requestData);
}
