package vigo.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of User perception config POJO
 * <p>
 * Perception polling frequency and pop up prompts are controlled from this config
 * <p>
 */

public class VigoUserPerceptionConfig {

    /**
     * 30 days is 2,592,000,000 ms, above Integer.MAX_VALUE, hence the long literal.
     */
    private static final long MILLIS_PER_MONTH = 30L * 24 * 60 * 60 * 1000;
    private static final String TAG = "VigoUserPerceptionConfig";

    //times allowed to poll per month
    // 3400 default
    private final int freqPerMonth;

    // time to live in milli seconds
    final long ttl;

    // is in quota flag
    boolean isInQuota;

    //threshold to probe
    int threshold;

    //questions for popup
    //keys: "1" and "1_bad"
    Map<String, List<Question>> scenarios;

    final long requested;//creation time

    /**
     * Every construction, including the one in load, becomes latest and is written to preferences.
     */
    private VigoUserPerceptionConfig(long requested, int freqPerMonth, long ttl, boolean isInQuota, int threashold,
                            Map<String, List<Question>> scenarios) {
        this.requested = requested;
        this.freqPerMonth = freqPerMonth;
        this.ttl = ttl;
        this.isInQuota = isInQuota;
        this.threshold = threashold;
        this.scenarios = scenarios;
        latest = this;
        save();
    }

    VigoUserPerceptionConfig(int freqPerMonth, long ttl, boolean isInQuota, int threashold,
                             Map<String, List<Question>> scenarios) {
        this(System.currentTimeMillis(), freqPerMonth, ttl, isInQuota, threashold, scenarios);
    }

    static VigoUserPerceptionConfig latest;

    /** This method loads the stored perception config, null if it has expired.
     */
    @Nullable
    static VigoUserPerceptionConfig getConfig() {
        VigoUserPerceptionConfig config = VigoUserPerceptionConfig.load();
        if (config == null) {
            return null;
        }
        if (config.requested + config.ttl < System.currentTimeMillis()) {
            return null;
        }
        Log.d(TAG, "getConfig: not null");
        return config;
    }

    // Time of the last perception poll
    private long getLastPerceptionPollTimeInMillis() {
        SharedPreferences sp = config.storage.getSharedPreferences();
        return sp.getLong("last_update", 962013622000L);


    }

    @Nullable
    private static VigoUserPerceptionConfig load() {
        final SharedPreferences sp = config.storage.getSharedPreferences();
        // requested is the stored creation time, so the check below fails once the ttl has run
        // out. A missing config defaults to requested 0 and ttl 0 and gives null. By then latest
        // is already set and saved.
        VigoUserPerceptionConfig config = new VigoUserPerceptionConfig(
                sp.getLong("requested", 0),
                sp.getInt("freqPerMonth", 0xd48),
                sp.getLong("ttl", 0x0),
                sp.getBoolean("isInQuota", true),
                sp.getInt("threshold", 4),
                new HashMap<String, List<Question>>(){{
                    put("1", Question.stringToList(sp.getString("1", "[]")));
                    put("1_bad", Question.stringToList(sp.getString("1_bad", "[]")));
                }}
        );
        if (config.requested + config.ttl > System.currentTimeMillis()) {
            latest = config;
            return config;
        }
        return null;
    }

    private void save() {
        final SharedPreferences sp = config.storage.getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("requested", requested);
        editor.putInt("freqPerMonth", freqPerMonth);
        editor.putLong("ttl", ttl);
        editor.putBoolean("isInQuota", isInQuota);
        editor.putInt("threshold", threshold);
        editor.putString("1", Question.listToString(this.scenarios.get("1")));
        editor.putString("1_bad", Question.listToString(this.scenarios.get("1_bad")));
        editor.apply();
    }

    /** This method checks if the perception poll is allowed, i.e. return true if all of the following conditions are met:
     * 1). The time since the last poll is positive and greater than a month divided by freqPerMonth; AND
     * 2). The number of polls is still in quota (i.e. isInQuota is set to true)
     */
    public boolean isAllowed(@NonNull final Context context) {
        long now = System.currentTimeMillis();
        long last = this.getLastPerceptionPollTimeInMillis();
        final long delta = now - last;
        Log.d(TAG, "isAllowed delta = %d", delta);
        // With the default 3400, the period is 2,592,000,000 / 3400 = 762,352 ms, about 12.7
        // minutes.
        Log.d(TAG, "isAllowed period = %d", MILLIS_PER_MONTH/freqPerMonth);

        // freqPerMonth of 0 throws ArithmeticException here. delta > 0 rejects a last poll time
        // later than now.
        return (MILLIS_PER_MONTH / freqPerMonth < delta)
                && (delta > 0)
                &&  isInQuota;
    }

    // This set the last time perception data is injected to current time
    void setLastPerceptionPollTimeInMillis() {
        long now = System.currentTimeMillis();
        Log.d(TAG, "setLastPerceptionPollTimeInMillis %d", now);
        SharedPreferences sp = config.storage.getSharedPreferences();
        sp.edit().putLong("last_update", now).apply();
    }
}
