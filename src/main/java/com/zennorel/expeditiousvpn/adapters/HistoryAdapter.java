/*
 * Lists past VPN connections, newest first, in a RecyclerView. The JSONArray of entries is fetched
 * once in the constructor; each row reads countryName, countryCode, ipAddress, connectedTime and
 * disconnectedTime from one entry, loads a flag image from assets, and shows the
 * connect-to-disconnect span when the entry has a disconnect time. onCreateViewHolder and
 * onBindViewHolder only forward to the typed inflate and bind methods.
 */
package com.zennorel.expeditiousvpn.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennorel.expeditiousvpn.R;
import com.zennorel.expeditiousvpn.Utils.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

public class HistoryAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Assigned only in the constructor; this adapter never asks PreferenceManager for the history
     * again.
     */
    private JSONArray history;
    private SimpleDateFormat dateFormat;

    public HistoryAdapter(Context context) {
        this.context = context;
        history = PreferenceManager.getConnectionHistory();
        // Day, short month, two-digit year and a 12-hour time with an AM/PM marker, in the
        // device's default locale.
        dateFormat = new SimpleDateFormat("dd MMM yy hh:mm a");
    }

    /**
     * Builds the asset path from the upper-cased code, so "us" opens flags/US.png; a null code or
     * an IOException from a missing asset falls back to the default_flag drawable.
     */
    private Drawable loadFlag(String countryCode) {
        try {
            if (countryCode != null) {
                try (InputStream flag = context.getAssets().open("flags/" + countryCode.toUpperCase() + ".png")) {
                    return Drawable.createFromStream(flag, null);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return context.getResources().getDrawable(R.drawable.default_flag);
    }

    @Override
    public int getItemCount() {
        return history.length();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id.
        return 0;
    }

    public HistoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View history = LayoutInflater.from(context).inflate(R.layout.history_item, parent, false);
        return new HistoryViewHolder(history);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((HistoryViewHolder) viewHolder, i);
    }

    public void bindItem(HistoryViewHolder holder, int position) {
        // newest entries first
        int pos = (history.length() - 1) - position;

        // With five entries, position 0 reads index 4 and position 4 reads index 0. A missing key
        // throws JSONException, caught below, and binding stops at that field, so the remaining
        // views keep whatever this recycled holder showed before.
        try {
            holder.countryNameView.setText(history.getJSONObject(pos).getString("countryName"));
            holder.flagView.setImageDrawable(loadFlag(history.getJSONObject(pos).getString("countryCode")));
            holder.ipAddressView.setText(history.getJSONObject(pos).getString("ipAddress"));

            long connectedTime = history.getJSONObject(pos).getLong("connectedTime");
            long disconnectedTime = history.getJSONObject(pos).getLong("disconnectedTime");

            // A disconnectedTime of 0 hides the date line; the other branch sets it VISIBLE again
            // because holders are reused across rows.
            if (disconnectedTime == 0) {
                holder.dateTimeView.setVisibility(View.GONE);
            } else {
                Calendar cal1 = Calendar.getInstance();
                cal1.setTimeInMillis(connectedTime);

                Calendar cal2 = Calendar.getInstance();
                cal2.setTimeInMillis(disconnectedTime);

                String connected = dateFormat.format(cal1.getTime());
                String disconnected = dateFormat.format(cal2.getTime());

                holder.dateTimeView.setText(connected + " to " + disconnected);
                holder.dateTimeView.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    /**
     * Looks each child view up once at creation so binding does not search the layout again.
     */
    class HistoryViewHolder extends RecyclerView.ViewHolder {

        ImageView flagView;
        TextView countryNameView;
        TextView ipAddressView;
        TextView dateTimeView;

        public HistoryViewHolder(View itemView) {
            super(itemView);

            flagView = itemView.findViewById(R.id.imgFlag);
            countryNameView = itemView.findViewById(R.id.txtCountryName);
            ipAddressView = itemView.findViewById(R.id.txtIpAddress);
            dateTimeView = itemView.findViewById(R.id.txtDateAndTime);

        }
    }
}
