package com.dalsaza.lite.ui.b0.p

import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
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
import vigo.sdk.R

/**
 * Views are looked up once per holder. bind() must set or hide every one of them, because the
 * holder is reused for other goods.
 */
class ProductNameHolder(v: ViewGroup, val listener: OnProductButtonsClickListener) : RecyclerHolder<Good>(2131559576, v) {
    private val discountView: TextView = itemView.findViewById(2131362655)
    private val faveButton: ImageButton = itemView.findViewById(2131362785)
    private val oldPriceView: TextView = itemView.findViewById(2131364136)
    private val placeholderDrawable: Drawable = VKThemeHelper.themedDrawable(2131231878)
    private val priceView: TextView = itemView.findViewById(2131364522)
    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val tintedDrawable: RecoloredDrawable

    override fun bind(good: Good) {
        this.titleView.text = good.title
        this.priceView.setText(priceFormatter.format(good.price, good.price_currency_name, true))
        // oldPrice > 0 also guards the division when the discount is computed below.
        if (good.oldPrice > 0) {
            val priceNumWithoutOld = priceFormatter.format(good.oldPrice, good.price_currency_name, true)
            val priceNumWithoutOldSpannable = SpannableString(priceNumWithoutOld)
            priceNumWithoutOldSpannable.setSpan(StrikethroughSpan(), 0, priceNumWithoutOld.length, 33)
            this.oldPriceView.text = priceNumWithoutOldSpannable
            show(this.oldPriceView)
            // Truncates rather than rounds: price 750, oldPrice 1000 gives 75, shown as "-25%".
            // Price 200 of 300 gives 66, shown as "-34%".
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

    init {
        this.faveButton.setOnClickListener { listener.onFaveClick() }
        // 8 is GONE and 0 is VISIBLE. The check runs once, when the holder is built.
        var visibility = 8
        if (FaveController.isEnabled()) {
            visibility = 0
        }
        this.faveButton.setVisibility(visibility)
        this.tintedDrawable = VKThemeHelper.recoloredDrawable(2131231875, 2130968610)
    }
}
