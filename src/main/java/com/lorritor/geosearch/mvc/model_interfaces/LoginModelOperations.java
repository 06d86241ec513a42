/*
 * Declares the asynchronous login and registration operations of a model. Every method returns
 * void and reports back through listener arguments, one per outcome, plus a shared
 * MVC.ModelOperations.OnErrorListener for failures. The nested single-method interfaces are those
 * outcome listeners, so most can be supplied as lambdas. Some listeners are shared between
 * operations, so a caller may pass the same handler to related calls.
 */
package com.lorritor.geosearch.mvc.model_interfaces;

import com.lorritor.geosearch.mvc.MVC;

public interface LoginModelOperations extends MVC.ModelOperations {

    /**
     * loginGGSN has three outcomes besides errors: a login that yields a GGSN password, a
     * not-registered case that yields an msisdn, and a not-in-Opsos case with no data.
     */
    void loginGGSN(OnGGSNLoginListener onGGSNLogin, OnGGSNNotRegisteredListener notRegisteredListener, OnGGSNNotInOpsosListener ggsnNotInOpsosListener, MVC.ModelOperations.OnErrorListener onError);
    void registerGGSN(OnGGSNRegistered onGGSNRegistered, MVC.ModelOperations.OnErrorListener onError);
    /**
     * connectServiceWithPhone and SSOAuthAndServiceConnect take the same arguments and report
     * through the same ConnectServiceListener, which receives the resulting service state as an
     * int.
     */
    void connectServiceWithPhone(String userPhone, String msisdn, ConnectServiceListener connectServiceListener, MVC.ModelOperations.OnErrorListener onError);
    void getNewCode(String userPhone, OnNewCodeListener onNewCodeListener, MVC.ModelOperations.OnErrorListener onError);
    void getDebugPassword(String userPhone, OnDebugPasswordGotListener onDebugPasswordGotListener, MVC.ModelOperations.OnErrorListener onError);
    /**
     * registerByPassword and getRegistrationPassword share AlreadyExistsListener as their second,
     * non-error outcome.
     */
    void registerByPassword(String userPhone, String password, OnRegisteredByPasswordListener onRegisteredByPasswordListener, AlreadyExistsListener alreadyExistsListener, MVC.ModelOperations.OnErrorListener onError);
    void getRegistrationPassword(String userPhone, OnGetRegistrationPasswordListener onGetRegistrationPasswordListener, AlreadyExistsListener alreadyExistsListener, MVC.ModelOperations.OnErrorListener onError);
    void SSOAuthAndServiceConnect(String userPhone, String msisdn, ConnectServiceListener connectServiceListener, MVC.ModelOperations.OnErrorListener onError);
    void logout(LogoutListener logoutListener, MVC.ModelOperations.OnErrorListener onError);
    void disconnectService(DisconnectServiceListener disconnectServiceListener, MVC.ModelOperations.OnErrorListener onError);

    interface GetServiceKeyListener {

        void onServiceKeyAccepted(String key);
    }

    interface SSOAutoListener {

        void onSSOAutoSuccess(String ssoLogin, String ssoPassword);
    }

    interface ConnectServiceListener {

        void onServiceConnected(int serviceState);
    }

    interface OnGGSNLoginListener {

        void GGSNLoggedIn(String ggsnPassword);
    }

    interface OnGGSNNotRegisteredListener {
        void GGSNNotRegistered(String msisdn);
    }

    interface OnGGSNNotInOpsosListener {
        void notInOpsos();
    }

    interface OnGGSNRegistered {
        void GGSNRegistered();
    }

    interface OnNewCodeListener {
        void onNewCode();
    }

    interface OnDebugPasswordGotListener {
        void onGotDebugPassword(String password);
    }

    interface OnRegisteredByPasswordListener {
        void onRegisteredByPassword(String userPhone, String password);
    }

    interface OnGetRegistrationPasswordListener {
        void onPasswordGot(String password);
    }

    interface LogoutListener {
        void onLoggedOut();
    }

    interface DisconnectServiceListener {
        void onDisconnected();
    }

    interface AlreadyExistsListener {
        void onAlreadyExists();
    }
}
