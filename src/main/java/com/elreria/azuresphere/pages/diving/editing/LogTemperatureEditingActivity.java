package com.elreria.azuresphere.pages.diving.editing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elreria.azuresphere.R;
import com.elreria.azuresphere.controls.recyclerView.utils.AppToast;
import com.elreria.azuresphere.models.DiveLogDao;
import com.elreria.azuresphere.models.LogBriefDao;
import com.elreria.azuresphere.models.entity.DiveLog;
import com.elreria.azuresphere.models.entity.LogBrief;
import com.elreria.azuresphere.pages.common.BaseActivity;
import com.elreria.azuresphere.utils.PreferenceUtil;
import com.elreria.azuresphere.utils.app.DivingUtil;

/**
 * Edits the average temperature of one dive log. The value is stored in Celsius, while display and
 * input follow the user's unit preference.
 */
public class LogTemperatureEditingActivity extends BaseActivity {
    private static final String TAG = "LogTemperatureEditing" ;
    private String mLogId = "";
    private LogBrief logBrief ;
    private DiveLog log ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_log_temperature_editing);

        // Find the toolbar view inside the activity layout
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        Intent intent = getIntent();
        mLogId = intent.getStringExtra("LOG_ID");
        if(mLogId != null) {
            setupDatabase();

            // get Log Brief
            logBrief = getDaoSession().getLogBriefDao().queryBuilder()
                    .where(LogBriefDao.Properties.LogId.eq(mLogId))
                    .unique();

            // get Log Details
            log = getDaoSession().getDiveLogDao().queryBuilder()
                    .where(DiveLogDao.Properties.LogId.eq(mLogId))
                    .unique();

            if(logBrief != null && log != null) {
                // Initialize control values
                setVal();
            }
        }

        // Sets the Toolbar to act as the ActionBar for this Activity window.
        // Make sure the toolbar exists in the activity and is not null
        if (toolbar != null) {
            toolbar.setTitle(R.string.temperature);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }

        TextView lblPromptTemperature = (TextView) findViewById(R.id.lblPromptTemperature);
        // The unit label comes from the "temperature" preference, which defaults to "1" when
        // unset.
        String temperatureUnit = DivingUtil.getTemperatureUnit(this, PreferenceUtil.getString("temperature", "1"));
        lblPromptTemperature.setText(getResources().getString(R.string.enterTemperature) +
                "(" + temperatureUnit + ")");

        // Action defined
        TextView btnSave = (TextView) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSave();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id) {
            case android.R.id.home:
                finish();
                break;
        }

        return true ;
    }

    /**
     * <p>Verify whether a particular value is reasonable</p>
     *
     * @return <p>verify result</p>
     */
    private boolean verifyInput() {
        EditText txtInput = (EditText) findViewById(R.id.txtInput);

        if(txtInput.getText().length() == 0) {
            return false;
        } else {
            // Text that is no number, such as a lone "." or "-", fails like an empty field.
            try {
                Float.parseFloat(txtInput.getText().toString());
            } catch (NumberFormatException e) {
                return false;
            }
            // verify based on the defined Unit of Measure
            boolean celsius = DivingUtil.isUnitTemperatureSetToCelsius();
            // Input is parsed as a float, so decimals are accepted. Valid ranges are inclusive: 1
            // to 50 in Celsius, 32 to 122 in Fahrenheit. The unit is read again on every check.
            if (celsius) {
                float fTemperatureC = Float.parseFloat(txtInput.getText().toString());
                if (fTemperatureC < 1 || fTemperatureC > 50) {
                    return false;
                }
            } else {
                float fTemperatureF = Float.parseFloat(txtInput.getText().toString());
                if (fTemperatureF < 32 || fTemperatureF > 122) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * <p>Initialize controls values</p>
     */
    private void setVal() {
        EditText txtInput = (EditText) findViewById(R.id.txtInput);

        if(log != null && txtInput != null) {
            float temperatureAvg = log.getTempAvg();
            // A stored 0 is treated as "no value" and shown empty. Because 0 is outside both
            // accepted ranges, saving needs a new entry.
            if(temperatureAvg != 0F) {
                // display based on the defined Unit of Measure
                boolean celsius = DivingUtil.isUnitTemperatureSetToCelsius();
                if(celsius) {
                    // The int cast truncates the value, so 25.7 is shown as 25. Saving without
                    // editing then stores 25. The converted Fahrenheit value is truncated the same
                    // way.
                    txtInput.setText(String.valueOf( (int)temperatureAvg));
                } else {
                    txtInput.setText(
                            String.valueOf((int)DivingUtil.getProperTemperatureFromCelsius(this, "2", temperatureAvg)));
                }
            } else {
                txtInput.setText("");
            }
            txtInput.requestFocus();
        }
    }

    /**
     * <p>Verify input values and set values to table</p>
     */
    public void doSave() {
        // Without a log (no id, or no row for it) there is nothing to write; the screen closes.
        if(log == null) {
            finish();
            return;
        }
        if(verifyInput()) {
            EditText txtInput = (EditText) findViewById(R.id.txtInput);
            float fAverageTemp = Float.parseFloat(txtInput.getText().toString());

            // because the average temperature defined in the table is based on Celsius
            // we need to convert the input value into the proper value if needed
            boolean celsius = DivingUtil.isUnitTemperatureSetToCelsius();
            // The preference is read at save time, so conversion matches the unit the input was
            // just validated against.
            if(!celsius) {
                fAverageTemp = DivingUtil.getCelsiusFromFahrenheit(fAverageTemp);
                log.setTempAvg(fAverageTemp);
            } else {
                log.setTempAvg(fAverageTemp);
            }

            getDaoSession().getDiveLogDao().update(log);
            finish();
        } else {
            // The prompt follows the current unit, so its message matches the range that was
            // checked.
            boolean celsius = DivingUtil.isUnitTemperatureSetToCelsius();
            AppToast.makeToast(this,(celsius) ?
                    getResources().getString(R.string.promptTemperatureInputRangeCelsius) :
                    getResources().getString(R.string.promptTemperatureInputRangeFahrenheit));
        }
    }
}
