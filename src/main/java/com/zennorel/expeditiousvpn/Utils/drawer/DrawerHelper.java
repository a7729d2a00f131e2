/*
 * Wires a DrawerLayout to a Toolbar through an ActionBarDrawerToggle so the toolbar's navigation
 * button opens and closes the drawer. The constructor's context must be a MainActivity, and setup
 * must run after the activity's layout is set, because it looks the drawer up by id; drawerLayout
 * stays null until then.
 */
package com.zennorel.expeditiousvpn.Utils.drawer;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zennorel.expeditiousvpn.Activity.MainActivity;
import com.zennorel.expeditiousvpn.R;

public class DrawerHelper {

    private final Context context;
    private final MainActivity activity;
    public DrawerLayout drawerLayout;

    public DrawerHelper(Context context) {
        this.context = context;
        activity = (MainActivity) context;
    }

    /**
     * When you want to use drawer helper, you must call this method to initialize a new drawer.
     *
     */
    public void setup(int drawerId, Toolbar toolbar) {

        drawerLayout = activity.findViewById(drawerId);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View v) {
                super.onDrawerOpened(v);
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };

        // Registering the toggle lets it follow slide and open/close events; syncState then
        // matches its icon to the drawer's current state.
        drawerLayout.addDrawerListener(toggle);

        toggle.syncState();

    }

}
