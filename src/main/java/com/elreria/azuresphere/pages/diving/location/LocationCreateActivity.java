/*
 * Inflates one layout as its content view and does nothing more: no toolbar setup, no data loading
 * and no menu handling.
 */
package com.elreria.azuresphere.pages.diving.location;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elreria.azuresphere.R;

public class LocationCreateActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_create);
    }
}
