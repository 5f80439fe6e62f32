/*
 * Lets the user edit the duration of one dive log, picked by the "LOG_ID" intent extra. onCreate
 * loads the DiveLog and LogBrief rows, setVal shows the stored duration as a whole number, and the
 * save button runs doSave. doSave checks the field with verifyInput, then either writes the parsed
 * value into the loaded DiveLog and passes it to DivingUtil.updateDivingLog, or shows a range
 * prompt and keeps the screen open. The loaded log object is the state these steps share.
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
import com.elreria.azuresphere.utils.app.DivingUtil;

public class LogDivingTimeEditingActivity extends BaseActivity {
    private static final String TAG = "LogDivingTimeEditing";

    private String mLogId = "";
    private LogBrief logBrief;
    private DiveLog log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_diving_time_editing);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Get logId from intent
        mLogId = getIntent().getStringExtra("LOG_ID");

        // Fetch the log statistic and basic info with the logId
        if (mLogId != null) {
            // Runs before the queries; doSave leaves at once on a null log, so nothing is saved
            // when this was skipped.
            setupDatabase();

            // unique() yields null when no row has this id.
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
            toolbar.setTitle(R.string.diveTime);
            setSupportActionBar(toolbar);

            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }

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

    /**
     * Empty text fails; otherwise the text is read as an integer that must lie in 10..240
     * inclusive, so "9" fails while "10" and "240" pass.
     */
    private boolean verifyInput() {
        EditText txt = (EditText) findViewById(R.id.txtInput);

        if (txt.getText().length() == 0)
            return false;

        int input = Integer.parseInt(txt.getText().toString());

        return input >= 10 && input <= 240;
    }

    private void setVal() {
        EditText txt = (EditText) findViewById(R.id.txtInput);

        if (log != null && txt != null) {
            // The cast truncates, so a stored 45.7 shows as "45".
            int duration = (int)log.getDuration();
            // A stored 0 shows an empty field rather than "0"; 0 can never be saved back, since
            // verifyInput needs at least 10.
            if (duration != 0) {
                txt.setText(String.valueOf(duration));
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
            // The text already passed verifyInput's integer check, so the stored value is whole,
            // e.g. "60" becomes 60.0.
            float val = Float.parseFloat(txt.getText().toString());

            log.setDuration(val);

            DivingUtil.updateDivingLog(log);

            finish();
        }
        else {
            // On a failed check the log is left untouched and the screen stays open with the range
            // prompt.
            AppToast.makeToast(this, getResources().getString(R.string.promptDivingTimeInputRange));
        }
    }
}
