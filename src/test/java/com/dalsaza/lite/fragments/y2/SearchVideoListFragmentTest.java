/*
 * Each test replaces the server's video.search handler with one that records the parameters before
 * delegating to Videos over the server's data. The tests then assert both what the screen shows
 * and the exact requests made. Paging requests 20 results at a time. Changes made in the filter
 * bar are sent only when the bar closes, and only if something changed. An empty query, a reset
 * and the back button load nothing.
 */
package com.dalsaza.lite.fragments.y2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.vk.dto.common.VideoFile;
import com.dalsaza.lite.R;
import com.dalsaza.lite.Screens;
import com.dalsaza.lite.ui.layout.ExpandableBarLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer;
import apiserver.Videos;

@RunWith(RobolectricTestRunner.class)
public class SearchVideoListFragmentTest {

    private ApiServer server;
    /** The parameters of each video.search the server got. */
    private final List<Map<String, String>> searches = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        System.setProperty("api.url", server.url());
        Videos videos = new Videos(server.data);
        server.register("video.search", p -> {
            searches.add(p);
            return videos.search(p);
        });
    }

    @After
    public void stop() {
        server.stop();
    }

    private static List<Integer> ids(SearchVideoListFragment f) {
        List<Integer> ids = new ArrayList<>();
        for (VideoFile v : f.data) {
            ids.add(v.id);
        }
        return ids;
    }

    /** Taps the filter bar's header and lets its move end. */
    private static void toggleFilters(SearchVideoListFragment f) {
        // idleFor moves the looper clock forward 500 ms, so the bar's expand or collapse animation
        // finishes.
        f.getView().findViewById(R.id.arrow).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void searchesPageByPageAndAppliesFiltersOnceTheBarCloses() throws Exception {
        SearchVideoListFragment f = Screens.open(Screens.named("video-search"));
        f.setQuery("travel");
        Screens.waitFor(() -> f.loaded && !f.loading);
        assertEquals(20, f.data.size());
        // The first request carries offset 0, count 20 and the default filter values: subtitles 0,
        // sort 0, hd 1 and duration 2.
        assertEquals(Map.of("q", "travel", "offset", "0", "count", "20", "subtitles", "0", "sort", "0", "hd", "1", "duration", "2"), searches.get(0));
        // Reaching row 19 asks for the next page at offset 20, and the server has one more match,
        // which gives 21.
        f.list.scrollToPosition(19);
        Screens.waitFor(() -> f.data.size() == 21);
        assertEquals("20", searches.get(1).get("offset"));

        ExpandableBarLayout bar = f.getView().findViewById(R.id.filter_bar);
        toggleFilters(f);
        assertTrue(bar.isExpanded());
        assertEquals(180f, f.getView().findViewById(R.id.arrow).getRotation(), 0.01f);
        ((Spinner) bar.findViewById(R.id.sort_spinner)).setSelection(2);
        ((Spinner) bar.findViewById(R.id.duration_spinner)).setSelection(1);
        ((CompoundButton) bar.findViewById(R.id.include_subtitles)).setChecked(true);
        ((CompoundButton) bar.findViewById(R.id.ignore_sd)).setChecked(false);
        // Changing filters while the bar is open sends nothing, so there are still two searches
        // and no load is running.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(f.loading);
        assertEquals(2, searches.size());

        // Closing the bar applies every change in one search from offset 0, which replaces the old
        // results.
        toggleFilters(f);
        assertFalse(bar.isExpanded());
        assertEquals(0f, f.getView().findViewById(R.id.arrow).getRotation(), 0.01f);
        // short videos, SD ones too, matched in subtitles too, longest first
        Screens.waitFor(() -> ids(f).equals(List.of(27, 5, 11, 17, 23, 1, 7, 13, 19)));
        assertEquals(Map.of("q", "travel", "offset", "0", "count", "20", "subtitles", "1", "sort", "2", "hd", "0", "duration", "0"), searches.get(2));
        // closing the bar again without changes loads nothing
        toggleFilters(f);
        toggleFilters(f);
        // The pause gives any request time to reach the server before the count is checked, so a
        // stray search would show up as a fourth.
        Thread.sleep(100);
        Screens.waitFor(() -> !f.loading);
        assertEquals(3, searches.size());
    }

    @Test
    public void emptyQueryAndResetLoadNothing() throws Exception {
        SearchVideoListFragment f = Screens.open(Screens.named("video-search"));
        TextView empty = f.getView().findViewById(R.id.empty);
        assertEquals("Search videos by title and description", empty.getText().toString());
        // An empty query starts no load.
        f.setQuery("");
        assertFalse(f.loading);

        f.setQuery("zeppelin");
        Screens.waitFor(() -> f.loaded && !f.loading);
        // A query with no results shows the empty view with a different text.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No videos found", empty.getText().toString());

        f.setQuery("pasta");
        Screens.waitFor(() -> ids(f).equals(List.of(25, 26)));
        // reset clears the results.
        f.reset();
        assertTrue(f.data.isEmpty());
        // a filter changed after a reset reloads nothing; back closes the open bar first
        toggleFilters(f);
        ((CompoundButton) f.getView().findViewById(R.id.include_subtitles)).setChecked(true);
        // The first back press only closes the open bar and does not finish the activity. The
        // filter changed in it sends no request after the reset, so there are still two searches.
        f.getActivity().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(f.getActivity().isFinishing());
        assertFalse(((ExpandableBarLayout) f.getView().findViewById(R.id.filter_bar)).isExpanded());
        assertFalse(f.loading);
        assertEquals(2, searches.size());
        f.getActivity().onBackPressed();
        assertTrue(f.getActivity().isFinishing());
    }
}
