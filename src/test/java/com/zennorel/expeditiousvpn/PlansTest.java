/*
 * Covers the subscription screen and the effect of owned store items. The product list holds three
 * subscriptions and one in-app item, and only the subscriptions become pages. The plans screen
 * fills its pager only after the store answers, so openPlans waits for the pager before anything
 * is checked. Purchases and inventory queries are answered by the store that AppHost is given, and
 * those results are checked through PreferenceManager and the main screen's views.
 */
package com.zennorel.expeditiousvpn;

import static com.zennorel.expeditiousvpn.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.zennorel.expeditiousvpn.Activity.MainActivity;
import com.zennorel.expeditiousvpn.Activity.PlansActivity;
import com.zennorel.expeditiousvpn.Utils.PreferenceManager;
import com.zennorel.expeditiousvpn.exceptions.IabHelper;
import com.zennorel.expeditiousvpn.exceptions.Inventory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlansTest {
    private static final String SERVERS = AppHost.servers("us:198.51.100.1", "de:198.51.100.2");
    /**
     * The yearly product has no price_amount_micros, so its price must be taken from the text
     * "€1,200.00".
     */
    private static final String PRODUCTS = "["
            + "{productId:'vpn_sub_1month',type:'subs',price:'€5.49',price_amount_micros:5490000,price_currency_code:'EUR',subscriptionPeriod:'P1M'},"
            + "{productId:'vpn_12months_sub',type:'subs',price:'€1,200.00',price_currency_code:'EUR',subscriptionPeriod:'P1Y'},"
            + "{productId:'vpn_6month_sub',type:'subs',price:'€30.00',price_amount_micros:30000000,price_currency_code:'EUR',subscriptionPeriod:'P6M'},"
            + "{productId:'remove_ads',type:'inapp',price:'€1.99',price_amount_micros:1990000,price_currency_code:'EUR'}]";

    /**
     * The pager field stays null until the products arrive, so the wait loops on it instead of
     * idling once.
     */
    private PlansActivity openPlans() throws Exception {
        PlansActivity plans = Robolectric.buildActivity(PlansActivity.class).setup().get();
        AppHost.idleUntil(() -> plans.viewPager != null);
        return plans;
    }

    @Test
    public void plansScreenListsTheStoresSubscriptions() throws Exception {
        // The host is built only for its setup; the test opens PlansActivity itself instead of
        // launching the main screen.
        new AppHost(SERVERS, PRODUCTS);
        PlansActivity plans = openPlans();
        ViewPager pager = plans.viewPager;
        // Three pages for four products, because the inapp item is not a subscription.
        assertEquals(3, pager.getAdapter().getCount());
        // per month: 5.49 (from the micros, cents kept) / 1; 1200 (from the price text) / 12; 30 / 6
        assertEquals(List.of("1 Month", "5.49", "EUR", "Total EUR 5.49"), texts(pager.getChildAt(0)));
        assertEquals(List.of("1 Year", "100.0", "EUR", "Total EUR 1,200"), texts(pager.getChildAt(1)));

        Button subscribe = plans.findViewById(R.id.btnSubscribe);
        // Moving to the third page must also relabel the subscribe button.
        pager.setCurrentItem(2);
        AppHost.idle();
        assertEquals("Subscribe for 6 Months", subscribe.getText().toString());
        // 30 over 6 months gives 5.0 per month.
        assertEquals(List.of("6 Months", "5.0", "EUR", "Total EUR 30"), texts(pager.getChildAt(2)));

        plans.findViewById(R.id.imgCancel).performClick();
        assertTrue(plans.isFinishing());
    }

    @Test
    public void subscribingIsRefusedByTheUnpaidStore() throws Exception {
        new AppHost(SERVERS, PRODUCTS);
        PlansActivity plans = openPlans();
        plans.findViewById(R.id.btnSubscribe).performClick();
        assertEquals("Purchase failed.", ShadowToast.getTextOfLatestToast());
        // The toast record is reset so that the next assertion cannot pass on the first toast.
        ShadowToast.reset();
        // Tapping a plan's page starts a purchase too, and it fails the same way.
        plans.viewPager.getChildAt(1).performClick();
        assertEquals("Purchase failed.", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceManager.isSubscribed());
    }

    @Test
    public void ownedSubscriptionFailsThePurchaseKeyCheck() throws Exception {
        AppHost host = new AppHost(SERVERS, PRODUCTS);
        // The yearly subscription is marked owned with purchase time 1000.
        host.store.own("vpn_12months_sub", "subs", 1000L);
        PlansActivity plans = openPlans();
        // A separate helper is built with the app's key resource so the inventory can be queried
        // directly.
        IabHelper helper = new IabHelper(plans, plans.getString(R.string.base64key));
        // A one-slot array lets the lambda store the result, because captured locals must be
        // effectively final.
        Inventory[] owned = new Inventory[1];
        // The query is started inside the setup callback because it needs setup to have finished.
        helper.startSetup(setup -> helper.queryInventoryAsync((result, inventory) -> owned[0] = inventory));
        AppHost.idleUntil(() -> owned[0] != null);
        // The owned subscription is absent from the returned inventory.
        assertNull(owned[0].getPurchase("vpn_12months_sub"));
        assertFalse(plans.infiniteGas);
    }

    @Test
    public void ownedItemsMakeTheSubscriberAVip() throws Exception {
        AppHost host = new AppHost(SERVERS, PRODUCTS);
        host.store.own("remove_ads", "inapp", 500L);
        host.store.own("vpn_6month_sub", "subs", 1000L);
        MainActivity activity = host.launch();
        assertTrue(PreferenceManager.isSubscribed());
        assertTrue(PreferenceManager.isRemoveAds());
        assertEquals("vpn_6month_sub", PreferenceManager.getSubscriptionSku());
        // 1000 is the subscription's purchase time, not the 500 of the inapp item.
        assertEquals(1000L, PreferenceManager.getPurchaseTime());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgVIP).getVisibility());
        // A subscriber gets the VIP badge and no "Get premium" link.
        assertEquals(View.GONE, activity.findViewById(R.id.getPremiumLinear).getVisibility());
    }

    @Test
    public void getPremiumOpensThePlans() throws Exception {
        MainActivity activity = new AppHost(SERVERS, PRODUCTS).launch();
        // Nothing is owned, so the premium link is still shown and can be clicked.
        assertFalse(PreferenceManager.isSubscribed());
        activity.findViewById(R.id.getPremiumLinear).performClick();
        assertEquals(PlansActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
