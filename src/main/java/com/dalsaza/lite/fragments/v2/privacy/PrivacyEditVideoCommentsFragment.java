/*
 * A privacy editor whose Builder opens this class; all its behavior comes from
 * PrivacyEditFragment.
 */
package com.dalsaza.lite.fragments.v2.privacy;

/**
 * Who may comment on a video.
 */
public class PrivacyEditVideoCommentsFragment extends PrivacyEditFragment {

    public static class Builder extends PrivacyEditFragment.Builder {

        public Builder() {
            super(PrivacyEditVideoCommentsFragment.class);
        }
    }
}
