package com.elreria.azuresphere.pages.diving;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.elreria.azuresphere.R;
import com.elreria.azuresphere.models.DiveLogDao;
import com.elreria.azuresphere.models.LogBriefDao;
import com.elreria.azuresphere.models.entity.DiveLog;
import com.elreria.azuresphere.models.entity.DiveSite;
import com.elreria.azuresphere.models.entity.LogBrief;
import com.elreria.azuresphere.pages.common.BaseActivity;
import com.elreria.azuresphere.pages.diving.editing.LogDiveBuddyEditingActivity;
import com.elreria.azuresphere.pages.diving.editing.LogDiveCenterEditingActivity;
import com.elreria.azuresphere.pages.diving.editing.LogDivingTimeEditingActivity;
import com.elreria.azuresphere.pages.diving.editing.LogEnterWaterEditingActivity;
import com.elreria.azuresphere.pages.diving.editing.LogMaxDepthEditingActivity;
import com.elreria.azuresphere.pages.diving.editing.LogNotesEditingActivity;
import com.elreria.azuresphere.pages.diving.editing.LogSurfaceIntervalEditingActivity;
import com.elreria.azuresphere.pages.diving.editing.LogTemperatureEditingActivity;
import com.elreria.azuresphere.pages.diving.location.LocationContinentActivity;
import com.elreria.azuresphere.utils.CommonUtils;
import com.elreria.azuresphere.utils.PreferenceUtil;
import com.elreria.azuresphere.utils.app.DivingUtil;
import com.elreria.azuresphere.utils.app.LocationUtil;
import com.elreria.azuresphere.utils.compat.ContextCompat;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows one dive log, picked by the "LOGBRIEF" extra (its log id), in the units the preferences
 * choose. Each row opens its editor with "LOG_ID"; the site row opens the location picker, whose
 * last screen comes back here with the site's "code".
 */
public class DiveLogActivity extends BaseActivity {

    private String mLogId;
    private LogBrief logBrief;
    private DiveLog log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dive_log);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            toolbar.setTitle(R.string.divingLog);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }
        setupDatabase();

        mLogId = getIntent().getStringExtra("LOGBRIEF");

        openOnClick(R.id.rowEntry, LogEnterWaterEditingActivity.class);
        openOnClick(R.id.rowDiveTime, LogDivingTimeEditingActivity.class);
        openOnClick(R.id.rowMaxDepth, LogMaxDepthEditingActivity.class);
        openOnClick(R.id.rowTemperature, LogTemperatureEditingActivity.class);
        openOnClick(R.id.rowSurfaceInterval, LogSurfaceIntervalEditingActivity.class);
        openOnClick(R.id.rowDiveSite, LocationContinentActivity.class);
        openOnClick(R.id.rowDiveCenter, LogDiveCenterEditingActivity.class);
        openOnClick(R.id.rowDiveBuddy, LogDiveBuddyEditingActivity.class);
        openOnClick(R.id.rowNotes, LogNotesEditingActivity.class);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read again on every return, so the values an editor saved are shown.
        if (mLogId != null) {
            logBrief = getDaoSession().getLogBriefDao().queryBuilder()
                    .where(LogBriefDao.Properties.LogId.eq(mLogId))
                    .unique();
            log = getDaoSession().getDiveLogDao().queryBuilder()
                    .where(DiveLogDao.Properties.LogId.eq(mLogId))
                    .unique();

            if (logBrief != null && log != null)
                setVal();
        }
    }

    /**
     * The dive-site screen comes back with the chosen site's code; the log gets a DiveSite row for
     * it, shown by onResume.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String code = intent.getStringExtra("code");
        if (code != null && logBrief != null) {
            DiveSite site = new DiveSite();
            site.setSiteCode(code);
            site.setSiteName(LocationUtil.getInstance().getProperLocalLocationName(code));
            site.setCountryCode(code.substring(0, 2));
            site.setAreaCode(code.substring(0, 5));
            getDaoSession().getDiveSiteDao().insert(site);

            logBrief.setDiveSite(site);
            getDaoSession().getLogBriefDao().update(logBrief);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    private void openOnClick(int rowId, final Class<?> target) {
        findViewById(rowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DiveLogActivity.this, target);
                intent.putExtra("LOG_ID", mLogId);
                startActivity(intent);
            }
        });
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    private void setVal() {
        String length = PreferenceUtil.getString("length", "1");
        String temperature = PreferenceUtil.getString("temperature", "1");
        String timeFormat = PreferenceUtil.getString("timeFormat", "1");
        String minutes = getString(R.string.unitMinutes);

        Date enter = log.getTimeEnterWater();
        String time = DivingUtil.getProperAMPM(this, timeFormat, enter) + " " + DivingUtil.getProperTime(this, timeFormat, enter);
        setText(R.id.txtEntry, DivingUtil.getProperDate(this, PreferenceUtil.getString("prefDateFormat", "1"), enter)
                + " " + time.trim());
        setText(R.id.txtDiveTime, (int) log.getDuration() + minutes);
        setText(R.id.txtMaxDepth, Math.round(DivingUtil.getProperLengthFromMeter(this, length, log.getMaxDepth()))
                + DivingUtil.getLengthUnit(this, length));
        setText(R.id.txtTemperature, Math.round(DivingUtil.getProperTemperatureFromCelsius(this, temperature, log.getTempAvg()))
                + DivingUtil.getTemperatureUnit(this, temperature));
        setText(R.id.txtSurfaceInterval, log.getSurfaceInterval() + minutes);

        // As in the log list: a user site ("UGC" in its code) shows its stored name.
        DiveSite site = logBrief.getDiveSite();
        if (site != null && site.getSiteCode() != null) {
            setText(R.id.txtDiveSite, CommonUtils.null2Empty(site.getSiteCode().indexOf("UGC") != -1 ?
                    site.getSiteName() : LocationUtil.getInstance().getProperLocalLocationName(site.getSiteCode())));
        }

        setText(R.id.txtDiveCenter, CommonUtils.null2Empty(log.getDivingCenter()));
        setText(R.id.txtDiveBuddy, CommonUtils.null2Empty(log.getDivingBuddy()));
        setText(R.id.txtNotes, CommonUtils.null2Empty(log.getComments()));

        if (log.getDepthData() != null)
            drawDepthChart(log.getDepthData());
    }

    /**
     * Draws the depth profile the way the log list row does: 16-bit little-endian samples in
     * tenths of a metre, plotted below zero and filled.
     */
    private void drawDepthChart(byte[] data) {
        List<Entry> values = new ArrayList<>();
        for (int i = 0; i + 1 < data.length; i += 2) {
            int depth = (data[i] & 0xff) + (data[i + 1] & 0xff) * 256;
            values.add(new Entry(i, -depth / 10.0F));
        }

        int c = ContextCompat.getColor(this, R.color.contentColor);
        LineDataSet set1 = new LineDataSet(values, "");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(c);
        set1.setDrawValues(false);
        set1.setDrawCircles(false);
        set1.setFillColor(c);
        set1.setFillAlpha(255);
        set1.setDrawFilled(true);

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        LineChart chart = (LineChart) findViewById(R.id.chartDivingProfile);
        chart.setDrawGridBackground(false);
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(false);
        chart.setBackgroundColor(ContextCompat.getColor(this, R.color.chart_line));
        chart.getLegend().setForm(Legend.LegendForm.EMPTY);
        chart.getXAxis().setEnabled(false);

        YAxis left = chart.getAxisLeft();
        set1.calcMinMax();
        left.setAxisMaximum(set1.getYMax());
        left.setAxisMinimum(1.1f * set1.getYMin());
        left.setEnabled(false);
        chart.getAxisRight().setEnabled(false);

        chart.setViewPortOffsets(0, 0, 0, 0);
        chart.setData(new LineData(dataSets));
        chart.invalidate();
    }
}
