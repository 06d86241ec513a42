package com.lorritor.geosearch.models.response_data;

/**
 * A JSON-RPC 2.0 response: either result or error is set.
 * @param <T> type of the result
 */
public class JsonRpcResponse<T> {
    //region ===================== Fields ======================

    private T result;
    private JsonRpcError error;

    //endregion

    //region ===================== Methods ======================

    public T getResult() {
        return result;
    }

    public JsonRpcError getError() {
        return error;
    }

    //endregion
}
