package com.elreria.azuresphere.pages.device;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.elreria.azuresphere.R;
import com.elreria.azuresphere.models.DeviceDao;
import com.elreria.azuresphere.models.entity.Device;
import com.elreria.azuresphere.pages.common.BaseActivity;
import com.elreria.azuresphere.pages.device.adapter.SwipeMenuAdapter;

import java.util.List;

/**
 * Lists the saved dive computers: swipe a row to make it the default or delete it, tap it to open
 * its detail. The button at the bottom starts the BLE scan that adds one.
 */
public class DeviceListActivity extends BaseActivity {

    private SwipeMenuAdapter mDataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.device);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }
        setupDatabase();

        mDataAdapter = new SwipeMenuAdapter(this);
        mDataAdapter.setOnDelListener(new SwipeMenuAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos) {
                getDaoSession().getDeviceDao().delete(mDataAdapter.getDataList().get(pos));
                loadDevices();
            }

            @Override
            public void onActivate(int pos) {
                DeviceDao dao = getDaoSession().getDeviceDao();
                Device selected = mDataAdapter.getDataList().get(pos);
                for (Device device : dao.loadAll()) {
                    device.setDefaultDevice(device.getId().equals(selected.getId()));
                    dao.update(device);
                }
                loadDevices();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.id_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mDataAdapter);

        findViewById(R.id.btnAddDevice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DeviceListActivity.this, DeviceAddActivity.class));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDevices();
    }

    private void loadDevices() {
        List<Device> devices = getDaoSession().getDeviceDao().loadAll();
        mDataAdapter.setDataList(devices);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
