package com.elreria.azuresphere.pages.common;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.elreria.azuresphere.R;

/**
 * Settings: units, time and date formats and language, kept by the preference rows in the
 * default shared preferences that PreferenceUtil reads.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
