/*
 * Parses one item's purchase JSON when built: productId is required, so its absence throws
 * JSONException, while a missing purchaseTime becomes 0 and a missing developerPayload or
 * purchaseToken becomes an empty string.
 */
package com.zennorel.expeditiousvpn.exceptions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned item, from the store's purchase data.
 */
public class Purchase {
    private final String sku;
    private final long purchaseTime;
    private final String developerPayload;
    private final String token;

    public Purchase(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        sku = object.getString("productId");
        purchaseTime = object.optLong("purchaseTime");
        developerPayload = object.optString("developerPayload");
        token = object.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * Package-private: the token is what IabHelper hands the service to consume this purchase.
     */
    String getToken() {
        return token;
    }
}
