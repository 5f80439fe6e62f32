/*
 * Lists LocationItem names in list_location_cell rows. Tapping a row's swipe_content view opens
 * DiveLogActivity with the item's code in the "code" extra, clearing back to an existing
 * DiveLogActivity if the task has one.
 */
package com.elreria.azuresphere.pages.diving.location.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elreria.azuresphere.R;
import com.elreria.azuresphere.controls.recyclerView.ListBaseAdapter;
import com.elreria.azuresphere.controls.recyclerView.SuperViewHolder;
import com.elreria.azuresphere.pages.diving.DiveLogActivity;
import com.elreria.azuresphere.pages.diving.location.bean.LocationItem;

public class LocationDivesiteAdapter extends ListBaseAdapter<LocationItem> {

    private static final String TAG = "LocationDivesAdapter";
    public LocationDivesiteAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        View v = holder.getView(R.id.swipe_content);

        TextView txtLocation = holder.getView(R.id.txtLocation);
        txtLocation.setText(getDataList().get(position).getLocationName());

        // Taken from the item at bind time and closed over by the listener, so each row's tap
        // sends its own code. A reused view is rebound with a new listener.
        final String locationCd = getDataList().get(position).getLocationCd();
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, DiveLogActivity.class);
                intent.putExtra("code", locationCd);
                // CLEAR_TOP finishes any activities above an existing DiveLogActivity in the task.
                // SINGLE_TOP makes that instance take the intent in onNewIntent instead of being
                // recreated. With no instance in the task, a new one starts.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);

                Log.d("TAG", "onClick() called with: v = [" + v + "]");

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_location_cell;
    }
}
