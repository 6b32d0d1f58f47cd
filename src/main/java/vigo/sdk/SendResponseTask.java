package vigo.sdk;

import android.os.AsyncTask;

/**
 * An AsyncTask instance can run only once, so each response needs a new task.
 */
final class SendResponseTask extends AsyncTask<Void, Void, Void> {
    final String svcid;
    final String wid;
    final FeedbackResponse response;

    SendResponseTask(String svcid, String wid, FeedbackResponse response) {
        this.svcid = svcid;
        this.wid = wid;
        this.response = response;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }
}
