/*
 * Talks to the store's billing service in a fixed order: startSetup binds to it and, once
 * connected, keeps the binder in service and reports subscription support; only then can
 * queryInventoryAsync, launchPurchaseFlow and consumeAsync use it. A purchase runs in two steps:
 * launchPurchaseFlow saves the request code and listener and starts the store's screen, and the
 * activity must pass its onActivityResult to handleActivityResult, which checks the result and
 * reports it once. Inventory queries and consumption block on the service, so they run on new
 * threads and post their answers through a main-thread handler. dispose unbinds and drops that
 * state.
 */
package com.zennorel.expeditiousvpn.exceptions;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Helper over the Play Store's billing service: connects to it, reads what the user owns, buys a
 * subscription and consumes a purchase. Every purchase's signature is checked against the store's
 * public key given to the constructor, and a purchase that fails that check is refused.
 */
public class IabHelper {

    /**
     * The store's success code; IabResult.isSuccess compares against it.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Failure codes made by the helper itself rather than the store; they reach listeners in
     * IabResult alongside the store's own codes.
     */
    private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final int IABHELPER_VERIFICATION_FAILED = -1003;
    private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    private static final int IABHELPER_USER_CANCELLED = -1005;
    /**
     * Item types passed to the service: one-time products and subscriptions.
     */
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String ITEM_TYPE_SUBS = "subs";

    private final Context context;
    private final String signatureBase64;
    /**
     * Posts the worker threads' results, so the inventory and consume listeners run on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    /**
     * Null until the service connects, and again after it disconnects or dispose runs; the query,
     * purchase and consume methods dereference it without a check.
     */
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;
    /**
     * Request code and listener of the one purchase in flight; a second launch replaces both, and
     * handleActivityResult clears the listener so each purchase is answered once.
     */
    private int requestCode;
    private PurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context;
        this.signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    private void logDebug(String message) {
        if (debugLogging) {
            Log.d("IabHelper", message);
        }
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                try {
                    // Asks the service, at billing API version 3, whether subscriptions are
                    // supported; its response code goes to the listener unchanged, so 0 means
                    // setup succeeded.
                    int response = service.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_SUBS);
                    listener.onSetupFinished(new IabResult(response, "Billing support: " + response));
                } catch (RemoteException e) {
                    listener.onSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up billing."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The listener is not told; later calls find service null.
                service = null;
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // When the bind fails, the listener is answered at once from this call; otherwise it is
        // answered later from onServiceConnected.
        if (!context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            listener.onSetupFinished(new IabResult(3, "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        if (serviceConnection != null) {
            // Unbinds only when startSetup ran; clearing purchaseListener makes a late activity
            // result go unclaimed.
            context.unbindService(serviceConnection);
        }
        serviceConnection = null;
        service = null;
        purchaseListener = null;
    }

    /** Reads the owned items on a worker thread and answers on the main thread. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                IabResult result;
                try {
                    // Both item types fill the one Inventory; a failure in either makes the whole
                    // result a failure, yet the listener still gets whatever was added before it.
                    queryPurchases(inventory, ITEM_TYPE_INAPP);
                    queryPurchases(inventory, ITEM_TYPE_SUBS);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                } catch (RemoteException | JSONException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
                }
                final IabResult inventoryResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(inventoryResult, inventory);
                    }
                });
            }
        }).start();
    }

    private void queryPurchases(Inventory inventory, String itemType) throws RemoteException, JSONException {
        // The two lists are parallel: the signature at index i belongs to the purchase data at
        // index i.
        Bundle owned = service.getPurchases(3, context.getPackageName(), itemType, null);
        ArrayList<String> purchaseData = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        ArrayList<String> skus = new ArrayList<>();
        for (int i = 0; i < purchaseData.size(); i++) {
            // A purchase whose signature does not verify is left out silently, so it never appears
            // in the inventory.
            if (verifyPurchase(purchaseData.get(i), signatures.get(i))) {
                Purchase purchase = new Purchase(purchaseData.get(i));
                inventory.addPurchase(purchase);
                skus.add(purchase.getSku());
            }
        }
        // With nothing owned of this type, no details request is sent.
        if (skus.isEmpty()) {
            return;
        }
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skus);
        ArrayList<String> details = service.getSkuDetails(3, context.getPackageName(), itemType, query)
                .getStringArrayList("DETAILS_LIST");
        // A missing details list is treated as no details.
        for (int i = 0; details != null && i < details.size(); i++) {
            inventory.addSkuDetails(new SkuDetails(details.get(i)));
        }
    }

    /** Asks the store to buy a subscription; the store's answer comes to handleActivityResult. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener) {
        try {
            // Always asks for a subscription, with an empty developer payload.
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE_SUBS, "");
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            // On refusal the listener is answered here and no request state is kept, so
            // handleActivityResult will not claim a later result.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Saved before the store's screen starts, because its result can only be matched
            // through them; the result reaches this activity's onActivityResult, which must hand
            // it to handleActivityResult.
            this.requestCode = requestCode;
            this.purchaseListener = listener;
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        }
    }

    /** Returns false when the result is not this helper's purchase. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        PurchaseFinishedListener listener = purchaseListener;
        // Cleared before the listener is called, so a repeated result for the same code returns
        // false.
        purchaseListener = null;
        if (data == null || resultCode != Activity.RESULT_OK) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "Purchase canceled."), null);
            return true;
        }
        // A result without a RESPONSE_CODE extra counts as success here and is then judged by its
        // signature.
        int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        } else if (!verifyPurchase(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
        } else {
            try {
                // Purchase data that verifies but is not a JSON object with a productId ends in
                // the bad-response code instead.
                listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData));
            } catch (JSONException e) {
                listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        }
        return true;
    }

    /** Consumes a purchase on a worker thread and answers on the main thread. */
    public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    // The store's response code is passed on as is, so a refused consume reaches
                    // the listener as a failure carrying that code.
                    int response = service.consumePurchase(3, context.getPackageName(), purchase.getToken());
                    result = new IabResult(response, "Consume of sku " + purchase.getSku());
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error consuming sku " + purchase.getSku());
                }
                final IabResult consumeResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, consumeResult);
                    }
                });
            }
        }).start();
    }

    /** Checks the store's RSA signature of the purchase data with the public key. */
    private boolean verifyPurchase(String purchaseData, String signature) {
        if (purchaseData == null || signature == null) {
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            // The key is decoded from base64 and parsed as an X.509 RSA public key on every call.
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT))));
            verifier.update(purchaseData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            logDebug("Purchase verification failed: " + e);
            return false;
        }
    }

    public interface OnSetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
