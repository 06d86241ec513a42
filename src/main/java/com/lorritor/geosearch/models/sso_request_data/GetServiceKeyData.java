/*
 * Request body for the "getServiceKey" command, always sending serviceID as the fixed string "1".
 */
package com.lorritor.geosearch.models.sso_request_data;

public class GetServiceKeyData extends SSORequestData {
    public static final String SERVICE_ID = "1";

    public GetServiceKeyData(){
        super("getServiceKey");
        put("serviceID", SERVICE_ID);
    }
}
