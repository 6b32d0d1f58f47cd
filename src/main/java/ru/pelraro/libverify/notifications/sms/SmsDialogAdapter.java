/*
 * Lists SMS dialogs in an adapter, loading the whole list with one querySmsDialogs call instead of
 * by pages. Results are added on the handler's thread. register adds a change listener, empties
 * the list and starts a load. After that, any dialog change empties the list again, and the next
 * count read reloads it; unregister removes the listener.
 */
package ru.pelraro.libverify.notifications.sms;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.pelraro.libverify.R;
import ru.pelraro.libverify.api.VerificationApi;
import ru.pelraro.libverify.notifications.NotificationUtils;

public final class SmsDialogAdapter extends SmsBaseAdapter {
    /**
     * Dialogs in the order the last query returned them; appended only from the handler's
     * runnable.
     */
    private final ArrayList<VerificationApi.SmsDialogItem> dialogs = new ArrayList<>();
    private final VerificationApi.SmsDialogChangedListener dialogListener = new DialogChangeListener();
    private final int layoutResId;

    public SmsDialogAdapter(@NonNull Context context, @NonNull VerificationApi verificationApi, @LayoutRes int layoutResId) {
        super(context, verificationApi);
        this.layoutResId = layoutResId;
    }

    /**
     * Fetches only when nothing is loaded, so repeated count reads after a full load send no
     * query.
     */
    private void ensureLoaded() {
        if (this.dialogs.isEmpty()) {
            requestItems();
        }
    }

    private void clearDialogs() {
        this.dialogs.clear();
        notifyDataSetChanged();
    }

    @Override
    public final void unregister() {
        this.verificationApi.removeSmsDialogChangedListener(this.dialogListener);
    }

    @Override
    public final void register() {
        this.verificationApi.addSmsDialogChangedListener(this.dialogListener);
        // Clearing before the load means a list kept from an earlier registration is replaced
        // rather than appended to.
        clearDialogs();
        ensureLoaded();
    }

    @Override
    protected final void loadItems() {
        this.verificationApi.querySmsDialogs(new VerificationApi.SmsDialogsListener() {

            @Override
            public final void onCompleted(@NonNull final List<VerificationApi.SmsDialogItem> list) {
                SmsDialogAdapter.this.handler.post(new Runnable() {

                    public final void run() {
                        // An empty result clears loading but leaves the list empty, so the next
                        // getCount calls requestItems again.
                        SmsDialogAdapter.this.loading = false;
                        if (!list.isEmpty()) {
                            SmsDialogAdapter.this.dialogs.addAll(list);
                            SmsDialogAdapter.this.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public final void onError() {
                SmsDialogAdapter.this.handler.post(new Runnable() {

                    public final void run() {
                        SmsDialogAdapter.this.loading = false;
                    }
                });
            }
        });
    }

    @Override
    public final int getCount() {
        // The list view calls this to size itself, so this is where an emptied list gets reloaded.
        ensureLoaded();
        return this.dialogs.size();
    }

    /**
     * Unlike SmsAdapter, item reads never start a fetch; i must be below getCount.
     */
    public final Object getItem(int i) {
        return this.dialogs.get(i);
    }

    public final long getItemId(int i) {
        return this.dialogs.get(i).getId();
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        VerificationApi.SmsDialogItem smsDialogItem = this.dialogs.get(i);
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(this.layoutResId, viewGroup, false);
        }
        // The icon colour, name and style are set on every call, so a recycled row takes the
        // current dialog's values.
        TextView nameView = (TextView) view.findViewById(R.id.name);
        TextView lastTextView = (TextView) view.findViewById(R.id.lastText);
        TextView lastTimeView = (TextView) view.findViewById(R.id.lastTime);
        ((ImageView) view.findViewById(R.id.image)).setColorFilter(NotificationUtils.getSenderColor(smsDialogItem.getFrom()));
        nameView.setText(smsDialogItem.getFrom());
        // TextUtils.isEmpty also covers null; in that case both fields are blanked so a recycled
        // row shows no other dialog's text or time.
        if (!TextUtils.isEmpty(smsDialogItem.getLastText())) {
            lastTextView.setText(smsDialogItem.getLastText());
            lastTimeView.setText(getDateFormat().format(new Date(smsDialogItem.getLastTimestamp())));
        } else {
            lastTextView.setText("");
            lastTimeView.setText("");
        }
        if (smsDialogItem.hasUnread()) {
            // Both branches set the style because a recycled view keeps the style of the row it
            // last showed.
            nameView.setTypeface(null, Typeface.BOLD);
            lastTextView.setTypeface(null, Typeface.BOLD);
        } else {
            nameView.setTypeface(null, Typeface.NORMAL);
            lastTextView.setTypeface(null, Typeface.NORMAL);
        }
        return view;
    }

    final class DialogChangeListener implements VerificationApi.SmsDialogChangedListener {
        private DialogChangeListener() {
        }

        @Override
        public final void onChanged(@Nullable VerificationApi.SmsDialogItem smsDialogItem) {
            // Every change, whatever the item and including null, empties the list on the
            // handler's thread.
            SmsDialogAdapter.this.handler.post(new Runnable() {

                public final void run() {
                    SmsDialogAdapter.this.clearDialogs();
                }
            });
        }
    }
}
