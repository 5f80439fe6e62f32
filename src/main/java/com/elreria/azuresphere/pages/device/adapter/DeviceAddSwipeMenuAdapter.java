/*
 * Binds Device items into the list shown while adding a device. Each row shows the SSID, a model
 * name taken from the SSID prefix and an icon chosen by device type. Tapping a row asks the
 * hosting DeviceAddActivity to connect to that device's address and SSID.
 */
package com.elreria.azuresphere.pages.device.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreria.azuresphere.R;
import com.elreria.azuresphere.controls.recyclerView.ListBaseAdapter;
import com.elreria.azuresphere.controls.recyclerView.SuperViewHolder;
import com.elreria.azuresphere.controls.recyclerView.view.SwipeMenuView;
import com.elreria.azuresphere.models.entity.Device;
import com.elreria.azuresphere.pages.device.DeviceAddActivity;
import com.elreria.azuresphere.pages.device.DeviceDetailActivity;

public class DeviceAddSwipeMenuAdapter extends ListBaseAdapter<Device> {
    private static final String TAG = "DeviceAddSwipeMenuAdapter";
    private onSwipeListener mOnSwipeListener;

    public DeviceAddSwipeMenuAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_device_add;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        View itemView = holder.getView(R.id.swipe_content);
        TextView ssid = (TextView) holder.getView(R.id.ssid);
        TextView deviceName = (TextView) holder.getView(R.id.deviceName);
        // The root view of the row layout must be a SwipeMenuView, or this cast throws.
        SwipeMenuView swipeMenuView = (SwipeMenuView) holder.itemView;
        swipeMenuView.setIos(false).setLeftSwipe(false);

        Device device = getDataList().get(position);
        ssid.setText("SSID: " + device.getSsid());

        //Model name from the SSID prefix
        int deviceNameId;
        String deviceNameTxt = "";

        // "AD1…" maps to the divingLogger string and type "d1", and "DB1…" maps to beaver and
        // "db1". Any other prefix leaves the name empty and the stored type unchanged. The type is
        // written back onto the list item itself.
        if(device.getSsid().startsWith("AD1")) {
            deviceNameId = mContext.getResources().getIdentifier("divingLogger", "string", mContext.getPackageName());
            deviceNameTxt = mContext.getString(deviceNameId);
            device.setType("d1");

        } else if(device.getSsid().startsWith("DB1")){
            deviceNameId = mContext.getResources().getIdentifier("beaver", "string", mContext.getPackageName());
            deviceNameTxt = mContext.getString(deviceNameId);
            device.setType("db1");
        }

        deviceName.setText(deviceNameTxt);

        ImageView deviceIcon = (ImageView) holder.getView(R.id.iconDeviceAddList);

        // The lowercased type is looked up as a drawable name, so type "d1" selects the drawable
        // named d1.
        String type = device.getType();
        if (type != null) {
            if(!type.isEmpty()) {
                type = type.toLowerCase();

                Context context = deviceIcon.getContext();
                int id = context.getResources().getIdentifier(type, "drawable", context.getPackageName());
                deviceIcon.setImageResource(id);
            }
        }

        // The item is read again at click time from the bound position. mContext must be a
        // DeviceAddActivity, or the cast throws.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceAddActivity parentActivity = (DeviceAddActivity) mContext;
                Device device = getDataList().get(position);

                Log.d(TAG, "Call parent connect: " + device.getPhAddress());

                parentActivity.connectDevice(device.getPhAddress(), device.getSsid());
            }
        });
    }

    /**
     * Opens the detail page with the device id in the "DEVICE" extra; FLAG_ACTIVITY_SINGLE_TOP
     * reuses the detail activity if it is already on top.
     */
    private void transitToDeviceDetailPage(int position){
        Intent intent = new Intent();
        intent.setClass(mContext, DeviceDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("DEVICE", getDataList().get(position).getId());
        mContext.startActivity(intent);
    }


    public interface onSwipeListener {
        void onDel(int pos);
        void onActivate(int pos);
    }
}
