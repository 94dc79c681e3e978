// Stand-in for the CODA payment SDK's order; it keeps only the items, which the payment adds up.
package com.zensara.sdk.model;

import java.util.ArrayList;
import java.util.HashMap;

public class PayInfo {
    private final ArrayList<ItemInfo> items;

    public PayInfo(String apiKey, String orderId, short country, short currency, String environment,
                   ArrayList<ItemInfo> items, HashMap<String, String> extra) {
        this.items = items;
    }

    public ArrayList<ItemInfo> getItems() {
        return items;
    }
}
