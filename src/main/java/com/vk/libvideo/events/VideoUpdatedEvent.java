package com.vk.libvideo.events;

import com.vk.dto.common.VideoFile;

/**
 * A video was changed; video holds its new values.
 */
public class VideoUpdatedEvent {

    public final VideoFile video;

    public VideoUpdatedEvent(VideoFile video) {
        this.video = video;
    }
}
