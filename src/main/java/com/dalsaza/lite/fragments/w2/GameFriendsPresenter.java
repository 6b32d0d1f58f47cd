/*
 * Loads friends for one app by building an AppsGetFriendsList request from the fragment's "appId"
 * argument. The running request goes into the fragment's currentRequest, and GameFriendsCallback
 * later fills this presenter's data and view with the result.
 */
package com.dalsaza.lite.fragments.w2;

import com.vk.api.apps.AppsGetFriendsList;
import com.dalsaza.lite.fragments.friends.presenter.BaseFriendsFragmentPresenter;

class GameFriendsPresenter extends BaseFriendsFragmentPresenter {

    final SendRequestToGameFragment fragment;

    GameFriendsPresenter(SendRequestToGameFragment fragment, BaseFriendsFragmentPresenter.FriendsView friendsView) {
        super(friendsView);
        this.fragment = fragment;
    }

    public void loadFriends() {
        // The fragment's arguments must be set before this runs; a missing "appId" falls back to
        // 0.
        this.fragment.currentRequest = new AppsGetFriendsList(this.fragment.getArguments().getInt("appId", 0)).setCallback(new GameFriendsCallback(this, getView().getContext())).execute();
    }
}
