package com.vk.core.util;

import java.util.Locale;

/**
 * Writes an amount with its thousands apart ("12 500"), and the currency after it if asked.
 */
public class PriceFormatter {

    public String format(long amount, String currency, boolean withCurrency) {
        String number = String.format(Locale.US, "%,d", amount).replace(',', ' ');
        return withCurrency ? number + " " + currency : number;
    }
}
