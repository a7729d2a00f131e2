/*
 * Pages through purchase plans, one inflated card per ServerInfo. Each card shows the plan's
 * duration label, currency code, a per-month amount computed from the price text and getMonths(),
 * and a total recomputed from that amount. The view itself is the key object returned by
 * instantiateItem, which isViewFromObject compares by identity and destroyItem removes. A card
 * click reports its plan to the listener set through setPlanClickListener.
 */
package com.zennorel.expeditiousvpn.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennorel.expeditiousvpn.R;
import com.zennorel.expeditiousvpn.Utils.PreferenceManager;
import com.zennorel.expeditiousvpn.Utils.StoreCatalog;
import com.zennorel.expeditiousvpn.models.ServerInfo;

import java.util.ArrayList;

public class PlansPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<ServerInfo> plans;
    private OnPlanClickListener planClickListener;

    public PlansPagerAdapter(Context context, ArrayList<ServerInfo> plans) {
        this.context = context;
        this.plans = plans;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.plans_item_layout, container, false);

        TextView txtTimePeriod = view.findViewById(R.id.txtTimePeriod);
        TextView txtCurrencyCode = view.findViewById(R.id.txtCountryCode);
        TextView txtAmount = view.findViewById(R.id.txtAmount);
        TextView txtTotalPrice = view.findViewById(R.id.txtTotalPrice);
        RelativeLayout.LayoutParams mainParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.mainCard)
                .getLayoutParams();

        // Makes the card square, both sides set to the same scaled size.
        mainParams.width = mainParams.height = PreferenceManager.scaleSize(350);

        txtTimePeriod.setText(plans.get(position).getDurationLabel());

        // Grouping commas are stripped before parsing, so "1,200" becomes "1200".
        String price = plans.get(position).getPrice().replaceAll(",", "");


        float monthlyPrice = 0;

        System.out.println(">>>>> price 11:::" + price);

        try {
            // Spaces are removed too, so "1 200" also parses as 1200.
            price = price.replaceAll(" ", "");
            System.out.println(">>>>> price 22:::" + price);
            // Amount per unit is the parsed total divided by getMonths(); 1200 and 12 give
            // 100.0. A zero divisor gives Infinity or NaN, not an exception.
            monthlyPrice = Float.parseFloat(price) / plans.get(position).getMonths();

            // Shown as raw float text, so 1000 over 12 months shows 83.333336.
            txtAmount.setText("" + monthlyPrice);

        } catch (NumberFormatException e) {
            e.printStackTrace();
            // On a parse failure the raw text is shown and monthlyPrice stays 0, so the total line
            // below formats 0.
            txtAmount.setText(price);
        }


        txtCurrencyCode.setText(plans.get(position).getCurrencyCode());

        String unit = plans.get(position).getCurrencyCode();

        // The total is amount times months, so a parsed price of 1200 over 12 months gives 1200
        // again; number formatting is left to StoreCatalog.
        txtTotalPrice.setText("Total " + unit + " " + StoreCatalog.getInstance().formatNumber(monthlyPrice * plans.get(position).getMonths()));

        // The adapter must attach the view itself; the pager only receives the returned object.
        container.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after pages exist still applies;
                // with none set the click is ignored.
                if (planClickListener != null) {
                    planClickListener.onPlanClicked(plans.get(position));
                }
            }
        });

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public float getPageWidth(int position) {

        // Each page takes 85% of the pager's width, leaving part of the next card visible.
        return .85f;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        return plans.size();
    }

    public void setPlanClickListener(OnPlanClickListener listener) {

        this.planClickListener = listener;

    }

    public interface OnPlanClickListener {
        public void onPlanClicked(ServerInfo serverInfo);
    }
}
