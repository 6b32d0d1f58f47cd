/*
 * A single-choice list of a PrivacySetting's options, built with the platform's single-choice row
 * layout and titled with the setting's title. The Builder puts the setting and a statistics screen
 * into the args, and fillTrackingScreen reads the screen back. A pick replaces all of the
 * setting's rules with the chosen option before the setting is returned.
 */
package com.dalsaza.lite.fragments.v2.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.vk.core.fragments.FragmentImpl;
import com.vk.core.ui.tracking.UiTrackingScreen;
import com.vk.dto.common.data.PrivacySetting;
import com.vk.navigation.Navigator;
import com.vk.stat.scheme.SchemeStat;
import com.dalsaza.lite.data.PrivacyRules;

import java.util.Collections;

/**
 * Shows the setting passed under "setting" as its options, the one in force checked; tapping an
 * option makes it the setting's rule and ends the screen with the setting as the "setting" extra.
 */
public abstract class PrivacyEditFragment extends FragmentImpl {

    /**
     * Set in onCreateView, so pick can only work once the view has been created.
     */
    PrivacySetting setting;

    public static class Builder extends Navigator {

        Builder(Class<? extends Fragment> fragment) {
            super(fragment);
        }

        public Builder setScreen(SchemeStat.EventScreen screen) {
            args.putSerializable("screen", screen);
            return this;
        }

        public Builder setSetting(PrivacySetting setting) {
            args.putParcelable("setting", setting);
            return this;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setting = getArguments().getParcelable("setting");
        getActivity().setTitle(setting.title);
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        for (String option : setting.options) {
            CheckedTextView item = (CheckedTextView) inflater.inflate(android.R.layout.simple_list_item_single_choice, list, false);
            item.setText(PrivacyRules.describe(option));
            // An option is checked when it is among the current rules, so rules [friends, some]
            // check two rows and an empty rules list checks none.
            item.setChecked(setting.rules.contains(option));
            item.setOnClickListener(v -> pick(option));
            list.addView(item);
        }
        return list;
    }

    void pick(String option) {
        // Picking only_me turns rules [friends, some] into [only_me], a list that cannot be
        // changed afterwards.
        setting.rules = Collections.singletonList(option);
        finishWithResult(Activity.RESULT_OK, new Intent().putExtra("setting", setting));
    }

    @Override
    public void fillTrackingScreen(UiTrackingScreen screen) {
        screen.setScreen((SchemeStat.EventScreen) getArguments().getSerializable("screen"));
    }
}
