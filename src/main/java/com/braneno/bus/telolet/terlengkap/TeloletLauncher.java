/*
 * Fills the start screen's list from the screen_titles string array and, on a tap, takes the class
 * name at the same index in screen_classes and hands it to ActivityLauncher.startActivityByName.
 */
package com.braneno.bus.telolet.terlengkap;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;

/**
 * The start screen: lists the sound screens by title and opens the tapped one.
 */
public class TeloletLauncher extends SherlockListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.screen_titles)));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The two arrays must stay in step, because entry i of screen_titles labels entry i of
        // screen_classes; a shorter class array throws ArrayIndexOutOfBoundsException on a tap.
        String name = getResources().getStringArray(R.array.screen_classes)[position];
        ActivityLauncher.startActivityByName(this, name, name);
    }
}
