/*
 * Requests one page of an owner's videos: offset and count pick the slice, and VKList parses each
 * item of the answer into a VideoFile and keeps the "count" total.
 */
package com.vk.api.video;

import com.vk.api.base.ApiRequest;
import com.vk.dto.common.VideoFile;
import com.vk.dto.common.data.VKList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of an owner's videos, newest first.
 */
public class VideoGet extends ApiRequest<VKList<VideoFile>> {

    public VideoGet(int ownerId, int offset, int count) {
        super("video.get");
        param("owner_id", ownerId);
        param("offset", offset);
        param("count", count);
    }

    @Override
    protected VKList<VideoFile> parse(JSONObject answer) throws JSONException {
        return new VKList<>(answer.getJSONObject("response"), VideoFile::new);
    }
}
