package com.elreria.azuresphere.pages.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.elreria.azuresphere.R;
import com.elreria.azuresphere.pages.device.DeviceDetailActivity;
import com.elreria.azuresphere.pages.bean.QAList;
import com.elreria.azuresphere.pages.common.adapter.QAListAdapter;
import com.elreria.azuresphere.utils.Language;
import com.elreria.azuresphere.utils.PreferenceUtil;
import com.elreria.azuresphere.utils.api.RequestService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Lists the help questions of the vendor server in the chosen language; opened with extra "url"
 * (a path on that server), shows that answer page instead.
 */
public class HelpActivity extends AppCompatActivity {
    public static final String TAG = "HelpActivity";
    // The vendor server that DeviceDetailActivity asks for firmware.
    private static final String HELP_SERVER = DeviceDetailActivity.FIRMWARE_QUERY_PREFIX
            + DeviceDetailActivity.FIRMWARE_QUERY_API_SERVER;

    private QAListAdapter mDataAdapter = null;
    private RecyclerView listView;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.help);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }

        listView = (RecyclerView) findViewById(R.id.listQA);
        webView = (WebView) findViewById(R.id.webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            showPage(url);
        } else {
            webView.setVisibility(View.GONE);
            mDataAdapter = new QAListAdapter(this);
            listView.setLayoutManager(new LinearLayoutManager(this));
            listView.setAdapter(mDataAdapter);
            retrieveQAList();
        }
    }

    /**
     * A row of the list opens its page with FLAG_ACTIVITY_SINGLE_TOP, so the page arrives here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showPage(intent.getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (mDataAdapter != null && webView.getVisibility() == View.VISIBLE) {
            webView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    private void showPage(String url) {
        listView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(HELP_SERVER + url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    private void retrieveQAList() {
        String lang = Language.ZH_CN.getVal().equals(PreferenceUtil.getString("prefLanguage", "1")) ? "cn" : "en";
        new Retrofit.Builder().baseUrl(HELP_SERVER + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(RequestService.class)
                .getQAList(lang)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<QAList>() {
                    @Override
                    public void call(final QAList qaList) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDataAdapter.setDataList(qaList.getItems());
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "help list not loaded", e);
                    }
                });
    }
}
