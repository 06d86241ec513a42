package com.lorritor.geosearch.models.api_request_data;

/**
 * A JSON-RPC 2.0 request body: {"jsonrpc":"2.0","id":..,"method":..,"params":..}.
 * @param <T> type of the params object
 */
public class JsonRpcRequestData<T> {
    //region ===================== Fields ======================

    private final String jsonrpc = "2.0";
    private int id;
    private String method;
    private T params;

    //endregion

    //region ===================== Constructor ======================

    public JsonRpcRequestData(int id, String method, T params) {
        this.id = id;
        this.method = method;
        this.params = params;
    }

    //endregion
}
