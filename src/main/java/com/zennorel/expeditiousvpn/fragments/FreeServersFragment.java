/*
 * Shows the free-region country list in a RecyclerView and turns a tapped country into a
 * connection request on the host MainActivity. bindViews builds the adapter, fills it at once from
 * MainActivity's freeServers when that is non-null or shows the spinner otherwise, then registers
 * freeServersCallback with MainActivity. Later clears and loads arrive through that callback,
 * which toggles spinner and list and passes each new country list to the adapter.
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
import com.zennorel.expeditiousvpn.adapters.RegionFreeAdapter;

import java.util.List;

public class FreeServersFragment extends Fragment implements RegionFreeAdapter.RegionFreeListener {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private RegionFreeAdapter adapter;

    private void showServers() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Depends on the views and adapter set in bindViews, so it must not fire before onCreateView
     * has run.
     */
    MainActivity.FreeServerListener freeServersCallback = new MainActivity.FreeServerListener() {
        @Override
        public void onServersCleared() {
            showProgress();
            System.out.println(">>>>onFreeServersLoading......");
        }

        @Override
        public void onServersLoaded(List<Country> countries) {
            showServers();
            adapter.setCountries(countries);
            System.out.println(">>>>onGotFreeServers......");
        }
    };

    private void bindViews(View view) {
        progressBar = view.findViewById(R.id.regions_progress);
        recyclerView = view.findViewById(R.id.regions_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new RegionFreeAdapter(getContext(),this);
        recyclerView.setAdapter(adapter);
        // Casting assumes the fragment is hosted by MainActivity; the cached list is used
        // directly, so no reload is needed when the view is rebuilt.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity.freeServers != null) {
            adapter.setCountries(mainActivity.freeServers);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            showProgress();
        }

        MainActivity.setFreeServerListener(freeServersCallback);
    }

    /**
     * The list goes INVISIBLE, not GONE, so its layout space stays reserved while loading.
     */
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.free_servers_fragment, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCountrySelected(Country country) {
        // Any exception from starting the connection, including a failed cast, is caught and
        // printed rather than thrown to the caller.
        try {
            ((MainActivity) getActivity()).startConnecting(country.getCountry());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
