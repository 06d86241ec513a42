package com.lorritor.geosearch.mvc.models;

import com.lorritor.geosearch.models.SubscriberInfo;
import com.lorritor.geosearch.models.Watcher;
import com.lorritor.geosearch.models.api_request_data.DeleteAllPermissionsRequestData;
import com.lorritor.geosearch.models.api_request_data.DeletePermissionRequestData;
import com.lorritor.geosearch.models.api_request_data.GetPermissionsSubscribersRequestData;
import com.lorritor.geosearch.models.response_data.JsonRpcResponse;
import com.lorritor.geosearch.mvc.MVC;
import com.lorritor.geosearch.mvc.model_interfaces.ServiceStatusModelOperations;
import com.lorritor.geosearch.mvc.model_interfaces.WatchersModelOperations;
import com.lorritor.geosearch.retrofit.CallRepeat;
import com.lorritor.geosearch.retrofit.RetrofitHelper;
import com.lorritor.geosearch.retrofit.callbacks.JsonRpcRetrofitCallback;
import com.lorritor.geosearch.retrofit.callbacks.JsonRpcSimpleRetrofitCallback;
import com.lorritor.geosearch.retrofit.errors.ResponseError;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * Модель экрана операций с отслеживающими. Взаимодействует с прокси-классом.
 */
public class WatchersModel
        extends ServiceStatusChecker
        implements WatchersModelOperations {

    /**
     * Контроллер, создавший модель
     */
    public WatchersModel(MVC.ControllerOperations controller) {
        super(controller);
    }

    /**
     * Возвращает список абонентов, которые имеют разрешение на наблюдение
     * за текущим.
     *
     * @param onLoaded                     метод, который будет вызван
     *                                     в случае успешной загрузки. Позволяет
     *                                     передать загруженные данные в
     *                                     контроллер
     * @param onServiceStatusLoadedListener слушатель загрузки статуса сервиса
     * @param onError                      метод, который будет вызван в
     *                                     слуае ошибки. Позволяет передать
     *                                     ошибку в контроллер
     */
    @Override
    public void getWatchers(final OnWatchersLoadedListener onLoaded,
                            ServiceStatusModelOperations.OnServiceStatusLoadedListener onServiceStatusLoadedListener,
                            final MVC.ModelOperations.OnErrorListener onError) {

        // Watchers arrive in the same SubscriberInfo form as subscribers. They are converted by
        // this class's own copyInfo, which, unlike SubscribersModel.copyInfo, adds no entry for
        // the current user.
        Call<JsonRpcResponse<ArrayList<SubscriberInfo>>> call = RetrofitHelper.getAPIServiceHTTPS()
                .getPermissionsSubscribers(new GetPermissionsSubscribersRequestData(0));

        call.enqueue(new JsonRpcRetrofitCallback<ArrayList<SubscriberInfo>>(new CallRepeat(call)) {
            @Override
            public void onSuccess(ArrayList<SubscriberInfo> result) {
                if (WatchersModel.this.getController().isViewAttached())
                    onLoaded.onWatchersLoaded(copyInfo(result));
            }

            @Override
            public void onError(ResponseError responseError) {
                if (WatchersModel.this.getController().isViewAttached())
                    onError.onError(responseError);
            }
        }
                .setController(getController()));
    }

    /**
     * Запрещает заданному абоненту следить за текущим
     *
     * @param msisdn                идентификатор абонента
     * @param onRemoved             метод, который будет вызван в случае
     *                              успеха. Позволяет сообщить об этом
     *                              контроллеру
     * @param onServiceStatusLoadedListener слушатель загрузки статуса сервиса
     * @param onError               метод, который будет вызван в случае
     *                              ошибки. Позволяет передать ошибку в
     *                              контроллер
     */
    @Override
    public void removeWatcher(final long msisdn,
                              final OnRemoveWatcherListener onRemoved,
                              ServiceStatusModelOperations.OnServiceStatusLoadedListener onServiceStatusLoadedListener,
                              final MVC.ModelOperations.OnErrorListener onError) {

        // Only the permission for this msisdn is removed on the server. No list held in memory is
        // changed by this method, so the controller learns of the change only through
        // onWatcherRemoved.
        Call<JsonRpcResponse<String>> call = RetrofitHelper.getAPIServiceHTTPS()
                .deletePermission(new DeletePermissionRequestData(0, msisdn));

        call.enqueue(new JsonRpcSimpleRetrofitCallback(new CallRepeat<JsonRpcResponse<String>>(call)) {
            @Override
            public void onSuccess() {
                if (WatchersModel.this.getController().isViewAttached())
                    onRemoved.onWatcherRemoved();
            }

            @Override
            public void onError(ResponseError responseError) {
                if (WatchersModel.this.getController().isViewAttached())
                    onError.onError(responseError);
            }
        }
                .setController(getController()));
    }

    /**
     * Удаляет все разрешения на то, чтобы быть своим в чужом списке
     *
     * @param onRemoved             метод, который будет вызван в случае
     *                              успеха. Позволяет сообщить об этом
     *                              котроллеру
     * @param onServiceStatusLoadedListener слушатель загрузки статуса сервиса
     * @param onError               метод, который будет вызван в
     *                              случае ошибки. Позволяет передать ошибку в
     *                              котроллер
     */
    @Override
    public void removeAllWatchers(final OnAllWatchersRemovedListener onRemoved,
                                  ServiceStatusModelOperations.OnServiceStatusLoadedListener onServiceStatusLoadedListener,
                                  final MVC.ModelOperations.OnErrorListener onError) {

        // A single request removes every permission at once. There is no per-watcher loop, and the
        // success callback carries no count or list of what was removed.
        Call<JsonRpcResponse<String>> call = RetrofitHelper.getAPIServiceHTTPS()
                .deleteAllPermissions(new DeleteAllPermissionsRequestData(0));

        call.enqueue(new JsonRpcSimpleRetrofitCallback(new CallRepeat<JsonRpcResponse<String>>(call)) {
            @Override
            public void onSuccess() {
                if (WatchersModel.this.getController().isViewAttached())
                    onRemoved.onAllWatchersRemoved();
            }

            @Override
            public void onError(ResponseError responseError) {
                if (WatchersModel.this.getController().isViewAttached())
                    onError.onError(responseError);
            }
        }
                .setController(getController()));
    }

    /**
     * Копирует полученный с сервера список наблюдателей в список объектов,
     * более пригодных для того, чтобы отображаться в списке
     *
     * @param watchers полученный с сервера список наблюдателей
     * @return список объектов, более пригодных для того, чтобы отображаться
     * в списке
     */
    public static ArrayList<Watcher> copyInfo(ArrayList<SubscriberInfo> watchers) {

        // The result is an empty list, never null, when watchers is null or empty.
        ArrayList<Watcher> watchersList = new ArrayList<>();

        if (watchers != null) {
            // Order is kept: watchersList.get(i) is built from watchers.get(i).
            for (int i = 0; i < watchers.size(); i++) {
                SubscriberInfo watcherInfo = watchers.get(i);
                Watcher watcher = new Watcher();
                watcher.setMsisdn(watcherInfo.getMsisdn());
                watcher.setName(watcherInfo.getAlias());
                // Every entry is marked allowed, because this list is the set of subscribers
                // permitted to watch the current one.
                watcher.setAllowed(true);
                watchersList.add(watcher);
            }
        }

        return watchersList;
    }
}
