/*
 * Shows, as a list, the region codes under the country code that the launching intent carries,
 * each paired with its name in the current language. onCreate builds the toolbar and the list,
 * wrapping the row adapter in LRecyclerViewAdapter. onResume rebuilds the rows each time the
 * screen returns. The codes come from LocationUtil, and each is packed into a LocationItem before
 * the whole list replaces the adapter's data.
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
import com.elreria.azuresphere.pages.diving.location.adapter.LocationRegionAdapter;
import com.elreria.azuresphere.pages.diving.location.bean.LocationItem;
import com.elreria.azuresphere.utils.app.LocationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the regions of one country, passed as the "code" intent extra. Names come from
 * LocationUtil rather than string resources.
 */
public class LocationRegionActivity extends AppCompatActivity {
    public static final String TAG = "LocationRegionActivity" ;

    private LRecyclerView mRecyclerView = null;
    /**
     * Holds the rows; the list view itself is given the wrapping adapter below, so data changes go
     * here.
     */
    private LocationRegionAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location_region);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            toolbar.setTitle(R.string.locRegion);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }

        mRecyclerView = (LRecyclerView) findViewById(R.id.id_recyclerview);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The rows are rebuilt on each resume, so pull-to-refresh is turned off.
        mRecyclerView.setPullRefreshEnabled(false);

        mDataAdapter = new LocationRegionAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume called");
        // Runs on every resume, not only after creation, so names follow the language setting
        // current at that moment.
        retrieveRegionList();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the toolbar's up arrow is handled; every item still returns true.
        switch(id) {
            case android.R.id.home:
                finish();
                break;
        }

        return true ;
    }

    private void retrieveRegionList() {
        List<String> itemList ;
        List<LocationItem> items = new ArrayList<LocationItem>();

        LocationUtil locUtil = LocationUtil.getInstance();
        Intent intent = getIntent();

        // A missing extra leaves the list untouched.
        String code = intent.getStringExtra("code");
        if(code != null) {
            // For "JP" this gives the sorted codes of length 5 that start with "JP-".
            itemList = locUtil.getRegionListByCountryCd(code);

            if (itemList != null) {
                String localName ;
                for (String region : itemList) {
                    LocationItem lItem = new LocationItem();
                    lItem.setLocationCd(region);

                    // Null when the code has no name in the chosen language's map.
                    localName = locUtil.getProperLocalLocationName(region);
                    lItem.setLocationName(localName);
                    items.add(lItem);
                }
            }

            // The list is replaced even when empty, so a country without regions shows no rows.
            mDataAdapter.setDataList(items);
            mRecyclerView.refresh();
        }
    }
}
