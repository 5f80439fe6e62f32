/*
 * Lets the user change the water-entry date and time of one dive log, picked by the "LOG_ID"
 * intent extra. setVal copies the stored entry time into mDate and shows it as a date label and a
 * time label, formatted by user preferences. Tapping either label opens a picker fragment that
 * reads mDate for its start value and reports back through onDateSet or onTimeSet. Those rewrite
 * only the date part or only the hour and minute of mDate and refresh the matching label. doSave
 * writes mDate into both entry-time fields of the log and saves through
 * DivingUtil.updateDivingLog, but only when it differs from the stored value.
 */
package com.elreria.azuresphere.pages.diving.editing;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elreria.azuresphere.R;
import com.elreria.azuresphere.models.DiveLogDao;
import com.elreria.azuresphere.models.LogBriefDao;
import com.elreria.azuresphere.models.entity.DiveLog;
import com.elreria.azuresphere.models.entity.LogBrief;
import com.elreria.azuresphere.pages.common.BaseActivity;
import com.elreria.azuresphere.utils.PreferenceUtil;
import com.elreria.azuresphere.utils.app.DivingUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class LogEnterWaterEditingActivity extends BaseActivity implements
        DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {
    private static final String TAG = "LogEnterWaterEditing";

    /**
     * Working copy of the entry time that both pickers edit; filled by setVal and written to the
     * log only in doSave.
     */
    private Date mDate;
    private String mLogId = "";
    private LogBrief logBrief;
    private DiveLog log;
    private final int DATE_DIALOG = 1;
    private final int TIME_DIALOG = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_enter_water_editing);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Get logId from intent
        mLogId = getIntent().getStringExtra("LOG_ID");

        // Fetch the log statistic and basic info with the logId
        if (mLogId != null) {
            // Runs before the queries so the DAO session is ready.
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

            // setVal, and so mDate, runs only when both rows were found.
            if (logBrief != null && log != null)
                setVal();
        }

        if (toolbar != null) {
            toolbar.setTitle(R.string.promptEntryTime);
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

        // Both labels act as buttons: the date label opens the date picker and the time label the
        // time picker. "date" and "time" are the fragment tags in the manager.
        TextView dateValue = (TextView) findViewById(R.id.txtDiveDate);
        TextView btnEnterWater = (TextView) findViewById(R.id.txtEnterWater);

        dateValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getSupportFragmentManager(), "date");
            }
        });

        btnEnterWater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new TimePickerFragment();
                newFragment.show(getSupportFragmentManager(), "time");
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
     * Always passes, so doSave always reaches its comparison.
     */
    private boolean verifyInput() {
        return true;
    }

    private void setVal() {
        TextView txtDate = (TextView) findViewById(R.id.txtDiveDate);
        TextView btnTime = (TextView) findViewById(R.id.txtEnterWater);

        if (log != null) {
            mDate = log.getTimeEnterWater();
            // The "prefDateFormat" and "timeFormat" preferences, each defaulting to "1", select
            // the formats; the time label is the AM/PM part, a space, then the time.
            txtDate.setText(DivingUtil.getProperDate(this, PreferenceUtil.getString("prefDateFormat", "1"), mDate));
            String time = DivingUtil.getProperTime(this, PreferenceUtil.getString("timeFormat", "1"), mDate);
            btnTime.setText(DivingUtil.getProperAMPM(this, PreferenceUtil.getString("timeFormat", "1"), mDate) + " " + time);
        }
    }

    public void doSave() {
        if (verifyInput()) {
            // Nothing is written when there is no log or the picked instant equals the stored one;
            // the screen closes either way.
            if (log != null && !log.getTimeEnterWater().equals(mDate)) {
                log.setTimeEnterWater(mDate);
                log.setTimeOriginEnterwater(mDate);

                DivingUtil.updateDivingLog(log);
            }
            else {
                Log.d(TAG, "No diff, ignored");
            }

            finish();
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // This calendar's time is midnight, but setDate reads only year, month and day from it.
        // Month is zero-based as DatePicker reports it, e.g. March arrives as 2.
        GregorianCalendar date = new GregorianCalendar(year, month, day);

        setDate(date);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Today's date only fills out the calendar; setTime reads just hour and minute, so mDate
        // keeps its own date.
        Calendar c = Calendar.getInstance();

        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DAY_OF_MONTH);

        GregorianCalendar calendar = new GregorianCalendar(y, m, d, hourOfDay, minute);

        setTime(calendar);
    }

    /**
     * Starts from mDate and overwrites only year, month and day, so the chosen time of day
     * survives a date change.
     */
    private void setDate(Calendar c) {
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DAY_OF_MONTH);

        Calendar cal = Calendar.getInstance();
        cal.setTime(mDate);

        cal.set(Calendar.YEAR, y);
        cal.set(Calendar.MONTH, m);
        cal.set(Calendar.DAY_OF_MONTH, d);

        mDate = cal.getTime();

        TextView txtDate = (TextView) findViewById(R.id.txtDiveDate);
        txtDate.setText(DivingUtil.getProperDate(this, PreferenceUtil.getString("prefDateFormat", "1"), mDate));
    }

    /**
     * Overwrites hour and minute of mDate and keeps its date, seconds and milliseconds; e.g.
     * 09:15:30 with 14:05 picked becomes 14:05:30.
     */
    private void setTime(Calendar c) {
        int h = c.get(Calendar.HOUR_OF_DAY);
        int m = c.get(Calendar.MINUTE);

        Calendar cal = Calendar.getInstance();
        cal.setTime(mDate);

        cal.set(Calendar.HOUR_OF_DAY, h);
        cal.set(Calendar.MINUTE, m);

        mDate = cal.getTime();

        String time = DivingUtil.getProperTime(this, PreferenceUtil.getString("timeFormat", "1"), mDate);
        String ampm = DivingUtil.getProperAMPM(this, PreferenceUtil.getString("timeFormat", "1"), mDate);

        TextView btnTime = (TextView) findViewById(R.id.txtEnterWater);

        btnTime.setText(ampm + " " + time);
    }

    /**
     * Static nested so the fragment manager can recreate it. It casts getActivity() to this
     * activity to read mDate and to the listener, so onDateSet receives the result.
     */
    public static class DatePickerFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Calendar.getInstance();
            c.setTime(((LogEnterWaterEditingActivity)getActivity()).mDate);

            int y = c.get(Calendar.YEAR);
            int m = c.get(Calendar.MONTH);
            int d = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), (DatePickerDialog.OnDateSetListener)getActivity(), y, m, d);
        }
    }

    /**
     * Same pattern as the date fragment, but the result goes to onTimeSet.
     */
    public static class TimePickerFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Calendar.getInstance();
            c.setTime(((LogEnterWaterEditingActivity)getActivity()).mDate);

            int h = c.get(Calendar.HOUR_OF_DAY);
            int m = c.get(Calendar.MINUTE);

            // The dialog's 24-hour mode follows the app's time-format setting, the same setting
            // that drives the time label.
            boolean is24Format = DivingUtil.isTimeFormatSetTo24H();

            return new TimePickerDialog(getActivity(), (TimePickerDialog.OnTimeSetListener)getActivity(), h, m, is24Format);
        }
    }
}
