/*
 * Shows one sticker store section as a one-column list on phones or a two-column grid on tablets,
 * with a progress bar until the section has items. The section and catalog are pushed in through
 * setters, and onSectionLoaded swaps in a loaded section only when its name matches the current
 * one. Scroll offsets go to a parent StickerStoreFragment, which can be found again through a
 * fragment-manager key kept in the arguments Bundle. While the fragment is started, a broadcast
 * receiver replaces updated packs in place or asks the parent to reload. Purchases run through a
 * PurchasesManager that also receives activity results.
 */
package com.dalsaza.lite.fragments.stickers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.api.store.StoreGetCatalog;
import com.vk.api.store.StoreGetStickerSectionByName;
import com.vk.core.fragments.FragmentEntry;
import com.vk.core.fragments.FragmentImpl;
import com.vk.core.ui.Provider;
import com.vk.core.util.Screen;
import com.vk.dto.stickers.StickerStockItem;
import com.vk.navigation.ActivityResulter;
import com.vk.navigation.ResulterProvider;
import com.dalsaza.lite.data.PurchasesManager;
import com.dalsaza.lite.ui.decorations.BottomDividerDecoration;
import com.dalsaza.lite.ui.decorations.CardItemDecoration;
import com.dalsaza.lite.ui.decorations.FitGridItemDecoration;
import com.dalsaza.lite.ui.holder.RecyclerHolder;

import me.grishka.appkit.utils.V;
import me.grishka.appkit.views.UsableRecyclerView;

public class StoreTabFragment extends FragmentImpl implements ActivityResulter {
    /**
     * The section whose items the adapter shows; while it is null the adapter reports zero items.
     */
    private StoreGetStickerSectionByName.Result section;
    private StoreGetCatalog.Result catalog;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * Cached parent fragment; findTargetFragment refills it from the stored arguments key when it
     * is null.
     */
    private StickerStoreFragment targetFragment = null;
    private View.OnClickListener itemClickListener = new StickerClickListener(this);
    /**
     * Top padding of the list in pixels; it also offsets the progress bar and the reported scroll
     * offset.
     */
    private int topPadding;
    /**
     * Top of the first child minus topPadding: 0 when the list rests at the top, and negative once
     * it is scrolled.
     */
    private int scrollOffset;
    /**
     * Created in onCreate; onActivityResult checks it for null in case a result arrives earlier.
     */
    PurchasesManager<StickerStockItem> purchases;
    /**
     * Registered only between onStart and onStop.
     */
    private BroadcastReceiver stockUpdateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int hashCode = action.hashCode();
            int actionIndex = -1;
            // Matches the action by hash and then by exact string. STICKERS_UPDATED gives index 0,
            // STICKERS_RELOADED gives 1, and any other action gives -1 and returns without doing
            // anything.
            if (hashCode != 1791721521) {
                if (hashCode == 2139085602 && action.equals("com.vkontakte.android.STICKERS_RELOADED")) {
                    actionIndex = 1;
                }
            } else if (action.equals("com.vkontakte.android.STICKERS_UPDATED")) {
                actionIndex = 0;
            }
            if (actionIndex != 0) {
                if (actionIndex == 1) {
                    // A reload refreshes the parent only if the parent has already loaded once.
                    StickerStoreFragment fragment = StoreTabFragment.this.findTargetFragment();
                    if (fragment != null && fragment.loaded) {
                        fragment.loadData();
                    }
                    return;
                }
                return;
            }

            // The updated pack replaces the equal entry in the section list, found through indexOf
            // and so through the item's equals. Packs outside this section are ignored.
            StickerStockItem item = intent.getParcelableExtra("item");

            if (StoreTabFragment.this.section != null && StoreTabFragment.this.section.items != null) {
                int indexOf = StoreTabFragment.this.section.items.indexOf(item);
                if (indexOf >= 0) {
                    StoreTabFragment.this.section.items.set(indexOf, item);
                    if (StoreTabFragment.this.recyclerView != null && StoreTabFragment.this.recyclerView.getAdapter() != null) {
                        StoreTabFragment.this.recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Returns the cached parent, or looks it up by the key stored in the arguments. Returns null
     * when no key is stored or when the fragment found is of another type.
     */
    private StickerStoreFragment findTargetFragment() {
        if (this.targetFragment == null) {
            String key = getArguments().getString("key_target_fragment");
            if (!TextUtils.isEmpty(key)) {
                FragmentImpl fragmentImpl = (FragmentImpl) getFragmentManagerImpl().findFragment(key);
                if (fragmentImpl instanceof StickerStoreFragment) {
                    this.targetFragment = (StickerStoreFragment) fragmentImpl;
                }
            }
        }
        return this.targetFragment;
    }

    /**
     * Referrer used for purchases and list holders; it falls back to "store" when none is set or
     * the set value is empty.
     */
    final String getRef() {
        String ref = getArguments().getString("key_ref");
        return TextUtils.isEmpty(ref) ? "store" : ref;
    }

    public void setRef(String ref) {
        getArguments().putString("key_ref", ref);
    }

    /**
     * Always gives the fragment an arguments Bundle, so the key getters and setters have somewhere
     * to store values.
     */
    public StoreTabFragment() {
        setArguments(new Bundle());
    }

    int getScrollOffset() {
        return this.scrollOffset;
    }

    StoreTabFragment setCatalog(StoreGetCatalog.Result catalogResult) {
        this.catalog = catalogResult;
        return this;
    }

    /**
     * Results for other section names are ignored. Section must already be set and onCreateView
     * must already have run, because both section and recyclerView are used here without null
     * checks.
     */
    public void onSectionLoaded(StoreGetStickerSectionByName.Result loadedSection) {
        if (this.section.name.equals(loadedSection.name)) {
            this.section = loadedSection;
            ProgressBar progressBar = this.progressBar;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            this.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Stores both the reference and its fragment-manager key, so findTargetFragment can recover
     * the parent after the cached field is lost.
     */
    public void setTargetFragment(StickerStoreFragment stickerStoreFragment) {
        this.targetFragment = stickerStoreFragment;
        getArguments().putString("key_target_fragment", FragmentEntry.Companion.getKey(stickerStoreFragment));
    }

    /**
     * Hides the progress bar only when the new section has items; an empty section keeps it
     * showing until onSectionLoaded. The adapter is not notified here.
     */
    StoreTabFragment setSection(StoreGetStickerSectionByName.Result newSection) {
        this.section = newSection;
        if (!newSection.items.isEmpty()) {
            ProgressBar progressBar = this.progressBar;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so that purchase flows started through PurchasesManager can complete.
        PurchasesManager<StickerStockItem> purchasesManager = this.purchases;
        if (purchasesManager != null) {
            purchasesManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for activity results with the host activity, which must implement
        // ResulterProvider or the cast fails. The matching unregister happens in onDetach.
        this.purchases = new PurchasesManager<>(this);
        ((ResulterProvider) getActivity()).registerActivityResulter(this);
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView.OnScrollListener onScrollListener;
        boolean isTablet = Screen.isTablet(inflater.getContext());
        UsableRecyclerView usableRecyclerView = new UsableRecyclerView(getActivity());
        LinearLayoutManager linearLayoutManager;
        // Tablets get two columns; phones get one.
        if (isTablet) {
            linearLayoutManager = new GridLayoutManager(getActivity(), 2);
        } else {
            linearLayoutManager = new LinearLayoutManager(getActivity());
        }
        usableRecyclerView.setLayoutManager(linearLayoutManager);
        usableRecyclerView.setClipToPadding(false);
        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View childAt = recyclerView.getChildAt(0);
                if (childAt != null) {
                    // With topPadding 100 and the first child's top at 40, the offset is -60. That
                    // value is passed, together with this tab, to the parent.
                    StoreTabFragment.this.scrollOffset = childAt.getTop() - StoreTabFragment.this.topPadding;
                    StoreTabFragment.this.getFragmentManagerImpl();
                    StickerStoreFragment target = StoreTabFragment.this.findTargetFragment();
                    if (target != null) {
                        target.onTabScrolled(StoreTabFragment.this, StoreTabFragment.this.scrollOffset);
                    }
                }
            }
        };
        usableRecyclerView.addOnScrollListener(onScrollListener);
        StickerAdapter adapter = new StickerAdapter();
        if (isTablet) {
            FitGridItemDecoration fitGridItemDecoration = new FitGridItemDecoration();
            // Two columns with a 12 dp gap, matching the span count of the GridLayoutManager.
            fitGridItemDecoration.setColumns(2, V.dp(12.0F));
            usableRecyclerView.addItemDecoration(fitGridItemDecoration);
            CardItemDecoration cardItemDecoration = new CardItemDecoration(adapter, false);
            // Tablet rows get 24 dp of side padding in addition to the shared top padding.
            int horizontalPadding = isTablet ? V.dp(24.0F) : 0;
            usableRecyclerView.setPadding(horizontalPadding, this.topPadding, horizontalPadding, 0);
            cardItemDecoration.setSpacing(V.dp(13.0F));
            cardItemDecoration.setShadowEnabled(false);
            cardItemDecoration.setSideOffset(0);
            usableRecyclerView.addItemDecoration(cardItemDecoration);
        } else {
            // The divider is at least 1 pixel thick, even where 0.5 dp rounds down to 0.
            BottomDividerDecoration bottomDividerDecoration = new BottomDividerDecoration(null, Math.max(1, V.dp(0.5f)), com.dalsaza.lite.R.attr.separator, 0);
            bottomDividerDecoration.setInsets(V.dp(88.0F), 0);
            usableRecyclerView.addItemDecoration(bottomDividerDecoration);
            usableRecyclerView.setPadding(0, this.topPadding, 0, 0);
        }
        usableRecyclerView.setAdapter(adapter);
        this.recyclerView = usableRecyclerView;
        this.progressBar = new ProgressBar(getActivity());
        this.progressBar.setLayoutParams(new FrameLayout.LayoutParams(V.dp(40.0F), V.dp(40.0F), Gravity.CENTER_HORIZONTAL));
        // The progress bar sits 16 dp below the top padding and is centred horizontally.
        this.progressBar.setY(this.topPadding + V.dp(16.0F));
        FrameLayout frameLayout = new FrameLayout(getActivity());
        StoreGetStickerSectionByName.Result currentSection = this.section;
        // Hides the progress bar when a section with items was set before the view was created.
        if (currentSection != null && !currentSection.items.isEmpty()) {
            this.progressBar.setVisibility(View.GONE);
        }
        frameLayout.addView(this.progressBar);
        // The list is added after the progress bar, so it is drawn above it.
        frameLayout.addView(usableRecyclerView);
        return frameLayout;
    }

    @Override
    public void onDetach() {
        ((ResulterProvider) getActivity()).unregisterActivityResulter(this);
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.vkontakte.android.STICKERS_UPDATED");
        intentFilter.addAction("com.vkontakte.android.STICKERS_RELOADED");
        // Only senders holding the ACCESS_DATA permission can deliver these broadcasts. The
        // receiver is unregistered in onStop.
        getActivity().registerReceiver(this.stockUpdateReceiver, intentFilter, "com.dalsaza.lite.permission.ACCESS_DATA", null);
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(this.stockUpdateReceiver);
    }

    /**
     * Applies the new top padding to an existing list and scrolls by one pixel, so that onScrolled
     * can recompute the offset reported to the parent.
     */
    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), topPadding, this.recyclerView.getPaddingRight(), 0);
            this.recyclerView.scrollBy(0, 1);
        }
    }

    /**
     * Adapter over section.items: each item has one image, the pack's image URL, and every row has
     * a divider. Each holder receives the shared click listener, the catalog and the referrer.
     */
    private class StickerAdapter extends UsableRecyclerView.ImageAdapter<RecyclerHolder<StickerStockItem>> implements Provider, BottomDividerDecoration.DividerProvider {
        final StoreTabFragment owner;

        private StickerAdapter() {
            this.owner = StoreTabFragment.this;
        }

        @Override
        public boolean hasDivider(int position) {
            return true;
        }

        @Override
        public void onBindViewHolder(RecyclerHolder<StickerStockItem> holder, int position) {
            // The position is always within section.items, because getItemCount returns that
            // list's size whenever a section is set.
            holder.bind(this.owner.section.items.get(position));
        }

        @Override
        public int getItemCount() {
            if (this.owner.section == null) {
                return 0;
            }
            return this.owner.section.items.size();
        }

        @Override
        public RecyclerHolder<StickerStockItem> onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StickerStoreListHolder(parent, this.owner.itemClickListener, this.owner.catalog, this.owner.getRef());
        }

        @Override
        public int getImageCountForItem(int position) {
            return 1;
        }

        @Override
        public int getBlockType(int position) {
            return 31;
        }

        @Override
        public String getImageUrl(int position, int image) {
            return this.owner.section.items.get(position).getImageUrl();
        }
    }
}
