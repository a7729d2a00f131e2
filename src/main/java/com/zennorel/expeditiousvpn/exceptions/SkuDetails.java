/*
 * Parses a product's JSON from the store when built, requiring productId and taking price as an
 * empty string when absent; the raw text is kept only for toString.
 */
package com.zennorel.expeditiousvpn.exceptions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the store sends them.
 */
public class SkuDetails {
    private final String json;
    private final String sku;
    private final String price;

    public SkuDetails(String json) throws JSONException {
        this.json = json;
        JSONObject object = new JSONObject(json);
        sku = object.getString("productId");
        price = object.optString("price");
    }

    String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
