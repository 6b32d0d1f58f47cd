/*
 * Binds a menu item to a row that shows its title and icon, and reports the item's id through the
 * callback when the row is clicked.
 */
package com.dalsaza.lite.ui.b0.q

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.vk.common.holder.BaseItemHolder
import com.dalsaza.lite.ui.items.MoneyTransferItem
import com.dalsaza.lite.R

class MoneyTransferItemHolder(v: View, private val callback: Function1<Int, Unit>) : BaseItemHolder<MoneyTransferItem>(v) {
    init {
        // Reads item when the click happens, not at construction, so the id sent is the one from
        // the most recent bind.
        this.itemView.setOnClickListener { callback.invoke(item.menuItem.getItemId()) }
    }

    override fun bind(item: MoneyTransferItem) {
        val menuItem = item.menuItem
        this.itemView.setId(menuItem.getItemId())
        this.itemView.findViewById<TextView>(R.id.title).setText(menuItem.getTitle())
        this.itemView.findViewById<ImageView>(R.id.icon).setImageDrawable(menuItem.getIcon())
    }
}
