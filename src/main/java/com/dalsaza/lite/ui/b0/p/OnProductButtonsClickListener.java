/*
 * Callback for a product's buttons; only the fave tap is reported.
 */
package com.dalsaza.lite.ui.b0.p;

public interface OnProductButtonsClickListener {

    void onFaveClick();
}
