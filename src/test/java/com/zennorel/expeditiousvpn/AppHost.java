/*
 * Sets up each test's device side. It writes the given server and product JSON to temporary files
 * and publishes their paths in system properties, routes binds of the billing intent to a
 * BillingStore, and routes binds of the VPN service intent to an already started VpnService.
 * Static helpers then launch the manifest's launcher activity, run the main looper, and read texts
 * and list rows from views.
 */
package com.zennorel.expeditiousvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.BillingStore;
import com.anchorfree.hydrasdk.HydraSdk;
import com.anchorfree.hydrasdk.callbacks.CompletableCallback;
import com.anchorfree.hydrasdk.exceptions.HydraException;
import com.zennorel.expeditiousvpn.Activity.MainActivity;
import com.zennorel.expeditiousvpn.Utils.VpnService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The phone's part, as the start does it, on a server file and a product file that each test writes. */
final class AppHost {
    /**
     * Registered in the constructor as the service behind the billing bind intent, so tests hold
     * the same instance the app binds to.
     */
    final BillingStore store = new BillingStore();
    VpnService vpnService;

    AppHost(String serversJson, String productsJson) throws Exception {
        System.setProperty("hydrasdk.servers", write(serversJson));
        System.setProperty("billing.products", write(productsJson));
        HydraSdk.a("reset", new CompletableCallback() {
            @Override
            public void a() {
            }

            @Override
            public void a(HydraException exception) {
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        // Action and package match the intent IabHelper.startSetup binds with, so its bindService
        // reaches store.
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "BillingStore"), store);
        Intent vpn = new Intent(app, VpnService.class).setAction("START_SERVICE");
        // Created and started with flags 0 and start id 1 before the bind is registered, so a bind
        // returns the binder of this running service.
        vpnService = Robolectric.buildService(VpnService.class, vpn).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(vpn, new ComponentName(app, VpnService.class), vpnService.onBind(vpn));
    }

    /** Servers "us:198.51.100.1", "us:198.51.100.2" … as the VPN stand-in's file. */
    static String servers(String... entries) {
        StringBuilder json = new StringBuilder("[");
        for (String entry : entries) {
            String[] parts = entry.split(":");
            // A comma goes before every object except the first, since until then the builder
            // holds only "["; an entry "de:x" becomes {"country":"de","ip":"x"}, and any text
            // after a second colon is dropped.
            json.append(json.length() > 1 ? "," : "").append("{\"country\":\"").append(parts[0]).append("\",\"ip\":\"").append(parts[1]).append("\"}");
        }
        return json.append("]").toString();
    }

    static String write(String json) throws Exception {
        File file = File.createTempFile("stand-in", ".json");
        // Removed when the JVM exits, so files from many tests do not pile up.
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        // Returns the path, which callers put in a system property.
        return file.getPath();
    }

    /** The launcher activity that the manifest names. */
    MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Asks the package manager for the launcher intent, so the cast fails if the manifest's
        // launcher is not MainActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = (MainActivity) Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Runs work the activity posted while starting, so tests see the first screen settled.
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that a worker thread hands back. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; a condition still false then just
        // returns, so the caller must assert it.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown is false when the view or any ancestor is not visible, so hidden texts are
        // skipped; buttons count too, being TextViews.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        // Depth first: a parent's text comes before its children's.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list of the tab whose fragment is of that class. */
    static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> tab) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                // Each tab's fragment layout is expected to use this same list id, and the
                // fragment must already have its view.
                return (RecyclerView) fragment.getView().findViewById(R.id.regions_recycler_view);
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    static void clickRow(RecyclerView list, int position) {
        // Null unless the row is laid out, so only rows on screen can be clicked.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }
}
