package com.lorritor.geosearch.models.response_data;

/**
 * The error object of a JSON-RPC response.
 */
public class JsonRpcError {
    //region ===================== Fields ======================

    private int code;
    private String message;

    //endregion

    //region ===================== Methods ======================

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    //endregion
}
