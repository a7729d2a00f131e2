/*
 * Drives the main screen, the plans link and the history screen under Robolectric. Each test
 * builds an AppHost from a server list and a product list, launches MainActivity, and asserts on
 * what appears on screen or on the intents the activity starts. Most steps call AppHost.idle() or
 * idleUntil() after a click so that posted work finishes before the assertions run. The
 * started-activity queue is read in the order the clicks were made, so each
 * getNextStartedActivity() call matches one earlier click.
 */
package com.zennorel.expeditiousvpn;

import static com.zennorel.expeditiousvpn.AppHost.list;
import static com.zennorel.expeditiousvpn.AppHost.text;
import static com.zennorel.expeditiousvpn.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zennorel.expeditiousvpn.Activity.HistoryActivity;
import com.zennorel.expeditiousvpn.Activity.MainActivity;
import com.zennorel.expeditiousvpn.Utils.PreferenceManager;
import com.zennorel.expeditiousvpn.Utils.TabUtils.Library.SmartTabLayout;
import com.zennorel.expeditiousvpn.fragments.FastServersFragment;
import com.zennorel.expeditiousvpn.fragments.FreeServersFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Five servers in four countries, with de listed twice, so the country lists have four entries
     * while the server count is five.
     */
    private static final String SERVERS = AppHost.servers("us:198.51.100.1", "de:198.51.100.2", "de:198.51.100.3",
            "gb:198.51.100.4", "jp:198.51.100.5");

    @Test
    public void startShowsHeaderAndTabs() throws Exception {
        MainActivity activity = new AppHost(SERVERS, "[]").launch();
        List<String> texts = texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Expeditious VPN", "Connect", "Connect to Vpn",
                "Get premium", "Free Server", "Fast Server")));
        // The empty product list owns nothing, so the VIP badge stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.imgVIP).getVisibility());
        assertEquals("Version 1.0", text(activity.getWindow().getDecorView(), R.id.txt_app_version));
    }

    @Test
    public void countriesSplitBetweenTabsAfterFastestRow() throws Exception {
        MainActivity activity = new AppHost(SERVERS, "[]").launch();
        RecyclerView free = list(activity, FreeServersFragment.class);
        RecyclerView fast = list(activity, FastServersFragment.class);
        // four countries: us and de (first half) are free, gb and jp are fast
        assertEquals(3, free.getAdapter().getItemCount());
        assertEquals(3, fast.getAdapter().getItemCount());
        assertEquals("Select the fastest server", text(free.getChildAt(0), R.id.txtCountryName));
        assertEquals("Germany", text(free.getChildAt(2), R.id.txtCountryName));
        // Only the ending is checked, so the row text may carry something before the country name.
        assertTrue(text(fast.getChildAt(1), R.id.txtCountryName).endsWith("United Kingdom"));
        // The progress view is looked up through the list's parent and must be hidden once the
        // countries have loaded.
        assertEquals(View.GONE, ((View) free.getParent()).findViewById(R.id.regions_progress).getVisibility());
    }

    @Test
    public void withoutNetworkTheAlertRetriesOrCloses() throws Exception {
        AppHost host = new AppHost(SERVERS, "[]");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the launch see no connection and raise the alert instead of
        // loading servers.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = host.launch();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(texts(alert.getWindow().getDecorView()).contains("Please make sure your device is connected to internet or not."));
        // Nothing is loaded while offline, so the field is still null rather than empty.
        assertEquals(null, activity.freeServers);

        // The network must come back before Retry is pressed, or the retry would find no
        // connection again.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // Two free countries (us and de) are expected once the retry loads the list.
        assertEquals(2, activity.freeServers.size());

        // AlertDialog buttons dismiss the dialog by default, so it is shown again before its
        // negative button is clicked.
        alert.show();
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabsSwitchPagesAndColourTheirTitles() throws Exception {
        MainActivity activity = new AppHost(SERVERS, "[]").launch();
        SmartTabLayout tabs = activity.findViewById(R.id.viewpagertab);
        ViewPager pager = activity.findViewById(R.id.pager);
        int primary = ContextCompat.getColor(activity, R.color.colorPrimary);
        int unselected = ContextCompat.getColor(activity, R.color.unselect_textColor);

        tabs.getTabAt(1).performClick();
        AppHost.idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getTabAt(1).isSelected());
        assertEquals(primary, ((TextView) tabs.getTabAt(1).findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(unselected, ((TextView) tabs.getTabAt(0).findViewById(R.id.title)).getCurrentTextColor());

        pager.setCurrentItem(0);
        AppHost.idle();
        assertFalse(tabs.getTabAt(1).isSelected());
        assertEquals(primary, ((TextView) tabs.getTabAt(0).findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(unselected, ((TextView) tabs.getTabAt(1).findViewById(R.id.title)).getCurrentTextColor());
    }

    @Test
    public void drawerItemsSwitchTabsWriteMailAndOpenTheStore() throws Exception {
        MainActivity activity = new AppHost(SERVERS, "[]").launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        ViewPager pager = activity.findViewById(R.id.pager);
        // The int is a drawer gravity; 3 is the value of Gravity.LEFT.
        drawer.openDrawer(3);
        activity.findViewById(R.id.layout_fast_server).performClick();
        AppHost.idle();
        assertEquals(1, pager.getCurrentItem());
        // Choosing a drawer item must close the drawer as well as switch the page.
        assertFalse(drawer.isDrawerOpen(3));
        activity.findViewById(R.id.layout_free_server).performClick();
        assertEquals(0, pager.getCurrentItem());

        activity.findViewById(R.id.layout_contactus).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Contact us"));
        // The mail body carries the SDK level reported under the test runner.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("SDK Version: 35"));
        activity.findViewById(R.id.layout_suggestion).performClick();
        // getNextStartedActivity() removes intents in start order, so this reads the suggestion
        // mail and not the contact mail.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Suggestion"));

        activity.findViewById(R.id.layout_rateus).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.zennorel.expeditiousvpn",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareFromToolbarAndDrawerSendsTheStoreLink() throws Exception {
        MainActivity activity = new AppHost(SERVERS, "[]").launch();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        activity.findViewById(R.id.layout_share).performClick();
        // Two choosers are queued, the toolbar's first and then the drawer's, and the loop reads
        // them in that order.
        for (int i = 0; i < 2; i++) {
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                    .endsWith("https://play.google.com/store/apps/details?id=com.zennorel.expeditiousvpn"));
        }
    }

    @Test
    public void historyListsConnectionsNewestFirst() throws Exception {
        MainActivity activity = new AppHost(SERVERS, "[]").launch();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_history));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), opened.getComponent().getClassName());

        // Germany's session runs from 1000 to 61000 ms; Japan's has disconnectedTime 0 and a later
        // connectedTime of 90000.
        JSONArray history = new JSONArray()
                .put(new JSONObject("{connectionId:'1',countryName:'Germany',countryCode:'de',ipAddress:'198.51.100.2',"
                        + "connectedTime:1000,disconnectedTime:61000}"))
                .put(new JSONObject("{connectionId:'2',countryName:'Japan',countryCode:'jp',ipAddress:'198.51.100.5',"
                        + "connectedTime:90000,disconnectedTime:0}"));
        // The history is saved before the screen is built, because the rows are read when the
        // activity is set up.
        PreferenceManager.saveConnectionHistory(history);
        // The screen is built from the intent the menu item started, not from a fresh one.
        HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class, opened).setup().get();
        RecyclerView rows = screen.findViewById(R.id.history_list);
        // The open Japan session shows only its name and IP, with no time range.
        assertEquals(List.of("Japan", "198.51.100.5"), texts(rows.getChildAt(0)));
        List<String> older = texts(rows.getChildAt(1));
        assertEquals("Germany", older.get(0));
        // A pattern is used instead of a fixed string because the formatted date of 1000 ms
        // depends on the default time zone.
        assertTrue(older.get(2), older.get(2).matches("\\d\\d \\w+ \\d\\d \\d\\d:\\d\\d \\w+ to \\d\\d \\w+ \\d\\d \\d\\d:\\d\\d \\w+"));
    }
}
