/*
 * Shows the paid-region country list in a RecyclerView and turns a tap on a country into a
 * connection request on the host MainActivity. When the view is created, bindViews fills the
 * adapter from MainActivity's cached fastServers or, if that is still null, shows the spinner,
 * then registers paidServersCallback with MainActivity. That callback switches between spinner and
 * list as servers are cleared and reloaded, and hands each new list to the adapter.
 */
package com.zennorel.expeditiousvpn.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.anchorfree.hydrasdk.api.data.Country;
import com.zennorel.expeditiousvpn.Activity.MainActivity;
import com.zennorel.expeditiousvpn.R;
import com.zennorel.expeditiousvpn.adapters.RegionPaidAdapter;

import java.util.List;

public class FastServersFragment extends Fragment implements RegionPaidAdapter.RegionPaidListener {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private RegionPaidAdapter adapter;

    private void showServers() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the spinner and the list as servers reload; it touches progressBar, recyclerView and
     * adapter, so it only works once bindViews has set them.
     */
    MainActivity.FastServerListener paidServersCallback = new MainActivity.FastServerListener() {
        @Override
        public void onServersCleared() {
            showProgress();
            System.out.println(">>>>onPaidServersLoading......");
        }

        @Override
        public void onServersLoaded(List<Country> countries) {
            showServers();
            adapter.setCountries(countries);
            System.out.println(">>>>onGotPaidServers......");
        }
    };

    private void bindViews(View view) {
        progressBar = view.findViewById(R.id.regions_progress);
        recyclerView = view.findViewById(R.id.regions_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new RegionPaidAdapter(getContext(),this);
        recyclerView.setAdapter(adapter);

        System.out.println(">>>> defineIds called....");
        // The host must be a MainActivity; any other activity makes this cast throw.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity.fastServers != null) {
            adapter.setCountries(mainActivity.fastServers);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            showProgress();
        }

        MainActivity.setFastServerListener(paidServersCallback);
    }

    /**
     * INVISIBLE rather than GONE keeps the list's space in the layout while the spinner shows.
     */
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fast_server_fragment, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCountrySelected(Country country) {
        // Passes only the country's getCountry() value; any failure while starting is printed and
        // swallowed, so it does not escape the tap handler.
        try {
            ((MainActivity) getActivity()).startConnecting(country.getCountry());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
