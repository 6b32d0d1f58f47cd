/*
 * Shows a group's members, loaded page by page through GroupsGetMembers and grouped by a section
 * segmenter. A non-empty search query swaps in a search segmenter backed by
 * GroupMembersSearchSource, turns off refresh and the fast scroller, and stops member page loads
 * until the query is cleared. Each loaded page goes to both segmenters. A query that arrives
 * before onCreate is only stored, and onViewCreated replays it.
 */
package com.dalsaza.lite.fragments.w2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.tonicartos.superslim.GridSLM;
import com.vk.api.groups.GroupsGetMembers;
import com.vk.common.functions.VoidF1;
import com.vk.core.ui.tracking.UiTrackingScreen;
import com.vk.core.view.FastScroller;
import com.vk.dto.common.data.VKList;
import com.vk.dto.user.UserProfile;
import com.vk.profile.ui.BaseProfileFragment;
import com.vk.stat.scheme.SchemeStat;
import com.dalsaza.lite.R;
import com.dalsaza.lite.api.SimpleListCallback;
import com.dalsaza.lite.fragments.segmenter.SegmenterFragment;
import com.dalsaza.lite.ui.decorations.CardItemDecoration;
import com.dalsaza.lite.ui.holder.RecyclerHolder;
import com.dalsaza.lite.ui.holder.UserHolder;
import com.dalsaza.lite.ui.util.SearchSegmenter;
import com.dalsaza.lite.ui.util.SectionSegmenter;
import com.dalsaza.lite.ui.util.Segmenter;

import me.grishka.appkit.utils.V;

public class GroupMembersListFragment extends SegmenterFragment<UserProfile> {

    /**
     * Built in onCreate, so it is null before then; onSearchQueryChanged checks for that.
     */
    private SearchSegmenter<UserProfile> searchSegmenter;

    private final SectionSegmenter sectionSegmenter = new SectionSegmenter();
    /**
     * Picks the segmenter in getSegmenter, blocks member page requests in doLoadData and decides
     * which scroll indicator shows.
     */
    private boolean searching;

    /**
     * Last query received, kept so onViewCreated can apply it again when the view is rebuilt.
     */
    @Nullable
    private String searchQuery;

    private FastScroller fastScroller;

    private final VoidF1<UserProfile> profileClickListener = new VoidF1<UserProfile>() {
        @Override
        public void invoke(UserProfile profile) {
            openProfile(profile);
        }
    };

    public GroupMembersListFragment() {
        super(50);
        setListLayout(R.layout.fast_scroll_list);
    }

    /**
     * Maps the "filter" argument to the tracked screen. For example, "friends" gives
     * FRIENDS_IN_GROUP, while missing arguments or any other filter give GROUP_MEMBERS_LIST.
     */
    private SchemeStat.EventScreen getScreenType() {
        if (getArguments() == null) {
            return SchemeStat.EventScreen.GROUP_MEMBERS_LIST;
        }
        switch (getArguments().getString("filter", "")) {
            case "friends":
                return SchemeStat.EventScreen.FRIENDS_IN_GROUP;
            case "unsure":
                return SchemeStat.EventScreen.UNSURE_MEMBERS_IN_GROUP;
            default:
                return SchemeStat.EventScreen.GROUP_MEMBERS_LIST;
        }
    }

    /**
     * Shows either the fast scroller or the list's own vertical scrollbar, never both. The null
     * checks cover calls made before the view exists.
     */
    private void setListChromeVisible(boolean visible) {
        if (fastScroller != null) {
            fastScroller.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (list != null) {
            list.setVerticalScrollBarEnabled(!visible);
        }
    }

    /**
     * Switches state only when the query moves between empty and non-empty, though every non-empty
     * query still runs a search. searching is set before updateSegmenter because getSegmenter
     * reads it. An empty query while not searching does nothing.
     */
    public void onSearchQueryChanged(String query) {
        searchQuery = query;
        if (searchSegmenter == null) {
            return;
        }
        if (!TextUtils.isEmpty(query)) {
            if (!searching) {
                searching = true;
                this.setRefreshEnabled(false);
                updateSegmenter();
                updateList();
                setListChromeVisible(false);
            }
            searchSegmenter.search(query, true);
        } else if (searching) {
            searching = false;
            this.setRefreshEnabled(true);
            updateSegmenter();
            updateList();
            setListChromeVisible(true);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateContentView(inflater, container, savedInstanceState);
        // Wider screens get card padding and, past 924dp, side margins around the list
        if (this.screenWidthDp >= 600) {
            this.cardPadding = V.dp(12.0f);
        } else if (this.screenWidthDp >= 480) {
            this.cardPadding = V.dp(8.0f);
        } else {
            this.cardPadding = 0;
        }

        // Side margins start at 924: e.g. a width of 1000 gives (1000 - 840 - 84) / 2 = 38, and
        // 924 gives 0, raised to the minimum of 16.
        if (this.screenWidthDp >= 924) {
            this.sidePadding = V.dp(Math.max(16, ((this.screenWidthDp - 840) - 84) / 2));
        } else {
            this.sidePadding = 0;
        }
        return view;
    }

    @Override
    public void fillTrackingScreen(UiTrackingScreen screen) {
        screen.setScreen(getScreenType());
        super.fillTrackingScreen(screen);
    }

    public void openProfile(UserProfile profile) {
        new BaseProfileFragment.Builder(profile.uid).open(getActivity());
    }

    /**
     * Supplies the adapter callbacks below, which bind member rows and blank headers.
     */
    protected SegmenterAdapter createSegmenterCallbacks() {
        return new MembersSegmenterCallbacks();
    }

    /**
     * Below 600dp the column is the whole list width, so there is one column. Wider screens use
     * 160dp columns: if that is 480px and the list is 1000px wide, this gives 2 columns. A zero
     * product means the list has no width yet, so 1 is returned instead of dividing by zero.
     */
    protected int calculateColumnCount() {
        int listWidth = list.getWidth() - list.getPaddingLeft() - list.getPaddingRight();
        int columnWidth = this.screenWidthDp >= 600 ? V.dp(160.0f) : listWidth;
        if (listWidth * columnWidth == 0) {
            return 1;
        }
        return listWidth / columnWidth;
    }

    protected Segmenter getSegmenter() {
        return searching ? searchSegmenter : sectionSegmenter;
    }

    /**
     * Sets the list's padding as a side effect: side padding plus card padding on the left and
     * right, 8dp on top and card padding at the bottom. The decoration adds card padding around
     * each card.
     */
    protected CardItemDecoration createItemDecoration() {
        CardItemDecoration decoration = new CardItemDecoration(null, !isTablet);
        int padding8dp = V.dp(8.0f);

        list.setPadding(sidePadding + cardPadding, padding8dp, sidePadding + cardPadding, cardPadding);
        decoration.setPadding(cardPadding, padding8dp, cardPadding, cardPadding);
        return decoration;
    }

    @Override
    protected void doLoadData(int offset, int count) {
        if (searching) {
            loading = false;
        } else {
            // Requests one page of the group given by "gid" (0 if absent), using the optional
            // "filter" argument.
            currentRequest = new GroupsGetMembers(getArguments().getInt("gid", 0), offset, count, getArguments().getString("filter")).setCallback(new SimpleListCallback<UserProfile>(this) {
                @Override
                public void onSuccess(VKList<UserProfile> users) {
                    super.onSuccess(users);
                    // Both segmenters get the same list, so leaving a search shows the members
                    // loaded so far; a page that arrives during a search leaves its results alone.
                    sectionSegmenter.setItems(data);
                    if (!searching) {
                        searchSegmenter.setItems(data);
                    }
                    // Redraws the list for the new page whichever segmenter is active.
                    getAdapter().notifyDataSetChanged();
                }
            }).execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments must be present here, because both the group id and the "from_list" value
        // are read without a null check.
        super.onCreate(savedInstanceState);
        this.setRefreshEnabled(true);
        int groupId = getArguments().getInt("gid", 0);
        // The search segmenter gets the same 50 passed to the base class in the constructor.
        searchSegmenter = new SearchSegmenter<>(new GroupMembersSearchSource(this, getArguments().getString("from_list"), groupId), 50);
        searchSegmenter.setTitle(getContext().getString(R.string.search_results));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fast_scroll_list layout set in the constructor supplies the fastscroller and
        // fast_scroll_date views.
        fastScroller = view.findViewById(com.dalsaza.lite.R.id.fastscroller);
        fastScroller.attach(list, view.findViewById(com.dalsaza.lite.R.id.fast_scroll_date));
        searchSegmenter.attachTo(list);
        updateList();
        if (loaded) {
            showContent();
        }
        // Replays the stored query, which also covers one that arrived before onCreate built the
        // search segmenter.
        onSearchQueryChanged(searchQuery);
        // Needed because the replay changes scroll indicators only on a state change; a view
        // rebuilt while already searching would otherwise keep the fast scroller visible.
        setListChromeVisible(!searching);
    }

    /**
     * Binds every row as the same item type, with an empty view for headers and the member's full
     * name as the section title.
     */
    private class MembersSegmenterCallbacks extends SegmenterAdapter {
        private MembersSegmenterCallbacks() {
        }

        public int getItemType(int position) {
            return 0;
        }

        @Override
        public void bindItem(RecyclerHolder<UserProfile> holder, GridSLM.LayoutParams params, int position) {
            super.bindItem(holder, params, position);
            // Applies this fragment's layout params after the base binding.
            setupLayoutParams(params);
        }

        public RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent) {
            return new RecyclerHolder<Object>(new View(parent.getContext())) {
                @Override
                public void bind(Object item) {
                }
            };
        }

        public RecyclerHolder<UserProfile> createItemHolder(ViewGroup parent) {
            UserHolder holder = UserHolder.create(parent);
            // A tap on a member opens that member's profile.
            holder.setClickListener(profileClickListener);
            return holder;
        }

        public void bindHeader(RecyclerView.ViewHolder holder, GridSLM.LayoutParams params, int type) {
        }

        public String getSectionTitle(int sectionIndex, int position) {
            return ((UserProfile) getItem(position)).fullName;
        }
    }
}
