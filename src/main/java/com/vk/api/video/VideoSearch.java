package com.vk.api.video;

import com.vk.api.base.ApiRequest;
import com.vk.dto.common.VideoFile;
import com.vk.dto.common.data.VKList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the videos whose title or description (and with subtitles, subtitles) hold the query.
 * sort: 0 relevance, 1 date, 2 duration; duration: 0 short, 1 long, 2 any.
 */
public class VideoSearch extends ApiRequest<VKList<VideoFile>> {

    public VideoSearch(String query, int offset, int count, boolean subtitles, int sort, boolean hdOnly, int duration) {
        super("video.search");
        param("q", query);
        param("offset", offset);
        param("count", count);
        param("subtitles", subtitles ? 1 : 0);
        param("sort", sort);
        param("hd", hdOnly ? 1 : 0);
        param("duration", duration);
    }

    @Override
    protected VKList<VideoFile> parse(JSONObject answer) throws JSONException {
        return new VKList<>(answer.getJSONObject("response"), VideoFile::new);
    }
}
