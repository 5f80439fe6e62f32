/*
 * First step of manual log entry: the user picks the dive's date and entry time, kept in mDate.
 * mDate starts from the shared FormDataHolder, or the current moment if the holder has none. The
 * two dialog fragments read mDate from their host activity and report back through onDateSet and
 * onTimeSet. Those callbacks each change only their own fields of mDate and refresh one label.
 * Next writes mDate to the holder and moves on to AddLogMaxDepthActivity.
 */
package com.elreria.azuresphere.pages.diving.manually;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elreria.azuresphere.R;
import com.elreria.azuresphere.pages.common.BaseActivity;
import com.elreria.azuresphere.utils.PreferenceUtil;
import com.elreria.azuresphere.utils.app.DivingUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The activity is the listener for both pickers, so the fragments can cast getActivity() to the
 * listener types.
 */
public class AddLogDateTimeActivity extends BaseActivity
        implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener  {

    private final static String TAG = "AddLogDateTimeActivity";
    /**
     * The moment being edited. It is written to FormDataHolder only in doNext, so leaving with the
     * back arrow discards unsaved picks.
     */
    private Date mDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set here, not in onResume, as a date or time picker restored with the screen reads it
        // before onResume. With nothing saved in the holder, it defaults to the current moment.
        if (mDate == null) {
            Date date = FormDataHolder.getInstance().getDate();
            if (date == null)
                mDate = new Date();
            else
                mDate = date;
        }

        setContentView(R.layout.activity_add_log_date_time);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            toolbar.setTitle(R.string.diveTime);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }

        TextView btnNextTextView = (TextView)findViewById(R.id.btnNext);
        btnNextTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNext();
            }
        });

        TextView txtDiveDateTextView = (TextView) findViewById(R.id.txtDiveDate);
        TextView txtEnterWaterTextView = (TextView) findViewById(R.id.txtEnterWater);

        // Opens the date picker. Its fragment reads mDate from this activity when it builds the
        // dialog.
        txtDiveDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getSupportFragmentManager(), "date");
            }
        });

        txtEnterWaterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogFragment newFragment = new TimePickerFragment();
                newFragment.show(getSupportFragmentManager(), "time");

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes both labels from mDate each time the screen resumes, including on return from
        // the depth step.
        setVal();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes this screen. True is returned for every item, so no menu item reaches the
        // superclass handler.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    private void setVal() {

        TextView txtDiveDateTextView = (TextView) findViewById(R.id.txtDiveDate);
        TextView txtEnterWaterTextView = (TextView) findViewById(R.id.txtEnterWater);

        if (mDate == null)
        {
            mDate = new Date();
        }


        // The date layout comes from the "prefDateFormat" preference, defaulting to "1".
        txtDiveDateTextView.setText(DivingUtil.getProperDate(this, PreferenceUtil.getString("prefDateFormat", "1"), mDate));
        String sTime = DivingUtil.getProperTime(this, PreferenceUtil.getString("timeFormat", "1"),mDate);
        String sAmPm = DivingUtil.getProperAMPM(this, PreferenceUtil.getString("timeFormat", "1"),mDate);
        // With no AM/PM marker, only the time is shown. Otherwise the marker goes before the time,
        // separated by a space.
        if (sAmPm == null || sAmPm.isEmpty()) {
            txtEnterWaterTextView.setText(sTime);
        }
        else {
            txtEnterWaterTextView.setText(sAmPm + " " + sTime);
        }
    }

    /**
     * Stores mDate in the shared holder before starting the depth step, so later steps and the
     * final save see the chosen moment.
     */
    public void doNext() {

        if (verifyInput())
        {
            Intent intent = new Intent();
            intent.setClass(this, AddLogMaxDepthActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            FormDataHolder formDataHolder = FormDataHolder.getInstance();
            if (formDataHolder != null)
            {
                formDataHolder.setDate(mDate);
            }

            startActivity(intent);
        }
    }

    /**
     * Static nested class, as fragments must be, so the system can recreate it. It gets its
     * default date from the host's mDate.
     */
    public static class DatePickerFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the activity's selected date as the default date in the picker
            final Calendar c = Calendar.getInstance();

            // This cast requires the host to be AddLogDateTimeActivity. The Calendar splits mDate
            // into the zero-based month and other fields that DatePickerDialog expects.
            c.setTime(((AddLogDateTimeActivity) getActivity()).mDate);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), (DatePickerDialog.OnDateSetListener) getActivity(), year, month, day);
        }
    }

    public static class TimePickerFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the activity's selected time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            c.setTime(((AddLogDateTimeActivity) getActivity()).mDate);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // The clock style follows the app's own time format preference, not the system
            // setting.
            boolean is24h = DivingUtil.isTimeFormatSetTo24H();

            return new TimePickerDialog(getActivity(), (TimePickerDialog.OnTimeSetListener) getActivity(), hour, minute, is24h);
        }
    }

    /**
     * Only the year, month and day of this calendar are used. setDate copies them onto mDate, so
     * an entry time of 09:30 stays 09:30 after a new day is picked.
     */
    public void onDateSet(DatePicker view, int year, int month, int day) {

        Calendar c = new GregorianCalendar(year,month,day);
        setDate(c);
    }

    /**
     * Today's date only carries the picked hour and minute. setTime copies just those two fields,
     * so the day already in mDate is kept.
     */
    public void onTimeSet(TimePicker view, int hour, int minute) {

        Calendar cDate = Calendar.getInstance();
        int year = cDate.get(Calendar.YEAR);
        int month = cDate.get(Calendar.MONTH);
        int day = cDate.get(Calendar.DAY_OF_MONTH);

        Calendar c = new GregorianCalendar(year,month,day,hour,minute);
        setTime(c);
    }

    /**
     * Merges the picked day into a copy of mDate and refreshes only the date label.
     */
    private void setDate(Calendar c){

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        Calendar cal = Calendar.getInstance();
        cal.setTime(mDate);
        cal.set(Calendar.YEAR,year);
        cal.set(Calendar.MONTH,month);
        cal.set(Calendar.DAY_OF_MONTH,day);
        mDate = cal.getTime();
        ((TextView)findViewById(R.id.txtDiveDate)).setText(DivingUtil.getProperDate(this, PreferenceUtil.getString("prefDateFormat", "1"),mDate));

    }

    /**
     * Overwrites hour and minute while seconds stay. For example, mDate at 14:07:42 with 09:30
     * picked becomes 09:30:42. The entry label is then redrawn with the same AM/PM rule as setVal.
     */
    private void setTime(Calendar c){

        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        Calendar cal = Calendar.getInstance();
        cal.setTime(mDate);
        cal.set(Calendar.HOUR_OF_DAY,hour);
        cal.set(Calendar.MINUTE,minute);
        mDate = cal.getTime();

        String sTime = DivingUtil.getProperTime(this, PreferenceUtil.getString("timeFormat", "1"),mDate);
        String sAmPm = DivingUtil.getProperAMPM(this, PreferenceUtil.getString("timeFormat", "1"),mDate);

        if (sAmPm == null || sAmPm.isEmpty()) {
            ((TextView)findViewById(R.id.txtEnterWater)).setText(sTime);
        }
        else {
            ((TextView)findViewById(R.id.txtEnterWater)).setText(sAmPm + " " + sTime);
        }

    }
    
    /**
     * Accepts every input, so doNext always advances.
     */
    private boolean verifyInput() {
        return true;
    }
}
