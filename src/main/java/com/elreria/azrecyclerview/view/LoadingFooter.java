package com.elreria.azrecyclerview.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elreria.azuresphere.R;

/**
 * The load-more footer: the list's last row, empty until it shows loading or no-more in the
 * words setHint gives (only the log list loads more, and it gives them).
 */
public class LoadingFooter extends FrameLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_NO_MORE = 2;

    private final ProgressBar mSpinner;
    private final TextView mHint;
    private String mLoadingHint;
    private String mNoMoreHint;

    public LoadingFooter(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.lrecyclerview_footer, this, true);
        mSpinner = (ProgressBar) findViewById(R.id.footer_spinner);
        mHint = (TextView) findViewById(R.id.footer_hint);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setState(int state) {
        mSpinner.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        mHint.setVisibility(state == STATE_NORMAL ? GONE : VISIBLE);
        mHint.setText(state == STATE_LOADING ? mLoadingHint : mNoMoreHint);
    }

    public void setHint(String loading, String noMore) {
        mLoadingHint = loading;
        mNoMoreHint = noMore;
    }

    public void setViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        mSpinner.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), indicatorColor)));
        mHint.setTextColor(ContextCompat.getColor(getContext(), hintColor));
        setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor));
    }
}
