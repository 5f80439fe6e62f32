/*
 * Lets the user edit the free-text comments of one dive log, chosen by the "LOG_ID" string extra
 * of the starting intent. onCreate loads the matching DiveLog and LogBrief rows, fills the text
 * field from the log's comments through setVal, and sets the save button to call doSave. doSave
 * stores the field text in the loaded DiveLog, updates the row through the DAO and closes the
 * screen. The log field links loading to saving and stays null when the extra is missing or no row
 * matches.
 */
package com.elreria.azuresphere.pages.diving.editing;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elreria.azuresphere.R;
import com.elreria.azuresphere.models.DiveLogDao;
import com.elreria.azuresphere.models.LogBriefDao;
import com.elreria.azuresphere.models.entity.DiveLog;
import com.elreria.azuresphere.models.entity.LogBrief;
import com.elreria.azuresphere.pages.common.BaseActivity;

public class LogNotesEditingActivity extends BaseActivity {
    private static final String TAG = "LogNotesEditing";

    /**
     * Replaced by the intent extra, which is null when absent; a null id skips loading, and doSave
     * then only closes.
     */
    private String mLogId = "";
    private LogBrief logBrief;
    private DiveLog log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_notes_editing);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Get logId from intent
        mLogId = getIntent().getStringExtra("LOG_ID");

        // Fetch the log statistic and basic info with the logId
        if (mLogId != null) {
            // Must run before getDaoSession; doSave reaches the DAO only when a log was found,
            // which means this ran.
            setupDatabase();

            // unique() returns null when no row carries this id.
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

            // Prefill needs both rows, while saving needs only the log.
            if (logBrief != null && log != null)
                setVal();
        }

        if (toolbar != null) {
            toolbar.setTitle(R.string.divingLog);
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
        // Back arrow closes without saving; every item is reported handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Always passes, so any text is saved, including an empty one.
     */
    private boolean verifyInput() {
        return true;
    }

    private void setVal() {
        EditText txt = (EditText) findViewById(R.id.txtInput);

        if (log != null && txt != null) {
            txt.setText(log.getComments());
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

            // The comments are replaced wholesale by the field text.
            log.setComments(txt.getText().toString());

            // Save user log into device
            getDaoSession().getDiveLogDao().update(log);

            finish();
        }
    }
}
