/*
 * Shows a product's title, price, an optional struck-through old price with a discount percentage,
 * and a fave button in a list row. Views and both fave drawables are fetched once at construction,
 * and bind only fills text and swaps drawables, so a recycled holder reuses them. Fave clicks go
 * to the listener passed in, and the button's visibility is decided only in init.
 */
package com.dalsaza.lite.ui.b0.p

import android.graphics.drawable.Drawable
import android.text.Spanned
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.vk.core.drawable.RecoloredDrawable
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.PriceFormatter
import com.vk.dto.common.Good
import com.vk.extensions.hide
import com.vk.extensions.show
import com.vk.fave.FaveController
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.dalsaza.lite.R

class ProductNameHolder(v: ViewGroup, val listener: OnProductButtonsClickListener) : RecyclerHolder<Good>(R.layout.product_name_holder, v) {
    private val discountView: TextView = itemView.findViewById(R.id.product_discount)
    private val faveButton: ImageButton = itemView.findViewById(R.id.product_fave)
    private val oldPriceView: TextView = itemView.findViewById(R.id.product_old_price)
    private val placeholderDrawable: Drawable = VKThemeHelper.themedDrawable(R.drawable.product_fave)
    private val priceView: TextView = itemView.findViewById(R.id.product_price)
    private val titleView: TextView = itemView.findViewById(R.id.title)
    /**
     * Has no initializer; it is assigned at the end of init, so that assignment must stay there
     * before any bind.
     */
    private val tintedDrawable: RecoloredDrawable

    override fun bind(good: Good) {
        this.titleView.text = good.title
        this.priceView.setText(priceFormatter.format(good.price, good.price_currency_name, true))
        // A zero or negative old price counts as no discount, so both views are hidden to clear
        // values left by a previously bound good.
        if (good.oldPrice > 0) {
            val priceNumWithoutOld = priceFormatter.format(good.oldPrice, good.price_currency_name, true)
            val priceNumWithoutOldSpannable = SpannableString(priceNumWithoutOld)
            priceNumWithoutOldSpannable.setSpan(StrikethroughSpan(), 0, priceNumWithoutOld.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            this.oldPriceView.text = priceNumWithoutOldSpannable
            show(this.oldPriceView)
            // The percentage is truncated, not rounded. A price of 750 against an old price of
            // 1000 gives 75.0 and shows "-25%". A price of 333 gives 33.3, cut to 33, and shows
            // "-67%".
            this.discountView.text = "-" + (100 - (good.price * 100.0f / good.oldPrice).toInt()) + '%'
            show(this.discountView)
        } else {
            hide(this.oldPriceView)
            hide(this.discountView)
        }
        if (good.isFave) {
            this.faveButton.setImageDrawable(this.tintedDrawable)
        } else {
            this.faveButton.setImageDrawable(this.placeholderDrawable)
        }
    }

    companion object {
        private val priceFormatter = PriceFormatter()
    }

    /**
     * Kotlin runs property initializers and init blocks in textual order, so this block sees the
     * view fields above already set. Moving it higher would read unset fields.
     */
    init {
        this.faveButton.setOnClickListener { listener.onFaveClick() }
        // The check runs once, when the holder is built.
        var visibility = View.GONE
        if (FaveController.isEnabled()) {
            visibility = View.VISIBLE
        }
        this.faveButton.setVisibility(visibility)
        this.tintedDrawable = VKThemeHelper.recoloredDrawable(R.drawable.product_fave_active, R.attr.accent)
    }
}
