package ru.pelraro.libverify.notifications.sms;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import java.text.DateFormat;

import ru.pelraro.libverify.api.VerificationApi;

/**
 * Base of the SMS history adapters: items come from VerificationApi queries, whose answers the
 * subclasses post to handler (the main thread) and where they clear loading.
 */
public abstract class SmsBaseAdapter extends BaseAdapter {
    protected final Context context;
    protected final VerificationApi verificationApi;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected boolean loading;
    private DateFormat dateFormat;

    SmsBaseAdapter(@NonNull Context context, @NonNull VerificationApi verificationApi) {
        this.context = context;
        this.verificationApi = verificationApi;
    }

    /** Starts listening for SMS dialog changes; the list shown is loaded afresh. */
    public abstract void register();

    public abstract void unregister();

    /** How many items the list showed before; only the message list uses it. */
    public void setTotalCount(int totalCount) {
    }

    protected abstract void loadItems();

    /** Starts loadItems() unless a load is still running. */
    protected final void requestItems() {
        if (!this.loading) {
            this.loading = true;
            loadItems();
        }
    }

    protected final DateFormat getDateFormat() {
        if (this.dateFormat == null) {
            this.dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        }
        return this.dateFormat;
    }
}
