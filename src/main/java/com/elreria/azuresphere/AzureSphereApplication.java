/*
 * Keeps process-wide static references to the running application and its context, both set in
 * onCreate, and hands out database sessions from a DBHelper built in the constructor. getSession
 * and getNewSession reach the helper through getInstance, so they work only after onCreate has
 * run. A boolean flag lets other code mark that the user profile needs refreshing.
 */
package com.elreria.azuresphere;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.elreria.azuresphere.models.DaoSession;
import com.elreria.azuresphere.utils.db.DBHelper;

public class AzureSphereApplication extends Application {
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    private boolean needUpdateUserProfile = false;
    private static AzureSphereApplication _INSTANCE;
    private DBHelper _dbHelper;

    public AzureSphereApplication() {
        // Runs before onCreate, so the helper is built while the static context and instance
        // fields are still unset.
        _dbHelper = new DBHelper(this);
    }

    public static Context getContext() {
        return mContext;
    }

    public boolean isNeedUpdateUserProfile() {
        return needUpdateUserProfile;
    }

    public void setNeedUpdateUserProfile(boolean needUpdateUserProfile) {
        this.needUpdateUserProfile = needUpdateUserProfile;
    }

    public static AzureSphereApplication getInstance() {
        return _INSTANCE;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        _INSTANCE = this;
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static DaoSession getNewSession() {
        // getInstance returns null before onCreate, so an earlier call throws
        // NullPointerException.
        return AzureSphereApplication.getInstance()._dbHelper.getSession(true);
    }

    public static DaoSession getSession() {
        return AzureSphereApplication.getInstance()._dbHelper.getSession(false);
    }

    /**
     * Fix Dex file methods count exceeded 64K
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }
}
