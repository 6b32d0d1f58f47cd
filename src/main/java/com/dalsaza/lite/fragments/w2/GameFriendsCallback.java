/*
 * Receives the outcome of the friends request that GameFriendsPresenter.loadFriends starts. On
 * success it stores the returned profiles in the presenter's data, then passes that same data to
 * the presenter's view to show it.
 */
package com.dalsaza.lite.fragments.w2;

import android.content.Context;

import com.vk.dto.common.data.VKList;
import com.vk.dto.user.UserProfile;
import com.dalsaza.lite.api.SimpleCallback;

class GameFriendsCallback extends SimpleCallback<VKList<UserProfile>> {

    final GameFriendsPresenter presenter;

    GameFriendsCallback(GameFriendsPresenter presenter, Context context) {
        super(context);
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(VKList<UserProfile> response) {
        this.presenter.getData().setItems(response);
        this.presenter.getView().showData(this.presenter.getData());
    }
}
