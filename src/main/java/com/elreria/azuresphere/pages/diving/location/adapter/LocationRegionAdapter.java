/*
 * Puts each LocationItem's name into a list_location_cell row. A tap on the swipe_content view
 * opens LocationDistrictActivity, sending the item's code as the "code" extra.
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
import com.elreria.azuresphere.pages.diving.location.LocationDistrictActivity;
import com.elreria.azuresphere.pages.diving.location.bean.LocationItem;

public class LocationRegionAdapter extends ListBaseAdapter<LocationItem> {

    private static final String TAG = "LocationRegionAdapter";
    public LocationRegionAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        View v = holder.getView(R.id.swipe_content);

        TextView txtLocation = holder.getView(R.id.txtLocation);
        txtLocation.setText(getDataList().get(position).getLocationName());

        // Stored as a final local when the row binds, so the listener keeps the code of the item
        // shown there. Binding the row again to another item installs a new listener.
        final String locationCd = getDataList().get(position).getLocationCd();
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, LocationDistrictActivity.class);
                intent.putExtra("code", locationCd);
                // If LocationDistrictActivity is already topmost in the task, SINGLE_TOP hands it
                // this intent through onNewIntent instead of starting another.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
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
