package com.vk.dto.common;

/**
 * A market product. oldPrice is the price before a discount, 0 when there is none.
 */
public class Good {

    public String title;
    public long price;
    public long oldPrice;
    public String price_currency_name;
    public boolean isFave;
}
