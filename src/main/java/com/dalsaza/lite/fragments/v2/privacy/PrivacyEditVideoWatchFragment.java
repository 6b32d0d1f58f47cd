/*
 * A privacy edit screen for video watching; its Builder hands this class to the parent builder.
 */
package com.dalsaza.lite.fragments.v2.privacy;

/**
 * Who may watch a video.
 */
public class PrivacyEditVideoWatchFragment extends PrivacyEditFragment {

    public static class Builder extends PrivacyEditFragment.Builder {

        public Builder() {
            super(PrivacyEditVideoWatchFragment.class);
        }
    }
}
