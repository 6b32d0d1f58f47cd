/*
 * Pages the SMS messages of one dialog into a list adapter, fetching each page from
 * VerificationApi and appending it on the handler's thread. Reading the count, an item, an id or a
 * view starts a fetch when the list is empty or the position reaches half the loaded size. Each
 * fetch continues after the id of the last loaded message. A change listener, added by register
 * and removed by unregister, clears the list when this dialog or an unnamed (null) dialog changes,
 * so the next count read loads again from the top.
 */
package ru.pelraro.libverify.notifications.sms;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.pelraro.libverify.R;
import ru.pelraro.libverify.api.VerificationApi;
import ru.pelraro.libverify.notifications.NotificationUtils;

public final class SmsAdapter extends SmsBaseAdapter {
    private final long dialogId;
    private final VerificationApi.SmsDialogChangedListener dialogListener = new SmsChangeListener();
    private final int layoutResId;
    /**
     * Loaded messages in fetch order; the initial capacity matches the 50-item page size.
     */
    private final ArrayList<VerificationApi.SmsItem> messages = new ArrayList<>(50);
    /**
     * Number of messages to refill once the list is empty again; set through setTotalCount or by
     * register from the list it clears.
     */
    private int totalCount;

    public SmsAdapter(@NonNull Context context, @NonNull VerificationApi verificationApi, long dialogId, @LayoutRes int layoutResId) {
        super(context, verificationApi);
        this.dialogId = dialogId;
        this.layoutResId = layoutResId;
    }

    // Loads the next page once the requested position passes the middle of the loaded list.
    private void ensureLoaded(int i) {
        // With 50 loaded, positions 25 and up request more; with none loaded, every position does.
        if (i >= this.messages.size() / 2) {
            requestItems();
        }
    }

    private void clearMessages() {
        this.messages.clear();
        notifyDataSetChanged();
    }

    @Override
    public final void unregister() {
        this.verificationApi.removeSmsDialogChangedListener(this.dialogListener);
    }

    @Override
    public final void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public final void register() {
        this.verificationApi.addSmsDialogChangedListener(this.dialogListener);
        // Re-registering drops the loaded messages but keeps their count, so the first new fetch
        // can ask for all of them plus a page: with 80 loaded, the next query asks for 130.
        if (!this.messages.isEmpty()) {
            this.totalCount = this.messages.size();
            clearMessages();
        }
    }

    @Override
    protected final void loadItems() {
        // The after-id is null for the first page and otherwise the last loaded id. The limit is
        // 50 unless the list is empty and totalCount exceeds 50: totalCount 120 asks for 170,
        // while totalCount 30 or 0 asks for 50.
        this.verificationApi.querySms(this.dialogId, this.messages.isEmpty() ? null : this.messages.get(this.messages.size() - 1).getId(), Integer.valueOf((!this.messages.isEmpty() || this.totalCount == 0 || this.totalCount <= 50) ? 50 : 50 + this.totalCount), new VerificationApi.SmsListener() {

            @Override
            public final void onCompleted(@NonNull final List<VerificationApi.SmsItem> list) {
                SmsAdapter.this.handler.post(new Runnable() {

                    public final void run() {
                        // Runs on the handler, so list changes and notifyDataSetChanged happen on
                        // its thread; loading is cleared even for an empty result, which leaves
                        // the list unchanged.
                        SmsAdapter.this.loading = false;
                        if (!list.isEmpty()) {
                            SmsAdapter.this.messages.addAll(list);
                            SmsAdapter.this.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public final void onError() {
                SmsAdapter.this.handler.post(new Runnable() {

                    public final void run() {
                        SmsAdapter.this.loading = false;
                    }
                });
            }
        });
    }

    @Override
    public final int getCount() {
        // An empty list, at start or after a clear, starts a fetch while 0 is returned for now.
        if (this.messages.isEmpty()) {
            requestItems();
        }
        return this.messages.size();
    }

    public final Object getItem(int i) {
        ensureLoaded(i);
        return this.messages.get(i);
    }

    public final long getItemId(int i) {
        ensureLoaded(i);
        return this.messages.get(i).getId();
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        ensureLoaded(i);
        VerificationApi.SmsItem smsItem = this.messages.get(i);
        // Sender colour for the icon and the tinted bubble is applied only when a view is
        // inflated; text and time below are set on every call.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(this.layoutResId, viewGroup, false);
            ((ImageView) view.findViewById(R.id.image)).setColorFilter(NotificationUtils.getSenderColor(smsItem.getFrom()));
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.textArea);
            Drawable wrap = DrawableCompat.wrap(view.getResources().getDrawable(R.drawable.sms_background));
            DrawableCompat.setTint(wrap, NotificationUtils.getSenderColor(smsItem.getFrom()));
            NotificationUtils.setBackground(relativeLayout, wrap);
        }
        TextView textView = (TextView) view.findViewById(R.id.text);
        TextView timeView = (TextView) view.findViewById(R.id.time);
        textView.setText(smsItem.getText());
        timeView.setText(getDateFormat().format(new Date(smsItem.getTimestamp())));
        return view;
    }

    final class SmsChangeListener implements VerificationApi.SmsDialogChangedListener {
        private SmsChangeListener() {
        }

        @Override
        public final void onChanged(@Nullable VerificationApi.SmsDialogItem smsDialogItem) {
            // A null item counts as a change to any dialog, so it also clears this list; the clear
            // is posted to the handler.
            if (smsDialogItem == null || smsDialogItem.getId() == SmsAdapter.this.dialogId) {
                SmsAdapter.this.handler.post(new Runnable() {

                    public final void run() {
                        SmsAdapter.this.clearMessages();
                    }
                });
            }
        }
    }
}
