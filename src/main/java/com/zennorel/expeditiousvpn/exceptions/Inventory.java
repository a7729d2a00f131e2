/*
 * Holds purchases and product details in two maps keyed by SKU, filled only by classes in this
 * package; adding an item whose SKU is already present replaces it, and looking up an unknown SKU
 * returns null.
 */
package com.zennorel.expeditiousvpn.exceptions;

import java.util.HashMap;
import java.util.Map;

/**
 * What the store says the user owns, and the details of those products.
 */
public class Inventory {
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();
    private final Map<String, Purchase> purchases = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addSkuDetails(SkuDetails details) {
        skuDetails.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
