package vigo.sdk;

import android.os.AsyncTask;

/**
 * As an AsyncTask, an instance can be executed only once.
 */
final class SvcIdTask extends AsyncTask<Void, Void, Void> {
    final String svcid;

    SvcIdTask(String svcid) {
        this.svcid = svcid;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }
}
