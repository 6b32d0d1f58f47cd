/*
 * Shows a single-column list where sticker packs are enabled, disabled and reordered. The adapter
 * builds its rows from activeItems and availableItems, which are copied from the Stickers
 * singleton. The rows are one or two settings toggles, then a header and the active packs, then a
 * header and the available packs; toListIndex turns an adapter position into a list index. The
 * action button sends StoreSetActive and, on success, moves the pack between the lists. A
 * long-press drag reorders activeItems locally at each step, and when the drag ends it sends one
 * StoreReorderProducts request, whose ReorderCallback updates Stickers or rolls the move back.
 */
package com.dalsaza.lite.fragments.stickers;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.api.base.ApiCallbackDisposable;
import com.vk.api.store.StoreReorderProducts;
import com.vk.api.store.StoreSetActive;
import com.vk.core.dialogs.alert.VkAlertDialog;
import com.vk.core.ui.Provider;
import com.vk.core.ui.themes.VKThemeHelper;
import com.vk.core.util.Screen;
import com.vk.dto.stickers.StickerStockItem;
import com.vk.extensions.ImageViewExt;
import com.vk.extensions.NavigatorExt;
import com.vk.imageloader.view.VKImageView;
import com.vk.navigation.Navigator;
import com.vk.stickers.Stickers;
import com.vk.stickers.bridge.GiftData;
import com.vk.stickers.bridge.StickersBridge4;
import com.dalsaza.lite.TabletDialogActivity;
import com.dalsaza.lite.api.ResultlessCallback;
import com.dalsaza.lite.fragments.friends.HeaderHolder;
import com.dalsaza.lite.fragments.m2.GridFragment;
import com.dalsaza.lite.ui.decorations.BottomDividerDecoration;
import com.dalsaza.lite.ui.decorations.CardItemDecoration;
import com.dalsaza.lite.ui.holder.RecyclerHolder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.grishka.appkit.utils.V;

public class StickerManagerFragment extends GridFragment<StickerStockItem>
{
	final BottomDividerDecoration dividerDecoration;
	/**
	 * Pixel size read in onCreate and passed to getImageUrl when binding rows and when the adapter
	 * asks for image URLs.
	 */
	int imageSize;

	/**
	 * Cleared by ReorderCallback whenever a reorder request ends, whether it succeeded or failed.
	 */
	Disposable pendingRequest;

	/**
	 * Local ordered copies of the active and available packs; every row after the toggles maps
	 * into one of them, so each change to them is followed by an adapter notification.
	 */
	final List<StickerStockItem> activeItems = new ArrayList<>();
	final List<StickerStockItem> availableItems = new ArrayList<>();



	public StickerManagerFragment()
	{
		super(30);
		// The divider decoration takes the adapter from getAdapter(), so it depends on the adapter
		// created through createAdapter().
		dividerDecoration = new BottomDividerDecoration((BottomDividerDecoration.DividerProvider) getAdapter(), Math.max(1, V.dp(.5f)), com.dalsaza.lite.R.attr.divider, V.dp(8f));
		setListLayout(com.dalsaza.lite.R.layout.fragment_sticker_manager);
	}

	@Override
	protected StickerAdapter createAdapter()
	{
		return new StickerAdapter();
	}

	@Override
	protected int getColumnCount()
	{
		return 1;
	}

	/**
	 * Rows before the first header: the suggestions toggle, plus the gifts toggle when Stickers
	 * reports gifts available.
	 */
	private int getHeaderCount()
	{
		return Stickers.INSTANCE.isGiftsAvailable() ? 2 : 1;
	}

	@Override
	protected CardItemDecoration createItemDecoration()
	{
		// On tablets the list gets 48dp of side padding and the cards 16dp, so the divider insets
		// become 48-16=32dp; on phones all three values are 0.
		int p = isTablet ? V.dp(48f) : 0;
		int pv = V.dp(8f);
		int xm = isTablet ? V.dp(16f) : 0;
		dividerDecoration.setInsets(p - xm, p - xm);
		list.setPadding(p, pv, p, 0);
		CardItemDecoration decoration = new CardItemDecoration(getAdapter(), !isTablet);
		decoration.setBorderAttr(com.dalsaza.lite.R.attr.divider);
		decoration.setPadding(xm, pv, xm, pv);
		decoration.setSpacing(V.dp(15f));
		return decoration;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Reuses the lists once loaded, since doLoadData appends to them without clearing.
		if(!loaded)
			loadData();
		else
			showContent();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		setRefreshEnabled(false);
		imageSize=getResources().getDimensionPixelSize(com.dalsaza.lite.R.dimen.sticker_size_large);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		notifyManagerClosed();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		setNavigationIcon(com.dalsaza.lite.R.drawable.ic_ab_back);
		getActionBar().setTitle(com.dalsaza.lite.R.string.sticker_manager_title);
		new ItemTouchHelper(new StickerDragCallback()).attachToRecyclerView(list);
		list.addItemDecoration(dividerDecoration);
	}

	private void notifyManagerClosed()
	{
		Stickers.INSTANCE.reload(false);
	}

	@Override
	protected void doLoadData(int offset, int count)
	{
		// Reads the current state synchronously from the Stickers singleton; offset and count are
		// ignored.
		activeItems.addAll(Stickers.INSTANCE.getActive());
		availableItems.addAll(Stickers.INSTANCE.getAvailable());
		updateList();
		showContent();
	}

	/**
	 * Sends the change to the server and only on success updates Stickers, the local lists and the
	 * affected rows.
	 */
	void setStickerActive(final StickerStockItem sticker, final boolean active)
	{
		ApiCallbackDisposable request = new StoreSetActive(sticker.getId(), active).setCallback(new ResultlessCallback(this)
		{
			@Override
			public void onSuccess()
			{
				StickerStockItem item = Stickers.INSTANCE.setActive(sticker, active);
				// Taken before the lists change: if either list was empty, its header row is about
				// to appear, which a ranged notification would not cover.
				boolean needUpdateAll = (activeItems.isEmpty() || availableItems.isEmpty());
				int firstChangedPos;
				if(active)
				{
					availableItems.remove(sticker);
					activeItems.add(item);
					// Activated packs go to the end of activeItems, and the +1 skips the active
					// header; e.g. with one toggle and 3 active packs, the new fourth pack sits at
					// 1+1+3=5.
					firstChangedPos = getHeaderCount() + 1 + activeItems.indexOf(sticker);
				}
				else
				{
					// The index is taken before removal so that firstChangedPos is the row the
					// pack used to occupy; the pack reappears at the front of availableItems.
					int i = getHeaderCount();
					int index = activeItems.indexOf(sticker);
					activeItems.remove(sticker);
					availableItems.add(0, item);
					firstChangedPos = i + 1 + index;
				}
				// A list that has just become empty loses its header row, so a full refresh is
				// used.
				if(needUpdateAll || activeItems.isEmpty() || availableItems.isEmpty())
				{
					getAdapter().notifyDataSetChanged();
				}
				else
				{
					// Every row from firstChangedPos to the end has shifted, so all of them are
					// rebound.
					getAdapter().notifyItemRangeChanged(firstChangedPos, getAdapter().getItemCount() - firstChangedPos);
				}
			}
		});
		request.setContext(getActivity());
		request.execute();
	}

	/**
	 * Subtracts the toggle rows and, when active packs exist, their header; an index equal to
	 * activeItems.size() is the available header, and larger indices are available packs. E.g.
	 * with 2 toggles and 3 active packs, position 3 gives 0 and position 6 gives 3.
	 */
	int toListIndex(int index)
	{
		return index - (activeItems.isEmpty() ? getHeaderCount() : getHeaderCount() + 1);
	}

	/**
	 * Called once per finished drag with adapter positions. onMove has already reordered
	 * activeItems, so the pack at to is the moved one, and its new neighbours are sent to the
	 * server. E.g. [A,B,C,D] dragged from 0 to 2 becomes [B,C,A,D]: A is sent with before set to
	 * D's id and after set to C's id; -1 marks a missing neighbour at either end.
	 */
	void commitReorder(int from, int to)
	{
		from = toListIndex(from);
		to = toListIndex(to);
		if(to>=0 && to<activeItems.size())
		{
			int a=to+1;
			int before=(a<activeItems.size() && a>=0) ? activeItems.get(a).getId() : -1;
			a=to-1;
			int after=(a>=0 && a<activeItems.size()) ? activeItems.get(a).getId() : -1;
			new StoreReorderProducts(activeItems.get(to).getId(), before, after)
					.setCallback(new ReorderCallback(this, this, to, from))
					.execute();
		}
	}

	/**
	 * Row order: the toggles, then the active header and active packs if there are any, then the
	 * available header and available packs if there are any.
	 */
	private class StickerAdapter extends GridFragment.GridAdapter implements BottomDividerDecoration.DividerProvider
	{
		@Override
		public boolean hasDivider(int i)
		{
			// A divider is drawn under the row just above each header.
			return (i<getItemCount()-1 && getItemViewType(i+1)==TYPE_HEADER);
		}

		private StickerStockItem getStickerAt(int position)
		{
			int index=toListIndex(position);
			// Indices past the active packs skip the available header, hence the -1; e.g. index 4
			// with 3 active packs is availableItems[0].
			return index<activeItems.size() ? activeItems.get(index) : availableItems.get(index-1-activeItems.size());
		}

		@Override
		public void onBindViewHolder(RecyclerHolder holder, int position)
		{
			switch(getItemViewType(position))
			{
				case TYPE_HEADER:
					int res;
					// A header at headerCount exists only when there are active packs, so it gets
					// one text; the header above the available packs gets the other.
					if(position==getHeaderCount() && !activeItems.isEmpty())
						res=com.dalsaza.lite.R.string.sticker_manager_hide_active;
					else
						res=com.dalsaza.lite.R.string.sticker_manager_show_active;
					holder.setItem(holder.getString(res));
					break;
				case TYPE_TOGGLE:
					holder.setItem(new ToggleItem(Stickers.INSTANCE.isSuggestionsEnabled(), 0));
					break;
				case TYPE_TOGGLE_GIFTS:
					holder.setItem(new ToggleItem(Stickers.INSTANCE.isGiftsEnabled(), 1));
					break;
				case TYPE_STICKER:
					holder.setItem(getStickerAt(position));
					break;
			}
		}

		@Override
		public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			switch(viewType)
			{
				case TYPE_HEADER:
					return new HeaderHolder(parent);
				case TYPE_TOGGLE:
				case TYPE_TOGGLE_GIFTS:
					return new ToggleHolder(parent);
				case TYPE_STICKER:
					return new StickerHolder(parent);
			}
			return null;
		}

		@Override
		public int getBlockType(int i)
		{
			// Returns TOP|BOTTOM for row 0, TOP for row 1, 1 for every other row, and 0 for a
			// position equal to the item count.
			if(i==getItemCount())
				return 0;
			int res=i==0 ? Provider.TOP | Provider.BOTTOM : 0;
			if(i==1)
				res|=Provider.TOP;
			if(res==0)
				res|=1;
			return res;
		}

		/**
		 * The checks are ordered: toggles first, then the active header, then the available header
		 * where toListIndex equals activeItems.size(); every other row is a pack.
		 */
		@Override
		public int getItemViewType(int position)
		{
			if(position==0)
				return TYPE_TOGGLE;
			if(position==1 && getHeaderCount()==2)
				return TYPE_TOGGLE_GIFTS;
			if(position==getHeaderCount() && !activeItems.isEmpty())
				return TYPE_HEADER;
			if(toListIndex(position)==activeItems.size() && !availableItems.isEmpty())
				return TYPE_HEADER;
			return TYPE_STICKER;
		}

		@Override
		public int getItemCount()
		{
			// Toggles, plus both lists, plus one header per non-empty list; e.g. 2 toggles, 3
			// active and 2 available packs give 2+3+2+1+1=9.
			return getHeaderCount() + activeItems.size() + availableItems.size() + (!availableItems.isEmpty() ? 1 : 0) + (!activeItems.isEmpty() ? 1 : 0);
		}

		public String getImageUrl(int itemPosition, int image)
		{
			// Only pack rows carry an image; headers and toggles report none.
			return getItemViewType(itemPosition)==TYPE_STICKER ? getStickerAt(itemPosition).getImageUrl(imageSize) : null;
		}

		public int getImageCountForItem(int position)
		{
			return (getItemViewType(position)==TYPE_STICKER ? 1 : 0);
		}
	}

	/**
	 * State of one setting row: mode 0 is the suggestions toggle and mode 1 the gifts toggle.
	 */
	private class ToggleItem
	{
		final boolean checked;
		final int mode;

		private ToggleItem(boolean checked, int mode)
		{
			this.checked = checked;
			this.mode = mode;
		}
	}

	private class ToggleHolder extends RecyclerHolder<ToggleItem> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
	{
		final CompoundButton checkBox;
		final TextView titleView;
		final TextView subtitleView;
		private int mode = 0;

		public ToggleHolder(ViewGroup parent)
		{
			super(com.dalsaza.lite.R.layout.list_item_sticker_manager_toggle, parent);
			checkBox = findView(com.dalsaza.lite.R.id.checkbox);
			titleView = findView(com.dalsaza.lite.R.id.title);
			subtitleView = findView(com.dalsaza.lite.R.id.subtitle);
			itemView.setOnClickListener(this);
			checkBox.setOnCheckedChangeListener(this);
		}

		@Override
		public void bind(ToggleItem item)
		{
			// mode is set before setChecked because setChecked can fire onCheckedChanged, which
			// uses mode to choose which setting to write.
			mode = item.mode;
			if(mode==0)
			{
				titleView.setText(getString(com.dalsaza.lite.R.string.sticker_manager_suggestions));
				subtitleView.setText(getString(com.dalsaza.lite.R.string.sticker_manager_suggestions_description));
			}
			else if(mode==1)
			{
				titleView.setText(getString(com.dalsaza.lite.R.string.gifts_show_in_stickers));
				subtitleView.setText(getString(com.dalsaza.lite.R.string.gifts_show_in_stickers_sub));
			}
			checkBox.setChecked(item.checked);
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			if(mode==0)
				Stickers.INSTANCE.setSuggestionsEnabled(isChecked);
			else if(mode==1)
				Stickers.INSTANCE.setGiftsEnabled(isChecked);
		}

		@Override
		public void onClick(View v)
		{
			// Clicking the row flips the checkbox, whose listener writes the setting, so row taps
			// and checkbox taps follow the same path.
			checkBox.toggle();
		}
	}

	/**
	 * Lets active packs be dragged vertically; the list order changes live during the drag, and
	 * one reorder request is sent when the drag ends.
	 */
	private class StickerDragCallback extends ItemTouchHelper.Callback
	{
		private int fromPosition;
		private int toPosition;
		private boolean dragging;

		@Override
		public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target)
		{
			// Drops are allowed only onto rows whose sticker has isActive() set, which are the
			// active items.
			return (target instanceof StickerHolder && ((StickerHolder)target).getItem().isActive());
		}

		@Override
		public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
		{
			// With a single active pack there is no other active row to drop onto, so at least two
			// are required.
			if(viewHolder instanceof StickerHolder && ((StickerHolder)viewHolder).getItem().isActive() && activeItems.size()>1)
				return makeMovementFlags(ItemTouchHelper.UP|ItemTouchHelper.DOWN, 0);
			return 0;
		}

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target)
		{
			// Moves the dragged pack one step at a time with adjacent swaps so that activeItems
			// matches notifyItemMoved; e.g. from position 3 to 5 with 2 toggles, it swaps list
			// indices 0-1 and then 1-2.
			int fromIdx=source.getAdapterPosition(), toIdx=target.getAdapterPosition();
			if(fromIdx<toIdx)
			{
				for(int i=fromIdx;i<toIdx;i++)
				{
					Collections.swap(activeItems, toListIndex(i), toListIndex(i+1));
				}
			}
			else
			{
				for(int i=fromIdx;i>toIdx;i--)
				{
					Collections.swap(activeItems, toListIndex(i), toListIndex(i-1));
				}
			}
			getAdapter().notifyItemMoved(fromIdx, toIdx);
			// Keeps the latest target, while fromPosition stays at the drag start.
			toPosition=toIdx;
			return true;
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
		{

		}

		@Override
		public boolean isLongPressDragEnabled()
		{
			return true;
		}

		@Override
		public boolean isItemViewSwipeEnabled()
		{
			return false;
		}

		@Override
		public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState)
		{
			super.onSelectedChanged(viewHolder, actionState);
			switch(actionState)
			{
				case ItemTouchHelper.ACTION_STATE_DRAG:
					dragging=true;
					// The start position is kept so the end of the drag can be compared with it.
					fromPosition=viewHolder.getAdapterPosition();
					toPosition=fromPosition;
					viewHolder.itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
					break;
				case ItemTouchHelper.ACTION_STATE_IDLE:
					// Only a drag that ended at a new position sends a request; the steps in
					// onMove send none.
					if(dragging && fromPosition!=toPosition)
						commitReorder(fromPosition, toPosition);
					dragging=false;
					break;
			}
		}
	}

	private class StickerHolder extends RecyclerHolder<StickerStockItem> implements View.OnClickListener
	{
		private TextView titleView;
		private VKImageView photoView;
		private ImageView actionButton;

		public StickerHolder(ViewGroup parent)
		{
			super(com.dalsaza.lite.R.layout.list_item_sticker_manager, parent);
			titleView = findView(com.dalsaza.lite.R.id.title);
			photoView = findView(com.dalsaza.lite.R.id.photo);
			actionButton = findView(com.dalsaza.lite.R.id.action_button);
			itemView.setOnClickListener(this);
			actionButton.setOnClickListener(this);
		}

		@Override
		public void bind(StickerStockItem item)
		{
			photoView.load(item.getImageUrl(imageSize));
			titleView.setText(item.getTitle());
			actionButton.setImageResource(item.isActive() ? com.dalsaza.lite.R.drawable.ic_sticker_manager_delete_24 : com.dalsaza.lite.R.drawable.ic_sticker_manager_add_24);
			actionButton.setContentDescription(getString(item.isActive() ? com.dalsaza.lite.R.string.sticker_manager_remove : com.dalsaza.lite.R.string.sticker_manager_install));
			ImageViewExt.setTintedImage(actionButton, item.isActive() ? com.dalsaza.lite.R.drawable.ic_sticker_manager_delete_24 : com.dalsaza.lite.R.drawable.ic_sticker_manager_add_24, com.dalsaza.lite.R.attr.text_primary);
		}

		@Override
		public void onClick(View v)
		{
			if(v==actionButton)
			{
				// Adding a pack takes effect at once, while removing one asks for confirmation
				// first.
				if(!getItem().isActive())
					setStickerActive(getItem(), true);
				else
				{
					VkAlertDialog.Builder dlg = new VkAlertDialog.Builder(getActivity());
					dlg.setTitle(com.dalsaza.lite.R.string.warning);
					dlg.setMessage(com.dalsaza.lite.R.string.sticker_manager_remove_confirm);
					dlg.setPositiveButton(com.dalsaza.lite.R.string.remove, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							setStickerActive(getItem(), false);
						}
					});
					dlg.setNegativeButton(com.dalsaza.lite.R.string.cancel, null);
					dlg.show();
				}
			}
			else if(v==itemView)
				StickersBridge4.getInstance()
						.getRouter()
						.openPack(getActivity(), getItem(), GiftData.NONE);
		}
	}

	public static class StickerManagerBuilder extends Navigator
	{
		public StickerManagerBuilder()
		{
			this(StickerManagerFragment.class);
		}

		public StickerManagerBuilder(Class<? extends StickerManagerFragment> clazz)
		{
			super(clazz);
		}

		/**
		 * Attaches a tablet dialog config, with the background taken from one colour attribute on
		 * tablets and another elsewhere, and the width capped at 652dp.
		 */
		public StickerManagerBuilder showAsDialog(Context ctx)
		{
			TabletDialogActivity.Config tabletConfig = new TabletDialogActivity.Config();
			tabletConfig.setBackgroundColor(VKThemeHelper.getColorFromAttr(Screen.isTablet(ctx) ? com.dalsaza.lite.R.attr.modal_background : com.dalsaza.lite.R.attr.dialog_colorBackground));
			tabletConfig.setMaxWidth(V.dp(652f));

			NavigatorExt.setTabletConfig(this, tabletConfig);
			return this;
		}
	}

	/**
	 * View types returned by getItemViewType and matched in onCreateViewHolder and
	 * onBindViewHolder.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_STICKER = 1;
	private static final int TYPE_TOGGLE = 2;
	private static final int TYPE_TOGGLE_GIFTS = 3;
}
