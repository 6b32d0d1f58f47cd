/*
 * Runs the library on one HandlerThread. Public calls only package their arguments into a Message,
 * and handleMessage carries them out on that thread, where SmsStorage, the phone checker and
 * apiEndpoint are used. Server requests run on a cached thread pool, and CancellableRequest brings
 * their results back to that thread. Server notifications and fetcher-state changes go to other
 * apps through IpcConnector. getInstance keeps one instance per application context.
 */
package ru.pelraro.libverify.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.pelraro.libverify.R;
import ru.pelraro.libverify.analytics.AnalyticsEvent;
import ru.pelraro.libverify.analytics.AnalyticsListener;
import ru.pelraro.libverify.analytics.AnalyticsTracker;
import ru.pelraro.libverify.gcm.ServerNotificationMessage;
import ru.pelraro.libverify.ipc.IpcConnector;
import ru.pelraro.libverify.requests.CancellableRequest;
import ru.pelraro.libverify.requests.ClientApiRequest;
import ru.pelraro.libverify.requests.ClientApiRequestCallable;
import ru.pelraro.libverify.requests.ClientApiRequestDisconnectListener;
import ru.pelraro.libverify.requests.response.ClientApiResponseBase;
import ru.pelraro.libverify.utils.ApiCall;
import ru.pelraro.libverify.utils.Logger;

/**
 * The library's implementation of VerificationApi. Each call is posted to messageHandler, on the
 * library's own thread, where handleMessage dispatches it through EnumOrdinalMaps.
 */
public final class VerificationApi2 implements VerificationApi {
    private static final String TAG = "VerificationApi";
    /** IPC request whats. */
    private static final int IPC_SERVER_NOTIFICATION = 1;
    private static final int IPC_FETCHER_STATE = 2;
    /**
     * Replaced only when a different application context is passed; guarded by getInstance's class
     * lock.
     */
    private static VerificationApi2 instance;

    final Context context;
    final InstanceData instanceData;
    /**
     * Its listener list is also read directly by onServerFailure.
     */
    final AnalyticsTracker tracker = new AnalyticsTracker();
    final Handler messageHandler;
    /**
     * Unbounded pool for blocking server calls; idle threads are reused.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final SmsStorage smsStorage = new SmsStorage();
    private final CopyOnWriteArrayList<SmsDialogChangedListener> dialogListeners = new CopyOnWriteArrayList<>();
    private final IpcConnector ipcConnector;
    private final PhoneChecker phoneChecker;
    /**
     * Written by the message handler and read by sendRequest when a call is built.
     */
    private String apiEndpoint;

    private VerificationApi2(@NonNull Context context) {
        this.context = context;
        this.instanceData = new InstanceData(context);
        // The thread must be started before its looper is taken; getLooper waits until the looper
        // exists.
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        // handleMessage always returns true, so the Handler's own handleMessage is never reached.
        this.messageHandler = new Handler(thread.getLooper(), this::handleMessage);
        this.ipcConnector = new IpcConnector(context, this.messageHandler);
        this.phoneChecker = new PhoneChecker(this, new PhoneCheckerCallback(this));
        this.apiEndpoint = context.getString(R.string.libverify_api_endpoint);
    }

    /** The application's instance, made on first use. */
    @NonNull
    public static synchronized VerificationApi2 getInstance(@NonNull Context context) {
        // Compared by identity with the application context, so calls from different activities of
        // one app share the instance.
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new VerificationApi2(application);
        }
        return instance;
    }

    static Message newMessage(@NonNull Event event, Object... args) {
        // what is the event's ordinal and obj is the argument array. handleMessage casts obj back
        // to Object[], so every message sent to messageHandler needs this shape.
        return Message.obtain(null, event.ordinal(), args);
    }

    private void post(@NonNull Event event, Object... args) {
        this.messageHandler.sendMessage(newMessage(event, args));
    }

    /** Starts verifying phoneNumber for the caller's service serviceName. */
    public void startVerification(@NonNull String serviceName, @NonNull String phoneNumber) {
        post(Event.API_START_VERIFICATION, serviceName, phoneNumber);
    }

    /** Asks the server whether phone is a valid number; listener is called on the library's thread. */
    public void checkPhoneNumber(@NonNull String phone, @NonNull PhoneCheckListener listener) {
        post(Event.API_CHECK_PHONE_NUMBER, phone, listener);
    }

    /** The verification server's base URL, ending in '/' (R.string.libverify_api_endpoint until set). */
    public void setApiEndpoint(@NonNull String url) {
        post(Event.API_SET_API_ENDPOINTS, url);
    }

    /** Forgets this installation's instance data. */
    public void reset() {
        post(Event.API_RESET);
    }

    /** A notification pushed by the server; it is handed over IPC to the app holding its session. */
    public void onServerNotification(@NonNull ServerNotificationMessage message) {
        post(Event.SERVICE_GCM_MESSAGE_RECEIVED, message);
    }

    @Override
    public void querySms(long dialogId, Long lastId, @NonNull Integer count, @NonNull SmsListener listener) {
        // Arguments are posted in the order handleMessage reads them: dialog id (boxed to Long),
        // lastId, count, listener.
        post(Event.SMS_STORAGE_SMS_DIALOG_REQUESTED, dialogId, lastId, count, listener);
    }

    @Override
    public void querySmsDialogs(@NonNull SmsDialogsListener listener) {
        post(Event.SMS_STORAGE_SMS_DIALOGS_REQUESTED, listener);
    }

    @Override
    public void addSmsDialogChangedListener(@NonNull SmsDialogChangedListener listener) {
        // Takes effect at once, outside the library's thread; the copy-on-write list leaves a
        // delivery loop that is already running unaffected.
        this.dialogListeners.add(listener);
    }

    @Override
    public void removeSmsDialogChangedListener(@NonNull SmsDialogChangedListener listener) {
        this.dialogListeners.remove(listener);
    }

    private boolean handleMessage(@NonNull Message msg) {
        Object[] args = (Object[]) msg.obj;
        // msg.what is an Event ordinal, which EnumOrdinalMaps.eventOrdinals maps to a case number;
        // a what with no case arm does nothing.
        switch (EnumOrdinalMaps.eventOrdinals[msg.what]) {
            case 2:
                // Result of an IPC connect: the notification, its reconnect and restart flags, and
                // the result as a ConnectResult ordinal.
                onConnectResult((ServerNotificationMessage) args[0], (Boolean) args[1], (Boolean) args[2],
                        IpcConnector.ConnectResult.values()[(Integer) args[3]]);
                break;
            case 5:
                // The start task runs synchronously on this thread; then other apps are told that
                // this app fetches notifications.
                new VerificationStartedTask(this, new VerificationSession(this, (String) args[0], (String) args[1])).run();
                postFetcherState(true);
                break;
            case 10:
                this.phoneChecker.check((String) args[0], (PhoneCheckListener) args[1]);
                break;
            case 18:
                // Applies to requests built after this message; requests already sent keep their
                // old endpoint.
                this.apiEndpoint = (String) args[0];
                break;
            case 21:
                new ApiResetTask(this).run();
                // After the reset, other apps are told that this app no longer fetches.
                postFetcherState(false);
                break;
            case 26:
                // A pushed notification is first sent with one retry allowed and no session
                // restart.
                connect((ServerNotificationMessage) args[0], true, false);
                break;
            case 36:
                // Args are sender, text and a Long timestamp; each dialog listener gets the
                // updated dialog.
                SmsDialogItem dialog = this.smsStorage.add((String) args[0], (String) args[1], (Long) args[2]);
                for (SmsDialogChangedListener listener : this.dialogListeners) {
                    listener.onChanged(dialog);
                }
                break;
            case 59:
                ((SmsListener) args[3]).onCompleted(this.smsStorage.getSms((Long) args[0], (Long) args[1], (Integer) args[2]));
                break;
            case 60:
                ((SmsDialogsListener) args[0]).onCompleted(this.smsStorage.getDialogs());
                break;
        }
        // Every message counts as handled, including those with no case arm.
        return true;
    }

    /** Hands message to the app holding its session; with forceReconnect a failed try is retried once. */
    private void connect(@NonNull ServerNotificationMessage message, boolean forceReconnect, boolean restartSession) {
        // The bundle carries the session id, the notification type's name and the restart flag.
        // The connect result handler is given the flags as well.
        Bundle data = new Bundle();
        data.putString("session_id", message.sessionId);
        data.putString("type", message.message.type.name());
        data.putBoolean("restart", restartSession);
        this.ipcConnector.connect(IPC_SERVER_NOTIFICATION, data, new ConnectResultHandler(this, message, forceReconnect, restartSession));
    }

    private void onConnectResult(@NonNull ServerNotificationMessage message, boolean forceReconnect, boolean restartSession,
                                 @NonNull IpcConnector.ConnectResult result) {
        Logger.debug(TAG, "ipc connect result %s for session %s (reconnect %s, restart %s)", result, message.sessionId, forceReconnect, restartSession);
        // Retries only when the result does not map to 1 and forceReconnect is set. The retry
        // passes forceReconnect false and restart true. So a failed connect(msg, true, false)
        // leads to one connect(msg, false, true), and a failure of that ends the sequence.
        if (EnumOrdinalMaps.ipcResultOrdinals[result.ordinal()] != 1 && forceReconnect) {
            connect(message, false, true);
        }
    }

    /** Tells the other apps whether this app now fetches server notifications itself. */
    private void postFetcherState(boolean started) {
        Bundle data = new Bundle();
        data.putBoolean("started", started);
        this.ipcConnector.connect(IPC_FETCHER_STATE, data, new FetcherStartHandler(this, started));
    }

    /** Sends request on the executor; its answer comes back on the library's thread. */
    void sendRequest(@NonNull ClientApiRequest request, @NonNull final ResponseListener listener) {
        // The call uses the endpoint current at send time.
        ApiCall apiCall = request.newCall(this.apiEndpoint);
        new CancellableRequest<Object>(this.executor, this.messageHandler, new ClientApiRequestCallable(request, apiCall),
                new ClientApiRequestDisconnectListener(request, apiCall), future -> {
            try {
                listener.onResponse((ClientApiResponseBase) future.get());
            } catch (ExecutionException e) {
                // The cause is unwrapped, so listeners see the exception the call threw rather
                // than ExecutionException.
                listener.onFailure(e.getCause());
            } catch (InterruptedException e) {
                // Restores the interrupt flag; neither listener method is called in this case.
                Thread.currentThread().interrupt();
            }
        }).execute();
    }

    /** A request that got no answer: every analytics listener gets Server_Failure with its ApiName. */
    void onServerFailure(@NonNull ClientApiRequest request, @NonNull Throwable throwable) {
        for (AnalyticsListener listener : this.tracker.listeners) {
            // Each listener gets its own parameter map.
            listener.onEvent(AnalyticsEvent.Server_Failure, new AnalyticsTracker.ParamsBuilder().put("ApiName", request.getApiName()).params);
        }
    }

    public interface PhoneCheckListener {
        /**
         * valid is also false when the server's answer lacks the field.
         */
        void onCompleted(@NonNull String phone, boolean valid);
    }

    /**
     * At most one method is called per request, on the library's thread.
     */
    interface ResponseListener {
        void onResponse(@NonNull ClientApiResponseBase response);

        void onFailure(@NonNull Throwable throwable);
    }
}
