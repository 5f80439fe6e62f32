package com.elreria.azrecyclerview.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elreria.azuresphere.R;

/**
 * The pull-to-refresh header: the list's first row, as tall as it has been pulled. Its normal
 * form shows an arrow and a spinner; its BLE form adds a progress bar and device states.
 */
public class ArrowRefreshHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    /** Refreshing; in the BLE form, syncing with the device. */
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;
    public static final int STATE_DEVICE_NOT_FOUND = 4;
    public static final int STATE_CONNECTED = 5;

    private static final int[] NORMAL_TEXTS = {R.string.lrvPullToRefresh, R.string.lrvReleaseToRefresh,
            R.string.lrvRefreshing, R.string.lrvDone, R.string.lrvDeviceNotFound, R.string.lrvConnected};
    private static final int[] BLE_TEXTS = {R.string.lrvPullToSync, R.string.lrvReleaseToSync,
            R.string.attemptToConnectDevice, R.string.lrvDone, R.string.lrvDeviceNotFound, R.string.lrvConnected};

    private final ImageView mArrow;
    private final ProgressBar mSpinner;
    private final ProgressBar mProgress;
    private final TextView mStatus;
    private final int mContentHeight;
    private int mState = STATE_NORMAL;
    private boolean mBle = false;

    public ArrowRefreshHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
        View content = LayoutInflater.from(context).inflate(R.layout.lrecyclerview_refresh_header, this, false);
        mContentHeight = content.getLayoutParams().height;
        addView(content);
        mArrow = (ImageView) findViewById(R.id.refresh_header_arrow);
        mSpinner = (ProgressBar) findViewById(R.id.refresh_header_spinner);
        mProgress = (ProgressBar) findViewById(R.id.refresh_header_progress);
        mStatus = (TextView) findViewById(R.id.refresh_header_status);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setState(STATE_NORMAL);
    }

    public void setState(int state) {
        mState = state;
        mArrow.setVisibility(state <= STATE_RELEASE_TO_REFRESH ? VISIBLE : GONE);
        mArrow.setRotation(state == STATE_RELEASE_TO_REFRESH ? 180 : 0);
        mSpinner.setVisibility(state == STATE_REFRESHING || state == STATE_CONNECTED ? VISIBLE : GONE);
        mProgress.setVisibility(mBle ? VISIBLE : GONE);
        mStatus.setText((mBle ? BLE_TEXTS : NORMAL_TEXTS)[state]);
    }

    public int getState() {
        return mState;
    }

    public void setStatusText(String text) {
        mStatus.setText(text);
    }

    /**
     * @param progress 0 to 100, shown in the BLE form
     */
    public void setProgress(int progress) {
        mProgress.setProgress(progress);
    }

    public void setBle(boolean ble) {
        mBle = ble;
        setState(mState);
    }

    public void setArrowImageResource(int resId) {
        mArrow.setImageResource(resId);
    }

    public void setViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        int indicator = ContextCompat.getColor(getContext(), indicatorColor);
        mArrow.setColorFilter(indicator);
        mSpinner.setIndeterminateTintList(ColorStateList.valueOf(indicator));
        mProgress.setProgressTintList(ColorStateList.valueOf(indicator));
        mStatus.setTextColor(ContextCompat.getColor(getContext(), hintColor));
        setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor));
    }

    /**
     * The pulled height past which a release refreshes, and the height kept while refreshing.
     */
    public int getContentHeight() {
        return mContentHeight;
    }

    public int getVisibleHeight() {
        return getLayoutParams().height;
    }

    public void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = Math.max(0, height);
        setLayoutParams(lp);
    }
}
