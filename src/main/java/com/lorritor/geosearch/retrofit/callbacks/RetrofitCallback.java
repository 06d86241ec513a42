package com.lorritor.geosearch.retrofit.callbacks;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.applications.GeoSearchApplication;
import com.lorritor.geosearch.retrofit.ErrorCodes;
import com.lorritor.geosearch.retrofit.errors.ResponseError;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Обработчик ответа с сервера
 * Если ошибка выполнения запроса, передает ее в onError
 * @param <T> тип тела ответа
 */
public abstract class RetrofitCallback<T> implements Callback<T> {
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Non-2xx HTTP responses are reported with the HTTP status as the error code.
        if (response.isSuccess()) {
            onSuccess(call, response);
        } else {
            handleError(response);
        }
    }

    protected void handleError(Response<T> response){
        onError(new ResponseError(getError(response), response.code()));
    }

    /**
     * Получает текстовое сообщение об ошибке в зависимости от кода, приходящего с сервера при неудачном запросе
     * @param response ответ с сервера
     * @return сообщение об ошибке
     */
    protected String getError(Response<T> response){
        int msgId;
        // Only 400 and 500 get specific messages; every other status gets unspecified_error.
        switch (response.code()) {
            case ErrorCodes.BAD_REQUEST_CODE:
                msgId = R.string.bad_request;
                break;
            case ErrorCodes.INTERNAL_SERVER_ERROR_CODE:
                msgId = R.string.internal_server_error;
                break;
            default:
                msgId = R.string.unspecified_error;
                break;
        }
        return GeoSearchApplication.getAppContext().getResources().getString(msgId);
    }

    /**
     * Метод, вызываемый при успешном выполнении запроса
     * @param call реальный запрос
     * @param response ответ с сервера
     */
    public abstract void onSuccess(Call<T> call, Response<T> response);

    /**
     * Метод, вызываемый при неудачном выполнении запроса
     * @param responseError ошибка
     */
    public abstract void onError(ResponseError responseError);

    /**
     * No HTTP response at all; RETROFIT_FAILURE marks network failures, which
     * JsonRpcRetrofitCallback checks to tell them apart.
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError(new ResponseError(GeoSearchApplication.getAppContext().getResources().getString(R.string.network_error), ErrorCodes.RETROFIT_FAILURE));
    }
}
