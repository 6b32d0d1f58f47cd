/*
 * Finds every service answering ACTION, binds each one under a single Attempt, and sends it the
 * same what and data with a Messenger for its reply. The Attempt counts successful binds and arms
 * a timeout. It ends on the first decisive event: an accepting reply, a failed send, the timeout
 * or the last refusal. finish reports that result once, cancelling the timeout and unbinding.
 */
package ru.pelraro.libverify.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Reaches the verification services other apps holding this library expose (those answering
 * ACTION): connect() binds each and sends it one request; a reply's arg1 1 accepts it, 0 refuses it.
 */
public final class IpcConnector {
    public static final String ACTION = "ru.pelraro.libverify.action.IPC_SERVICE";
    /**
     * One deadline for the whole attempt, not one per service.
     */
    private static final long CONNECT_TIMEOUT = 10000;
    /**
     * Both internal codes are negative, and handleMessage tests them before it reads arg1, so they
     * never count as a refusal.
     */
    private static final int TIMEOUT_EXPIRED = -1;
    private static final int SEND_FAILED = -2;

    private final Context context;
    private final Handler handler;

    /** handler's thread is where connect() is called and where listeners are called. */
    public IpcConnector(@NonNull Context context, @NonNull Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void connect(int what, @NonNull Bundle data, @NonNull ConnectListener listener) {
        Attempt attempt = new Attempt(what, data, listener);
        List<ResolveInfo> services = this.context.getPackageManager().queryIntentServices(new Intent(ACTION), 0);
        for (ResolveInfo info : services) {
            Intent intent = new Intent(ACTION).setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
            if (this.context.bindService(intent, attempt, Context.BIND_AUTO_CREATE)) {
                attempt.waiting++;
            }
        }
        // No bind succeeded. With no service found the result is FAILED_TO_FIND_READY_SERVICE;
        // with services found but none bound it is GENERAL_FAILURE. The timeout is armed only when
        // a reply can still come.
        if (attempt.waiting == 0) {
            listener.onConnectResult(services.isEmpty() ? ConnectResult.FAILED_TO_FIND_READY_SERVICE : ConnectResult.GENERAL_FAILURE);
        } else {
            attempt.sendEmptyMessageDelayed(TIMEOUT_EXPIRED, CONNECT_TIMEOUT);
        }
    }

    /** One connect; replies and the timeout arrive on handler's thread. */
    private final class Attempt extends Handler implements ServiceConnection {
        final int what;
        final Bundle data;
        final ConnectListener listener;
        /**
         * Binds still owed an answer; each refusal lowers it by one.
         */
        int waiting;
        boolean done;

        Attempt(int what, Bundle data, ConnectListener listener) {
            super(IpcConnector.this.handler.getLooper());
            this.what = what;
            this.data = data;
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Message request = Message.obtain(null, this.what);
            request.setData(this.data);
            request.replyTo = new Messenger(this);
            try {
                new Messenger(binder).send(request);
            } catch (RemoteException e) {
                // The failed send is posted as a message rather than reported here, so the result
                // still goes out on the handler's thread. It ends the whole attempt even if other
                // services could still answer.
                sendEmptyMessage(SEND_FAILED);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void handleMessage(@NonNull Message reply) {
            if (reply.what == TIMEOUT_EXPIRED) {
                finish(ConnectResult.CONNECTION_TIMEOUT_EXPIRED);
            } else if (reply.what == SEND_FAILED) {
                finish(ConnectResult.GENERAL_FAILURE);
            } else if (reply.arg1 == 1) {
                finish(ConnectResult.OK);
            } else if (--this.waiting == 0) {
                finish(ConnectResult.FAILED_TO_FIND_TARGET_SESSION);
            }
        }

        private void finish(ConnectResult result) {
            if (!this.done) {
                this.done = true;
                removeCallbacksAndMessages(null);
                IpcConnector.this.context.unbindService(this);
                this.listener.onConnectResult(result);
            }
        }
    }

    public enum ConnectResult {
        OK,
        CONNECTION_TIMEOUT_EXPIRED,
        GENERAL_FAILURE,
        FAILED_TO_FIND_READY_SERVICE,
        FAILED_TO_FIND_TARGET_SESSION
    }

    public interface ConnectListener {
        void onConnectResult(@NonNull ConnectResult result);
    }
}
