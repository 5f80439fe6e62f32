package com.elreria.azuresphere.pages;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.elreria.azuresphere.R;
import com.elreria.azuresphere.controls.CommonToast;
import com.elreria.azuresphere.pages.common.BaseActivity;
import com.elreria.azuresphere.pages.common.HelpActivity;
import com.elreria.azuresphere.pages.common.SettingsActivity;
import com.elreria.azuresphere.pages.device.DeviceListActivity;
import com.elreria.azuresphere.pages.diving.DivingListFragment;
import com.elreria.azuresphere.pages.diving.manually.AddLogDateTimeActivity;
import com.elreria.azuresphere.pages.diving.profile.DivingProfileFragment;
import com.elreria.azuresphere.pages.testing.FunctionTestActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher: the dive-log list and the profile as two tabs, and the menu to the other screens.
 */
public class MainActivity extends BaseActivity {

    private static final long BACK_INTERVAL = 2000;

    private DivingListFragment divingListFragment;
    private DivingProfileFragment divingProfileFragment;
    private FragmentBackListener backListener;
    private boolean interception = false;
    private long lastBackTime = 0;
    private List<String> listMarks = new ArrayList<>();

    public interface FragmentBackListener {
        void onBackForwardTwice();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setupDatabase();

        divingListFragment = DivingListFragment.newInstance();
        divingProfileFragment = DivingProfileFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, divingListFragment)
                .add(R.id.container, divingProfileFragment)
                .hide(divingProfileFragment)
                .commitNow();

        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText(R.string.tabDivingList));
        tabs.addTab(tabs.newTab().setText(R.string.tabProfile));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Fragment shown = tab.getPosition() == 0 ? divingListFragment : divingProfileFragment;
                Fragment hidden = tab.getPosition() == 0 ? divingProfileFragment : divingListFragment;
                getSupportFragmentManager().beginTransaction().hide(hidden).show(shown).commit();
                if (shown == divingProfileFragment) {
                    divingProfileFragment.onResume();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(String event) {
        if ("event_refresh_main_page".equals(event)) {
            divingListFragment.refreshLogList();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuAddLog:
                startActivity(new Intent(this, AddLogDateTimeActivity.class));
                return true;
            case R.id.menuDevices:
                startActivity(new Intent(this, DeviceListActivity.class));
                return true;
            case R.id.menuFunctionTest:
                startActivity(new Intent(this, FunctionTestActivity.class));
                return true;
            case R.id.menuSettings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.menuHelp:
                startActivity(new Intent(this, HelpActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setBackListener(FragmentBackListener backListener) {
        this.backListener = backListener;
    }

    public void setInterception(boolean interception) {
        this.interception = interception;
    }

    /**
     * While a fragment intercepts, the first press only warns; a second one within
     * BACK_INTERVAL goes to the fragment.
     */
    @Override
    public void onBackPressed() {
        if (!interception || backListener == null) {
            super.onBackPressed();
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastBackTime < BACK_INTERVAL) {
            backListener.onBackForwardTwice();
        } else {
            lastBackTime = now;
            CommonToast.createToastConfig().ToastShow(this, null, getString(R.string.pressBackAgain));
        }
    }

    public void setListMarks(List<String> listMarks) {
        this.listMarks = listMarks;
    }

    public List<String> getListMarkers() {
        return listMarks;
    }
}
