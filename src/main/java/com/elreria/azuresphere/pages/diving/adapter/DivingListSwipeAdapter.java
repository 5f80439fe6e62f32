/*
 * Binds a dive-log list that mixes year header strings with LogBrief rows inside a swipeable
 * RecyclerView. generateIndex builds a sequence number for each row, and onBindItemHolder reads it
 * by position, so generateIndex must run after the data list changes and before rows bind. Each
 * log row shows its date only on the first row of a same-date run, a separator when the next row
 * has the same date, a site name, and a summary line. The DiveLog looked up by log id supplies the
 * summary and a depth profile drawn by processDepthData. A tap on the hide button goes to the
 * registered listener; a tap on the content opens DiveLogActivity.
 */
package com.elreria.azuresphere.pages.diving.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elreria.azuresphere.AzureSphereApplication;
import com.elreria.azuresphere.R;
import com.elreria.azuresphere.controls.recyclerView.ListBaseAdapter;
import com.elreria.azuresphere.controls.recyclerView.SuperViewHolder;
import com.elreria.azuresphere.controls.recyclerView.view.SwipeMenuView;
import com.elreria.azuresphere.models.DiveLogDao;
import com.elreria.azuresphere.models.entity.DiveLog;
import com.elreria.azuresphere.models.entity.DiveSite;
import com.elreria.azuresphere.models.entity.LogBrief;
import com.elreria.azuresphere.pages.diving.DiveLogActivity;
import com.elreria.azuresphere.utils.CommonUtils;
import com.elreria.azuresphere.utils.PreferenceUtil;
import com.elreria.azuresphere.utils.app.DivingUtil;
import com.elreria.azuresphere.utils.app.LocationUtil;
import com.elreria.azuresphere.utils.compat.ContextCompat;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DivingListSwipeAdapter extends ListBaseAdapter<LogBrief> {

    private static final String TAG = "SwipeMenuAdapter";

    /**
     * onCreateViewHolder inflates the log layout only for 255 and the header layout for any other
     * type.
     */
    private static final int HEADER_VIEW_TYPE = 0;
    private static final int DEFAULT_VIEW_TYPE = 255;
    /**
     * The listener may stay unset; the hide click checks it for null.
     */
    private onSwipeListener mOnSwipeListener;
    /**
     * Holds one entry per data-list position: -1 for header strings and the sequence number for
     * log rows.
     */
    private List<Integer> logIndex = new ArrayList<>();

    public DivingListSwipeAdapter(Context context) {
        super(context);
    }

    /**
     * Numbers log rows downward from the list size minus shiftIndex, skipping headers; for
     * example, ["2022", A, B, "2021", C] with shiftIndex 2 gives -1, 3, 2, -1, 1.
     */
    public void generateIndex(int shiftIndex) {
        List dataList = getDataList();
        // Cleared first so entries from a longer or older list do not remain.
        logIndex.clear();
        if (dataList != null) {
            int index = dataList.size() - shiftIndex;
            for (int i = 0; i < dataList.size(); i++) {
                // String entries are the year headers and get no sequence number.
                if (dataList.get(i) instanceof String) {
                    logIndex.add(-1);
                } else {
                    logIndex.add(index);
                    index--;
                }
            }
        }
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == DEFAULT_VIEW_TYPE) {
            View view = mInflater.inflate(getLayoutId(),
                    parent, false);
            return new SuperViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.diving_list_header,
                    parent, false);
            return new SuperViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Reads mDataList directly; any String entry is a header and any other object is a log
        // row.
        if (mDataList.get(position) instanceof String) {
            return HEADER_VIEW_TYPE;
        }
        return DEFAULT_VIEW_TYPE;
    }
    @Override
    public int getLayoutId() {
        return R.layout.list_log_swipe;
    }
    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {

        // Read as Object because the list holds header Strings alongside LogBrief entries.
        Object o = getDataList().get(position);

        if (o instanceof String) {
            Log.d(TAG, "instance of string");
            TextView txtYear = (TextView)holder.getView(R.id.txtYear);
            txtYear.setText((String)o);
        } else {
            Log.d(TAG, "instance of LogBrief");

            View vDate = holder.getView(R.id.swipe_content);
            TextView logSequence = (TextView)holder.getView(R.id.logSequence);
            TextView txtMonth = (TextView)holder.getView(R.id.txtMonth);
            TextView txtDate = (TextView)holder.getView(R.id.txtDate);
            TextView txtDiveSite = (TextView)holder.getView(R.id.txtDiveSite);
            TextView txtBriefInfo = (TextView)holder.getView(R.id.txtBriefInfo);
            View vSeperator = holder.getView(R.id.vSeperatorLineDivingListMerged);
            Button btmHide = (Button)holder.getView(R.id.btnHideLog);

            // The casts need the row layout's root view to be a SwipeMenuView.
            SwipeMenuView view = (SwipeMenuView) holder.itemView;
            view.setIos(false)//这里是iOS样式还是Android
                    .setLeftSwipe(true);//这里是左滑还是右滑。

            // This branch runs only when the entry is not a String, so the entry is a LogBrief.
            LogBrief logBrief = getDataList().get(position);

            if (logBrief != null) {
                // logDate is read as yyyyMMdd; for example, "20220131" gives month "1", looks up
                // the string resource "M1", and gives day "31", because parseInt drops leading
                // zeros.
                String logDate = logBrief.getLogDate(); // 20220131
                String month = String.valueOf(Integer.parseInt(logDate.substring(4, 6)));
                // Needs string resources named M1 through M12 in the app package.
                int monthResId = mContext.getResources().getIdentifier("M" + month, "string", mContext.getPackageName());
                String monthText = mContext.getString(monthResId);
                String dateText = String.valueOf(Integer.parseInt(logDate.substring(6, 8)));

                // The separator is visible only when the next row is a LogBrief with the same
                // date; on the last row, before a header, or before a different date it is set
                // invisible, because recycled views keep their old visibility.
                if ((position + 1) <= (getDataList().size() - 1)) {
                    if (getDataList().get(position + 1) instanceof LogBrief) {
                        LogBrief nextLogBrief = getDataList().get(position + 1);
                        if (logBrief.getLogDate() != null &&
                                logBrief.getLogDate().equals(nextLogBrief.getLogDate())) {
                            vSeperator.setVisibility(View.VISIBLE);
                        } else {
                            vSeperator.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        vSeperator.setVisibility(View.INVISIBLE);
                    }
                } else {
                    vSeperator.setVisibility(View.INVISIBLE);
                }

                // Month and day show on the first row after a header or at the top, and on any row
                // whose date differs from the row above; later rows with the same date get blank
                // text.
                if ((position - 1) >= 0) {
                    Object previous = getDataList().get(position - 1);
                    if (previous instanceof LogBrief) {
                        LogBrief prevLogBrief = (LogBrief)previous;
                        if (!logBrief.getLogDate().equals(prevLogBrief.getLogDate())) {
                            txtMonth.setText(monthText);
                            txtDate.setText(dateText);
                        } else {
                            txtMonth.setText("");
                            txtDate.setText("");
                        }
                    } else {
                        txtMonth.setText(monthText);
                        txtDate.setText(dateText);
                    }
                } else {
                    txtMonth.setText(monthText);
                    txtDate.setText(dateText);
                }

                // The lookup throws if generateIndex was not run for the current list size.
                int idx = logIndex.get(position);
                logSequence.setText(String.valueOf(idx));
                Log.d(TAG, "#>>" + idx + "/" + position + "/" + getDataList().size());

                DiveSite site = logBrief.getDiveSite();
                // Site codes containing "UGC" show the stored site name; other codes are resolved
                // through LocationUtil; a null or empty code leaves the field blank.
                if (site != null && site.getSiteCode() != null && !site.getSiteCode().equals("")) {
                    if (site.getSiteCode().indexOf("UGC") != -1) {
                        txtDiveSite.setText(CommonUtils.null2Empty(site.getSiteName()));
                    } else {
                        String siteName = LocationUtil.getInstance().getProperLocalLocationName(site.getSiteCode());
                        txtDiveSite.setText(CommonUtils.null2Empty(siteName));
                    }
                } else {
                    txtDiveSite.setText("");
                }

                String timeText = "";
                String timeStr = logBrief.getLogTime(); // 11:26:00

                // The time is read as HH:mm:ss; on a parse failure timeObj stays null and the time
                // part of the summary stays empty.
                SimpleDateFormat timeParser = new SimpleDateFormat("HH:mm:ss");
                Date timeObj = null;
                try {
                    timeObj = timeParser.parse(timeStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (timeObj != null) {
                    // In 24-hour mode the time is formatted using the "timeFormat" preference with
                    // default "2"; otherwise default "1" is used, and the AM/PM text is put in
                    // front.
                    if (DivingUtil.isTimeFormatSetTo24H()) {
                        timeText = DivingUtil.getProperTime(mContext, PreferenceUtil.getString("timeFormat", "2"), timeObj);
                    } else {
                        String time = DivingUtil.getProperTime(mContext, PreferenceUtil.getString("timeFormat", "1"), timeObj);
                        String ampm = DivingUtil.getProperAMPM(mContext, PreferenceUtil.getString("timeFormat", "1"), timeObj);
                        timeText = ampm + " " + time;
                    }
                }

                // Converts the stored depth in meters by the "length" preference; the int cast
                // truncates toward zero before the unit suffix is added.
                int d = (int) DivingUtil.getProperLengthFromMeter(mContext,
                        PreferenceUtil.getString("length", "1"), logBrief.getMaxDepth());
                String depth = d + DivingUtil.getLengthUnit(mContext, PreferenceUtil.getString("length", "1"));

                String timeOrVol = "";
                // Fetches the full DiveLog for this log id; greenDAO's unique() returns null when
                // none matches and expects at most one.
                DiveLog diveLog = AzureSphereApplication.getSession().getDiveLogDao().queryBuilder()
                        .where(DiveLogDao.Properties.LogId.eq(logBrief.getLogId())).unique();
                // 0 = scuba, 1 = apnea, 2 = gauge; -1 when no dive log exists
                int mode = diveLog != null ? diveLog.getMode() : -1;
                // Scuba and gauge rows use the brief's divingTime as it is; apnea rows format the
                // duration in seconds, so 125 becomes 2'5" and 45 becomes 45"; with no DiveLog the
                // field stays empty.
                if (mode == 0 || mode == 2) {
                    timeOrVol = String.valueOf(logBrief.getDivingTime());
                } else if (mode == 1) {
                    int t = (int) diveLog.getDuration();
                    int min = t / 60;
                    int sec = t % 60;
                    StringBuffer sb = new StringBuffer();
                    if (min != 0) {
                        sb.append(min).append("'").append(sec).append("\"");
                    } else {
                        sb.append(sec).append("\"");
                    }
                    timeOrVol = sb.toString();
                }
                // Any mode other than 0, 1 or 2 leaves the mode text empty.
                String modeText = "";
                if (mode == 0) {
                    modeText = mContext.getString(R.string.modeScuba);
                } else if (mode == 1) {
                    modeText = mContext.getString(R.string.modeApnea);
                } else if (mode == 2) {
                    modeText = mContext.getString(R.string.modeGauge);
                }
                // The four parts are always joined by slashes, so an empty part leaves two slashes
                // side by side.
                txtBriefInfo.setText(timeText + "/" + timeOrVol + "/" + depth + "/" + modeText);

                // A reused row may still hold another log's profile; it is drawn again below when
                // this log has depth data.
                ((LineChart) holder.getView(R.id.chartDivingProfile)).clear();
                if (diveLog != null) {
                    Log.d(TAG, "diveLog found");
                    byte[] data = diveLog.getDepthData();
                    if (data != null) {
                        processDepthData(holder, data);
                    }
                }
            }

            // Listeners are set again on each bind so that they carry this binding's position.
            btmHide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onDel(position);
                    }
                }
            });

            vDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transitToDiveLogDetailPage(position);
                }
            });
        }
    }

    public void setOnDelListener(onSwipeListener onSwipeListener) {
        mOnSwipeListener = onSwipeListener;
    }

    public interface onSwipeListener {
        void onDel(int pos);
    }

    /**
     * Passes only the log id, under the "LOGBRIEF" extra; SINGLE_TOP reuses the activity if it is
     * already on top.
     */
    private void transitToDiveLogDetailPage(int position) {
        Intent intent = new Intent();
        intent.setClass(mContext, DiveLogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("LOGBRIEF", getDataList().get(position).getLogId());
        mContext.startActivity(intent);
    }

    /**
     * Turns the raw depth bytes into a filled line chart in the row, with touch, axes, grid and
     * description turned off.
     */
    private void processDepthData(SuperViewHolder viewHolder, byte[] data) {
        List<Entry> values = new ArrayList<>();
        // depth samples are little-endian 16-bit values in tenths of a meter
        for (int i = 0; i < data.length;) {
            // For example, bytes 0x2C and 0x01 give 44 + 256 = 300, which is 30.0 m and is plotted
            // at y = -30.0.
            int depth = (data[i] & 0xff) + (data[i + 1] & 0xff) * 256;
            float dep = (float) depth / 10.0F;
            // The x value is the byte offset (0, 2, 4, …), so samples are two units apart; depth
            // is negated so deeper points plot lower.
            values.add(new Entry(i, -dep));
            i = i + 2;
        }

        // The "Yearly" label is cleared later with setLabel("").
        LineDataSet set1 = new LineDataSet(values, "Yearly");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the data sets

        int c = ContextCompat.getColor(mContext, R.color.contentColor);
        set1.setColor(c);
        set1.setDrawValues(false);
        set1.setLineWidth(1f);
        set1.setDrawCircles(false);
        set1.setDrawCircleHole(false);
        set1.setDrawFilled(false);
        set1.setLabel("");
        set1.setDrawHorizontalHighlightIndicator(false);
        set1.setDrawHighlightIndicators(false);

        // These settings override the earlier setDrawFilled(false), so the area is filled with
        // contentColor at full opacity.
        set1.setFillColor(c);
        set1.setFillAlpha(255);
        set1.setDrawFilled(true);

        LineData lineData = new LineData(dataSets);

        // get the chart from the incoming view
        LineChart chart = (LineChart)viewHolder.getView(R.id.chartDivingProfile);
        chart.setDrawGridBackground(false);
        Description des = chart.getDescription();
        des.setEnabled(false);

        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setBackgroundColor(ContextCompat.getColor(mContext, R.color.chart_line));

        Legend legend = chart.getLegend();
        // The EMPTY form hides the legend marker, and the label is blank too, so no legend content
        // shows.
        legend.setForm(Legend.LegendForm.EMPTY);
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(ContextCompat.getColor(mContext, R.color.dimText));
        xAxis.setAxisLineWidth(1f);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(ContextCompat.getColor(mContext, R.color.normalText));

        xAxis.setEnabled(false);

        YAxis left = chart.getAxisLeft();
        // calcMinMax runs first so that getYMax and getYMin reflect these entries.
        set1.calcMinMax();
        // The top of the axis is the shallowest point, and the bottom is 1.1 times the deepest;
        // for a deepest point of -30.0 the bottom is -33.0, leaving a margin below the profile.
        left.setAxisMaximum(set1.getYMax());
        double f = 1.1d * set1.getYMin();
        left.setAxisMinimum((float)f);
        left.setEnabled(false);

        YAxis right = chart.getAxisRight();
        right.setEnabled(false);
        // Zero offsets let the plot fill the whole chart view, since no axis labels need space.
        chart.setViewPortOffsets(0, 0, 0, 0);
        // set data
        chart.setData(lineData);
        // Forces a redraw with the new data on the recycled chart view.
        chart.invalidate();
    }
}
