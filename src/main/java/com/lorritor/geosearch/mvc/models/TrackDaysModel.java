package com.lorritor.geosearch.mvc.models;

import com.lorritor.geosearch.models.api_request_data.GetTrackDepthRequestData;
import com.lorritor.geosearch.models.api_request_data.SetTrackDepthRequestData;
import com.lorritor.geosearch.models.response_data.JsonRpcError;
import com.lorritor.geosearch.models.response_data.JsonRpcResponse;
import com.lorritor.geosearch.mvc.MVC;
import com.lorritor.geosearch.mvc.model_interfaces.ServiceStatusModelOperations;
import com.lorritor.geosearch.mvc.model_interfaces.TrackDaysModelOperations;
import com.lorritor.geosearch.retrofit.CallRepeat;
import com.lorritor.geosearch.retrofit.RetrofitHelper;
import com.lorritor.geosearch.retrofit.callbacks.JsonRpcRetrofitCallback;
import com.lorritor.geosearch.retrofit.callbacks.JsonRpcSimpleRetrofitCallback;
import com.lorritor.geosearch.retrofit.errors.ResponseError;

import retrofit2.Call;

/**
 * Модель экрана дней трэка. Взаимодействует с прокси-классом.
 */
public class TrackDaysModel
        extends ServiceStatusChecker
        implements TrackDaysModelOperations {

    /**
     * Контроллер, создавший модель
     */
    public TrackDaysModel(MVC.ControllerOperations controller) {
        super(controller);
    }


    /**
     * Получает количество дней, за которое доступен трэк абонента
     *
     * @param onLoaded                     метод, который будет вызван в
     *                                     случае успешной загрузки. Позволяет
     *                                     передать загруженные данные в
     *                                     контроллер
     * @param onServiceStatusLoadedListener слушатель загрузки статуса сервиса
     * @param onError                      метод, который будет вызван в
     *                                     слуае ошибки. Позволяет передать
     *                                     ошибку в контроллер
     */
    @Override
    public void getTrackDays(final OnTrackDaysLoadedListener onLoaded,
                             ServiceStatusModelOperations.OnServiceStatusLoadedListener onServiceStatusLoadedListener,
                             final MVC.ModelOperations.OnErrorListener onError) {

        // The depth arrives as a boxed Integer, and it is checked for null below before it can
        // reach the listener.
        Call<JsonRpcResponse<Integer>> call = RetrofitHelper.getAPIServiceHTTPS()
                .getTrackDepth(new GetTrackDepthRequestData(0));

        call.enqueue(new JsonRpcRetrofitCallback<Integer>(new CallRepeat(call)) {
            @Override
            public void onSuccess(Integer result) {
                if (TrackDaysModel.this.getController().isViewAttached()) {
                    // A missing value is never passed on as a day count. It goes to handleError
                    // instead, so onTrackDaysLoaded only receives a non-null number.
                    if (result != null) {
                        onLoaded.onTrackDaysLoaded(result);
                    } else {
                        // The cast selects which handleError overload receives the null. This
                        // path, like the others, runs only while the view is attached.
                        handleError((JsonRpcError) null);
                    }
                }
            }

            @Override
            public void onError(ResponseError responseError) {
                if (TrackDaysModel.this.getController().isViewAttached())
                    onError.onError(responseError);
            }
        }
                .setController(getController()));
    }

    /**
     * Задаёт количество дней, за которое доступен трэк абонента
     *
     * @param trackDays количество дней, за которое доступен трэк абонента
     * @param onSet метод, который будет
     *                  вызван в случае успеха. Позволяет сообщить об этом
     *                  контроллеру
     * @param onServiceStatusLoadedListener слушатель загрузки статуса сервиса
     * @param onError                       метод, который будет
     *                                      вызван в случае ошибки. Позволяет
     *                                      передать ошибку в контроллер
     */
    @Override
    public void setTrackDays(final int trackDays, final OnTrackDaysSetListener onSet,
                             ServiceStatusModelOperations.OnServiceStatusLoadedListener onServiceStatusLoadedListener,
                             final MVC.ModelOperations.OnErrorListener onError) {

        // trackDays is sent exactly as given, with no range check on this side.
        Call<JsonRpcResponse<String>> call = RetrofitHelper.getAPIServiceHTTPS()
                .setTrackDepth(new SetTrackDepthRequestData(0, trackDays));

        // Success carries no value. The controller learns only that the request was accepted, not
        // what depth the server stored.
        call.enqueue(new JsonRpcSimpleRetrofitCallback(new CallRepeat<JsonRpcResponse<String>>(call)) {
            @Override
            public void onSuccess() {
                if (TrackDaysModel.this.getController().isViewAttached())
                    onSet.onTrackDaysSet();
            }

            @Override
            public void onError(ResponseError responseError) {
                if (TrackDaysModel.this.getController().isViewAttached())
                    onError.onError(responseError);
            }
        }
                .setController(getController()));
    }
}
