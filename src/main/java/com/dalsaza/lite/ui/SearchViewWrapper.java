package com.dalsaza.lite.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * A search field in a screen's bar.
 */
public class SearchViewWrapper {

    private final EditText field;

    public SearchViewWrapper(EditText field) {
        this.field = field;
    }

    /**
     * Leaves the field: takes its focus and hides the keyboard.
     */
    public void dismiss() {
        field.clearFocus();
        InputMethodManager imm = (InputMethodManager) field.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
    }
}
