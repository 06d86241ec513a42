package com.lorritor.geosearch.retrofit.errors;

/**
 * A failed request as the app reports it: the message to show and the HTTP or JSON-RPC error code.
 */
public class ResponseError {
    //region ===================== Fields ======================

    private final String text;
    private final int code;

    //endregion

    //region ===================== Constructor ======================

    public ResponseError(String text, int code) {
        this.text = text;
        this.code = code;
    }

    //endregion

    //region ===================== Methods ======================

    public String getText() {
        return text;
    }

    public int getCode() {
        return code;
    }

    //endregion
}
