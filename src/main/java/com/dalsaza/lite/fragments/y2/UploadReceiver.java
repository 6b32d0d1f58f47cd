/*
 * Receives upload-finished broadcasts for one UploadedVideosFragment and puts the uploaded video
 * into its list. When the result is a VideoFile of the fragment's owner and the fragment has
 * loaded, it asks Friends for that owner's profile. Then, on the UI thread, it copies the first
 * profile's name and photo into the fragment and calls addVideo.
 */
package com.dalsaza.lite.fragments.y2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.vk.dto.common.VideoFile;
import com.vk.dto.user.UserProfile;
import com.dalsaza.lite.data.Friends;

import java.util.ArrayList;
import java.util.Arrays;

class UploadReceiver extends BroadcastReceiver {
    /**
     * The receiver reads the owner id and loaded flag from this fragment and writes the owner
     * name, owner photo and new video back to it.
     */
    final UploadedVideosFragment fragment;

    UploadReceiver(UploadedVideosFragment f) {
        fragment = f;
    }

    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "com.vkontakte.android.UPLOAD_DONE":
                Parcelable result = intent.getParcelableExtra("result");
                if (result instanceof VideoFile) {
                    VideoFile file = (VideoFile) result;
                    // Only uploads owned by this list's owner are added, and only while the
                    // fragment has loaded; all other results are dropped.
                    if (file.ownerId == fragment.getOwnerId() && fragment.loaded) {
                        Friends.getUsers(Arrays.asList(file.ownerId), new Friends.UsersCallback() {
                            @Override
                            public void onUsersLoaded(ArrayList<UserProfile> users) {
                                Activity activity = UploadReceiver.this.fragment.getActivity();
                                // If the fragment is no longer attached to an activity when the
                                // profiles arrive, the video is not added.
                                if (activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // With an empty profile list, the video is still added
                                            // and the owner name and photo keep their old values.
                                            if (users.size() > 0) {
                                                UploadReceiver.this.fragment.ownerName = users.get(0).fullName;
                                                UploadReceiver.this.fragment.ownerPhoto = users.get(0).photo;
                                            }
                                            UploadReceiver.this.fragment.addVideo(file);
                                        }
                                    });
                                }
                            }
                        });
                        return;
                    }
                    return;
                }
                return;
            // Broadcasts with any other action are ignored.
            default:
                return;
        }
    }
}
