/*
 * Lets the user edit the maximum depth of one dive log, picked by the "LOG_ID" intent extra, in
 * the length unit chosen in preferences. onCreate loads the DiveLog and LogBrief rows, labels the
 * prompt with that unit and prefills the field through setVal; the save button runs doSave. The
 * log keeps depth in meters: setVal converts it to the display unit, and doSave converts imperial
 * input back to meters before DivingUtil.updateDivingLog. verifyInput applies a separate
 * whole-number range per unit, and a failed check shows the matching range prompt while the screen
 * stays open.
 */
package com.elreria.azuresphere.pages.diving.editing;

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

public class LogMaxDepthEditingActivity extends BaseActivity {
    private static final String TAG = "LogMaxDepthEditing";

    private String mLogId = "";
    private LogBrief logBrief;
    private DiveLog log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_max_depth_editing);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Get logId from intent
        mLogId = getIntent().getStringExtra("LOG_ID");

        // Fetch the log statistic and basic info with the logId
        if (mLogId != null) {
            // Runs before the queries; doSave returns early on a null log, so no save happens when
            // this was skipped.
            setupDatabase();

            logBrief = getDaoSession()
                    .getLogBriefDao()
                    .queryBuilder()
                    .where(LogBriefDao.Properties.LogId.eq(mLogId))
                    .unique();

            log = getDaoSession()
                    .getDiveLogDao()
                    .queryBuilder()
                    .where(DiveLogDao.Properties.LogId.eq(mLogId))
                    .unique();

            if (logBrief != null && log != null)
                setVal();
        }

        if (toolbar != null) {
            toolbar.setTitle(R.string.maxDepth);
            setSupportActionBar(toolbar);

            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }

        // The unit name comes from the "length" preference, defaulting to "1", and is appended to
        // the prompt in parentheses.
        TextView txtUnit = (TextView) findViewById(R.id.lblPromptMaxDepth);
        String unit = DivingUtil.getLengthUnit(this, PreferenceUtil.getString("length", "1"));
        txtUnit.setText(getResources().getString(R.string.enterMaxDepth) + "(" + unit + ")");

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
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    private boolean verifyInput() {
        EditText txt = (EditText) findViewById(R.id.txtInput);

        // Empty text fails before any parsing.
        if (txt.getText().length() == 0)
            return false;

        int input = Integer.parseInt(txt.getText().toString());
        // Metric accepts 6..300 and imperial 20..999, both inclusive; "10" passes in both, "5" in
        // neither, "500" only in imperial.
        if (DivingUtil.isUnitLengthSetToMeter()) {
            return input >= 6 && input <= 300; //metric
        }
        else {
            return input >= 20 && input <= 999; //imperial
        }
    }

    private void setVal() {
        EditText txt = (EditText) findViewById(R.id.txtInput);

        if (log != null && txt != null) {
            int maxDepth = (int)log.getMaxDepth();
            // Zero shows an empty field; no saved value can be zero, since both ranges start above
            // it.
            if (maxDepth != 0) {
                if (DivingUtil.isUnitLengthSetToMeter()) {
                    // Metric shows the stored meters truncated, e.g. 18.9 as "18".
                    txt.setText(String.valueOf((int)log.getMaxDepth()));
                }
                else {
                    // Otherwise the meters are first converted to the preferred unit and then
                    // truncated.
                    txt.setText(String.valueOf((int)DivingUtil.getProperLengthFromMeter(this,
                            PreferenceUtil.getString("length", "1"), log.getMaxDepth())));
                }
            }
            else {
                txt.setText("");
            }

            txt.requestFocus();
        }
    }

    public void doSave() {
        // Without a log (no id, or no row for it) there is nothing to write; the screen closes.
        if (log == null) {
            finish();
            return;
        }
        if (verifyInput()) {
            EditText txt = (EditText) findViewById(R.id.txtInput);

            if (DivingUtil.isUnitLengthSetToMeter()) {
                log.setMaxDepth(Float.parseFloat(txt.getText().toString()));
            }
            else {
                // Imperial input is treated as feet and turned into meters, so the log always
                // holds one unit.
                log.setMaxDepth(DivingUtil.getMeterFromFeet(Float.parseFloat(txt.getText().toString())));
            }

            DivingUtil.updateDivingLog(log);

            finish();
        }
        else{
            // The prompt names the range of the unit currently set, which matches the range
            // verifyInput just applied.
            AppToast.makeToast(this, DivingUtil.isUnitLengthSetToMeter() ?
                    getResources().getString(R.string.promptDepthInputRangeMetric) :
                    getResources().getString(R.string.promptDepthInputRangeImperial));
        }
    }
}
