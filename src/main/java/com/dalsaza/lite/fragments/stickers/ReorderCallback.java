/*
 * Finishes a drag reorder for StickerManagerFragment. On success it applies the move to the
 * Stickers singleton. On error it reports through the base callback, then moves the pack at
 * toIndex back to fromIndex in activeItems and redraws.
 */
package com.dalsaza.lite.fragments.stickers;

import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.core.fragments.FragmentImpl;
import com.vk.stickers.Stickers;
import com.dalsaza.lite.api.ResultlessCallback;

class ReorderCallback extends ResultlessCallback
{
	final int fromIndex;
	final int toIndex;

	final StickerManagerFragment owner;

	ReorderCallback(StickerManagerFragment owner, FragmentImpl f, int to, int from)
	{
		super(f);
		this.owner=owner;
		this.toIndex=to;
		this.fromIndex=from;
	}

	@Override
	public void onSuccess()
	{
		owner.pendingRequest=null;
		Stickers.INSTANCE.move(toIndex, fromIndex);
	}

	@Override
	public void onError(VKApiExecutionException ex)
	{
		owner.pendingRequest=null;
		super.onError(ex);
		// Posting to the list runs the rollback on the UI thread, where the adapter's data may
		// change.
		owner.list.post(new Runnable()
		{
			@Override
			public void run(){
				owner.activeItems.add(fromIndex, owner.activeItems.remove(toIndex));
				owner.updateList();
			}
		});
	}
}
