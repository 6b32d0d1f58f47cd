/*
 * Saves a new title, description and privacy for a video, identified by the owner and id taken
 * from the VideoFile given; parse returns the integer "response" as it comes.
 */
package com.vk.api.video;

import com.vk.api.base.ApiRequest;
import com.vk.dto.common.VideoFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves a video's title, description and privacy (each privacy as PrivacySetting.toApiValue()).
 */
public class VideoEdit extends ApiRequest<Integer> {

    public VideoEdit(VideoFile video, String title, String description, String privacyView, String privacyComment) {
        super("video.edit");
        // Only ownerId and id are read from video, so the caller passes the new title and
        // description separately.
        param("owner_id", video.ownerId);
        param("video_id", video.id);
        param("name", title);
        param("desc", description);
        param("privacy_view", privacyView);
        param("privacy_comment", privacyComment);
    }

    @Override
    protected Integer parse(JSONObject answer) throws JSONException {
        return answer.getInt("response");
    }
}
