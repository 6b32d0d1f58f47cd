/*
 * Base for friends presenters: it keeps the FriendsView it reports to and a single Data object for
 * its whole life, and getData returns that same object so a subclass can fill it and pass it to
 * showData.
 */
package com.dalsaza.lite.fragments.friends.presenter;

import android.content.Context;

import com.vk.dto.user.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a list of friends for a FriendsView and hands it over with showData.
 */
public abstract class BaseFriendsFragmentPresenter {

    public interface FriendsView {
        Context getContext();

        void showData(Data data);
    }

    public static class Data {

        private final ArrayList<UserProfile> items = new ArrayList<>();

        /**
         * The list is cleared before the copy, so each call replaces the items instead of
         * appending to them.
         */
        public void setItems(List<UserProfile> list) {
            items.clear();
            items.addAll(list);
        }

        public List<UserProfile> getItems() {
            return items;
        }
    }

    private final FriendsView view;
    private final Data data = new Data();

    protected BaseFriendsFragmentPresenter(FriendsView view) {
        this.view = view;
    }

    public FriendsView getView() {
        return view;
    }

    public Data getData() {
        return data;
    }
}
