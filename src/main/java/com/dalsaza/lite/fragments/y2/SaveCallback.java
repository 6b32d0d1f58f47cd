/*
 * Applies a finished video edit: copies the saved title and description and the fragment's current
 * privacy rules onto the fragment's shared video, then finishes the fragment with RESULT_OK and
 * that video under "video".
 */
package com.dalsaza.lite.fragments.y2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.libvideo.events.VideoEventBus;
import com.vk.libvideo.events.VideoUpdatedEvent;
import com.dalsaza.lite.api.ResultlessCallback;

class SaveCallback extends ResultlessCallback {

    final VideoEditorFragment fragment;
    final String title;
    final String description;

    SaveCallback(VideoEditorFragment fragment, Context context, String title, String description) {
        super(context);
        this.fragment = fragment;
        this.title = title;
        this.description = description;
    }

    @Override
    public void onSuccess() {
        fragment.video.title = title;
        fragment.video.description = description;
        fragment.video.privacyView = fragment.watchPrivacy.rules;
        fragment.video.privacyComment = fragment.commentsPrivacy.rules;
        // A "block" argument, put only by Builder.setBlock, turns on posting a VideoUpdatedEvent;
        // with no arguments or no such key the value stays null and nothing is posted.
        Long block = fragment.getArguments() == null || !fragment.getArguments().containsKey("block") ? null : fragment.getArguments().getLong("block");
        if(block != null) {
            VideoEventBus.post(new VideoUpdatedEvent(fragment.video));
        }
        Intent intent = new Intent().putExtra("video", fragment.video);
        fragment.finishWithResult(Activity.RESULT_OK, intent);
    }
}
