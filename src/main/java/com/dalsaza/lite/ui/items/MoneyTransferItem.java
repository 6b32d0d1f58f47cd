package com.dalsaza.lite.ui.items;

import android.view.MenuItem;

/**
 * A money transfer action of a menu, shown as a list row.
 */
public class MoneyTransferItem {

    public final MenuItem menuItem;

    public MoneyTransferItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }
}
