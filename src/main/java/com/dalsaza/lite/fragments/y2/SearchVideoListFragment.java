/*
 * Shows video search results in a grid and lets the user narrow them with a filter bar that
 * expands and collapses. setQuery, or closing the bar after a filter changed, calls reloadSearch,
 * which marks the list as refreshing and not loaded and asks the base list to load again. The base
 * list then calls createRequest, which builds a VideoSearch from the current query and filter
 * fields. ControlListener is the single listener for the bar and its controls: it writes the
 * filter fields and sets filtersChanged, and the reload waits until the bar closes.
 */
package com.dalsaza.lite.fragments.y2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.annotation.NonNull;

import com.vk.api.base.ApiRequest;
import com.vk.api.video.VideoSearch;
import com.vk.common.functions.VoidFBool;
import com.vk.common.functions.VoidFloat;
import com.vk.core.drawable.InnerStrokeDrawable;
import com.vk.core.drawable.VkUiDrawableHelper;
import com.vk.core.ui.themes.VKThemeHelper;
import com.vk.dto.common.VideoFile;
import com.vk.dto.common.data.VKList;
import com.dalsaza.lite.R;
import com.dalsaza.lite.auth.VKAccountManager;
import com.dalsaza.lite.data.Analytics;
import com.dalsaza.lite.ui.SearchViewWrapper;
import com.dalsaza.lite.ui.layout.ExpandableBarLayout;

import java.util.ArrayList;

public class SearchVideoListFragment extends AbsVideoListFragment {
    boolean hdOnly = true;
    /**
     * Starts at 2, the value that duration spinner position 0 maps to, so the spinner's first item
     * matches the default and marks nothing as changed.
     */
    int durationFilter = 2;
    int sortOrder;
    /**
     * Stays null until setQuery, and reset sets it back to null; while it is null or empty,
     * reloadSearch does nothing.
     */
    String query;
    SearchViewWrapper searchView;
    boolean includeSubtitles;
    /**
     * Set by ControlListener when any filter value really differs, and cleared just before the
     * reload that happens when the bar closes.
     */
    boolean filtersChanged;
    /**
     * A single listener instance handles the bar's progress and open state, both check boxes and
     * both spinners.
     */
    final ControlListener controlListener = new ControlListener();
    View arrowView;
    ExpandableBarLayout filterBar;

    public SearchVideoListFragment() {
        setListLayout(com.dalsaza.lite.R.layout.videos_grid);
        // A retained instance keeps the query and filter fields across configuration changes, and
        // onViewCreated wires the new views to them again.
        setRetainInstance(true);
    }

    public static SearchVideoListFragment newInstance(boolean selecting) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("select", selecting);
        bundle.putBoolean("searchMode", true);
        SearchVideoListFragment fragment = new SearchVideoListFragment();
        // Pull-to-refresh is turned off, so new results come only through reloadSearch.
        fragment.setRefreshEnabled(false);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void reloadSearch() {
        if (query != null && query.length() != 0) {
            // Marking the list as refreshing and not loaded before loadData lets the base list
            // treat the new results as a fresh page.
            refreshing = true;
            loaded = false;
            loadData();
        }
    }

    @Override
    protected String getSourceName() {
        return "search";
    }

    @Override
    @NonNull
    protected ApiRequest<VKList<VideoFile>> createRequest(int offset, int count) {
        // Reads the fields when the request is built, so a filter change only affects requests
        // created after it.
        return (ApiRequest) new VideoSearch(query, offset, count, includeSubtitles, sortOrder, hdOnly, durationFilter);
    }

    public boolean collapseFilters() {
        // filterBar is null until onViewCreated, so before that this returns false and back
        // handling falls through.
        if (filterBar != null && filterBar.isExpanded()) {
            filterBar.collapse();
            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return collapseFilters();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // setEmptyViewText later replaces this text with search_info.
        setEmptyText(com.dalsaza.lite.R.string.search_description);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Gives the base list an empty result at once, so the screen shows its empty state before
        // any query is entered.
        onDataLoaded(new ArrayList(), false);
        arrowView = view.findViewById(com.dalsaza.lite.R.id.arrow);
        filterBar = (ExpandableBarLayout) view.findViewById(com.dalsaza.lite.R.id.filter_bar);
        filterBar.setProgressListener(controlListener);
        filterBar.setOpenListener(controlListener);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), com.dalsaza.lite.R.array.video_search_filter_sort, com.dalsaza.lite.R.layout.spinner_item);
        adapter.setDropDownViewResource(com.dalsaza.lite.R.layout.spinner_dropdown_item);
        Spinner spinner = (Spinner) filterBar.findViewById(com.dalsaza.lite.R.id.sort_spinner);
        spinner.setAdapter(adapter);
        adapter = ArrayAdapter.createFromResource(getActivity(), com.dalsaza.lite.R.array.video_search_filter_duration, com.dalsaza.lite.R.layout.spinner_item);
        adapter.setDropDownViewResource(com.dalsaza.lite.R.layout.spinner_dropdown_item);
        Spinner spinner2 = (Spinner) filterBar.findViewById(com.dalsaza.lite.R.id.duration_spinner);
        spinner2.setAdapter(adapter);
        ((CompoundButton) filterBar.findViewById(com.dalsaza.lite.R.id.include_subtitles)).setOnCheckedChangeListener(controlListener);
        ((CompoundButton) filterBar.findViewById(com.dalsaza.lite.R.id.ignore_sd)).setOnCheckedChangeListener(controlListener);
        spinner.setOnItemSelectedListener(controlListener);
        spinner2.setOnItemSelectedListener(controlListener);
        // One drawable instance is set as the background of both spinners, and below one popup
        // drawable is shared the same way.
        Drawable spinnerBackground = VkUiDrawableHelper.Companion.createBackground(getActivity(), VKThemeHelper.getColorFromAttr(com.dalsaza.lite.R.attr.background_content), VKThemeHelper.getColorFromAttr(com.dalsaza.lite.R.attr.background_content), VKThemeHelper.getColorFromAttr(com.dalsaza.lite.R.attr.image_placeholder), VKThemeHelper.getColorFromAttr(com.dalsaza.lite.R.attr.header_background));
        spinner.setBackground(spinnerBackground);
        spinner2.setBackground(spinnerBackground);
        InnerStrokeDrawable dropdownBackground = VkUiDrawableHelper.Companion.createPopupBackground();
        spinner.setPopupBackgroundDrawable(dropdownBackground);
        spinner2.setPopupBackgroundDrawable(dropdownBackground);
    }

    @Override
    protected void setEmptyViewText() {
        super.setEmptyViewText();
        // Runs after super so this text replaces whatever the base class set.
        setEmptyText(com.dalsaza.lite.R.string.search_info);
    }

    public void reset() {
        data.clear();
        preloadedData.clear();
        query = null;
        // query is null after this, so reloadSearch stays a no-op until setQuery brings a
        // non-empty query.
        updateList();
        loaded = false;
    }

    public void setQuery(String q) {
        // Any pending request is disposed and cleared before the query changes.
        if (currentRequest != null) {
            currentRequest.dispose();
            currentRequest = null;
        }
        query = q;
        // An empty q clears the pending request but starts no load, so the old results stay on
        // screen.
        reloadSearch();
    }

    public void logSearchFocus(int oid) {
        String ref;
        // For example, the current user's id gives "search", any other id of 0 or more gives
        // "videos_user", and a negative id gives "videos_group".
        if (VKAccountManager.isCurrentUser(oid)) {
            ref = getSourceName();
        } else if (oid >= 0) {
            ref = "videos_user";
        } else {
            ref = "videos_group";
        }
        Analytics.EventBuilder event = Analytics.createEvent("video_catalog_event");
        event.put("event", "search_focus");
        event.put("ref", ref);
        event.send();
    }

    @Override
    public void onDeactivated() {
        super.onDeactivated();
        if (searchView != null) {
            searchView.dismiss();
        }
    }

    private class ControlListener implements VoidFloat, VoidFBool, CompoundButton.OnCheckedChangeListener,
            AdapterView.OnItemSelectedListener {

        @Override
        public void acceptFloat(float progress) {
            // Turns the bar's open progress into degrees: 0.5 rotates the arrow 90 degrees and 1
            // rotates it 180.
            arrowView.setRotation(progress * 180.0F);
        }

        @Override
        public void acceptBoolean(boolean open) {
            // changed filters are applied once the filter bar gets closed
            if (filtersChanged && !open) {
                // Cleared before reloadSearch, so a later close with no new changes does not
                // reload again.
                filtersChanged = false;
                reloadSearch();
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            int id = button.getId();
            if (id == com.dalsaza.lite.R.id.include_subtitles) {
                // A reported state equal to the stored one leaves filtersChanged alone.
                if (includeSubtitles != checked) {
                    includeSubtitles = checked;
                    filtersChanged = true;
                }
            } else if (id == com.dalsaza.lite.R.id.ignore_sd) {
                if (hdOnly != checked) {
                    hdOnly = checked;
                    filtersChanged = true;
                }
            }
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
            int id = parent.getId();
            if (id == com.dalsaza.lite.R.id.sort_spinner) {
                // The spinner position is stored as the sort order directly, so position 0 matches
                // the field's default of 0.
                if (sortOrder != position) {
                    sortOrder = position;
                    filtersChanged = true;
                }
            } else if (id == com.dalsaza.lite.R.id.duration_spinner) {
                // spinner positions map to the duration values of the search request
                int duration = (new int[]{2, 0, 1})[position];
                // For example, position 1 gives 0; if durationFilter is still 2, it becomes 0 and
                // the reload is queued for when the bar closes.
                if (duration != durationFilter) {
                    durationFilter = duration;
                    filtersChanged = true;
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
