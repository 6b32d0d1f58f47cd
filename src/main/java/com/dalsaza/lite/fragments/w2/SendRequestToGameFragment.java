/*
 * Shows a one-page list of user rows filled through the presenter: each load, whatever its offset,
 * asks the presenter for the friends, and showData puts the items it is given in place of the
 * current rows. The adapter reads the base fragment's shared data list directly and shows each
 * entry in a UserHolder row.
 */
package com.dalsaza.lite.fragments.w2;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vk.dto.user.UserProfile;
import com.dalsaza.lite.fragments.friends.presenter.BaseFriendsFragmentPresenter;
import com.dalsaza.lite.ui.holder.RecyclerHolder;
import com.dalsaza.lite.ui.holder.UserHolder;

import me.grishka.appkit.fragments.BaseRecyclerFragment;

/**
 * The friends who use the app given by the "appId" argument, loaded by GameFriendsPresenter.
 */
public class SendRequestToGameFragment extends BaseRecyclerFragment<UserProfile> implements BaseFriendsFragmentPresenter.FriendsView {

    private final GameFriendsPresenter presenter = new GameFriendsPresenter(this, this);

    private final RecyclerView.Adapter<RecyclerHolder<UserProfile>> adapter = new RecyclerView.Adapter<RecyclerHolder<UserProfile>>() {
        @Override
        public RecyclerHolder<UserProfile> onCreateViewHolder(ViewGroup parent, int viewType) {
            return UserHolder.create(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerHolder<UserProfile> holder, int position) {
            holder.setItem(data.get(position));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    };

    public SendRequestToGameFragment() {
        // Page size 100 for the base list, though the offset and count it passes are not used
        // here.
        super(100);
    }

    @Override
    public RecyclerView.Adapter<?> getAdapter() {
        return adapter;
    }

    @Override
    protected void doLoadData(int offset, int count) {
        // Asks for the whole list in one go, so every load starts over rather than fetching a next
        // page.
        presenter.loadFriends();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A recreated view of a fragment that already has its data shows it without loading again.
        if (loaded) {
            showContent();
        } else {
            loadData();
        }
    }

    @Override
    public void showData(BaseFriendsFragmentPresenter.Data data) {
        // Clearing first makes each answer replace the rows rather than add to them; false tells
        // the base list no further page follows.
        this.data.clear();
        onDataLoaded(data.getItems(), false);
    }
}
