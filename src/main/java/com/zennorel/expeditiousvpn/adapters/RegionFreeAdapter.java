/*
 * Shows the available countries as rows, with an extra first row that stands for the fastest
 * server. setCountries copies the given list behind a placeholder Country, and until it is called
 * the adapter reports no rows. Binding labels each row with its default-locale country name and an
 * asset flag; clicking row 0 selects the country with most servers from findBestCountry, and other
 * rows pass their own Country to the RegionFreeListener.
 */
package com.zennorel.expeditiousvpn.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.anchorfree.hydrasdk.api.data.Country;
import com.zennorel.expeditiousvpn.R;
import com.zennorel.expeditiousvpn.Utils.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RegionFreeAdapter extends RecyclerView.Adapter {

    private List<Country> countries;
    private RegionFreeListener listener;
    private Context context;

    public RegionFreeAdapter(Context context, RegionFreeListener listener) {
        this.listener = listener;
        this.context = context;
    }

    private String getCountryName(String countryCode) {
        // Display name in the default locale, so "de" gives "Germany" on an English device; a code
        // Locale has no name for comes back as the code. Called only with non-null codes.
        return new Locale("", countryCode.toUpperCase()).getDisplayCountry();
    }


    /**
     * Falls back to default_flag when the code is null or flags/<CODE>.png cannot be opened.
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
        // Zero until setCountries has been called.
        return countries != null ? countries.size() : 0;
    }

    public FreeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.region_free_list_item, parent, false);
        return new FreeViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((FreeViewHolder) viewHolder, i);
    }

    public void bindItem(final FreeViewHolder holder, final int position) {
        Country country = countries.get(position);
        String countryCode = countries.get(position).getCountry();
        Drawable flag = loadFlag(countryCode);

        // Rows whose getCountry() is null get the fastest-server label and a network icon that is
        // INVISIBLE, so it still keeps its space in the row.
        if (country.getCountry() != null) {
            String countryName = getCountryName(countryCode);
            holder.countryNameView.setText(countryName);
            holder.networkView.setVisibility(View.VISIBLE);
        } else {
            holder.countryNameView.setText("Select the fastest server");
            holder.networkView.setVisibility(View.INVISIBLE);
        }

        // COMPLEX_UNIT_PX applies the scaled value as raw pixels with no further density scaling.
        holder.countryNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleTextSize(30));

        System.out.println(">>>>>Servers are:::::" + countries.get(position).getServers());

        holder.flagView.setImageDrawable(flag);
        // The click reads getAdapterPosition() rather than the bound position, so it follows the
        // row's current place in the adapter.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the first row stands for the fastest server
                if (holder.getAdapterPosition() == 0) {
                    Country bestCountry = findBestCountry(countries);
                    listener.onCountrySelected(bestCountry);
                } else {
                    listener.onCountrySelected(countries.get(holder.getAdapterPosition()));
                }
            }
        });
    }

    /**
     * Starts at index 1 to skip the leading row, ignores null countries and keeps the first
     * strictly larger server count, so servers of 3, 7, 7 at indexes 1 to 3 pick index 2. If every
     * count is 0 the answer stays index 1; with no country after the placeholder, get(1) throws
     * IndexOutOfBoundsException.
     */
    private Country findBestCountry(List<Country> countries) {
        int bestServersCount = 0;
        int bestCountryIndex = 1;

        for (int i = 1; i < countries.size(); i++) {
            if (countries.get(i).getCountry() == null) {
                continue;
            }
            if (bestServersCount < countries.get(i).getServers()) {
                bestServersCount = countries.get(i).getServers();
                bestCountryIndex = i;
            }
        }

        return countries.get(bestCountryIndex);
    }

    public void setCountries(List<Country> countries) {
        // A fresh list each call, so later edits to the caller's list are not seen; three
        // countries give four rows, and null input makes addAll throw NullPointerException.
        this.countries = new ArrayList<>();
        this.countries.add(new Country());
        this.countries.addAll(countries);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    public static interface RegionFreeListener {
        public void onCountrySelected(Country country);
    }

    public class FreeViewHolder extends RecyclerView.ViewHolder {

        ImageView flagView;
        TextView countryNameView;
        ImageView networkView;

        public FreeViewHolder(View itemView) {
            super(itemView);

            flagView = itemView.findViewById(R.id.imgFlag);
            networkView = itemView.findViewById(R.id.imgNetwork);
            countryNameView = itemView.findViewById(R.id.txtCountryName);
        }
    }
}
