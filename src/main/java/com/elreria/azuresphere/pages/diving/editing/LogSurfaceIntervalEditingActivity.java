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

/**
 * Edits the surface interval of one dive log, chosen by the "LOG_ID" intent extra. Only whole
 * numbers from 1 to 9999 are saved.
 */
public class LogSurfaceIntervalEditingActivity extends BaseActivity {
    private static final String TAG = "LogSurfaceIntervalEditing" ;
    private String mLogId = "";
    private LogBrief logBrief ;
    private DiveLog log ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_log_surface_interval_editing);

        // Find the toolbar view inside the activity layout
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent. In that case nothing is loaded and
        // the field stays empty.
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

            // Both the brief and the detail record must exist before the field is filled. If
            // either is missing, the input stays blank.
            if(logBrief != null && log != null) {
                // Initialize control values
                setVal();
            }
        }

        // Sets the Toolbar to act as the ActionBar for this Activity window.
        // Make sure the toolbar exists in the activity and is not null
        if (toolbar != null) {
            toolbar.setTitle(R.string.surfaceInterval);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }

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

        // Every menu item is reported as handled, but only the home arrow closes the screen.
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
            int iInput = Integer.parseInt(txtInput.getText().toString());
            // Both bounds are inclusive: 1 and 9999 pass, while 0 and 10000 fail.
            if(iInput < 1 || iInput > 9999) {
                return false;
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
            int surfaceInterval = log.getSurfaceInterval();
            // A stored 0 is treated as "no value" and shown as an empty field. Because 0 is below
            // the accepted range, saving needs a new entry.
            if(surfaceInterval != 0) {
                txtInput.setText(String.valueOf(surfaceInterval));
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
        // The text is parsed again after it passes validation. Only values in range reach the DAO
        // update.
        if(verifyInput()) {
            EditText txtInput = (EditText) findViewById(R.id.txtInput);
            log.setSurfaceInterval(Integer.parseInt(txtInput.getText().toString()));
            // The whole DiveLog row is written back. The screen closes only after a successful
            // save; otherwise it stays open and shows the range prompt.
            getDaoSession().getDiveLogDao().update(log);

            finish();
        } else {
            AppToast.makeToast(this,getResources().getString(R.string.promptSurfaceInterval));
        }
    }
}
