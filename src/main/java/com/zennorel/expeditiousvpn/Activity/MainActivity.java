/*
 * Drives the main screen of a VPN client built on the Hydra SDK. onCreate builds the toolbar, the
 * two server tabs, the drawer and the dialogs, and then, if a network is present, logs in. A
 * successful login loads the country list, splits it in half for the free and fast tabs through
 * static listeners, and restores the connected view if a session is already up. The connect button
 * either offers to disconnect or picks the free country with the most servers and starts a
 * session. On success the UI, a one-second timer and a JSON connection history kept in
 * PreferenceManager are updated, and stopping stamps the disconnect time on that history entry.
 * The isConnecting, selectedCountry and connectionId fields carry the state across these
 * asynchronous callbacks, and a bound in-app billing service refreshes the subscription and
 * ad-removal flags.
 */
package com.zennorel.expeditiousvpn.Activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.Slide;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.anchorfree.hydrasdk.HydraSdk;
import com.anchorfree.hydrasdk.SessionConfig;
import com.anchorfree.hydrasdk.api.AuthMethod;
import com.anchorfree.hydrasdk.api.caketube.ConnectionType;
import com.anchorfree.hydrasdk.api.data.Country;
import com.anchorfree.hydrasdk.api.data.ServerCredentials;
import com.anchorfree.hydrasdk.api.response.AvailableCountries;
import com.anchorfree.hydrasdk.api.response.User;
import com.anchorfree.hydrasdk.callbacks.Callback;
import com.anchorfree.hydrasdk.callbacks.CompletableCallback;
import com.anchorfree.hydrasdk.exceptions.ApiHydraException;
import com.anchorfree.hydrasdk.exceptions.HydraException;
import com.anchorfree.hydrasdk.exceptions.NetworkRelatedException;
import com.anchorfree.hydrasdk.exceptions.VPNException;
import com.anchorfree.hydrasdk.vpnservice.VPNState;
import com.zennorel.expeditiousvpn.R;
import com.zennorel.expeditiousvpn.Utils.PreferenceManager;
import com.zennorel.expeditiousvpn.Utils.StoreCatalog;
import com.zennorel.expeditiousvpn.Utils.TabUtils.Library.SmartTabLayout;
import com.zennorel.expeditiousvpn.Utils.TabUtils.tabs.pager.FragmentTabList;
import com.zennorel.expeditiousvpn.Utils.TabUtils.tabs.pager.FragmentTabPagerAdapter;
import com.zennorel.expeditiousvpn.Utils.VpnService;
import com.zennorel.expeditiousvpn.Utils.drawer.DrawerHelper;
import com.zennorel.expeditiousvpn.ads.AdManager;
import com.zennorel.expeditiousvpn.fragments.FastServersFragment;
import com.zennorel.expeditiousvpn.fragments.FreeServersFragment;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
        implements View.OnClickListener {
    /**
     * Held statically, so every instance's loadCountries and splitServers reach whichever listener
     * was registered last; only one listener of each kind is kept, and each setter call replaces
     * the previous one.
     */
    private static FreeServerListener freeServerListener;
    private static FastServerListener fastServerListener;
    private static VpnStateListener vpnStateListener;
    public static String startForegroundAction = "com.truiton.foregroundservice.action.startforeground";
    private ProgressBar progressConnecting;
    private IInAppBillingService billingService;
    private SimpleArcDialog connectingDialog;
    private VpnService vpnService;
    private AlertDialog noInternetDialog;
    private AlertDialog disconnectDialog;
    /**
     * Created by startConnectionTimer and cancelled on stop or destroy; connectedSeconds is
     * incremented on the timer's own thread and reset to zero whenever a new timer starts.
     */
    private Timer connectionTimer;
    private long connectedSeconds;
    public List<Country> freeServers;
    public List<Country> fastServers;
    private LinearLayout getPremiumLayout;
    private ImageView imgStatus;
    private ImageView imgVip;
    private ImageView imgFlag;
    private TextView txtStatus;
    private TextView txtCountry;
    private TextView txtIpAddress;
    private TextView txtConnectionTimer;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private View appBarLayout;
    private LinearLayout connectButton;
    private DrawerHelper drawerHelper;
    private AdManager adManager;
    /**
     * Shared catalog singleton: loadCountries stores the fetched countries in it, and
     * checkSubscriptions matches purchases against its skuIds array.
     */
    private StoreCatalog appData = StoreCatalog.getInstance();
    /**
     * Set true when a connect begins and false on success or failure; loadCountries reads it to
     * decide whether a freshly loaded list should continue a pending connect.
     */
    private boolean isConnecting = false;
    /**
     * UUID of the history entry for the current session, written by saveConnection and used by
     * saveDisconnectTime to find that entry, which then clears it back to an empty string.
     */
    private String connectionId = "";
    /**
     * Country code handed to the session config in startVpnSession; it is reset to an empty string
     * when the stop-before-reconnect step fails.
     */
    private String selectedCountry = "";
    /**
     * Records the result of bindService, so onDestroy unbinds only when the bind actually
     * succeeded.
     */
    private boolean vpnServiceBound = false;
    /**
     * Keeps a reference to the local VpnService while bound and drops it on disconnect; the cast
     * requires the binder to be VpnService.LocalBinder.
     */
    private ServiceConnection vpnServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            VpnService.LocalBinder localBinder = (VpnService.LocalBinder) binder;
            MainActivity.this.vpnService = localBinder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            MainActivity.this.vpnService = null;
        }
    };

    /**
     * Built once in onCreate. The positive button dismisses the dialog and then calls stopVpn; the
     * negative button only dismisses it.
     */
    private void createDisconnectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setMessage("VPN will get disconnected. Would you like to disconnect VPN?");
        builder.setPositiveButton("Disconnect", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MainActivity.this.stopVpn();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        this.disconnectDialog = builder.create();
    }

    private void showDisconnectDialog() {
        // The null check covers a call made before onCreate has built the dialog, and the
        // isShowing check stops a second tap from stacking another copy.
        if ((this.disconnectDialog != null) && (!this.disconnectDialog.isShowing())) {
            this.disconnectDialog.show();
        }
    }

    /**
     * A cancelled Timer cannot take new tasks, so an existing one is cancelled and replaced. Both
     * branches restart the count at zero.
     */
    private void startConnectionTimer() {
        if (this.connectionTimer == null) {
            this.connectionTimer = new Timer();
            this.connectedSeconds = 0L;
        } else {
            this.connectionTimer.cancel();
            this.connectionTimer = new Timer();
            this.connectedSeconds = 0L;
        }
        this.connectionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Splits the running total into h:m:s. For 3725 seconds: hours = 1, minutes = 62 -
                // 1*60 = 2, seconds = 3725 - 62*60 = 5, which displays as 01:02:05.
                MainActivity.this.connectedSeconds++;
                final long hours = TimeUnit.SECONDS.toHours(MainActivity.this.connectedSeconds);
                final long minutes = TimeUnit.SECONDS.toMinutes(MainActivity.this.connectedSeconds) - TimeUnit.SECONDS.toHours(MainActivity.this.connectedSeconds) * 60L;
                final long seconds = TimeUnit.SECONDS.toSeconds(MainActivity.this.connectedSeconds) - TimeUnit.SECONDS.toMinutes(MainActivity.this.connectedSeconds) * 60L;
                // TimerTask.run executes on the Timer's background thread, so the label update is
                // posted to the main thread.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // %02d pads each part to two digits; hours past 99 simply print with more
                        // digits.
                        MainActivity.this.txtConnectionTimer.setText(String.format("%1$02d", hours) + ":" + String.format("%1$02d", minutes) + ":" + String.format("%1$02d", seconds));
                    }
                });
            }
        }, 0L, 1000L);
    }

    /**
     * Reads the whole stored history array, stamps disconnectedTime on every entry whose
     * connectionId matches case-insensitively, and writes the array back. On a JSONException
     * nothing is saved and connectionId is kept.
     */
    private void saveDisconnectTime() {
        try {
            JSONArray localJSONArray = PreferenceManager.getConnectionHistory();
            int i0 = 0;
            while (i0 < localJSONArray.length()) {
                if (localJSONArray.getJSONObject(i0).getString("connectionId").equalsIgnoreCase(this.connectionId)) {
                    localJSONArray.getJSONObject(i0).put("disconnectedTime", System.currentTimeMillis());
                }
                i0 += 1;
            }
            PreferenceManager.saveConnectionHistory(localJSONArray);
            this.connectionId = "";
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }
    }

    /**
     * Sends a plain-text share intent through a chooser, with a store link built from this app's
     * package name.
     */
    private void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Hey,Try This, Its really cool App.\n'Internet Speed Meter'");
        String link = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
        intent.putExtra(Intent.EXTRA_TEXT, "Hey,Try This, To manage for internet data. 'Internet Speed Meter' \n\n " + link);
        startActivity(Intent.createChooser(intent, "Share link!"));
    }

    /**
     * Both tabs are told to clear before the request, so they show empty while the list loads.
     */
    private void loadCountries() {
        if (freeServerListener != null) {
            freeServerListener.onServersCleared();
        }
        if (fastServerListener != null) {
            fastServerListener.onServersCleared();
        }
        // The success branch receives AvailableCountries for the HYDRA_TCP connection type, and
        // the error branch receives a HydraException.
        HydraSdk.a(ConnectionType.HYDRA_TCP, new Callback<AvailableCountries>() {
            @Override
            public void a(AvailableCountries countries) {
                // The list is cached in the shared catalog before splitting, so the free and fast
                // halves are always rebuilt from the latest fetch.
                MainActivity.this.appData.countries = countries.getCountries();
                MainActivity.this.splitServers(MainActivity.this.appData.countries);
                // A connect that found no countries goes on once they are loaded
                if (MainActivity.this.isConnecting) {
                    if (MainActivity.this.freeServers.isEmpty()) {
                        MainActivity.this.showConnectFailed();
                    } else {
                        MainActivity.this.connectToBestServer(MainActivity.this.freeServers);
                    }
                }
            }

            @Override
            public void a(HydraException exception) {
                // A failed fetch during a pending connect also resets the connect UI, so the
                // spinner does not stay up.
                MainActivity.this.handleError(exception);
                if (MainActivity.this.isConnecting) {
                    MainActivity.this.showConnectFailed();
                }
            }
        });
    }

    /**
     * Returns the status area to its idle "Try again" state and clears isConnecting, so a later
     * country load does not restart the connect on its own.
     */
    private void showConnectFailed() {
        this.isConnecting = false;
        this.progressConnecting.setVisibility(View.GONE);
        this.imgStatus.setImageResource(R.drawable.icon_go);
        this.imgStatus.setVisibility(View.VISIBLE);
        this.txtStatus.setText("Try again");
    }

    /**
     * Appends a new history entry whose fresh UUID is also kept in connectionId. disconnectedTime
     * 0 marks the entry as open until saveDisconnectTime stamps it. login's restore path reads the
     * last entry of this array to show the country and IP.
     */
    private void saveConnection(ServerCredentials paramServerCredentials, String countryName) {
        JSONArray localJSONArray = PreferenceManager.getConnectionHistory();
        JSONObject localJSONObject = new JSONObject();
        try {
            this.connectionId = UUID.randomUUID().toString();
            localJSONObject.put("connectionId", this.connectionId);
            localJSONObject.put("countryName", countryName);
            localJSONObject.put("countryCode", paramServerCredentials.getCountry());
            localJSONObject.put("ipAddress", paramServerCredentials.getIp());
            localJSONObject.put("connectedTime", System.currentTimeMillis());
            localJSONObject.put("disconnectedTime", 0);
            localJSONArray.put(localJSONObject);
            PreferenceManager.saveConnectionHistory(localJSONArray);
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }
    }

    /**
     * The three setters replace the single static listener of each kind; passing null stops
     * notifications of that kind.
     */
    public static void setFreeServerListener(FreeServerListener listener) {
        freeServerListener = listener;
    }

    public static void setFastServerListener(FastServerListener listener) {
        fastServerListener = listener;
    }

    public static void setVpnStateListener(VpnStateListener listener) {
        vpnStateListener = listener;
    }

    // Connects to the country with the most servers, or reloads the list if it is empty and
    // connects once it is loaded
    private void connectToBestServer(List<Country> list) {
        // Picks the first entry with the strictly highest server count, skipping entries with a
        // null country. For counts [3 (null country), 5, 5, 2], index 1 wins, because the later
        // tie does not replace it.
        if (list != null && list.size() != 0) {
            int bestIndex = 0;
            int maxServers = 0;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getCountry() != null && maxServers < list.get(i).getServers()) {
                    // If no entry has a non-null country and a positive count, bestIndex stays 0
                    // and index 0 is used as is.
                    maxServers = list.get(i).getServers();
                    bestIndex = i;
                }
            }
            connectToCountry(list.get(bestIndex).getCountry());
            return;
        }
        // A null or empty list triggers a reload; since callers set isConnecting first,
        // loadCountries resumes the connect once the countries arrive.
        loadCountries();
    }

    // First half of the countries goes to the free tab, the rest to the fast tab
    private void splitServers(List<Country> paramList) {
        this.freeServers = new ArrayList<>();
        this.fastServers = new ArrayList<>();
        int i0 = 0;
        while (i0 < paramList.size()) {
            // Integer halving sends any odd extra country to the fast tab. With 5 countries,
            // indices 0 and 1 are free and 2 to 4 are fast. With 1 country the free list is empty,
            // so a connect then ends in showConnectFailed after the reload.
            if (i0 < paramList.size() / 2) {
                this.freeServers.add(paramList.get(i0));
            } else {
                this.fastServers.add(paramList.get(i0));
            }
            i0 += 1;
        }

        // New lists are built on every split, so lists handed to listeners earlier are never
        // changed afterwards.
        if (freeServerListener != null) {
            freeServerListener.onServersLoaded(this.freeServers);
        }
        if (fastServerListener != null) {
            fastServerListener.onServersLoaded(this.fastServers);
        }
    }

    /**
     * Builds a locale with no language and the upper-cased code as region, and returns its display
     * name in the default locale. countryCode must be non-null.
     */
    private String getCountryName(String countryCode) {
        return new Locale("", countryCode.toUpperCase()).getDisplayCountry();
    }

    private Drawable getFlagDrawable(String countryCode) {
        if (countryCode != null) {
            // Loads assets/flags/<CODE>.png, for example flags/DE.png for "de"; try-with-resources
            // closes the stream whether or not decoding succeeds.
            try (InputStream flag = getAssets().open("flags/" + countryCode.toUpperCase() + ".png")) {
                return Drawable.createFromStream(flag, null);
            } catch (IOException localIOException) {
                localIOException.printStackTrace();
            }
        }

        // Reached for a null code or a missing or unreadable asset, so callers always get a
        // drawable.
        return getResources().getDrawable(R.drawable.default_flag);
    }

    /**
     * Device summary placed in the body of contact and suggestion emails; any exception while
     * reading Build fields yields an empty string.
     */
    private static String buildDeviceInfo() {
        try {
            return "Manufacturer: " + Build.MANUFACTURER.toUpperCase() + " \n Model: " + Build.MODEL
                    + "\n SDK Version: " + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")\n\n\n";
        } catch (Exception localException) {
            return "";
        }
    }

    /**
     * Binds the status views, applies the shared typeface, hides the IP and timer labels until a
     * connection exists, and then binds the billing service.
     */
    private void initViews() {
        this.getPremiumLayout = findViewById(R.id.getPremiumLinear);
        this.connectButton = findViewById(R.id.connectBtnLinear);
        this.imgStatus = findViewById(R.id.imgStatus);
        this.imgFlag = findViewById(R.id.imgFlag);
        this.txtStatus = findViewById(R.id.txtStatus);
        this.txtCountry = findViewById(R.id.txtCountry);
        this.txtIpAddress = findViewById(R.id.txtIpAddress);
        this.txtConnectionTimer = findViewById(R.id.txtConnectionTimer);
        this.txtStatus.setTypeface(PreferenceManager.typeface);
        this.txtCountry.setTypeface(PreferenceManager.typeface);
        this.txtIpAddress.setTypeface(PreferenceManager.typeface);

        this.imgVip = findViewById(R.id.imgVIP);
        this.progressConnecting = findViewById(R.id.progConnecting);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.connectButton.setElevation(5.0F);
        }
        this.connectButton.setOnClickListener(this);
        this.getPremiumLayout.setOnClickListener(this);
        this.txtIpAddress.setVisibility(View.GONE);
        this.txtConnectionTimer.setVisibility(View.GONE);

        // Once billing connects, the purchase flags are refreshed first, so the VIP badge and the
        // premium button reflect the stored result of those checks.
        ServiceConnection billingConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                MainActivity.this.billingService = IInAppBillingService.Stub.asInterface(binder);
                MainActivity.this.checkInAppPurchases();
                MainActivity.this.checkSubscriptions();
                if (PreferenceManager.isSubscribed()) {
                    MainActivity.this.imgVip.setVisibility(View.VISIBLE);
                    MainActivity.this.getPremiumLayout.setVisibility(View.GONE);
                } else {
                    MainActivity.this.imgVip.setVisibility(View.GONE);
                    MainActivity.this.getPremiumLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        // Binding a service needs an explicit target on newer Android versions, so the intent is
        // pinned to the store package.
        Intent localIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        localIntent.setPackage("com.android.vending");
        bindService(localIntent, billingConnection, BIND_AUTO_CREATE);
    }

    /**
     * Queries owned one-time purchases (API version 3, type inapp, first page only) and sets
     * remove-ads when any owned SKU equals remove_ads. An absent SKU leaves the flag unchanged;
     * only a JSON failure sets it to false.
     */
    private void checkInAppPurchases() {
        try {
            ArrayList<String> ownedItems = this.billingService.getPurchases(3, getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            JSONArray localJSONArray = new JSONArray(ownedItems);
            try {
                int i0 = 0;
                while (i0 < localJSONArray.length()) {
                    if (localJSONArray.getString(i0).equalsIgnoreCase("remove_ads")) {
                        PreferenceManager.setRemoveAds(true);
                    }
                    i0 += 1;
                }
            } catch (JSONException localJSONException) {
                localJSONException.printStackTrace();
                PreferenceManager.setRemoveAds(false);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Queries subscription purchases. The item and data lists are parallel, so index i0 of the
     * item list pairs with index i0 of the data list.
     */
    private void checkSubscriptions() {
        try {
            Bundle purchases = this.billingService.getPurchases(3, getPackageName(), "subs", null);

            ArrayList<String> itemList = purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList<String> dataList = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            System.out.println("IABHELPER BUNDLE RESP::::" + itemList);
            // A missing or empty list clears the subscription state, sets the SKU to an empty
            // string and the purchase time to 0.
            if ((itemList == null) || (itemList.size() <= 0) || (dataList == null) || (dataList.size() <= 0)) {
                PreferenceManager.setSubscribed(false);
                PreferenceManager.setSubscriptionSku("");
                PreferenceManager.setPurchaseTime(0L);
                return;
            }
            try {
                JSONArray itemArray = new JSONArray(itemList);
                // Scans owned items from last to first and, for each, the known SKUs from last to
                // first. The first match stores subscribed, its SKU, remove-ads and the
                // purchaseTime taken from the paired data entry, then returns.
                int i0 = itemArray.length() - 1;
                while (i0 >= 0) {
                    int i1 = appData.skuIds.length - 1;
                    while (i1 >= 0) {
                        if (itemArray.getString(i0).equalsIgnoreCase(appData.skuIds[i1])) {
                            JSONObject purchaseData = new JSONObject(dataList.get(i0));
                            PreferenceManager.setSubscribed(true);
                            PreferenceManager.setSubscriptionSku(appData.skuIds[i1]);
                            PreferenceManager.setRemoveAds(true);
                            PreferenceManager.setPurchaseTime(purchaseData.getLong("purchaseTime"));
                            return;
                        }
                        i1 -= 1;
                    }
                    // If no owned item matches a known SKU, the loop ends with the stored
                    // subscription values unchanged.
                    i0 -= 1;
                }
            } catch (JSONException localJSONException) {
                localJSONException.printStackTrace();
                PreferenceManager.setSubscribed(false);
                PreferenceManager.setSubscriptionSku("");
                PreferenceManager.setPurchaseTime(0L);
            }
        } catch (RemoteException localRemoteException) {
            localRemoteException.printStackTrace();
        }
    }

    /**
     * Needs an active network before setting backend credentials and logging in; otherwise the
     * no-internet dialog is shown, and its "Try again" button calls this method again.
     */
    private void initVpn() {
        if (isNetworkAvailable()) {
            setCredentials("https://backend.northghost.com", "YOUR_CARRIER_ID");
            login();
        } else if (this.noInternetDialog != null && !this.noInternetDialog.isShowing()) {
            this.noInternetDialog.show();
        }
    }

    /**
     * Counts any active network info as available, whether or not it is currently connected.
     */
    private boolean isNetworkAvailable() {
        return ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
    }

    /**
     * Built before initVpn runs in onCreate, because initVpn may show it. Cancel closes the
     * activity.
     */
    private void createNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setMessage("Please make sure your device is connected to internet or not.");
        builder.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MainActivity.this.initVpn();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MainActivity.this.finish();
            }
        });
        this.noInternetDialog = builder.create();
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Casts the Application object to PreferenceManager, so the app's application class must be
     * that type or the cast throws ClassCastException.
     */
    public void setCredentials(String hostUrl, String carrierId) {
        ((PreferenceManager) getApplication()).setCredentials(hostUrl, carrierId);
    }

    /**
     * Turns known failure types into short toasts. Every throwable is logged first, and types
     * other than the three handled ones produce no toast.
     */
    public void handleError(Throwable throwable) {
        Log.w("Permission Callback", throwable);
        if (throwable instanceof NetworkRelatedException) {
            showToast("Check internet connection");
        } else if (throwable instanceof VPNException) {
            // Maps the VPNException codes -7, -5, 181 and 191 to specific messages; any other code
            // gets the generic service error.
            switch (((VPNException) throwable).getCode()) {
                case -7:
                    showToast("User canceled to grant vpn permissions");
                    break;
                case -5:
                    showToast("User revoked vpn permissions");
                    break;
                case 181:
                    showToast("Connection with vpn service was lost");
                    break;
                case 191:
                    showToast("Client traffic exceeded");
                    break;
                default:
                    showToast("Error in VPN Service");
                    break;
            }
        } else if (throwable instanceof ApiHydraException) {
            String content = ((ApiHydraException) throwable).getContent();
            // The ApiHydraException content strings are matched exactly and case-sensitively.
            switch (content) {
                case "NOT_AUTHORIZED":
                    showToast("User unauthorized");
                    break;
                case "TRAFFIC_EXCEED":
                    showToast("Server unavailable");
                    break;
                default:
                    showToast("Other error. Check RequestException constants");
                    break;
            }
        }
    }

    /**
     * Entry point for connecting to one chosen country; it shows the connecting state and sets
     * isConnecting before handing off.
     */
    public void startConnecting(String country) {
        this.progressConnecting.setVisibility(View.VISIBLE);
        this.imgStatus.setVisibility(View.GONE);
        this.txtStatus.setText("Connecting...");
        this.isConnecting = true;
        connectToCountry(country);
    }

    /**
     * Fills in the contact address from resources, the RFC 822 mail type and a single target
     * package. Exceptions are swallowed, so the intent may go out partly filled.
     */
    public void attachContactEmail(Intent paramIntent) {
        try {
            paramIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.contact_us_mail)});
            paramIntent.setType("message/rfc822");
            paramIntent.setPackage("com.google.android.gm");
        } catch (Exception localException) {
        }
    }

    /**
     * Stores the requested country for startVpnSession, then branches on the VPNState returned to
     * the callback.
     */
    public void connectToCountry(String country) {
        this.selectedCountry = country;
        HydraSdk.a(new Callback<VPNState>() {
            @Override
            public void a(HydraException exception) {
                // An error in the state callback is treated as "not running": the dialog is shown
                // and a new session is started.
                MainActivity.this.showToast("Reconnecting to VPN with " + MainActivity.this.selectedCountry);
                MainActivity.this.connectingDialog.setTitle("Connecting to vpn...");
                MainActivity.this.connectingDialog.show();
                System.out.println(">>>>vpn is not started.......");
                MainActivity.this.startVpnSession();
            }

            @Override
            public void a(VPNState vpnState) {
                if (vpnState == VPNState.CONNECTED) {
                    // When a session is already up, this runs the same "m_ui" call that stopVpn
                    // uses, and only then starts a session for the new country.
                    HydraSdk.a("m_ui", new CompletableCallback() {
                        @Override
                        public void a() {
                            System.out.println(">>>>stopped vpn complete.......");
                            MainActivity.this.startVpnSession();
                        }

                        @Override
                        public void a(HydraException exception) {
                            System.out.println(">>>>stopped vpn error.......");
                            // If that call fails, the country is cleared, so the new session is
                            // started with an empty country string.
                            MainActivity.this.selectedCountry = "";
                            MainActivity.this.startVpnSession();
                        }
                    });
                } else {
                    MainActivity.this.connectingDialog.setTitle("Connecting to vpn...");
                    MainActivity.this.connectingDialog.show();
                    System.out.println(">>>>vpn is not started.......");
                    MainActivity.this.startVpnSession();
                }
            }
        });
    }

    /**
     * On a successful login the countries are loaded, and the VPN state is checked to restore the
     * connected view for a session that is already running.
     */
    protected void login() {
        HydraSdk.a(AuthMethod.a(), new Callback<User>() {
            @Override
            public void a(User user) {
                MainActivity.this.loadCountries();
                HydraSdk.a(new Callback<VPNState>() {
                    @Override
                    public void a(HydraException exception) {
                    }

                    @Override
                    public void a(VPNState vpnState) {
                        if (vpnState == VPNState.CONNECTED) {
                            // Views are only touched from the main thread, so the restore work is
                            // posted there.
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONArray history = PreferenceManager.getConnectionHistory();
                                    try {
                                        // No credentials are available here, so the country and IP
                                        // come from the last history entry; an empty history makes
                                        // index -1 throw, and the UI then stays idle.
                                        JSONObject lastConnection = history.getJSONObject(history.length() - 1);
                                        MainActivity.this.isConnecting = false;
                                        MainActivity.this.txtCountry.setVisibility(View.VISIBLE);
                                        MainActivity.this.txtIpAddress.setVisibility(View.VISIBLE);
                                        String countryName = MainActivity.this.getCountryName(lastConnection.getString("countryCode"));
                                        MainActivity.this.imgFlag.setImageDrawable(MainActivity.this.getFlagDrawable(lastConnection.getString("countryCode")));
                                        MainActivity.this.txtCountry.setText(countryName);
                                        MainActivity.this.txtIpAddress.setText("Ip Address : " + lastConnection.getString("ipAddress"));
                                        MainActivity.this.imgStatus.setImageResource(R.drawable.icn_connection);
                                        MainActivity.this.imgStatus.setVisibility(View.VISIBLE);
                                        MainActivity.this.progressConnecting.setVisibility(View.GONE);
                                        MainActivity.this.txtStatus.setText("Connected");
                                        MainActivity.this.txtConnectionTimer.setVisibility(View.VISIBLE);
                                        // Restarts the timer from zero, because the real start
                                        // time of the session is not read here.
                                        MainActivity.this.startConnectionTimer();
                                        if (!PreferenceManager.isRemoveAds()) {
                                            MainActivity.this.adManager.showAdRandomly(1);
                                        }
                                    } catch (JSONException localJSONException) {
                                        localJSONException.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void a(HydraException exception) {
                MainActivity.this.handleError(exception);
            }
        });
    }

    /**
     * Every drawer entry routes to onClick, which tells them apart by view id; drawerHelper is
     * read there to close the drawer.
     */
    public void setupDrawer() {
        this.drawerHelper = new DrawerHelper(this);
        this.drawerHelper.setup(R.id.drawerLayout, this.toolbar);
        LinearLayout freeServerLayout = findViewById(R.id.layout_free_server);
        LinearLayout fastServerLayout = findViewById(R.id.layout_fast_server);
        LinearLayout shareLayout = findViewById(R.id.layout_share);
        LinearLayout suggestionLayout = findViewById(R.id.layout_suggestion);
        LinearLayout contactUsLayout = findViewById(R.id.layout_contactus);
        LinearLayout rateUsLayout = findViewById(R.id.layout_rateus);
        freeServerLayout.setOnClickListener(this);
        fastServerLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        suggestionLayout.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);
        rateUsLayout.setOnClickListener(this);
    }

    protected void startVpnSession() {
        // When this SDK check is false, no session is attempted and a login toast is shown
        // instead.
        if (HydraSdk.a()) {
            List<String> appList = new LinkedList<>();
            appList.add("com.google.chrome");
            // The session config is built from the "m_ui" tag, selectedCountry and a one-package
            // app list; the result arrives as ServerCredentials or a HydraException.
            HydraSdk.a(new SessionConfig.Builder().b("m_ui").c(this.selectedCountry).a(appList).b(), new Callback<ServerCredentials>() {
                @Override
                public void a(final ServerCredentials credentials) {
                    System.out.println(">>>>start vpn success.......");
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.isConnecting = false;
                            MainActivity.this.txtCountry.setVisibility(View.VISIBLE);
                            MainActivity.this.txtIpAddress.setVisibility(View.VISIBLE);
                            // The display name is computed once and used for both the label and
                            // the history entry.
                            String countryName = MainActivity.this.getCountryName(credentials.getCountry());
                            MainActivity.this.imgFlag.setImageDrawable(MainActivity.this.getFlagDrawable(credentials.getCountry()));
                            MainActivity.this.txtCountry.setText(countryName);
                            MainActivity.this.txtIpAddress.setText("Ip Address : " + credentials.getIp());
                            MainActivity.this.imgStatus.setImageResource(R.drawable.icn_connection);
                            MainActivity.this.imgStatus.setVisibility(View.VISIBLE);
                            MainActivity.this.progressConnecting.setVisibility(View.GONE);
                            MainActivity.this.txtStatus.setText("Connected");
                            MainActivity.this.txtConnectionTimer.setVisibility(View.VISIBLE);
                            MainActivity.this.startConnectionTimer();
                            // Saving here sets connectionId, which the later stopVpn then uses to
                            // stamp the disconnect time.
                            MainActivity.this.saveConnection(credentials, countryName);
                            if (!PreferenceManager.isRemoveAds()) {
                                MainActivity.this.adManager.showAdRandomly(1);
                            }
                            // showRatingAd is called on every successful connect, whether or not
                            // ads were removed.
                            MainActivity.this.adManager.showRatingAd(3);
                            if (MainActivity.vpnStateListener != null) {
                                MainActivity.vpnStateListener.onVpnStateChanged(VpnService.VpnState.CONNECTED);
                            }
                            MainActivity.this.connectingDialog.dismiss();
                        }
                    });
                }

                @Override
                public void a(final HydraException exception) {
                    exception.printStackTrace();
                    System.out.println(">>>>start vpn failed......." + exception.getMessage());
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed start returns the status area to "Try again" and clears
                            // isConnecting before reporting the error.
                            MainActivity.this.isConnecting = false;
                            MainActivity.this.progressConnecting.setVisibility(View.GONE);
                            MainActivity.this.imgStatus.setImageResource(R.drawable.icon_go);
                            MainActivity.this.imgStatus.setVisibility(View.VISIBLE);
                            MainActivity.this.txtStatus.setText("Try again");
                            MainActivity.this.handleError(exception);
                            MainActivity.this.connectingDialog.dismiss();
                        }
                    });
                }
            });
        } else {
            showToast("Login please");
        }
    }

    /**
     * Success resets every connected-state view, stops and discards the timer so the next start
     * takes its null branch, stamps the history entry and notifies the state listener.
     */
    protected void stopVpn() {
        HydraSdk.a("m_ui", new CompletableCallback() {
            @Override
            public void a() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, "VPN is disconnected.", Toast.LENGTH_LONG).show();
                        MainActivity.this.imgStatus.setImageResource(R.drawable.icon_go);
                        MainActivity.this.imgStatus.setVisibility(View.VISIBLE);
                        MainActivity.this.imgFlag.setImageResource(R.drawable.default_flag);
                        MainActivity.this.txtStatus.setText("Connect Again");
                        MainActivity.this.txtCountry.setText("Connect to Vpn");
                        MainActivity.this.txtIpAddress.setVisibility(View.GONE);
                        MainActivity.this.txtConnectionTimer.setVisibility(View.GONE);
                        // Setting the timer to null after cancelling keeps onDestroy and
                        // startConnectionTimer from cancelling it twice.
                        if (MainActivity.this.connectionTimer != null) {
                            MainActivity.this.connectionTimer.cancel();
                            MainActivity.this.connectionTimer = null;
                        }
                        MainActivity.this.saveDisconnectTime();
                        if (MainActivity.vpnStateListener != null) {
                            MainActivity.vpnStateListener.onVpnStateChanged(VpnService.VpnState.DISCONNECTED);
                        }
                    }
                });
            }

            @Override
            public void a(HydraException exception) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, "Problem occurred, Try again.", Toast.LENGTH_LONG).show();
                    }
                });
                MainActivity.this.handleError(exception);
            }
        });
    }

    /**
     * Returns the SDK's readiness flag; if that call throws, it shows a wait message and reports
     * false.
     */
    protected boolean isVpnReady() {
        try {
            return HydraSdk.a();
        } catch (Exception localException) {
            localException.printStackTrace();
            Toast.makeText(this, "Please wait.. getting vpn servers.", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        // Every click closes the drawer and passes 5 to showAdRandomly; failures here are
        // swallowed, so the click's own action still runs.
        try {
            this.drawerHelper.drawerLayout.closeDrawer(Gravity.LEFT);
            this.adManager.showAdRandomly(5);
        } catch (Exception localException) {
        }
        switch (view.getId()) {
            case R.id.connectBtnLinear:
                System.out.println(">>> on connect button clicked");
                // If the VPN is ready, the state decides the action: CONNECTED offers the
                // disconnect dialog, and anything else starts a connect to the best free country.
                if (isVpnReady()) {
                    HydraSdk.a(new Callback<VPNState>() {
                        @Override
                        public void a(HydraException exception) {
                            Toast.makeText(MainActivity.this, "Problem occurred. Try again later", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void a(VPNState vpnState) {
                            if (vpnState == VPNState.CONNECTED) {
                                MainActivity.this.showDisconnectDialog();
                            } else {
                                MainActivity.this.progressConnecting.setVisibility(View.VISIBLE);
                                MainActivity.this.imgStatus.setVisibility(View.GONE);
                                MainActivity.this.txtStatus.setText("Connecting...");
                                MainActivity.this.isConnecting = true;
                                // freeServers is null until the first country load, which
                                // connectToBestServer treats as empty, so it reloads and resumes
                                // the connect.
                                MainActivity.this.connectToBestServer(MainActivity.this.freeServers);
                            }
                        }
                    });
                } else {
                    Toast.makeText(MainActivity.this, "Problem occurred. Try again later", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.getPremiumLinear:
                startActivity(new Intent(this, PlansActivity.class));
                break;
            case R.id.layout_contactus:
                try {
                    Intent contactEmail = new Intent(Intent.ACTION_SEND);
                    contactEmail.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.contactus) + ":  Internet Speed Meter");
                    contactEmail.putExtra(Intent.EXTRA_TEXT, buildDeviceInfo());
                    attachContactEmail(contactEmail);
                    startActivity(contactEmail);
                } catch (Exception localException) {
                }
                break;
            case R.id.layout_fast_server:
                // Page indices follow the tab order in setupTabs: 0 is the free tab and 1 is the
                // fast tab.
                this.viewPager.setCurrentItem(1);
                break;
            case R.id.layout_free_server:
                this.viewPager.setCurrentItem(0);
                break;
            case R.id.layout_rateus:
                openStoreListing();
                break;
            case R.id.layout_share:
                shareApp();
                break;
            case R.id.layout_suggestion:
                try {
                    Intent localIntent = new Intent(Intent.ACTION_SEND);
                    localIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.suggestion) + " :  Internet Speed Meter");
                    localIntent.putExtra(Intent.EXTRA_TEXT, buildDeviceInfo());
                    attachContactEmail(localIntent);
                    startActivity(localIntent);
                } catch (Exception localException) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * The order matters: screen metrics are stored before dpToPx sizes the drawer, the toolbar
     * exists before setupDrawer uses it, and the no-internet dialog exists before initVpn may show
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.adManager = new AdManager(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        PreferenceManager.screenHeight = metrics.heightPixels;
        PreferenceManager.screenWidth = metrics.widthPixels;
        // Fixes the navigation panel width at 550 dp, converted to pixels by PreferenceManager.
        findViewById(R.id.nav_main_layout).getLayoutParams().width = PreferenceManager.dpToPx(550);
        TextView localTextView = findViewById(R.id.txt_app_version);
        try {
            localTextView.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception localException) {
            localTextView.setVisibility(View.GONE);
        }
        this.connectingDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(this);
        configuration.a("Connecting to Vpn...");
        this.connectingDialog.setConfiguration(configuration);
        setupToolbar();
        setupTabs();
        initViews();
        setupDrawer();
        createNoInternetDialog();
        initVpn();
        createDisconnectDialog();
        // The service is started and then bound, so it stays running after this activity unbinds.
        Intent vpnServiceIntent = new Intent(this, VpnService.class).setAction("START_SERVICE");
        startService(vpnServiceIntent);
        this.vpnServiceBound = bindService(vpnServiceIntent, this.vpnServiceConnection, BIND_AUTO_CREATE);
        // On Lollipop and later, sets a left slide as the exit transition, leaving the status bar,
        // navigation bar and app bar in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide localSlide = new Slide(Gravity.LEFT);
            localSlide.excludeTarget(android.R.id.navigationBarBackground, true);
            localSlide.excludeTarget(android.R.id.statusBarBackground, true);
            localSlide.excludeTarget(R.id.appBarLayout, true);
            getWindow().setExitTransition(localSlide);
        }
        this.connectButton.setOnClickListener(this);
    }

    /**
     * Stops the ticking timer and unbinds the VPN service only if binding succeeded, because
     * unbinding an unbound connection throws.
     */
    @Override
    protected void onDestroy() {
        if (this.connectionTimer != null) {
            this.connectionTimer.cancel();
        }
        if (this.vpnServiceBound) {
            unbindService(this.vpnServiceConnection);
            this.vpnServiceBound = false;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                shareApp();
                break;

            // Opens the history screen and passes 3 to showAdRandomly.
            case R.id.action_history:
                Intent intent = new Intent(this, HistoryActivity.class);
                startActivity(intent);
                this.adManager.showAdRandomly(3);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rereads the stored subscription flag each time the screen returns to the front, so a change
     * made on another screen shows here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (PreferenceManager.isSubscribed()) {
            this.imgVip.setVisibility(View.VISIBLE);
            this.getPremiumLayout.setVisibility(View.GONE);
            return;
        }
        this.imgVip.setVisibility(View.GONE);
        this.getPremiumLayout.setVisibility(View.VISIBLE);
    }

    public void openStoreListing() {
        String url = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    public void setupToolbar() {
        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        // Scales the title by density band. At 1.5 it is 1.5*12 = 18, at 2.0 it is 2.0*8 = 16, and
        // at 3.0 it is 3.0*6 = 18. Values outside the first two bands, such as 0.75 or 1.95, fall
        // to the last branch.
        double density = getResources().getDisplayMetrics().density;
        // Scale the title text by screen density bucket
        if (density >= 1.0 && density <= 1.9) {
            toolbarTitle.setTextSize(getResources().getDisplayMetrics().density * 12.0F);
        } else if (density >= 2.0 && density <= 2.9) {
            toolbarTitle.setTextSize(getResources().getDisplayMetrics().density * 8.0F);
        } else {
            toolbarTitle.setTextSize(getResources().getDisplayMetrics().density * 6.0F);
        }
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        this.appBarLayout = findViewById(R.id.appBarLayout);
        final CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsingToolbarLayout);
        collapsingToolbar.setExpandedTitleColor(ContextCompat.getColor(this, R.color.transparent));
        ((AppBarLayout) findViewById(R.id.appBarLayout)).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            // Shows the app name only while the toolbar is fully collapsed
            @Override
            public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                // The total scroll range is read once, on the first callback, and reused
                // afterwards.
                if (scrollRange == -1) {
                    scrollRange = layout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded to minus the range when collapsed; with
                // a range of 300, an offset of -300 gives 0 and the app name appears.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(MainActivity.this.getResources().getString(R.string.app_name));
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle("");
                    isShow = false;
                }
            }
        });
    }

    public void setupTabs() {
        // The tabs are added in a fixed order, free then fast, which the drawer items, page
        // listener and tab provider rely on as positions 0 and 1.
        FragmentTabPagerAdapter localFragmentTabPagerAdapter = new FragmentTabPagerAdapter(getSupportFragmentManager(), FragmentTabList.builder(this)
                .addTab("Free servers", FreeServersFragment.class)
                .addTab("Fast servers", FastServersFragment.class).build());
        this.viewPager = findViewById(R.id.pager);
        this.viewPager.setPageMargin(20);
        final SmartTabLayout tabLayout = findViewById(R.id.viewpagertab);
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Both branches pass 8 to showAdRandomly, then color the selected tab with the
                // primary color and the other tab with the unselected color.
                if (position == 0) {
                    MainActivity.this.adManager.showAdRandomly(8);
                    ((TextView) tabLayout.getTabAt(position).findViewById(R.id.title))
                            .setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
                    ((TextView) tabLayout.getTabAt(1).findViewById(R.id.title))
                            .setTextColor(ContextCompat.getColor(MainActivity.this, R.color.unselect_textColor));
                } else if (position == 1) {
                    MainActivity.this.adManager.showAdRandomly(8);
                    ((TextView) tabLayout.getTabAt(position).findViewById(R.id.title))
                            .setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
                    ((TextView) tabLayout.getTabAt(0).findViewById(R.id.title))
                            .setTextColor(ContextCompat.getColor(MainActivity.this, R.color.unselect_textColor));
                }
            }
        });
        tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                View tabView = LayoutInflater.from(container.getContext()).inflate(R.layout.main_custom_tab, container, false);
                TextView title = tabView.findViewById(R.id.title);
                // Each position gets its own title and selector icon; any position other than 0 or
                // 1 throws, so the adapter must hold exactly two tabs.
                int[] ico = new int[]{R.drawable.free_server_selector, R.drawable.fast_server_selector};
                ImageView localImageView = tabView.findViewById(R.id.icon);
                switch (position) {
                    case 0:
                        title.setText("Free Server");
                        localImageView.setImageResource(ico[0]);
                        break;
                    case 1:
                        title.setText("Fast Server");
                        localImageView.setImageResource(ico[1]);
                        break;
                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }
                return tabView;
            }
        });
        // The pager adapter is set before setViewPager, so the tab layout receives a pager that
        // already has its pages.
        this.viewPager.setAdapter(localFragmentTabPagerAdapter);
        tabLayout.setViewPager(this.viewPager);
    }

    /**
     * Receives CONNECTED after a session starts successfully and DISCONNECTED after stopVpn
     * completes.
     */
    public interface VpnStateListener {
        void onVpnStateChanged(VpnService.VpnState paramVpnState);
    }

    /**
     * Both server listeners are told to clear when loadCountries starts and receive their half of
     * the list once splitServers runs.
     */
    public interface FastServerListener {
        void onServersCleared();

        void onServersLoaded(List<Country> paramList);
    }

    public interface FreeServerListener {
        void onServersCleared();

        void onServersLoaded(List<Country> paramList);
    }
}
