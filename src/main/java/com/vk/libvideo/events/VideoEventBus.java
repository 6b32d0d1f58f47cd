package com.vk.libvideo.events;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Video events for whoever shows videos: post() hands an event to every current subscriber of
 * events().
 */
public final class VideoEventBus {

    private static final PublishSubject<Object> EVENTS = PublishSubject.create();

    private VideoEventBus() {
    }

    public static void post(Object event) {
        EVENTS.onNext(event);
    }

    public static Observable<Object> events() {
        return EVENTS;
    }
}
