/*
 * Provides a settings row with two tappable options bound to one string preference. The attribute
 * constructor reads each option's stored value, its label and a default. onCreateView inflates the
 * row, and initView highlights the saved option, or the default when nothing is saved. Tapping an
 * option stores its value through PreferenceUtil and moves the highlight tint to it.
 */
package com.elreria.azuresphere.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elreria.azuresphere.R;
import com.elreria.azuresphere.utils.PreferenceUtil;

public class BiValuePreference extends Preference {
    /**
     * val1 and val2 are the strings saved under the key, while disp1 and disp2 are the labels
     * shown on the two buttons.
     */
    private String val1, disp1;// 标题1
    private String val2, disp2;// 标题2
    private View mContentView;
    /**
     * Decides which option is highlighted only while the key has no saved value.
     */
    private String defaultValue;//默认值

    /**
     * This row's two option views, set by initView.
     */
    public TextView txtValue1;
    public TextView txtValue2;

    /**
     * This constructor reads no attributes, so the values, labels and default stay null.
     */
    public BiValuePreference(Context context) {
        super(context);
    }

    public BiValuePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index order in the styleable is default, label 1, value 1, label 2, value 2.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BiValuePreference);
        val1 = ta.getString(2);
        disp1 = ta.getString(1);
        val2 = ta.getString(4);
        disp2 = ta.getString(3);
        defaultValue = ta.getString(0);
        ta.recycle();
    }

    /**
     * This constructor reads no attributes either, so the fields stay null.
     */
    public BiValuePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.preference_item_bivalue, parent, false);
        initView(mContentView);
        return mContentView;
    }


    private void initView(View contentView) {
        // An empty string here means nothing has been saved yet.
        String value = PreferenceUtil.getString(getKey(), ""); // 获取对应的与当前preference绑定的值
        txtValue1 = contentView.findViewById(R.id.value1);
        Drawable bk1 = txtValue1.getBackground();
        txtValue1.setGravity(Gravity.CENTER);
        txtValue1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePreferenceSetting(v, getKey(), val1);
            }
        });

        txtValue2 = contentView.findViewById(R.id.value2);
        txtValue2.setGravity(Gravity.CENTER);
        Drawable bk2 = txtValue2.getBackground();
        txtValue2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePreferenceSetting(v, getKey(), val2);
            }
        });
        txtValue1.setText(disp1);
        txtValue2.setText(disp2);

        // If nothing is saved, option one is highlighted only when it equals defaultValue;
        // otherwise option two is. For example, with val1 "a" and default "b", option two is lit.
        if (value == null || value.isEmpty()) {
            if (val1.equals(defaultValue)) {
                bk1.setColorFilter(getContext().getResources().getColor(R.color.highLight), PorterDuff.Mode.SRC_IN);  // 默认值修改颜色
                bk2.clearColorFilter();
            } else {
                bk2.setColorFilter(getContext().getResources().getColor(R.color.highLight), PorterDuff.Mode.SRC_IN);  // 默认值修改颜色
                bk1.clearColorFilter();
            }
        } else {
            // A saved value that matches neither option still highlights option two. Neither tint
            // is cleared here, so this relies on fresh backgrounds.
            if (val1.equals(value)) {
                bk1.setColorFilter(getContext().getResources().getColor(R.color.highLight), PorterDuff.Mode.SRC_IN);
            } else {
                bk2.setColorFilter(getContext().getResources().getColor(R.color.highLight), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    private void togglePreferenceSetting(View view, String key, String value) {
        Drawable bk1, bk2;
        ViewGroup parent;
        TextView t1, t2;
        // The saved value is read with a null fallback, so the first tap always stores. Tapping
        // the option that is already saved returns without change.
        if (!value.equals(PreferenceUtil.getString(key, null))) {
            Log.d("SuotaUpgradeActivity",key+" set to "+value);
            PreferenceUtil.commitString(key, value);
        } else {
            return;
        }
        if (val1.equals(value)) {
            // Siblings are found through the clicked view's parent, so the clicked row is
            // recolored, not the one held in txtValue1 and txtValue2.
            parent = (ViewGroup) view.getParent();
            t1 = parent.findViewById(R.id.value1);
            t2 = parent.findViewById(R.id.value2);
            bk1 = t1.getBackground();
            bk2 = t2.getBackground();
            bk1.setColorFilter(getContext().getResources().getColor(R.color.highLight), PorterDuff.Mode.SRC_IN);
            bk2.clearColorFilter();
        } else {
            parent = (ViewGroup) view.getParent();
            t1 = parent.findViewById(R.id.value1);
            t2 = parent.findViewById(R.id.value2);
            bk1 = t1.getBackground();
            bk2 = t2.getBackground();
            bk2.setColorFilter(getContext().getResources().getColor(R.color.highLight), PorterDuff.Mode.SRC_IN);
            bk1.clearColorFilter();
        }

    }
}
