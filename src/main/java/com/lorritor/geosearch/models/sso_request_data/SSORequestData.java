/*
 * String-to-string map used as a request body; every instance starts with a "command" entry.
 */
package com.lorritor.geosearch.models.sso_request_data;

import java.util.HashMap;

public class SSORequestData extends HashMap<String, String> {

    public SSORequestData(String command) {
        put("command", command);
    }
}
