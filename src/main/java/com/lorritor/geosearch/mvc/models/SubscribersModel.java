package com.lorritor.geosearch.mvc.models;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.applications.GeoSearchApplication;
import com.lorritor.geosearch.helpers.SharedPreferencesHelper;
import com.lorritor.geosearch.helpers.SubscribersHelper;
import com.lorritor.geosearch.models.Subscriber;
import com.lorritor.geosearch.models.SubscriberInfo;
import com.lorritor.geosearch.models.SubscriberPosition;
import com.lorritor.geosearch.models.api_request_data.AddSubscriberRequestData;
import com.lorritor.geosearch.models.api_request_data.DeleteSubscriberRequestData;
import com.lorritor.geosearch.models.api_request_data.GetPathRequestData;
import com.lorritor.geosearch.models.api_request_data.GetSubscriberPositionRequestData;
import com.lorritor.geosearch.models.api_request_data.GetSubscribersRequestData;
import com.lorritor.geosearch.models.response_data.JsonRpcError;
import com.lorritor.geosearch.models.response_data.JsonRpcResponse;
import com.lorritor.geosearch.mvc.MVC;
import com.lorritor.geosearch.mvc.model_interfaces.ServiceStatusModelOperations;
import com.lorritor.geosearch.mvc.model_interfaces.SubscribersModelOperations;
import com.lorritor.geosearch.retrofit.CallRepeat;
import com.lorritor.geosearch.retrofit.ErrorCodes;
import com.lorritor.geosearch.retrofit.RetrofitHelper;
import com.lorritor.geosearch.retrofit.callbacks.JsonRpcRetrofitCallback;
import com.lorritor.geosearch.retrofit.callbacks.JsonRpcSimpleRetrofitCallback;
import com.lorritor.geosearch.retrofit.errors.ResponseError;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * Модель экрана операций с абонентами. Взаимодействует с прокси-классом.
 */
public class SubscribersModel
        extends ServiceStatusChecker
        implements SubscribersModelOperations {

    /**
     * Контроллер, создавший модель
     */
    public SubscribersModel(MVC.ControllerOperations controller) {
        super(controller);
    }

    /**
     * Возвращает список "моих абонентов"(то есть тех, за кем следит текущий
     * пользователь.
     *
     * @param onLoaded                     метод, который будет вызван в случае
     *                                     успешной загрузки. Позволяет передать
     *                                     загруженные данные в контроллер
     * @param onServiceStatusLoadedListener слушатель загрузки статуса сервиса
     * @param onError                      метод, который будет вызван в слуае
     *                                     ошибки. Позволяет передать ошибку в
     *                                     контроллер
     */
    @Override
    public void getSubscribers(final OnSubscribersLoadedListener onLoaded,
                               ServiceStatusModelOperations.OnServiceStatusLoadedListener onServiceStatusLoadedListener,
                               final MVC.ModelOperations.OnErrorListener onError) {

        Call<JsonRpcResponse<ArrayList<SubscriberInfo>>> call = RetrofitHelper.getAPIServiceHTTPS()
                .getSubscribers(new GetSubscribersRequestData(0));

        // A Retrofit Call can be enqueued only once, so this local call must not be enqueued
        // again. Clone it if the request has to be sent a second time.
        call.enqueue(new JsonRpcRetrofitCallback<ArrayList<SubscriberInfo>>(new CallRepeat(call)) {
            @Override
            public void onSuccess(ArrayList<SubscriberInfo> result) {
                // If the view has detached by the time the response arrives, the result is dropped
                // and no listener is called. Every callback in these models follows the same rule.
                if (SubscribersModel.this.getController().isViewAttached())
                    onLoaded.onSubscribersLoaded(copyInfo(result));
            }

            @Override
            public void onError(ResponseError responseError) {
                // Errors are dropped the same way when no view is attached, so the controller
                // never hears of a failure that arrives after detach.
                if (SubscribersModel.this.getController().isViewAttached())
                    onError.onError(responseError);
            }
        }
                .setController(getController()));
    }

    /**
     * Загружает текущие координаты заданного абонента
     *
     * @param msisdn привязанный к карточке абонента msisdn абонента
     * @param onLoaded метод, который будет вызван в случае успешной загрузки
     * @param onServiceStatusLoadedListener слушатель загрузки статуса сервиса
     * @param onError метод, который будет вызван в слуае ошибки. Позволяет
     *                передать ошибку в контроллер
     */
    @Override
    public void loadCoordinates(final long msisdn,
                                final CoordinatesListener onLoaded,
                                ServiceStatusModelOperations.OnServiceStatusLoadedListener onServiceStatusLoadedListener,
                                final MVC.ModelOperations.OnErrorListener onError) {

        Call<JsonRpcResponse<SubscriberPosition>> call = RetrofitHelper.getAPIServiceHTTPS()
                .getSubscriberPosition(new GetSubscriberPositionRequestData(0, msisdn));

        call.enqueue(new JsonRpcRetrofitCallback<SubscriberPosition>(new CallRepeat(call)) {
            @Override
            public void onSuccess(SubscriberPosition result) {
                if (SubscribersModel.this.getController().isViewAttached())
                    onLoaded.onCoordinatesLoaded(result);
            }

            @Override
            public void onError(ResponseError responseError) {
                if (SubscribersModel.this.getController().isViewAttached())
                    onError.onError(responseError);
            }
        }
                .setController(getController()));
    }

    /**
     * Загружает track абонента
     *
     * @param msisdn привязанный к карточке абонента msisdn абонента
     * @param onLoaded метод, который будет вызван в случае успешной загрузки
     * @param onServiceStatusLoadedListener слушатель загрузки статуса сервиса
     * @param onError метод, который будет вызван в слуае ошибки. Позволяет
     *                передать ошибку в контроллер
     */
    @Override
    public void loadTrack(final long msisdn,
                          final TrackListener onLoaded,
                          ServiceStatusModelOperations.OnServiceStatusLoadedListener onServiceStatusLoadedListener,
                          final MVC.ModelOperations.OnErrorListener onError) {

        // The whole track comes back as one list of positions. It is handed to onTrackLoaded as
        // received, without copying or filtering.
        Call<JsonRpcResponse<ArrayList<SubscriberPosition>>> call = RetrofitHelper.getAPIServiceHTTPS()
                .loadPath(new GetPathRequestData(0, msisdn));

        call.enqueue(new JsonRpcRetrofitCallback<ArrayList<SubscriberPosition>>(new CallRepeat(call)) {
            @Override
            public void onSuccess(ArrayList<SubscriberPosition> result) {
                if (SubscribersModel.this.getController().isViewAttached())
                    onLoaded.onTrackLoaded(result);
            }

            @Override
            public void onError(ResponseError responseError) {
                if (SubscribersModel.this.getController().isViewAttached())
                    onError.onError(responseError);
            }
        }
                .setController(getController()));
    }

    /**
     * Удаляет абонента из состава "моих"
     *
     * @param msisdn              идентификатор абонента
     * @param onRemoved           метод, который будет вызван в случае успеха.
     *                            Позволяет сообщить об этом контроллеру
     * @param onServiceStatusLoadedListener слушатель загрузки статуса сервиса
     * @param onError             метод, который будет вызван в случае ошибки.
     *                            Позволяет передать ошибку в контроллер
     */
    @Override
    public void removeSubscriber(final long msisdn,
                                 final OnRemoveSubscriberListener onRemoved,
                                 ServiceStatusModelOperations.OnServiceStatusLoadedListener onServiceStatusLoadedListener,
                                 final MVC.ModelOperations.OnErrorListener onError) {

        // Delete and add use the simple callback, whose onSuccess takes no value, so the String
        // payload of the response is never read here.
        Call<JsonRpcResponse<String>> call = RetrofitHelper.getAPIServiceHTTPS()
                .deleteSubscriber(new DeleteSubscriberRequestData(0, msisdn));

        call.enqueue(new JsonRpcSimpleRetrofitCallback(new CallRepeat<JsonRpcResponse<String>>(call)) {
            @Override
            public void onSuccess() {
                if (SubscribersModel.this.getController().isViewAttached())
                    onRemoved.onSubscriberRemoved();
            }

            @Override
            public void onError(ResponseError responseError) {
                if (SubscribersModel.this.getController().isViewAttached())
                    onError.onError(responseError);
            }
        }
                .setController(getController()));

    }

    /**
     * Добавляет абонента с заданным номером в список "моих"
     *
     * @param phone     телефон абонента
     * @param name      имя абонента
     * @param onCreated метод, который будет в случае успеха. Позволяет
     *                  сообщить об этом котроллеру
     * @param onError метод, который будет вызван в случае ошибки.
     *                   Позволяет передать ошибку в котроллер
     */
    @Override
    public void addSubscriber(String phone, String name,
                              final CreateSubscriberListener onCreated,
                              final MVC.ModelOperations.OnErrorListener onError) {

        //--- Создание запроса на добавление абонента ---

        long msisdn = SubscribersHelper.getMsisdnFrom10Phone(phone);

        // The msisdn is derived from the typed phone by getMsisdnFrom10Phone before the request is
        // built. The name goes to the server unchanged.
        Call<JsonRpcResponse<String>> call = RetrofitHelper.getAPIServiceHTTPS()
                .addSubscriber(new AddSubscriberRequestData(0, msisdn, name));

        call.enqueue(new JsonRpcSimpleRetrofitCallback(new CallRepeat<JsonRpcResponse<String>>(call)) {
            @Override
            public void onSuccess() {
                if (SubscribersModel.this.getController().isViewAttached())
                    onCreated.onSubscriberCreated();
            }

            @Override
            public void onError(ResponseError responseError) {
                if (SubscribersModel.this.getController().isViewAttached())
                    onError.onError(responseError);
            }

            // Two server error codes are mapped to their own string resources so the user sees a
            // specific message. Resources are read through the application context, so this lookup
            // does not depend on an attached view.
            @Override
            protected String getJsonRpcError(JsonRpcError error) {
                switch (error.getCode()) {

                    case ErrorCodes.JSONRPC_USER_ALREADY_EXISTS:

                        return GeoSearchApplication.getAppContext()
                                .getResources()
                                .getString(R.string.already_exists_but_now_allowed);

                    case ErrorCodes.JSONRPC_WRONG_USER_OPERATOR:

                        return GeoSearchApplication.getAppContext()
                                .getResources()
                                .getString(R.string.not_tele2_user);
                }
                // Any other code keeps the default message from the base callback.
                return super.getJsonRpcError(error);
            }
        }
                .setController(getController()));

    }

    /**
     * Сразу сообщает контроллеру о разрешении, запрос на сервер не отправляется
     *
     * @param phone       телефон абонента
     * @param onPermitted метод, который будет вызван. Позволяет сообщить об
     *                    этом контроллеру
     * @param onError метод, который будет вызван в случае ошибки.
     *                   Позволяет передать ошибку в котроллер
     */
    @Override
    public void permitSubscriber(String phone,
                                 PermitListener onPermitted,
                                 MVC.ModelOperations.OnErrorListener onError) {
        // No request is sent. onPermitted runs synchronously, before this method returns, and
        // without the isViewAttached check that guards the network callbacks.
        onPermitted.onPermitted();
    }

    /**
     * Копирует полученный с сервера список абонентов в список объектов,
     * более пригодных для того, чтобы отображаться в списке
     *
     * @param subscribers полученный с сервера список абонентов
     * @return список объектов, более пригодных для того, чтобы отображаться
     * в списке
     */
    public static ArrayList<Subscriber> copyInfo(ArrayList<SubscriberInfo> subscribers) {

        ArrayList<Subscriber> subscriberList = new ArrayList<>();

        //Добавление нашего абонента
        Subscriber me = new Subscriber();
        // The current user is always added first as "Я". The returned list is therefore never
        // empty, and server entries start at index 1, even when subscribers is null or empty.
        me.setName("Я");
        // The user's own msisdn comes from the phone stored in SharedPreferences, converted the
        // same way addSubscriber converts a typed phone.
        me.setMsisdn(SubscribersHelper.getMsisdnFrom10Phone(SharedPreferencesHelper.getUserPhone()));
        subscriberList.add(me);

        // A null list from the server is treated as an empty one, not as an error.
        if (subscribers != null) {
            for (SubscriberInfo subscriberInfo : subscribers) {
                Subscriber subscriber = new Subscriber();
                subscriber.setMsisdn(subscriberInfo.getMsisdn());
                // The server alias becomes the display name. Entries keep the server order, and
                // duplicates are not merged.
                subscriber.setName(subscriberInfo.getAlias());
                subscriberList.add(subscriber);
            }
        }

        return subscriberList;
    }
}
