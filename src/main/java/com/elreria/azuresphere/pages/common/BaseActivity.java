package com.elreria.azuresphere.pages.common;

import android.support.v7.app.AppCompatActivity;

import com.elreria.azuresphere.AzureSphereApplication;
import com.elreria.azuresphere.models.DaoSession;

/**
 * Base of the app's screens: gives them the application's database session.
 */
public class BaseActivity extends AppCompatActivity {

    private DaoSession daoSession;

    public void setupDatabase() {
        daoSession = AzureSphereApplication.getSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
