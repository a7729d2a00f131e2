/*
 * Holds subscription duration labels, store product ids and a country list in one lazily created
 * shared instance, and turns numbers into display strings.
 */
package com.zennorel.expeditiousvpn.Utils;

import com.anchorfree.hydrasdk.api.data.Country;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class StoreCatalog {

    public final String[] durationLabels = new String[] {
            "1 Month", "6 Months", "1 Year"
    };

    public final String[] skuIds = new String[] {
            "vpn_sub_1month", "vpn_6month_sub", "vpn_12months_sub",
    };

    public final String removeAdsSku = "remove_ads";

    public List<Country> countries;

    private static StoreCatalog instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so countries
     * set on it are seen by every later caller.
     */
    public static StoreCatalog getInstance() {
        if (instance == null) {
            instance = new StoreCatalog();
        }
        return instance;
    }

    private String formatLargeNumber(float number) {

        if (number < 1000)
            return String.valueOf(number);
        else if (number < 100000) {
            return number / 1000 + " K";
        } else if (number < 10000000) {
            return number / 100000 + " L";
        } else {
            return String.format("%.2f", number / 1E7) + " Cr";
        }

    }

    /**
     * Values up to 9,999,999 get the default locale's grouping, e.g. 1234567 becomes "1,234,567"
     * in an English locale; larger values go to formatLargeNumber, where 25,000,000 gives "2.50
     * Cr".
     */
    public String formatNumber(float num) {

        if (num <= 9999999) {
            String value = String.valueOf(num);

            try {
                value = NumberFormat.getNumberInstance(Locale.getDefault()).format(num);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return value;
        } else
            return formatLargeNumber(num);

    }

}
