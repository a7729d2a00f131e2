/*
 * Drives the launched MainActivity through connecting and disconnecting against eleven servers in
 * six countries, checking the header texts, the connection history kept by PreferenceManager, the
 * VPN notification and its channel, dialogs and toasts. Each test starts from a new AppHost with
 * no products and a freshly launched activity. Each expected connection in these tests uses the
 * first listed server of its country.
 */
package com.zennorel.expeditiousvpn;

import static com.zennorel.expeditiousvpn.AppHost.clickRow;
import static com.zennorel.expeditiousvpn.AppHost.list;
import static com.zennorel.expeditiousvpn.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.anchorfree.hydrasdk.exceptions.ApiHydraException;
import com.anchorfree.hydrasdk.exceptions.HydraException;
import com.anchorfree.hydrasdk.exceptions.NetworkRelatedException;
import com.anchorfree.hydrasdk.exceptions.VPNException;
import com.zennorel.expeditiousvpn.Activity.MainActivity;
import com.zennorel.expeditiousvpn.Activity.PlansActivity;
import com.zennorel.expeditiousvpn.Utils.PreferenceManager;
import com.zennorel.expeditiousvpn.ads.AdManager;
import com.zennorel.expeditiousvpn.fragments.FastServersFragment;
import com.zennorel.expeditiousvpn.fragments.FreeServersFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    // free: us (1 server), de (3), fr (3); fast: gb (2), jp (1), it (1)
    private static final String SERVERS = AppHost.servers("us:198.51.100.1", "de:198.51.100.2", "de:198.51.100.3",
            "de:198.51.100.4", "fr:198.51.100.5", "fr:198.51.100.6", "fr:198.51.100.7", "gb:198.51.100.8",
            "gb:198.51.100.9", "jp:198.51.100.10", "it:198.51.100.11");
    /**
     * Notification channel id the tests expect to exist while connected and to be deleted on
     * disconnect.
     */
    private static final String CHANNEL = "com.zennorel.expeditiousvpn";

    private AppHost host;
    private MainActivity activity;
    private View screen;
    private NotificationManager notifications;

    @Before
    public void launch() throws Exception {
        host = new AppHost(SERVERS, "[]");
        activity = host.launch();
        screen = activity.getWindow().getDecorView();
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void assertConnected(String country, String ip) {
        assertEquals("Connected", text(screen, R.id.txtStatus));
        assertEquals(country, text(screen, R.id.txtCountry));
        assertEquals("Ip Address : " + ip, text(screen, R.id.txtIpAddress));
        // The disconnect test expects this timer to be GONE once the connection ends.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtConnectionTimer).getVisibility());
    }

    @Test
    public void connectButtonConnectsToTheFreeCountryWithMostServers() throws Exception {
        screen.findViewById(R.id.connectBtnLinear).performClick();
        AppHost.idle();
        // de and fr have three servers each: the first of them wins
        assertConnected("Germany", "198.51.100.2");
        // An open entry has disconnectedTime 0; the disconnect test expects it above 0 once the
        // connection is closed.
        JSONObject saved = PreferenceManager.getConnectionHistory().getJSONObject(0);
        assertEquals("de", saved.getString("countryCode"));
        assertEquals("198.51.100.2", saved.getString("ipAddress"));
        assertEquals(0, saved.getLong("disconnectedTime"));

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("DISCONNECT", notification.actions[0].title);
        // The channel stays while the connection is open.
        assertFalse(shadowOf(notifications).isChannelDeleted(CHANNEL));

        // Over one second passes, so the timer must show between 1 and 9 seconds with zero hours
        // and minutes.
        Thread.sleep(1100);
        AppHost.idle();
        assertTrue(text(screen, R.id.txtConnectionTimer).matches("00:00:0[1-9]"));

        // opened again while connected: the header comes back from the last history entry
        screen = host.launch().getWindow().getDecorView();
        assertConnected("Germany", "198.51.100.2");
    }

    @Test
    public void connectButtonBeforeTheCountriesLoadConnectsOnceTheyDo() throws Exception {
        String servers = System.getProperty("hydrasdk.servers");
        // A path to no file, so this launch loads no countries.
        System.setProperty("hydrasdk.servers", "missing.json");
        screen = host.launch().getWindow().getDecorView();
        View connect = screen.findViewById(R.id.connectBtnLinear);
        // the reload finds no country: the header says so instead of staying at "Connecting..."
        System.setProperty("hydrasdk.servers", AppHost.write("[]"));
        connect.performClick();
        // Checked right after the click, without running the looper.
        assertEquals("Try again", text(screen, R.id.txtStatus));
        assertEquals(View.GONE, screen.findViewById(R.id.progConnecting).getVisibility());

        System.setProperty("hydrasdk.servers", servers);
        connect.performClick();
        // With the test's server list back, the same button loads the countries and connects to
        // the usual choice.
        assertConnected("Germany", "198.51.100.2");
    }

    @Test
    public void freeListConnectsToTheTappedCountryOrTheFastest() throws Exception {
        // Row 3 is expected to be France, and row 0 the fastest choice, which resolves to Germany
        // just as the connect button does.
        clickRow(list(activity, FreeServersFragment.class), 3);
        assertConnected("France", "198.51.100.5");
        clickRow(list(activity, FreeServersFragment.class), 0);
        assertConnected("Germany", "198.51.100.2");
        // Switching countries leaves one history entry per connection.
        assertEquals(2, PreferenceManager.getConnectionHistory().length());
    }

    @Test
    public void fastListOpensPlansUnlessSubscribed() throws Exception {
        clickRow(list(activity, FastServersFragment.class), 2);
        // Without a subscription a fast row opens PlansActivity and the status stays at Connect,
        // meaning no connection started.
        assertEquals(PlansActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Connect", text(screen, R.id.txtStatus));

        // Written straight to the preferences, which the fast list is expected to read at tap
        // time.
        PreferenceManager.setSubscribed(true);
        clickRow(list(activity, FastServersFragment.class), 2);
        assertConnected("Japan", "198.51.100.10");
        clickRow(list(activity, FastServersFragment.class), 0);
        // Row 0 ends on gb, the fast country with the most servers, as row 0 of the free list ends
        // on de.
        assertConnected("United Kingdom", "198.51.100.8");
    }

    @Test
    public void disconnectAsksThenStopsAndClosesTheHistoryEntry() throws Exception {
        View connect = screen.findViewById(R.id.connectBtnLinear);
        connect.performClick();
        // A second click on a connected VPN asks before disconnecting instead of toggling.
        connect.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(ask.getWindow().getDecorView())
                .contains("VPN will get disconnected. Would you like to disconnect VPN?"));
        // Answering no keeps the connection and its header unchanged.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertConnected("Germany", "198.51.100.2");

        connect.performClick();
        // Uses the button of the dialog object got earlier, so the activity is expected to show
        // the same AlertDialog again.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals("Connect Again", text(screen, R.id.txtStatus));
        assertEquals("Connect to Vpn", text(screen, R.id.txtCountry));
        assertEquals(View.GONE, screen.findViewById(R.id.txtConnectionTimer).getVisibility());
        assertEquals("VPN is disconnected.", ShadowToast.getTextOfLatestToast());
        // The entry of the closed connection gets its disconnect time, and the channel is deleted
        // along with it.
        assertTrue(PreferenceManager.getConnectionHistory().getJSONObject(0).getLong("disconnectedTime") > 0);
        assertTrue(shadowOf(notifications).isChannelDeleted(CHANNEL));

        // After a disconnect the button connects again without asking.
        connect.performClick();
        AppHost.idle();
        assertConnected("Germany", "198.51.100.2");
    }

    @Test
    public void notificationDisconnectActionStopsTheVpn() throws Exception {
        screen.findViewById(R.id.connectBtnLinear).performClick();
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        Intent action = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        // Delivers the action's saved intent to the service as the second start command.
        host.vpnService.onStartCommand(action, 0, 2);
        assertTrue(shadowOf(notifications).isChannelDeleted(CHANNEL));

        // stopped: the connect button connects again instead of asking to disconnect
        screen.findViewById(R.id.connectBtnLinear).performClick();
        assertEquals(2, PreferenceManager.getConnectionHistory().length());
    }

    @Test
    public void ratingDialogComesNowAndThenAndOpensTheStoreOnce() throws Exception {
        // Each showRatingAd(2) call may or may not show the dialog, so it is called until one
        // appears, at most 200 times.
        AdManager ads = new AdManager(activity);
        for (int i = 0; i < 200 && ShadowDialog.getShownDialogs().isEmpty(); i++) {
            ads.showRatingAd(2);
        }
        Dialog rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.btn_rating).performClick();
        // The rate button closes the dialog, opens the app's store page and sets the rated flag.
        assertFalse(rating.isShowing());
        assertEquals("https://play.google.com/store/apps/details?id=com.zennorel.expeditiousvpn",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(PreferenceManager.isAppRated());
        for (int i = 0; i < 100; i++) {
            ads.showRatingAd(2);
        }
        // Once rated, 100 more calls show no new dialog, so only the first is ever shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void errorsShowTheirToasts() throws Exception {
        // A country code with no servers ends in Try again and the generic error toast.
        activity.startConnecting("zz");
        assertEquals("Try again", text(screen, R.id.txtStatus));
        assertEquals("Other error. Check RequestException constants", ShadowToast.getTextOfLatestToast());

        // Each pair is an exception passed to handleError and the toast text it must produce.
        Object[][] cases = {
                {new NetworkRelatedException("offline"), "Check internet connection"},
                {new VPNException(-7, ""), "User canceled to grant vpn permissions"},
                {new VPNException(-5, ""), "User revoked vpn permissions"},
                {new VPNException(181, ""), "Connection with vpn service was lost"},
                {new VPNException(191, ""), "Client traffic exceeded"},
                {new VPNException(1, ""), "Error in VPN Service"},
                {new ApiHydraException("NOT_AUTHORIZED"), "User unauthorized"},
                {new ApiHydraException("TRAFFIC_EXCEED"), "Server unavailable"},
        };
        for (Object[] c : cases) {
            activity.handleError((HydraException) c[0]);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
    }
}
