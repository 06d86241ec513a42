/*
 * Tests how the JSON-RPC and plain Retrofit callbacks turn server replies into success, messages
 * and navigation. Calls go through RetrofitHelper's API to the test server and are reported to a
 * Recorder, which keeps the last success or ResponseError. A session error (-31002) on a call
 * wrapped in CallRepeat and tied to a controller holding a screen signs in again and repeats the
 * call, up to MAX_RETRY_COUNT, otherwise the login screen opens. A block code (-31009) opens the
 * main screen's lock dialog. Calls without a controller only report the mapped message and code.
 * The tests wait for asynchronous results with waitFor.
 */
package com.lorritor.geosearch.retrofit.callbacks;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorritor.geosearch.Phone;
import com.lorritor.geosearch.R;
import com.lorritor.geosearch.TestSupport;
import com.lorritor.geosearch.activities.LoginActivity;
import com.lorritor.geosearch.activities.MainActivity;
import com.lorritor.geosearch.activities.NewSubscriberActivity;
import com.lorritor.geosearch.dialogs.MessageDialog;
import com.lorritor.geosearch.helpers.SharedPreferencesHelper;
import com.lorritor.geosearch.models.api_request_data.CheckData;
import com.lorritor.geosearch.models.api_request_data.DeleteSubscriberRequestData;
import com.lorritor.geosearch.models.api_request_data.GetRegistrationPasswordRequestData;
import com.lorritor.geosearch.models.api_request_data.GetServiceInfoRequestData;
import com.lorritor.geosearch.models.api_request_data.GetServiceStatusRequestData;
import com.lorritor.geosearch.models.response_data.JsonRpcResponse;
import com.lorritor.geosearch.models.sso_request_data.GGSNLoginData;
import com.lorritor.geosearch.models.sso_request_data.GetServiceKeyData;
import com.lorritor.geosearch.models.sso_request_data.SSORequestData;
import com.lorritor.geosearch.mvc.controllers.MainController;
import com.lorritor.geosearch.retrofit.APIService;
import com.lorritor.geosearch.retrofit.CallRepeat;
import com.lorritor.geosearch.retrofit.RetrofitHelper;
import com.lorritor.geosearch.retrofit.cookies.PersistentCookieStore;
import com.lorritor.geosearch.retrofit.errors.ResponseError;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.ServerSocket;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class JsonRpcRetrofitCallbackTest extends TestSupport {

    private static final String PHONE = "9001234567";
    /**
     * The same number as PHONE in msisdn form, with the leading 7.
     */
    private static final long MSISDN = 79001234567L;
    /**
     * A second registered phone, added as a subscriber in the first test.
     */
    private static final String FRIEND = "9002223344";

    /** Held here, as a screen holds its controller; callbacks keep theirs weakly. */
    private MainController<NewSubscriberActivity> controller;

    /** Job 17: with the session expired (-31002) the client signs in again by itself and the repeated request succeeds. */
    @Test
    public void expiredSessionSignsInAgainAndRepeatsRequest() {
        Phone me = signedIn(PHONE);
        new Phone(server, FRIEND).register();
        // The add goes through the real screen and controller, as a user's would.
        NewSubscriberActivity screen = Robolectric.buildActivity(NewSubscriberActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.subscriber_phone)).setText(FRIEND);
        ((EditText) screen.findViewById(R.id.subscriber_name)).setText("Friend");
        screen.findViewById(R.id.add_subscriber_button).performClick();

        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("dialog") instanceof MessageDialog);
        TextView text = screen.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.text);
        assertEquals(String.format(app.getString(R.string.subscriber_added), "Friend"), text.getText().toString());
        // The server's list confirms that the repeated request really added the subscriber.
        assertEquals("[{\"msisdn\":79002223344,\"alias\":\"Friend\"}]", me.call("Abonents.getList", "{}").toString());
        // No activity was started, which shows the session was restored without sending the user
        // to the login screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Rule: JSON-RPC codes map to their messages; an unknown code, and a result other than "success", give the generic one. */
    @Test
    public void jsonRpcErrorsMapToMessages() {
        new Phone(server, PHONE).register();
        // 123 is not a valid msisdn, which gives the msisdn error.
        assertError(R.string.jsonrpc_msisdn_error, -31004, api().getRegistrationPassword(new GetRegistrationPasswordRequestData(0, 123)));
        assertError(R.string.jsonrpc_no_method_error, -32601, api().check(new CheckData(0)));
        // A Recorder built on a null call with no controller cannot repeat the call, so -31002 is
        // only reported with its message.
        assertError(R.string.jsonrpc_method_not_accessible_error, -31002, api().deleteSubscriber(new DeleteSubscriberRequestData(0, MSISDN)));
        // -31007 has no message of its own and falls back to the generic one.
        assertError(R.string.jsonrpc_error, -31007, api().getRegistrationPassword(new GetRegistrationPasswordRequestData(0, MSISDN)));
        // Code 0 stands for a reply whose result is not "success", which also gets the generic
        // message.
        assertError(R.string.jsonrpc_error, 0, api().getServiceInfo(new GetServiceInfoRequestData(0)));
    }

    /** Rule: -31009 sends a screen with a live controller to the block screen; without a controller it reports the lock. */
    @Test
    public void blockedCodeOpensBlockScreenOrReportsLock() {
        new Phone(server, PHONE).register();
        server.setBlocked(MSISDN, true);
        // Without a controller, the block code is reported as the lock description.
        assertError(R.string.lock_description, -31009, api().getServiceStatus(new GetServiceStatusRequestData(0, MSISDN)));

        // The saved phone is what the main screen receives as the lock-dialog argument.
        SharedPreferencesHelper.setUserPhone(app, PHONE);
        NewSubscriberActivity screen = Robolectric.buildActivity(NewSubscriberActivity.class).setup().get();
        Recorder recorder = send(screen, api().getServiceStatus(new GetServiceStatusRequestData(0, MSISDN)), 0);
        waitFor(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra(MainActivity.ARG_LOCK_DIALOG));
        // The callback navigates instead of reporting an error.
        assertNull(recorder.error);
    }

    /** Rule: -31002 signs in again and repeats below MAX_RETRY_COUNT; at the bound, or with the new sign-in refused, the login screen opens; with no network the failure is reported. */
    @Test
    public void sessionRetryIsBoundedElseLoginScreenOpens() {
        signedIn(PHONE);
        NewSubscriberActivity screen = Robolectric.buildActivity(NewSubscriberActivity.class).setup().get();
        // Starting at the bound, the callback does not repeat the call and opens the login screen
        // instead.
        Recorder atBound = send(screen, delete(), JsonRpcRetrofitCallback.MAX_RETRY_COUNT);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(atBound.succeeded);

        String password = SharedPreferencesHelper.getUserPassword();
        // A wrong stored password makes the automatic sign-in fail, which also leads to the login
        // screen.
        SharedPreferencesHelper.setUserPassword(app, "wrong");
        Recorder refused = send(screen, delete(), 0);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(refused.succeeded);

        SharedPreferencesHelper.setUserPassword(app, password);
        // One repeat is still allowed below the bound, and with the correct password restored it
        // succeeds quietly.
        Recorder below = send(screen, delete(), JsonRpcRetrofitCallback.MAX_RETRY_COUNT - 1);
        waitFor(() -> below.succeeded);
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The new sign-in finds no network: that is reported, and the login screen stays shut.
        new PersistentCookieStore(app).removeAll();
        // Sent at depth 0, so the callback tries to sign in again before repeating.
        Recorder offline = send(screen, delete(), 0);
        String endpoint = System.getProperty("geosearch.endpoint");
        try {
            // Points the API at a port nothing listens on, so the new sign-in cannot connect.
            System.setProperty("geosearch.endpoint", "http://127.0.0.1:" + closedPort() + "/");
            // The services are rebuilt so the changed endpoint takes effect; the same step in
            // finally restores the normal services for later tests.
            RetrofitHelper.resetAPIServices();
            waitFor(() -> offline.error != null);
        } finally {
            System.setProperty("geosearch.endpoint", endpoint);
            RetrofitHelper.resetAPIServices();
        }
        // -111111111 is the same code used for a network error in the HTTP test below.
        assertEquals(-111111111, offline.error.getCode());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Binds an ephemeral port and closes it, so the returned port number is free and refuses
     * connections.
     */
    private static int closedPort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Rule: an HTTP failure reports its status with the message for 400 or the unspecified one; no answer at all is a network error. */
    @Test
    public void httpFailuresMapToMessages() {
        // An SSO request for an unknown method gets status 400 and the bad-request message.
        assertHttpError(R.string.bad_request, 400, api().ssoRequest(new SSORequestData("unknown")));
        // Any other failing status, here 401, gets the unspecified message with the status kept as
        // the code.
        assertHttpError(R.string.unspecified_error, 401, api().ssoRequest(new GetServiceKeyData()));
        Call<ResponseBody> cancelled = api().ssoRequest(new GGSNLoginData());
        // Cancelled before it is sent, the call gets no HTTP answer and is reported as a network
        // error.
        cancelled.cancel();
        assertHttpError(R.string.network_error, -111111111, cancelled);
    }

    /** Records what the callback reports. */
    private static class Recorder extends JsonRpcSimpleRetrofitCallback {
        boolean succeeded;
        ResponseError error;

        Recorder(CallRepeat<JsonRpcResponse<String>> call) {
            super(call);
        }

        @Override
        public void onSuccess() {
            succeeded = true;
        }

        @Override
        public void onError(ResponseError responseError) {
            error = responseError;
        }
    }

    private static APIService api() {
        return RetrofitHelper.getAPIServiceHTTPS();
    }

    /**
     * Deletes FRIEND's msisdn, a call the server answers with -31002 in these setups, which starts
     * the retry path.
     */
    private static Call<JsonRpcResponse<String>> delete() {
        return api().deleteSubscriber(new DeleteSubscriberRequestData(0, 79002223344L));
    }

    /** Sends the call, already repeated depth times, with a controller holding the screen. */
    private Recorder send(NewSubscriberActivity screen, Call<JsonRpcResponse<String>> call, int depth) {
        CallRepeat<JsonRpcResponse<String>> repeat = new CallRepeat<>(call);
        for (int i = 0; i < depth; i++) {
            repeat.incrementDepth();
        }
        controller = new MainController<>();
        controller.onTakeView(screen, false);
        Recorder recorder = new Recorder(repeat);
        // setController returns the same callback, so it can be enqueued directly.
        call.enqueue(recorder.setController(controller));
        return recorder;
    }

    /**
     * Sends the call with no controller and checks both the mapped message text and the raw code,
     * and that success was never reported.
     */
    private void assertError(int message, int code, Call<JsonRpcResponse<String>> call) {
        Recorder recorder = new Recorder(null);
        call.enqueue(recorder);
        waitFor(() -> recorder.error != null);
        assertEquals(app.getString(message), recorder.error.getText());
        assertEquals(code, recorder.error.getCode());
        assertFalse(recorder.succeeded);
    }

    /**
     * Uses the plain RetrofitCallback, whose success is ignored, to check that HTTP failures are
     * mapped to messages and codes.
     */
    private void assertHttpError(int message, int code, Call<ResponseBody> call) {
        ResponseError[] error = new ResponseError[1];
        call.enqueue(new RetrofitCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onError(ResponseError responseError) {
                error[0] = responseError;
            }
        });
        waitFor(() -> error[0] != null);
        assertEquals(app.getString(message), error[0].getText());
        assertEquals(code, error[0].getCode());
    }
}
