package com.dalsaza.lite.data;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import billingstore.BillingStore;

/**
 * Buys products through the app store's billing (stubs/billing-store): purchase() asks it, and its
 * answer comes back as the result of the purchase request (onActivityResult); a paid product goes to
 * the purchase's listener, an unpaid one goes nowhere.
 */
public class PurchasesManager<T extends PurchasesManager.Product> {

    public interface Product {
        String getProductId();

        /**
         * Where the purchase started; sent with it.
         */
        String getReferrer();
    }

    public interface Listener<T> {
        void onPurchased(T product);
    }

    static final int REQUEST_PURCHASE = 5301;

    private final Fragment fragment;
    private T pending;
    private Listener<T> listener;

    public PurchasesManager(Fragment fragment) {
        this.fragment = fragment;
    }

    public void purchase(T product, Listener<T> listener) {
        pending = product;
        this.listener = listener;
        BillingStore.purchase(fragment.getActivity(), product.getProductId(), product.getReferrer(),
                (resultCode, data) -> onActivityResult(REQUEST_PURCHASE, resultCode, data));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PURCHASE || pending == null) {
            return;
        }
        T product = pending;
        pending = null;
        if (resultCode == Activity.RESULT_OK && data != null
                && product.getProductId().equals(data.getStringExtra(BillingStore.EXTRA_PRODUCT_ID)) && listener != null) {
            listener.onPurchased(product);
        }
    }
}
