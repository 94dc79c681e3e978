// Stand-in for the CODA payment SDK's order item; it keeps only the price, which the payment adds up.
package com.zensara.sdk.model;

public class ItemInfo {
    private final double price;

    public ItemInfo(String name, String description, double price, short type) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }
}
