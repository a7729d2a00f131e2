/*
 * Shows the connection history in a vertical list: the layout's RecyclerView gets a
 * LinearLayoutManager and a HistoryAdapter built on this activity, and the adapter supplies the
 * rows.
 */
package com.zennorel.expeditiousvpn.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zennorel.expeditiousvpn.R;
import com.zennorel.expeditiousvpn.adapters.HistoryAdapter;

/**
 * Lists the saved connections, newest first.
 */
public class HistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        RecyclerView historyList = findViewById(R.id.history_list);
        // A RecyclerView lays out no rows without a layout manager; this one stacks them
        // vertically.
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyList.setAdapter(new HistoryAdapter(this));
    }
}
