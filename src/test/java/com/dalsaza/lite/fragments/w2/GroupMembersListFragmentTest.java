/*
 * Each test runs against a fresh ApiServer and opens the group-members screen for group 1,
 * sometimes with an extra filter or from_list argument. The tests then wait on the fragment's
 * loaded or loading flags. Rows are read from the adapter as user ids, with 0 for any other item
 * such as a header. The tests cover paging, pull-to-refresh, the tracking screen for each filter,
 * API search with its fast scroller, opening a profile, and how errors are shown and recovered
 * from.
 */
package com.dalsaza.lite.fragments.w2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vk.core.ui.tracking.UiTrackingScreen;
import com.vk.dto.user.UserProfile;
import com.vk.navigation.Navigator;
import com.vk.profile.ui.BaseProfileFragment;
import com.vk.stat.scheme.SchemeStat;
import com.dalsaza.lite.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class GroupMembersListFragmentTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        System.setProperty("api.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The extra argument is added on top of group id 1 from Screens.named. With a null value the
     * key is put with null.
     */
    private static GroupMembersListFragment open(String key, String value) throws Exception {
        Navigator navigator = Screens.named("group-members");
        navigator.args.putString(key, value);
        GroupMembersListFragment f = Screens.open(navigator);
        Screens.waitFor(() -> f.loaded);
        return f;
    }

    /** Rows the list shows, as user ids (a header row as 0). */
    private static List<Integer> rows(GroupMembersListFragment f) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < f.getAdapter().getItemCount(); i++) {
            Object item = f.getAdapter().getItem(i);
            ids.add(item instanceof UserProfile ? ((UserProfile) item).uid : 0);
        }
        return ids;
    }

    @Test
    public void showsMembersPageByPageForTheFilter() throws Exception {
        GroupMembersListFragment f = open("filter", null);
        // The first page has 50 rows, with uids running up from 2. Scrolling to the last row loads
        // a second page, which brings the total to 60, so row 59 is uid 61.
        assertEquals(50, rows(f).size());
        assertEquals(2, (int) rows(f).get(0));
        assertEquals(SchemeStat.EventScreen.GROUP_MEMBERS_LIST, UiTrackingScreen.getCurrent().getScreen());
        f.list.scrollToPosition(49);
        Screens.waitFor(() -> rows(f).size() == 60);
        assertEquals(61, (int) rows(f).get(59));
        // Pulled down at the top to load again: the first page, then paging goes on as after the first load.
        f.list.scrollToPosition(0);
        // Waits until the list really is at the top before refreshing.
        Screens.waitFor(() -> !f.list.canScrollVertically(-1));
        View list = f.list;
        // Walks up from the list to its SwipeRefreshLayout and calls the private listener by
        // reflection, as a pull-down gesture would.
        while (!(list instanceof SwipeRefreshLayout)) {
            list = (View) list.getParent();
        }
        // The refresh returns to the single first page of 50, and paging afterwards again grows it
        // to 60.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(list, "mListener").onRefresh();
        Screens.waitFor(() -> rows(f).size() == 50);
        f.list.scrollToPosition(49);
        Screens.waitFor(() -> rows(f).size() == 60);

        // The friends filter returns only these eight members and is tracked as a different
        // screen.
        GroupMembersListFragment friends = open("filter", "friends");
        assertEquals(List.of(2, 3, 5, 8, 13, 21, 34, 55), rows(friends));
        assertEquals(SchemeStat.EventScreen.FRIENDS_IN_GROUP, UiTrackingScreen.getCurrent().getScreen());
    }

    @Test
    public void searchesMembersThroughTheApi() throws Exception {
        GroupMembersListFragment f = open("filter", null);
        View scroller = f.getView().findViewById(com.dalsaza.lite.R.id.fastscroller);
        assertEquals(View.VISIBLE, scroller.getVisibility());
        // Searching hides the fast scroller, because the result list is not sectioned.
        f.onSearchQueryChanged("lowe");
        assertEquals(View.GONE, scroller.getVisibility());
        // The title header, then the members named Lowe.
        Screens.waitFor(() -> rows(f).size() > 1);
        // A header row (0) comes first, then the five members whose names match.
        assertEquals(List.of(0, 2, 14, 26, 38, 50), rows(f));
        View list = f.list;
        while (!(list instanceof SwipeRefreshLayout)) {
            list = (View) list.getParent();
        }
        // Pulling the list down to load it again is off while searching.
        assertFalse(list.isEnabled());
        // An empty query restores the full first page and turns refresh on again.
        f.onSearchQueryChanged("");
        assertEquals(50, rows(f).size());
        assertTrue(list.isEnabled());
        // Back on the sectioned list its fast scroller shows again; dragging its thumb to the end
        // labels it with the last member.
        assertEquals(View.VISIBLE, scroller.getVisibility());
        String last = ((UserProfile) f.getAdapter().getItem(49)).fullName;
        // A touch at the bottom of the scroller moves it to the end, so its label shows the 50th
        // member's name.
        scroller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, scroller.getHeight(), 0));
        assertEquals(last, ((TextView) f.getView().findViewById(com.dalsaza.lite.R.id.fast_scroll_date)).getText().toString());

        // A query given before the screen exists is searched once it does.
        GroupMembersListFragment early = new GroupMembersListFragment();
        early.setArguments(Screens.named("group-members").args);
        early.onSearchQueryChanged("polina");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, early).commitNow();
        Screens.waitFor(() -> rows(early).equals(List.of(0, 2, 22, 42)));
    }

    @Test
    public void openingAMemberShowsTheirProfile() throws Exception {
        GroupMembersListFragment f = open("filter", null);
        UserProfile member = (UserProfile) f.getAdapter().getItem(3);
        f.list.findViewHolderForAdapterPosition(3).itemView.performClick();
        BaseProfileFragment profile = Screens.started();
        Screens.waitFor(() -> profile.loaded);
        TextView name = (TextView) ((ViewGroup) profile.getView()).getChildAt(0);
        assertEquals(member.fullName, name.getText().toString());
        assertEquals(View.VISIBLE, name.getVisibility());
    }

    @Test
    public void apiErrorsReachTheCallbackAndTheListStaysUsable() throws Exception {
        // A first load that fails shows the error; tapping it loads again.
        Navigator navigator = Screens.named("group-members");
        // Group id 99 makes the server answer with the error shown in the view's third child;
        // tapping that text starts a new load.
        navigator.args.putInt("gid", 99);
        GroupMembersListFragment missing = Screens.open(navigator);
        Screens.waitFor(() -> !missing.loading);
        TextView error = (TextView) ((ViewGroup) missing.getView()).getChildAt(2);
        assertEquals("Invalid group id", error.getText().toString());
        error.performClick();
        assertTrue(missing.loading);

        // A failed search is told in a toast; the members stay and paging goes on after it.
        GroupMembersListFragment f = open("from_list", "subscriptions");
        // With from_list=subscriptions the search fails and the toast quotes the parameter. A null
        // query then brings back the 50 members, and paging still works.
        f.onSearchQueryChanged("a");
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("from_list"));
        f.onSearchQueryChanged(null);
        assertEquals(50, rows(f).size());
        f.list.scrollToPosition(49);
        Screens.waitFor(() -> rows(f).size() == 60);
        assertFalse(f.loading);
    }
}
