/*
 * Binds saved Device items into a swipeable device list. Each row shows the SSID, a model name
 * from the SSID prefix and an icon that is grayed for non-default devices. Tapping a row opens the
 * device's detail page. The Delete and Activate buttons report the row position to the single
 * listener set through setOnDelListener.
 */
package com.elreria.azuresphere.pages.device.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreria.azuresphere.R;
import com.elreria.azuresphere.controls.recyclerView.ListBaseAdapter;
import com.elreria.azuresphere.controls.recyclerView.SuperViewHolder;
import com.elreria.azuresphere.controls.recyclerView.view.SwipeMenuView;
import com.elreria.azuresphere.models.entity.Device;
import com.elreria.azuresphere.pages.device.DeviceDetailActivity;

public class SwipeMenuAdapter extends ListBaseAdapter<Device> {
    private static final String TAG = "SwipeMenuAdapter";
    private onSwipeListener mOnSwipeListener;

    public SwipeMenuAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_device_list_swipe;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        View itemView = holder.getView(R.id.swipe_content);
        TextView ssid = (TextView) holder.getView(R.id.ssid);
        TextView deviceName = (TextView) holder.getView(R.id.deviceName);
        Button delete = (Button) holder.getView(R.id.btnDelete);
        Button activate = (Button) holder.getView(R.id.btnActivate);
        SwipeMenuView swipeMenuView = (SwipeMenuView) holder.itemView;
        swipeMenuView.setIos(false).setLeftSwipe(true);

        // The prefix check below calls startsWith on the SSID, so an item with a null SSID fails
        // while binding.
        Device device = getDataList().get(position);
        ssid.setText("SSID: " + device.getSsid());

        //Model name, followed by the device name if set
        int deviceNameId;
        String deviceNameTxt = "";

        // "AD1…" selects the divingLogger string and type "d1", and "DB1…" selects beaver and
        // "db1". Other SSIDs get no model name and keep their stored type.
        if(device.getSsid().startsWith("AD1")) {
            deviceNameId = mContext.getResources().getIdentifier("divingLogger", "string", mContext.getPackageName());
            deviceNameTxt = mContext.getString(deviceNameId);
            device.setType("d1");

        } else if(device.getSsid().startsWith("DB1")){
            deviceNameId = mContext.getResources().getIdentifier("beaver", "string", mContext.getPackageName());
            deviceNameTxt = mContext.getString(deviceNameId);
            device.setType("db1");
        }

        // Example: model "Beaver" with device name "Pond" shows "Beaver - Pond"; with no device
        // name only "Beaver" is shown.
        if(device.getDeviceName() != null && !device.getDeviceName().isEmpty()) {
            deviceNameTxt += " - " + device.getDeviceName();
        }

        deviceName.setText(deviceNameTxt);

        ImageView deviceIcon = (ImageView) holder.getView(R.id.iconDeviceDivingList);

        String type = device.getType();
        if (type != null) {
            if(!type.isEmpty()) {
                type = type.toLowerCase();
                Log.d(TAG, ">> " + device.getSsid() + "//" + device.getDefaultDevice());

                // Non-default devices use the gray variant of the drawable, so a non-default "db1"
                // looks up the drawable named db1_gray.
                if(!device.getDefaultDevice())
                    type+="_gray";

                Context context = deviceIcon.getContext();
                int id = context.getResources().getIdentifier(type, "drawable", context.getPackageName());
                deviceIcon.setImageResource(id);
            }
        }

        // Delete and Activate do nothing until a listener is set. Both pass the position this row
        // was bound at.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onDel(position);
                }
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transitToDeviceDetailPage(position);
            }
        });

        activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onActivate(position);
                }
            }
        });
    }

    /**
     * Keeps one listener, which handles both delete and activate; a later call replaces the
     * earlier one.
     */
    public void setOnDelListener(onSwipeListener onDelListener) {
        mOnSwipeListener = onDelListener;
    }

    /**
     * Sends the row's device id in the "DEVICE" extra; FLAG_ACTIVITY_SINGLE_TOP reuses the detail
     * activity when it is already on top.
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
