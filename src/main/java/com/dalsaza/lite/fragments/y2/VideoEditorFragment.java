/*
 * Shows an editor for a video's title, description and two privacy settings, and sends the edits
 * through VideoEdit when the save menu item is chosen. The video comes from the fragment arguments
 * under "video", set by Builder.setVideo, and onViewCreated fills the inputs and privacy summaries
 * from it. Tapping a privacy row opens a privacy editor fragment for a result, and
 * onActivityResult replaces the matching setting with the returned one. Title edits switch the
 * save item on or off, and SaveCallback writes the saved values back onto the video field before
 * finishing.
 */
package com.dalsaza.lite.fragments.y2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vk.api.base.ApiCallbackDisposable;
import com.vk.api.video.VideoEdit;
import com.vk.core.ui.CardDrawable;
import com.vk.core.ui.themes.VKThemeHelper;
import com.vk.dto.common.VideoFile;
import com.vk.dto.common.data.PrivacySetting;
import com.vk.emoji.Emoji;
import com.vk.extensions.NavigatorExt;
import com.vk.navigation.Navigator;
import com.vk.stat.scheme.SchemeStat;
import com.dalsaza.lite.R;
import com.dalsaza.lite.TabletDialogActivity;
import com.dalsaza.lite.ViewUtils;
import com.dalsaza.lite.data.PrivacyRules;
import com.dalsaza.lite.fragments.v2.privacy.PrivacyEditVideoCommentsFragment;
import com.dalsaza.lite.fragments.v2.privacy.PrivacyEditVideoWatchFragment;

import java.util.Arrays;

import me.grishka.appkit.fragments.AppKitFragment;
import me.grishka.appkit.utils.V;

public class VideoEditorFragment extends AppKitFragment implements TextWatcher, View.OnClickListener {
    /**
     * Shared with SaveCallback, which overwrites its title, description and privacy lists after a
     * save and returns it.
     */
    VideoFile video;
    EditText titleInput;
    EditText descriptionInput;
    TextView watchPrivacyText;
    TextView commentsPrivacyText;
    ViewGroup cardContainer;
    /**
     * Replaced wholesale by onActivityResult, so options and title set in onViewCreated last only
     * until a privacy editor returns.
     */
    PrivacySetting watchPrivacy = new PrivacySetting();
    PrivacySetting commentsPrivacy = new PrivacySetting();
    /**
     * Kept separately because the menu may be built after the title text is set, and
     * onCreateOptionsMenu reads this value.
     */
    boolean saveEnabled = false;
    MenuItem saveItem;
    Drawable saveIcon;

    /**
     * The only way to get a Builder, since its constructor is private.
     */
    public static Builder createBuilder(VideoFile videoFile) {
        Builder b = new Builder();
        b.setVideo(videoFile);
        return b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        video = getArguments().getParcelable("video");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_editor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.video_settings);
        ViewUtils.setNavigationIcon(getActionBar(), R.drawable.ic_close_24);

        cardContainer = view.findViewById(R.id.card_container);

        titleInput = view.findViewById(R.id.title);
        descriptionInput = view.findViewById(R.id.description);
        // The listener is added before setText below, so prefilling a non-blank title already runs
        // afterTextChanged and enables save.
        titleInput.addTextChangedListener(this);

        watchPrivacyText = view.findViewById(R.id.watch_privacy_text);
        commentsPrivacyText = view.findViewById(R.id.comments_privacy_text);

        View watchPrivacyView = view.findViewById(R.id.watch_privacy_item);
        View commentsPrivacyView = view.findViewById(R.id.comments_privacy_item);
        watchPrivacyView.setOnClickListener(this);
        commentsPrivacyView.setOnClickListener(this);

        if (video != null) {
            titleInput.setText(video.title);
            titleInput.setSelection(titleInput.length());

            descriptionInput.setText(video.description);
            descriptionInput.setSelection(descriptionInput.length());

            // A negative owner id hides the whole privacy block, though both settings are still
            // built and sent on save.
            if (video.ownerId < 0)
                view.findViewById(R.id.privacy_container).setVisibility(View.GONE);
        }

        watchPrivacy.options = Arrays.asList("all", "friends", "friends_of_friends", "only_me", "some");
        watchPrivacy.title = getString(R.string.video_who_can_watch_video);
        // Without a video both settings fall back to a single DEFAULT rule.
        watchPrivacy.rules = video != null ? video.privacyView : Arrays.asList(PrivacyRules.DEFAULT);
        watchPrivacyText.setText(PrivacyRules.describe(watchPrivacy));

        commentsPrivacy.options = Arrays.asList("all", "friends", "friends_of_friends", "only_me", "some");
        commentsPrivacy.title = getString(R.string.video_who_can_comment_video);
        commentsPrivacy.rules = video != null ? video.privacyComment : Arrays.asList(PrivacyRules.DEFAULT);
        commentsPrivacyText.setText(PrivacyRules.describe(commentsPrivacy));

        updateCardLayout();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        saveItem = menu.add(0, R.id.action_save, 0, R.string.apply);
        // mutate() lets the alpha change below affect only this copy of the icon.
        saveItem.setIcon(saveIcon = getResources().getDrawable(R.drawable.ic_done_24).mutate()).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        saveItem.setEnabled(saveEnabled);
        // 255 is fully opaque and 127 about half, marking the item as disabled.
        saveIcon.setAlpha(saveEnabled ? 255 : 127);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save)
            saveVideo();
        return super.onOptionsItemSelected(item);
    }


    /**
     * Does nothing when no video was passed; otherwise the request runs with the activity as
     * context and SaveCallback handles the success.
     */
    void saveVideo() {
        String title = titleInput.getText().toString();
        String description = descriptionInput.getText().toString();
        if (video != null) {
            ApiCallbackDisposable disposable = new VideoEdit(video, title, description, watchPrivacy.toApiValue(), commentsPrivacy.toApiValue())
                    .setCallback(new SaveCallback(this, getActivity(), title, description));
            disposable.setContext(getActivity());
            disposable.execute();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Only the title input has this listener, so the description never affects whether save is
     * allowed.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        Emoji.instance().replaceEmoji(editable);
        // A title of "   " trims to length 0 and disables save; "a " trims to length 1 and enables
        // it.
        setSaveEnabled(editable.toString().trim().length() > 0);
    }

    /**
     * Skips work when the state is unchanged; the null checks cover calls made before
     * onCreateOptionsMenu has created the item and icon.
     */
    void setSaveEnabled(boolean enabled) {
        if (enabled != saveEnabled) {
            saveEnabled = enabled;
            if (saveIcon != null)
                saveIcon.setAlpha(saveEnabled ? 255 : 127);
            if (saveItem != null)
                saveItem.setEnabled(saveEnabled);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 103 and 104 match those passed to startForResult in onClick; a missing "setting"
        // extra leaves the current setting and summary unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 103:
                    PrivacySetting s = data.getParcelableExtra("setting");
                    if (s != null) {
                        watchPrivacy = s;
                        watchPrivacyText.setText(PrivacyRules.describe(watchPrivacy));
                    }
                    break;
                case 104:
                    s = data.getParcelableExtra("setting");
                    if (s != null) {
                        commentsPrivacy = s;
                        commentsPrivacyText.setText(PrivacyRules.describe(commentsPrivacy));
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each row opens its own privacy editor, seeded with the current setting and tagged with
        // its own statistics screen.
        switch (v.getId()) {
            case R.id.watch_privacy_item:
                PrivacyEditVideoWatchFragment.Builder b = new PrivacyEditVideoWatchFragment.Builder();
                b.setScreen(SchemeStat.EventScreen.SETTINGS_PRIVACY_VIDEO);
                b.setSetting(watchPrivacy);
                b.startForResult(this, 103);
                break;
            case R.id.comments_privacy_item:
                PrivacyEditVideoCommentsFragment.Builder builder = new PrivacyEditVideoCommentsFragment.Builder();
                builder.setScreen(SchemeStat.EventScreen.SETTINGS_PRIVACY_VIDEO_COMMENTS);
                builder.setSetting(commentsPrivacy);
                builder.startForResult(this, 104);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateCardLayout();
    }

    /**
     * Rebuilds every card background on each call, so a configuration change picks up the current
     * theme color and tablet flag.
     */
    void updateCardLayout() {
        int padding = 0;
        for (int i=0;i<cardContainer.getChildCount();i++) {
            // The last argument is true only on non-tablet screens.
            Drawable bg = new CardDrawable(getResources(), VKThemeHelper.getColorFromAttr(R.attr.background_content), V.dp(2), !super.isTablet);
            ViewUtils.setBackground(cardContainer.getChildAt(i), bg);
        }
        // wide screens get side padding around the cards
        if(super.screenWidthDp >= 924)
            padding = V.dp(32);
        // Narrower screens get zero padding, clearing any padding set by a previous wide layout.
        cardContainer.setPadding(padding, 0, padding, 0);
    }

    /**
     * Targets this fragment and attaches a tablet dialog config: centered, at most 720dp wide,
     * 32dp side padding and the content background color.
     */
    public static class Builder extends Navigator {

        private Builder() {
            super(VideoEditorFragment.class);
            TabletDialogActivity.Config c = new TabletDialogActivity.Config();
            c.setGravity(Gravity.CENTER);
            c.setInputMode(16);
            c.setMaxWidth(V.dp(720));
            c.setHorizontalPadding(V.dp(32));
            c.setBackgroundColor(VKThemeHelper.getColorFromAttr(R.attr.background_content));
            NavigatorExt.setTabletConfig(this, c);
        }

        public Builder setVideo(VideoFile video) {
            super.args.putParcelable("video", video);
            return this;
        }

        /**
         * Stores the key that SaveCallback checks before posting a VideoUpdatedEvent.
         */
        public Builder setBlock(Long block) {
            super.args.putLong("block", block);
            return this;
        }
    }

}
