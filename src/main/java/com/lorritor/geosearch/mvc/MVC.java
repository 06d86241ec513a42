package com.lorritor.geosearch.mvc;

import com.lorritor.geosearch.retrofit.errors.ResponseError;

/**
 * Contract between the views, controllers and models of the app's screens.
 */
public interface MVC {

    /**
     * Commands a controller gives to its screen.
     */
    interface ViewOperations {
        void showMessage(String text, int code);

        void showMessage(String text);

        void showYesNoMessage(String text, int code);

        void sendMessage(int code, String strData, Object data);

        void showLoadingDialog(String text);

        void showLoadingDialog();

        void closeLoadingDialog();

        void showLockDialog();

        void close();

        void gotoLoginScreen();

        void gotoServiceBlockScreen();
    }

    /**
     * A controller holds its view between onTakeView and onLossView.
     */
    interface ControllerOperations<V extends ViewOperations> {
        void onTakeView(V view, boolean restoringAfterScreenRotation);

        void onLossView();

        boolean isViewAttached();

        V getView();

        boolean isRestoring();
    }

    /**
     * A model reports back to the controller that created it.
     */
    interface ModelOperations {
        ControllerOperations getController();

        interface OnErrorListener {
            void onError(ResponseError responseError);
        }
    }
}
