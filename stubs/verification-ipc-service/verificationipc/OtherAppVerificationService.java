package verificationipc;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in for the verification service that another app holding libverify exposes over IPC (the
 * service IpcConnector binds). It holds that app's verification sessions: a request naming one of
 * them, or naming none, is accepted (reply arg1 1); one naming another session is refused (arg1 0).
 * Each request's data is kept in received. Bind it through getBinder() (e.g. Robolectric's
 * ShadowApplication.setComponentNameAndServiceForBindService).
 */
public final class OtherAppVerificationService extends Handler {
    public final Set<String> sessions = new HashSet<>();
    public final List<Bundle> received = new ArrayList<>();

    public OtherAppVerificationService(Looper looper) {
        super(looper);
    }

    public IBinder getBinder() {
        return new Messenger(this).getBinder();
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        this.received.add(data);
        String session = data.getString("session_id");
        try {
            msg.replyTo.send(Message.obtain(null, msg.what, session == null || this.sessions.contains(session) ? 1 : 0, 0));
        } catch (RemoteException ignored) {
            // the connecting app is gone
        }
    }
}
