/*
 * Shows a diver's profile summary: the user's name and avatar, totals worked out from every
 * non-hidden log, and a line chart of this year's dives per month. Each onResume calls setData.
 * setData reads the user map from UserUtil and queries the LogBrief table newest first. It then
 * folds the rows in one pass into counts, maxima, sets of sites and countries, and map markers. It
 * writes the results into views it finds through the host activity. The host must be a
 * MainActivity that is also a BaseActivity, since setData casts to both and hands the collected
 * markers to MainActivity.
 */
package com.elreria.azuresphere.pages.diving.profile;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.DashPathEffect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elreria.azuresphere.AzureSphereApplication;
import com.elreria.azuresphere.R;
import com.elreria.azuresphere.models.LogBriefDao;
import com.elreria.azuresphere.models.UserDao;
import com.elreria.azuresphere.models.entity.DiveSite;
import com.elreria.azuresphere.models.entity.LogBrief;
import com.elreria.azuresphere.models.entity.User;
import com.elreria.azuresphere.pages.MainActivity;
import com.elreria.azuresphere.pages.common.BaseActivity;
import com.elreria.azuresphere.utils.CommonUtils;
import com.elreria.azuresphere.utils.ImageUtils;
import com.elreria.azuresphere.utils.PreferenceUtil;
import com.elreria.azuresphere.utils.app.DivingUtil;
import com.elreria.azuresphere.utils.app.LocationUtil;
import com.elreria.azuresphere.utils.app.UserUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DivingProfileFragment extends Fragment {

    private static final String TAG = "DivingProfileFragment";

    /**
     * Set by newInstance so other code can reach the most recently created fragment; each call
     * replaces it and nothing here clears it.
     */
    public static DivingProfileFragment instance;
    public static DivingProfileFragment newInstance() {
        instance = new DivingProfileFragment();
        return instance;
    }

    private LineChart mChart;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public DivingProfileFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_diving_profile, container, false);
        // This reference is replaced again in setData, which looks the chart up through the
        // activity instead.
        mChart = (LineChart)view.findViewById(R.id.chartYearlyDistribution);
        ViewGroup panelPersonInfo = (ViewGroup)view.findViewById(R.id.panelPersonInfo);
        panelPersonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user map stores uid as a String, so it is parsed to a long here because
                // ProfileEditingActivity reads it with getLongExtra; when there is no user info
                // the tap does nothing.
                Map userInfo = UserUtil.getInstance().getUserInfo();
                if(userInfo != null) {
                    Intent newActIntent = new Intent();
                    newActIntent.setClass(getActivity(), ProfileEditingActivity.class);
                    // FLAG_ACTIVITY_SINGLE_TOP stops a repeated tap from stacking a second editing
                    // screen on top of one that is already showing.
                    newActIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    newActIntent.putExtra("uid", Long.parseLong((String)userInfo.get("uid")));
                    getActivity().startActivity(newActIntent);
                }
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, ">>>ProfileFragment START");
        // Runs on every resume, so the statistics and avatar pick up logs or profile changes made
        // in other screens.
        setData();
    }

    /**
     * An empty or missing name falls back to the notInputName string, and an empty avatar URI
     * falls back to the bundled avatar drawable.
     */
    private void setUserInfo(Map userInfo) {

        TextView lblName = (TextView)getActivity().findViewById(R.id.lblName);
        CircleImageView avatar = (CircleImageView)getActivity().findViewById(R.id.icon_profile_avatar);

        if (userInfo != null) {
            String name = (String) userInfo.get("name");
            String strUri = (String) userInfo.get("avatar");

            if (name != null && !name.equals("")) {
                lblName.setText(CommonUtils.null2Empty(name));
            } else {
                lblName.setText(CommonUtils.null2Empty(getActivity().getString(R.string.notInputName)));
            }

            if(strUri == null || strUri.isEmpty()) {
                avatar.setImageResource(R.drawable.avatar);
            } else {
                if(strUri != null) {
                    ContentResolver cr = getActivity().getContentResolver();
                    try {
                        // The avatar is read as bytes through the content resolver and decoded;
                        // any failure, such as a URI that no longer resolves, is only logged and
                        // the view keeps its current image.
                        Bitmap bmpImage = ImageUtils.getPicFromBytes(ImageUtils.readStream(cr.openInputStream(Uri.parse(strUri))), null);
                        avatar.setImageBitmap(bmpImage);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


        } else {
            lblName.setText(CommonUtils.null2Empty(getActivity().getString(R.string.notInputName)));
        }
    }

    /**
     * Views are found with getActivity().findViewById, so this only works once the fragment's
     * layout is attached to the activity, which is the case by onResume.
     */
    private void setData() {

        Map userInfo = UserUtil.getInstance().getUserInfo();
        // With no stored user, a placeholder map with uid "-1" is displayed, and a User row whose
        // only set field is uid "-1" is inserted into the database.
        if(userInfo == null || userInfo.isEmpty()) {
            userInfo = new HashMap();
            userInfo.put("uid", "-1");
            setUserInfo(userInfo);

            //ユーザ情報を登録する。（写真以外）
            UserDao userDao = AzureSphereApplication.getSession().getUserDao();
            User newData = new User();
            newData.setUid("-1");
            userDao.insert(newData);
        } else {
            setUserInfo(userInfo);
        }


        //全てのデータを取得する。（過去に遡って）
        List<LogBrief> logBriefList = ((BaseActivity)getActivity()).getDaoSession().getLogBriefDao().queryBuilder()
                .where(LogBriefDao.Properties.HideFlag.notEq("YES"))
                .orderDesc(LogBriefDao.Properties.LogDate)
                .orderDesc(LogBriefDao.Properties.LogSequence)
                .list();
        
        // The query leaves out rows whose HideFlag is "YES" and sorts newest first by date, then
        // by sequence; later steps rely on that order, treating the first usable entry as the last
        // dive and the final entry as the first dive.
        int logCount = logBriefList.size();
        int lastDive = -1;
        Map hashDivingsite = new HashMap();
        Map<String, String> hashCountry = new HashMap<>();
        Map<String, String> geoLocations = new HashMap<>();

        // Dives per month of the current calendar year, with index 0 for January; dives from other
        // years only affect the totals.
        int[] arrCount = new int[]{0,0,0,0,0,0,0,0,0,0,0,0};
        TextView txtTotalDive = (TextView)getActivity().findViewById(R.id.txtTotalDives);
        TextView txtLastDive = (TextView)getActivity().findViewById(R.id.txtLastDive);
        TextView unitLastDive = (TextView)getActivity().findViewById(R.id.unitLastDive);
        TextView txtDivesiteVisited = (TextView)getActivity().findViewById(R.id.txtDivesiteVisited);
        TextView txtCountryVisited = (TextView)getActivity().findViewById(R.id.txtCountryVisited);
        TextView txtMaxDepth = (TextView)getActivity().findViewById(R.id.txtMaxDepth);
        TextView txtMaxDiveTime = (TextView)getActivity().findViewById(R.id.txtMaxDiveTime);
        TextView txtAvgDiveTime = (TextView)getActivity().findViewById(R.id.txtAvgDiveTime);
        TextView txtTotalDiveTime = (TextView)getActivity().findViewById(R.id.txtTotalDiveTime);
        TextView unitMaxDepth = (TextView)getActivity().findViewById(R.id.unitMaxDepth);
        TextView lblYearlyDistribution = (TextView)getActivity().findViewById(R.id.lblYearlyDistribution);
        TextView unitTotalDiveTime = (TextView)getActivity().findViewById(R.id.unitTotalDiveTime);

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        LocationUtil locationUtil = LocationUtil.getInstance();
        List<String> listMarks = new ArrayList<>();

        // Parses a log's date and time joined together, so getLogDate must give yyyyMMdd and
        // getLogTime must give HH:mm:ss for a parse to succeed.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH:mm:ss");

        //ダイバー歴が必要。
        if (logCount > 0) {
            Date startDate = null;
            // Because the list is sorted descending, the last element is the earliest dive; if its
            // date fails to parse, the diverSince label keeps its layout text.
            LogBrief logData = logBriefList.get(logCount - 1);
            String logDate = logData.getLogDate();
            String logTime = logData.getLogTime();

            try {
                startDate = sdf.parse(logDate + logTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (startDate != null) {
                String since = new SimpleDateFormat("yyyy/MM/dd").format(startDate);

                String diverSince = getActivity().getResources().getString(R.string.diverSince);
                TextView lblDiverSince = (TextView) getActivity().findViewById(R.id.lblDiverSince);
                lblDiverSince.setText(diverSince + " " + since);
            }
        }

        if(logBriefList != null) {
            float totalDiveTime = 0;
            float maxDepth = 0;
            float maxDiveTime = 0;
            float avgDiveTime = 0;
            // fLog stays 1 until the first log with a parseable, non-negative age is found;
            // because of the newest-first order, that log supplies lastDive.
            int fLog = 1;

            for (int i = 0; i < logCount; i++) {

                LogBrief logData = logBriefList.get(i);

                // Running maxima of depth and of duration, plus the sum of durations, over all
                // non-hidden logs.
                float tmp = logData.getMaxDepth();
                if (tmp > maxDepth) maxDepth = tmp;
                tmp = logData.getDivingTime();
                totalDiveTime += tmp;
                if (tmp > maxDiveTime) maxDiveTime = tmp;

                //Yearly
                String strLogDate = logData.getLogDate();
                // A logDate shorter than 6 characters throws here.
                String strLogYear = strLogDate.substring(0, 4);
                // Characters 4 and 5 of logDate hold the month, so a month of 03 increments
                // arrCount[2]; only logs whose year equals the current year are counted.
                String strLogMonth = strLogDate.substring(4, 6);
                int logYear = Integer.parseInt(strLogYear);
                int logMonth = Integer.parseInt(strLogMonth);
                if (logYear == currentYear) {
                    arrCount[logMonth - 1]++;
                }

                //Last Dive
                Date divingDate = null;
                long lastdiffDays = -1;
                try {
                    divingDate = sdf.parse(logData.getLogDate() + logData.getLogTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (divingDate != null) {
                    Date currentDate = new Date();
                    long diff = currentDate.getTime() - divingDate.getTime();
                    // Elapsed milliseconds are truncated to whole hours and then to whole days, so
                    // a dive 50 hours ago gives 2. Integer division rounds toward zero, so a time
                    // less than a day in the future also gives 0 and is accepted as the last dive.
                    long diffHours = diff / (1000 * 60 * 60);
                    lastdiffDays = diffHours / 24;
                }

                if (lastdiffDays >= 0 && fLog == 1) {
                    fLog = 0;
                    lastDive = (int) lastdiffDays;
                }

                //Country Visited & Divesite Visited

                DiveSite diveSiteData = logData.getDiveSite();
                if (diveSiteData != null) {

                    String siteCode = diveSiteData.getSiteCode();

                    // A site with no siteCode adds nothing to the countries, sites or markers.
                    if (siteCode != null && !siteCode.equals("")) {
                        //Country Visited
                        String countryCode = diveSiteData.getCountryCode();
                        if (countryCode != null) {
                            hashCountry.put(countryCode, countryCode);
                        }

                        String areaCode = diveSiteData.getAreaCode();
                        // A site counts as visited only when its area code resolves to a geo
                        // location; the country count does not depend on that lookup.
                        String geoLocation = locationUtil.getGeoLocation(areaCode);

                        if (geoLocation != null) {
                            // Sites whose code contains "UGC" get one marker per site code, while
                            // the others share one marker per area code, so several ordinary sites
                            // in one area add a single marker.
                            if (diveSiteData.getSiteCode().indexOf("UGC") != -1) {
                                geoLocations.put(diveSiteData.getSiteCode(), geoLocation);
                            } else {
                                geoLocations.put(areaCode, geoLocation);
                            }

                            if (siteCode != null) {
                                hashDivingsite.put(siteCode, siteCode);
                            }
                        }
                    }
                }
            }

            // The cast drops the fraction, e.g. 125 minutes over 3 logs gives 41; with no logs
            // this is 0f / 0, which is NaN, and the int cast turns it into 0.
            avgDiveTime = (int) (totalDiveTime / logCount);

            // Markers come from a HashMap, so their order is not fixed.
            for (String s : geoLocations.keySet()) {
                listMarks.add(geoLocations.get(s));
            }
            
            MainActivity mainActivity = (MainActivity)getActivity();
            if(listMarks.size() > 0) {
                mainActivity.setListMarks(listMarks);
            }

            txtTotalDive.setText(String.valueOf(logCount));
            // With no logs, the last-dive number keeps its layout text and only the unit is
            // cleared; with logs but no usable date, it shows "--".
            if (logCount > 0) {

                if (lastDive != -1) {
                    txtLastDive.setText(String.valueOf(lastDive));
                    unitLastDive.setText(R.string.daysAgo);
                } else {
                    txtLastDive.setText("--");
                    unitLastDive.setText("");
                }
            } else {
                unitLastDive.setText("");
            }

            // Sites and countries are counted as distinct map keys, so repeated dives at one site
            // count once.
            txtDivesiteVisited.setText(String.valueOf(hashDivingsite.keySet().size()));
            txtCountryVisited.setText(String.valueOf(hashCountry.keySet().size()));
            String yearlyDivingActivityDistribution = String.valueOf(currentYear);
            // The label is the current year followed by the yearlyDivingActivityDistribution
            // string, which is looked up by name at run time.
            int resID = getActivity().getResources().getIdentifier("yearlyDivingActivityDistribution", "string", getActivity().getPackageName());
            yearlyDivingActivityDistribution += " " + getActivity().getString(resID);
            lblYearlyDistribution.setText(yearlyDivingActivityDistribution);

            // maxDepth is converted with the unit chosen in the "length" preference, which
            // defaults to "1", and the decimals are dropped for display.
            float value = DivingUtil.getProperLengthFromMeter(getContext(), PreferenceUtil.getString("length", "1"), maxDepth);
            String strLength = DivingUtil.getLengthUnit(getContext(), PreferenceUtil.getString("length", "1"));
            txtMaxDepth.setText(String.valueOf((int)value));
            unitMaxDepth.setText(strLength);

            txtMaxDiveTime.setText(String.valueOf((int) maxDiveTime));
            txtAvgDiveTime.setText(String.valueOf((int) avgDiveTime));
            // Totals under 60 are shown as minutes. Otherwise the int cast applies before the
            // division, so 125.5 becomes 125 and then 2 hours, with the remainder dropped.
            if (totalDiveTime < 60) {
                txtTotalDiveTime.setText(String.valueOf((int) totalDiveTime));
                resID = getActivity().getResources().getIdentifier("unitMinutes", "string", getActivity().getPackageName());
                unitTotalDiveTime.setText(getActivity().getString(resID));
            } else {
                txtTotalDiveTime.setText(String.valueOf((int) totalDiveTime / 60));
                resID = getActivity().getResources().getIdentifier("unitHours", "string", getActivity().getPackageName());
                unitTotalDiveTime.setText(getActivity().getString(resID));
            }
        }

        ArrayList<Entry> yVals = new ArrayList<Entry>();
        int monthCount = 12;
        // minY starts high so that the first month replaces it; it ends as the smallest monthly
        // count, which becomes the axis minimum.
        int minY = 99999, maxY = 0;
        for (int i = 0; i < monthCount; i++) {
            if (minY > arrCount[i]) {
                minY = arrCount[i];
            }
            if (maxY < arrCount[i]) {
                maxY = arrCount[i];
            }
            yVals.add(new Entry(i, arrCount[i]));
        }
        // Rounds the largest count up to a multiple of 10, e.g. 7 becomes 10 and 23 becomes 30,
        // while exactly 20 stays 20.
        maxY = (int) Math.ceil(maxY * 1.0 / 10) * 10;

        LineDataSet set1 = new LineDataSet(yVals, "Yearly");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        int lineColor = ContextCompat.getColor(getContext(), R.color.highLight);
        set1.setDrawValues(false);
        set1.setColor(lineColor);
        set1.setCircleColor(lineColor);
        set1.setLineWidth(1.0f);
        set1.setCircleRadius(3.0f);
        set1.setDrawCircleHole(false);
        set1.setDrawFilled(false);
        set1.setLabel("");

        LineData data = new LineData(dataSets);

        mChart = (LineChart)getActivity().findViewById(R.id.chartYearlyDistribution);
        mChart.setDrawGridBackground(false);
        mChart.getDescription().setEnabled(false);

        // All touch, drag and zoom are turned off, so the chart is a static picture.
        mChart.setTouchEnabled(false);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);

        mChart.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.contentColor));

        Legend legend = mChart.getLegend();
        legend.setForm(Legend.LegendForm.EMPTY);
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
        legend.setEnabled(false);

        mChart.setExtraBottomOffset(0);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(ContextCompat.getColor(getContext(), R.color.dimText));
        xAxis.setAxisLineWidth(1.0f);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.normalText));
        xAxis.setEnabled(true);

        // Month names come from the string resources M1 to M12, looked up by name.
        final String monthLabels[] = new String[12];

        for (int i = 1; i <= 12; i++) {
            int resId = getActivity().getResources().getIdentifier("M" + i, "string", getActivity().getPackageName());
            monthLabels[i - 1] = getActivity().getString(resId);
        }

        IAxisValueFormatter formatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The entries use x values 0 to 11, so each axis label position is rounded to an
                // index into monthLabels.
                return monthLabels[Math.round(value)];
            }
        };

        xAxis.setGranularityEnabled(false);
        // Twelve labels let each month get its own, rotated so they fit side by side.
        xAxis.setLabelCount(12);
        xAxis.setLabelRotationAngle(-45);
        xAxis.setValueFormatter(formatter);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setGranularityEnabled(false);
        leftAxis.setLabelCount(5);
        // The Y axis spans from the smallest monthly count to the rounded-up largest one, split
        // into 5 labels.
        leftAxis.setAxisMaximum(maxY);
        leftAxis.setAxisMinimum(minY);
        leftAxis.setAxisLineColor(ContextCompat.getColor(getContext(), R.color.dimText));
        leftAxis.setAxisLineWidth(1.0f);
        leftAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.normalText));
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridDashedLine(new DashPathEffect(new float[] { 8, 10, 8, 10 }, 0));
        IAxisValueFormatter leftAxisFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Counts are whole numbers, so axis labels drop the fractional part.
                return String.valueOf((int)value);
            }
        };
        leftAxis.setValueFormatter(leftAxisFormatter);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        mChart.setData(data);
        mChart.invalidate();
    }
}
