package ru.pelraro.libverify.requests;

public final class PushRequest {
    /** Where a push came from. */
    public enum Source {
        GCM,
        FETCHER,
        UNKNOWN
    }
}
