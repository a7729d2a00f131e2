/*
 * Stand-in for the Play Store behind the billing service (not served by any registry): it answers
 * from the products of the JSON file named by the system property "billing.products" (by default
 * stubs/products.json), in Play's fields. It answers unpaid: nothing is owned and every purchase is
 * refused as cancelled; only a test's own call to own() makes an item owned.
 */
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

public class BillingStore extends IInAppBillingService.Stub {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ERROR = 6;

    private final ArrayList<String> ownedSkus = new ArrayList<>();
    private final ArrayList<String> ownedTypes = new ArrayList<>();
    private final ArrayList<String> ownedData = new ArrayList<>();

    /** Makes an item owned, bought at purchaseTime; for tests only. */
    public void own(String sku, String type, long purchaseTime) {
        ownedSkus.add(sku);
        ownedTypes.add(type);
        ownedData.add("{\"productId\":\"" + sku + "\",\"purchaseTime\":" + purchaseTime
                + ",\"purchaseToken\":\"token-" + sku + "\"}");
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Answers OK for any API version, package and type, unlike Play, which can report an
        // unsupported version or item type.
        return OK;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle reply = new Bundle();
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        ArrayList<String> details = new ArrayList<>();
        try {
            String path = System.getProperty("billing.products", "stubs/products.json");
            JSONArray products = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                if (type.equals(product.getString("type")) && skus.contains(product.getString("productId"))) {
                    details.add(product.toString());
                }
            }
        } catch (IOException | JSONException e) {
            reply.putInt("RESPONSE_CODE", ERROR);
            return reply;
        }
        reply.putInt("RESPONSE_CODE", OK);
        reply.putStringArrayList("DETAILS_LIST", details);
        return reply;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", USER_CANCELED);
        return reply;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        // The continuation token is ignored and every owned item of the type comes in one reply
        // with no INAPP_CONTINUATION_TOKEN, while Play can split a long list.
        for (int i = 0; i < ownedSkus.size(); i++) {
            if (ownedTypes.get(i).equals(type)) {
                skus.add(ownedSkus.get(i));
                data.add(ownedData.get(i));
                // Each signature is empty here, whereas Play returns a signature of each
                // purchase's data.
                signatures.add("");
            }
        }
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", OK);
        reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return reply;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (int i = 0; i < ownedSkus.size(); i++) {
            if (purchaseToken.equals("token-" + ownedSkus.get(i))) {
                ownedSkus.remove(i);
                ownedTypes.remove(i);
                ownedData.remove(i);
                return OK;
            }
        }
        return ERROR;
    }
}
