/*
 * Visibility helpers; hide's GONE also frees the view's layout space.
 */
package com.vk.extensions

import android.view.View

fun hide(view: View) {
    view.visibility = View.GONE
}

fun show(view: View) {
    view.visibility = View.VISIBLE
}
