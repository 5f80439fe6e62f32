package com.elreria.azuresphere.pages.device;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.elreria.azuresphere.R;
import com.elreria.azuresphere.models.entity.Device;
import com.elreria.azuresphere.pages.common.BaseActivity;
import com.elreria.azuresphere.utils.CommonUtils;

/**
 * Edits the deviceName of the Device whose id arrives as the long extra "DEVICE". An empty name
 * is not saved.
 */
public class DeviceNameSettingActivity extends BaseActivity {

    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_name_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.name);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }
        setupDatabase();

        final EditText txtName = findViewById(R.id.txtName);
        device = getDaoSession().getDeviceDao().load(getIntent().getLongExtra("DEVICE", -1));
        if (device != null) {
            txtName.setText(CommonUtils.null2Empty(device.getDeviceName()));
        }

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strName = txtName.getText().toString().trim();
                if (device != null && !strName.isEmpty()) {
                    device.setDeviceName(strName);
                    getDaoSession().getDeviceDao().update(device);
                }
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
