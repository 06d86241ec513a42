package com.lorritor.geosearch.retrofit.callbacks;

import com.lorritor.geosearch.models.response_data.JsonRpcError;
import com.lorritor.geosearch.models.response_data.JsonRpcResponse;
import com.lorritor.geosearch.retrofit.CallRepeat;

/**
 * Обработчик ответов с сервера с типом ответа JsonRpcResponse<String>
 * Если ошибка выполнения запроса, обрабатывает ее самостоятельно
 */
public abstract class JsonRpcSimpleRetrofitCallback extends JsonRpcRetrofitCallback<String>{

    private static final String TAG = "JsonRpcSimpleRetrofit";

    public JsonRpcSimpleRetrofitCallback(CallRepeat<JsonRpcResponse<String>> call) {
        super(call);
    }

    public JsonRpcSimpleRetrofitCallback() {
        super();
    }

    @Override
    public void onSuccess(String result) {
        // Only the exact string "success" counts as success; null or any other value gives the
        // generic error.
        if("success".equals(result)){
            onSuccess();
        } else {
            // The cast selects the JsonRpcError overload; null yields the generic message with
            // code 0.
            handleError((JsonRpcError) null);
        }
    }

    /**
     * Метод, вызываемый при успешном выполнении запроса
     */
    public abstract void onSuccess();
}
