/*
 * Shows the dive sites of one district as a one-column list under a toolbar whose back arrow
 * closes the screen. The district is chosen by the string extra "code" of the starting intent, and
 * LocationUtil maps that code to dive site codes. The adapters are built once in onCreate; each
 * onResume rebuilds the items, taking each row's display name from LocationUtil rather than from a
 * string resource named after the code.
 */
package com.elreria.azuresphere.pages.diving.location;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.elreria.azrecyclerview.recyclerview.LRecyclerView;
import com.elreria.azrecyclerview.recyclerview.LRecyclerViewAdapter;
import com.elreria.azuresphere.R;
import com.elreria.azuresphere.pages.diving.location.adapter.LocationDivesiteAdapter;
import com.elreria.azuresphere.pages.diving.location.bean.LocationItem;
import com.elreria.azuresphere.utils.app.LocationUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationDivesiteActivity extends AppCompatActivity {
    public static final String TAG = "LocationDsActivity" ;
    private Class<?> mClss ;

    /**
     * Set once in onCreate and reused by each onResume; rows go into the inner adapter, while the
     * view holds only the wrapper.
     */
    private LRecyclerView mRecyclerView = null;
    private LocationDivesiteAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location_divesite);

        // Find the toolbar view inside the activity layout
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Sets the Toolbar to act as the ActionBar for this Activity window.
        // Make sure the toolbar exists in the activity and is not null
        if (toolbar != null) {
            toolbar.setTitle(R.string.divesite);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }

        mRecyclerView = (LRecyclerView) findViewById(R.id.id_recyclerview);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With pull refresh off, the list changes only when onResume reloads it, not through a
        // user gesture.
        mRecyclerView.setPullRefreshEnabled(false);

        // Use the DataAdapter to display(refresh) data list
        mDataAdapter = new LocationDivesiteAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
    }

    @Override
    public void onResume() {
        super.onResume();

        // debug
        Log.d(TAG, "onResume called");

        // Rebuilding on every resume, not once in onCreate, reloads the dive sites whenever the
        // user returns to this screen.
        retrieveDivesiteList();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id) {
            case android.R.id.home:
                finish();
                break;
        }

        // True is returned for every item, not only home, so no menu selection reaches the
        // superclass handling.
        return true ;
    }

    /**
     * <p>Retrieve Dive site list of a district to display</p>
     */
    private void retrieveDivesiteList() {
        List<String> itemList ;
        List<LocationItem> items = new ArrayList<LocationItem>();

        LocationUtil locUtil = LocationUtil.getInstance();
        Intent intent = getIntent();

        String code = intent.getStringExtra("code");
        // Without a "code" extra the adapter is never touched, so the list keeps its earlier rows,
        // which is none on first display.
        if(code != null) {
            itemList = locUtil.getDivesiteListByDistrictCd(code);

            // A null list from LocationUtil is treated like an empty one: the loop is skipped and
            // an empty list still replaces the old rows.
            if (itemList != null) {
                String localName ;
                for (String divesite : itemList) {
                    LocationItem lItem = new LocationItem();
                    lItem.setLocationCd(divesite);

                    // No string resource is looked up here, so a dive site code need not match a
                    // resource name; the label is whatever LocationUtil returns for it.
                    localName = locUtil.getProperLocalLocationName(divesite);
                    lItem.setLocationName(localName);
                    items.add(lItem);
                }
            }

            // The whole list is replaced rather than merged, so rows do not pile up across
            // resumes.
            mDataAdapter.setDataList(items);
            mRecyclerView.refresh();
        }
    }
}
