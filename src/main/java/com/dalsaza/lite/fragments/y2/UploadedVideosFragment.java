/*
 * Gives the shared video list its uploaded-videos source: pages of the owner's videos, and
 * ownerName as the second line of every row. The receiver listens only between onResume and
 * onPause, so uploads finishing while the screen is paused are not added.
 */
package com.dalsaza.lite.fragments.y2;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.vk.api.base.ApiRequest;
import com.vk.api.video.VideoGet;
import com.vk.dto.common.VideoFile;
import com.vk.dto.common.data.VKList;

/**
 * The videos the owner "oid" uploaded. While the screen is shown, a finished upload of this
 * owner (the UPLOAD_DONE broadcast) joins the top of the list.
 */
public class UploadedVideosFragment extends AbsVideoListFragment {

    public static final String ACTION_UPLOAD_DONE = "com.vkontakte.android.UPLOAD_DONE";

    String ownerName;
    String ownerPhoto;
    private final UploadReceiver receiver = new UploadReceiver(this);

    @Override
    protected String getSourceName() {
        return "uploaded";
    }

    @NonNull
    @Override
    protected ApiRequest<VKList<VideoFile>> createRequest(int offset, int count) {
        // Pages come from VideoGet for the owner in the "oid" argument, at the offset and count
        // the base list asks for.
        return new VideoGet(getOwnerId(), offset, count);
    }

    @Override
    protected String getOwnerName() {
        // Null unless set, and then rows show the title alone.
        return ownerName;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (loaded) {
            showContent();
        } else {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(ACTION_UPLOAD_DONE);
        // From API 33 the receiver is registered as not exported, so other apps' broadcasts of
        // this action don't reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must pair with the register in onResume: unregistering a receiver that isn't registered
        // throws IllegalArgumentException.
        getActivity().unregisterReceiver(receiver);
    }
}
