/*
 * Builder stores the user id in the arguments. onViewCreated shows a user already fetched or calls
 * loadData, whose doLoadData sends UsersGet. Success stores the user, updates LoaderFragment's
 * flags and shows the name, while errors go to LoaderFragment.onError.
 */
package com.vk.profile.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.api.users.UsersGet;
import com.vk.dto.user.UserProfile;
import com.vk.navigation.Navigator;
import com.dalsaza.lite.api.SimpleCallback;

import me.grishka.appkit.fragments.LoaderFragment;

/**
 * A user's profile, fetched by the id in the arguments.
 */
public class BaseProfileFragment extends LoaderFragment {

    private TextView nameView;
    private UserProfile user;

    public static class Builder extends Navigator {

        public Builder(int uid) {
            super(BaseProfileFragment.class);
            args.putInt("id", uid);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        nameView = new TextView(getActivity());
        nameView.setGravity(Gravity.CENTER);
        nameView.setTextSize(22);
        return nameView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment outlives its view, so a recreated view shows the stored user without a new
        // request.
        if (loaded) {
            showUser();
        } else {
            loadData();
        }
    }

    @Override
    protected void doLoadData() {
        // Stored in currentRequest so LoaderFragment disposes it when the view is destroyed.
        currentRequest = new UsersGet(getArguments().getInt("id")).setCallback(new SimpleCallback<UserProfile>(getActivity()) {
            @Override
            public void onSuccess(UserProfile result) {
                user = result;
                loaded = true;
                loading = false;
                // Cleared so a later view destruction has nothing to dispose.
                currentRequest = null;
                showUser();
            }

            @Override
            public void onError(VKApiExecutionException error) {
                // Qualified so it reaches the fragment's handler, not this callback's own onError.
                BaseProfileFragment.this.onError(error);
            }
        }).execute();
    }

    private void showUser() {
        nameView.setText(user.fullName);
        showContent();
    }
}
