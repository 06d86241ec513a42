package com.lorritor.geosearch.mvc.controllers;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.analytics.AnalyticsManager;
import com.lorritor.geosearch.applications.GeoSearchApplication;
import com.lorritor.geosearch.helpers.SharedPreferencesHelper;
import com.lorritor.geosearch.mvc.controller_interfaces.LoginControllerOperations;
import com.lorritor.geosearch.mvc.model_interfaces.LoginModelOperations;
import com.lorritor.geosearch.mvc.models.LoginModel;
import com.lorritor.geosearch.mvc.view_interfaces.LoginViewOperations;
import com.lorritor.geosearch.retrofit.ErrorCodes;

// Авторизация пользователя:
// при подключении view проверяется вход через ggsn,
// если пользователь не зарегистрирован в ggsn, он регистрируется в фоне
// и подключается услуга по номеру телефона;
// иначе пользователь вводит номер, получает код по смс
// и, введя код, регистрируется или входит
public class LoginController<V extends LoginViewOperations> extends MainController<V> implements LoginControllerOperations<V> {
    private static final String TAG = "LoginController";

    private AnalyticsManager analyticsManager;
    private LoginModelOperations loginModel;

    // состояние регистрации пользователя
    // 0 - опсос - пользователь не зарегистрирован
    // 1 - не опсос, пользователь не зарегистрирован
    // 2 - не опсос, пользователь зарегистрирован
    public static final int OPSOS_NOT_REGISTERED = 0;
    public static final int NOT_OPSOS_NOT_REGISTERED = 1;
    public static final int NOT_OPSOS_REGISTERED = 2;
    /**
     * Holds one of the three constants above. As an int field it starts at 0
     * (OPSOS_NOT_REGISTERED) until registered() or notRegistered() sets it, and confirm() branches
     * on it.
     */
    private int userRegistered;

    private boolean fullFormShown;

    public LoginController() {
        loginModel = new LoginModel(this);
        analyticsManager = AnalyticsManager.instance();
    }

    // при подключении view проверяем вход через ggsn
    @Override
    public void onTakeView(V view, boolean fromSaveInstanceState) {
        super.onTakeView(view, fromSaveInstanceState);

        // проверяем, зарегистрирован ли пользователь в ggsn
        getView().showLoadingDialog();

        // loginGGSN takes four callbacks in this order: registered on ggsn, not registered on
        // ggsn, not in opsos, error. Each branch closes the loading dialog opened above, but the
        // second keeps it open until registerGGSN and connectServiceWithPhone both finish.
        loginModel.loginGGSN(
                // если зарегистрирован, закрываем с успехом
                (msisdn) -> {
                    getView().closeLoadingDialog();
                    getView().closeWithSuccess();
                },
                // если на ggsn не зарегистрирован
                (msisdn) -> {
                    // регистрируем в ggsn
                    loginModel.registerGGSN(
                            () -> {
                                // регистрирация в ggsn произошла успешно
                                // отсылаем данные об успешной регистрации в аналитику
                                analyticsManager.reportEvent(AnalyticsManager.EVENT_SERVICE_REGISTERED);

                                // когда закончена регистрация на ggsn, подключаем услугу по номеру
                                loginModel.connectServiceWithPhone(
                                        msisdn,
                                        null,
                                        (connectServiceResult) -> {
                                            // The screen closes only when both the ggsn
                                            // registration and the service connection have
                                            // succeeded.
                                            getView().closeLoadingDialog();
                                            getView().closeWithSuccess();
                                        },
                                        (err) -> {
                                            // On failure the controller falls back to entering a
                                            // phone. The overlay is removed, OK no longer closes
                                            // the screen, and notRegistered() shows the short form
                                            // and sets state 1.
                                            getView().closeLoadingDialog();
                                            getView().removeOverlay();
                                            getView().setNeedsCloseOnOk(false);
                                            // switch to registration
                                            notRegistered();
                                        }
                                );
                            },
                            // на ggsn не зарегистрировали
                            (err) -> {
                                // switch to registration
                                getView().closeLoadingDialog();
                                // This is the same fallback as when the service connection fails.
                                getView().removeOverlay();
                                getView().setNeedsCloseOnOk(false);
                                notRegistered();
                            });


                },
                // пользователь не в опсосе
                () -> {
                    // спрашиваем пользователя, зарегистрирован ли он
                    getView().closeLoadingDialog();
                    // userRegistered is not changed here. It stays as it was until registered() or
                    // notRegistered() is called.
                    getView().showRegisteredQuestion();
                    getView().setNeedsCloseOnOk(false);
                },

                // при входе через ggsn произошла ошибка, показываем сообщение
                (error) -> {
                    // The screen stays open and the registration state is left unchanged.
                    getView().closeLoadingDialog();
                    getView().showMessage(error.getText());
                }
        );
    }



    @Override
    public void register(String phone) {
        // The phone is saved before the request, so it stays stored even if the request fails.
        SharedPreferencesHelper.setUserPhone(GeoSearchApplication.getAppContext(), phone);

        // showLoadingDialog
        getView().showLoadingDialog();

        // This takes three callbacks: code sent, phone already registered, error. A wrong operator
        // gets the not_tele2 string resource, and every other code shows err.getText().
        loginModel.getRegistrationPassword(phone,
                // phone not registered in opsos, have password
                (registeredPhone) -> {
                    loginModel.getDebugPassword(phone,
                            // если успешно подключились к тестовому серверу и получили пароль
                            (debugPasswordTest) -> {
                                // при тестресурсе будет возвращен пароль
                                String pwdMessage = GeoSearchApplication
                                        .getAppContext()
                                        .getString(R.string.sms_code_generated);
                                // The debug password can be null. Then only the resource text is
                                // shown, and the code is not put into the form.
                                if(debugPasswordTest !=null) {
                                    getView().showPassword(debugPasswordTest);
                                    // With the resource text "X" and a password "1234", the
                                    // message becomes "X (1234)".
                                    pwdMessage+=" ("+debugPasswordTest+")";
                                }

                                // dismiss progress
                                getView().closeLoadingDialog();

                                getView().showMessage(pwdMessage);

                                // show full form with password etc
                                getView().showFullForm();
                                // Kept in step with showFullForm() so that fullFormShown() reports
                                // it.
                                fullFormShown = true;
                            },
                            // debug password opsos error handler
                            (err) -> {
                                // dismiss progress
                                getView().closeLoadingDialog();

                                getView().showMessage(err.getText());
                            }
                    );
                },
                // registered in opsos
                () -> {
                    // save status
                    registered();
                    // dismiss progress
                    getView().closeLoadingDialog();
                    // show message
                    getView().showMessage(GeoSearchApplication
                            .getAppContext()
                            .getString(R.string.already_registered));
                },
                // registration opsos error handler
                (err) -> {
                    // dismiss progress
                    getView().closeLoadingDialog();
                    // react on error code
                    if (err.getCode() == ErrorCodes.JSONRPC_WRONG_USER_OPERATOR) {
                        // номер не tele2
                        getView().showMessage(GeoSearchApplication.getAppContext()
                                .getString(R.string.not_tele2));

                    }
                    else {
                        // show message
                        getView().showMessage(err.getText());
                    }
                }
        );
    }

    @Override
    public void confirm(String phone, String password) {

        SharedPreferencesHelper.setUserPhone(GeoSearchApplication.getAppContext(), phone);
        // showLoadingDialog
        getView().showLoadingDialog();

        // registerByPassword reporting "already registered" calls registered(), which moves the
        // state to 2. The next confirm() then goes straight to SSOAuthAndServiceConnect without
        // registering.
        switch (userRegistered){
            // если статус не определен, ничего не делаем
            case OPSOS_NOT_REGISTERED:
                // No request is made in this state; the loading dialog opened above is closed.
                getView().closeLoadingDialog();
                break;
            // если пользователь не записан как зарегистрированный,
            // регистрируемся по паролю
            case NOT_OPSOS_NOT_REGISTERED:
                // show full form
                getView().showFullForm();
                // register by password
                loginModel.registerByPassword(phone, password,
                        // success
                        (phoneR, passwordR) -> {
                            // отсылаем данные об успешной регистрации в аналитику
                            analyticsManager.reportEvent(AnalyticsManager.EVENT_SERVICE_REGISTERED);

                            // After registration succeeds, the same phone and password are used to
                            // sign in. The screen closes only if this second call succeeds as
                            // well.
                            loginModel.SSOAuthAndServiceConnect(phone, password,
                                    (connectResult) -> {
                                        // close auth
                                        getView().closeLoadingDialog();
                                        getView().closeWithSuccess();
                                    },
                                    (err) -> {
                                        // dismiss progress
                                        getView().closeLoadingDialog();
                                        getView().showMessage(err.getText());
                                    }
                            );
                        },
                        // already registered
                        () -> {
                            // save status
                            registered();
                            // dismiss progress
                            getView().closeLoadingDialog();
                            // show message
                            getView().showMessage(GeoSearchApplication
                                    .getAppContext()
                                    .getString(R.string.already_registered));

                        },
                        // registration opsos error handler
                        (err) -> {
                            // dismiss progress
                            getView().closeLoadingDialog();
                            // show message
                            getView().showMessage(err.getText());
                        }
                );
                break;
                // пользователь зарегистрирован
            case NOT_OPSOS_REGISTERED:
                // State 2 signs in directly, and a failure only shows the server message.
                loginModel.SSOAuthAndServiceConnect(phone, password,
                        (connectServiceResult) -> {
                            // всё успешно вошли
                            // close auth
                            getView().closeLoadingDialog();
                            getView().closeWithSuccess();
                        },
                        (err) -> {
                            // dismiss progress
                            getView().closeLoadingDialog();
                            getView().showMessage(err.getText());
                        }
                    );
                break;
        }
    }

    @Override
    public void getNewCode(String phone) {
        // As in register(), the phone is saved before the request is made.
        SharedPreferencesHelper.setUserPhone(GeoSearchApplication.getAppContext(), phone);

        // показать заставку
        getView().showLoadingDialog();
        // This takes two callbacks: code sent, and error. Unlike register(), neither changes the
        // form, fullFormShown or userRegistered.
        loginModel.getNewCode(phone,
                // if new registration password was sent successfully
                () -> {
                    // при тестресурсе будет возвращен пароль
                    loginModel.getDebugPassword(phone,
                            // если успешно подключились к тестовому серверу и получили пароль
                            (password) -> {
                                String pwdMessage = GeoSearchApplication
                                        .getAppContext()
                                        .getString(R.string.new_sms_code_generated);
                                // A null password leaves only the resource text, as in register().
                                if(password!=null) {
                                    getView().showPassword(password);
                                    pwdMessage+=" ("+password+")";
                                }

                                // dismiss progress
                                getView().closeLoadingDialog();

                                getView().showMessage(pwdMessage);
                            },
                            // debug password opsos error handler
                            (err) -> {
                                // dismiss progress
                                getView().closeLoadingDialog();

                                getView().showMessage(err.getText());
                            }
                    );
                },
                // opsos error handler
                (err) -> {
                    // dismiss progress
                    getView().closeLoadingDialog();
                    // show message
                    getView().showMessage(err.getText());
                }
        );
    }

    /**
     * Shows the full form and sets state 2, so later confirm() calls skip registerByPassword.
     */
    @Override
    public void registered() {
        getView().showFullForm();
        fullFormShown = true;
        userRegistered = NOT_OPSOS_REGISTERED;
    }

    /**
     * Shows the short form and sets state 1, so the next confirm() registers by password before
     * signing in.
     */
    @Override
    public void notRegistered() {
        getView().showShortForm();
        fullFormShown = false;
        userRegistered = NOT_OPSOS_NOT_REGISTERED;
    }

    /**
     * Reflects the last form change made by registered(), notRegistered() or a successful
     * register().
     */
    @Override
    public boolean fullFormShown() {
        return fullFormShown;
    }
}
