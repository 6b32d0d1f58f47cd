/*
 * Builds the store screen in code: a FrameLayout holds the tab container and, added after it so it
 * is drawn on top, a 48dp strip of section titles. doLoadData requests the catalog.
 * onCatalogLoaded marks loading done and creates the tabs and titles only the first time, then on
 * every load requests each section by name for its tab. select switches the visible tab and
 * recolors the titles, and the tabs report their scroll through onTabScrolled, which sets the
 * strip's elevation.
 */
package com.dalsaza.lite.fragments.stickers;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.vk.api.store.StoreGetCatalog;
import com.vk.api.store.StoreGetStickerSectionByName;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.core.ui.themes.VKThemeHelper;
import com.dalsaza.lite.api.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

import me.grishka.appkit.fragments.LoaderFragment;
import me.grishka.appkit.utils.V;

/**
 * The sticker store: loads the catalog, shows one StoreTabFragment per section (the strip of section
 * titles on top picks the one shown) and loads each section into its tab; loading again reloads
 * them. The tabs' lists scroll under the strip, which casts a shadow while the shown tab is scrolled.
 */
public class StickerStoreFragment extends LoaderFragment {

    /**
     * tabs, names and the strip's title views share indexes: position i in each belongs to the
     * same catalog section.
     */
    final List<StoreTabFragment> tabs = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    LinearLayout strip;
    /**
     * Index of the visible tab; it starts at 0, the only tab added without being hidden.
     */
    private int current;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(VKThemeHelper.getColorFromAttr(com.dalsaza.lite.R.attr.background_content));
        FrameLayout pages = new FrameLayout(getActivity());
        pages.setId(com.dalsaza.lite.R.id.store_tabs);
        root.addView(pages);
        strip = new LinearLayout(getActivity());
        strip.setBackgroundColor(VKThemeHelper.getColorFromAttr(com.dalsaza.lite.R.attr.header_background));
        // Because the strip is 48dp tall and drawn over the pages, every tab gets a 48dp top
        // padding so its list starts below it.
        root.addView(strip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, V.dp(48f)));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!loaded) {
            loadData();
        }
    }

    @Override
    protected void doLoadData() {
        currentRequest = new StoreGetCatalog().setCallback(new SimpleCallback<StoreGetCatalog.Result>(getActivity()) {
            @Override
            public void onSuccess(StoreGetCatalog.Result catalog) {
                onCatalogLoaded(catalog);
            }

            @Override
            public void onError(VKApiExecutionException error) {
                // Errors go to the fragment's own error handling instead of the toast
                // SimpleCallback would show.
                StickerStoreFragment.this.onError(error);
            }
        }).setContext(getActivity()).execute();
    }

    private void onCatalogLoaded(StoreGetCatalog.Result catalog) {
        loaded = true;
        loading = false;
        currentRequest = null;
        // Tabs are built only once; a later reload keeps the existing tabs and names and only
        // requests the sections again.
        if (tabs.isEmpty()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (StoreGetStickerSectionByName.Result section : catalog.sections) {
                StoreTabFragment tab = new StoreTabFragment().setCatalog(catalog).setSection(section);
                tab.setTargetFragment(this);
                tab.setTopPadding(V.dp(48f));
                transaction.add(com.dalsaza.lite.R.id.store_tabs, tab);
                // Every tab but the first is added hidden; select(0) then hides and shows tab 0,
                // which leaves it visible and colors its title.
                if (!tabs.isEmpty()) {
                    transaction.hide(tab);
                }
                // The index is taken before the tab is added, so each click listener keeps its own
                // value; the third title calls select(2).
                int index = tabs.size();
                TextView title = new TextView(getActivity());
                title.setText(section.title);
                title.setGravity(Gravity.CENTER);
                title.setOnClickListener(v -> select(index));
                strip.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                tabs.add(tab);
                names.add(section.name);
            }
            transaction.commitNow();
            select(0);
        }
        for (int i = 0; i < tabs.size(); i++) {
            StoreTabFragment tab = tabs.get(i);
            // On error this callback keeps SimpleCallback's toast, and that tab gets no
            // onSectionLoaded call for this load.
            new StoreGetStickerSectionByName(names.get(i)).setCallback(new SimpleCallback<StoreGetStickerSectionByName.Result>(getActivity()) {
                @Override
                public void onSuccess(StoreGetStickerSectionByName.Result section) {
                    tab.onSectionLoaded(section);
                }
            }).setContext(getActivity()).execute();
        }
        showContent();
    }

    void select(int index) {
        // Hides the old tab and shows the new one in a single commit, and only then updates
        // current; the shadow is reset from the new tab's own scroll offset.
        getChildFragmentManager().beginTransaction().hide(tabs.get(current)).show(tabs.get(index)).commitNow();
        current = index;
        for (int i = 0; i < strip.getChildCount(); i++) {
            ((TextView) strip.getChildAt(i)).setTextColor(VKThemeHelper.getColorFromAttr(i == index
                    ? com.dalsaza.lite.R.attr.accent : com.dalsaza.lite.R.attr.text_primary));
        }
        onTabScrolled(tabs.get(index), tabs.get(index).getScrollOffset());
    }

    /**
     * A tab's list has scrolled to offset (0 at its top, less once scrolled).
     */
    void onTabScrolled(StoreTabFragment tab, int offset) {
        // Offsets reported by hidden tabs are ignored, so only the visible list drives the shadow.
        if (tab == tabs.get(current)) {
            strip.setElevation(offset < 0 ? V.dp(4f) : 0);
        }
    }
}
