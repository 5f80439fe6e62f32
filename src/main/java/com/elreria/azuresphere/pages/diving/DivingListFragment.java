/*
 * Shows the user's non-hidden dive log summaries from the greenDAO database, one page of up to
 * PAGE_SIZE rows at a time, newest first, with a year label row placed before each year's first
 * entry. Pulling the list down while the first page is shown starts a Bluetooth LE sync with the
 * default device. mBluetoothReceiver then walks that sync through connect, service discovery,
 * device tag lookup and log fetch on a worker thread, while onProgress and onFinish report back
 * through the IAzureSphereBluetooth callback. UI updates from other threads go through
 * HeaderRefreshHandler or MainHandler, and window touches stay blocked from the start of a sync
 * until a handler message re-enables them. Receivers are registered in onResume and removed in
 * onPause, so sync events only arrive while the fragment is resumed.
 */
package com.elreria.azuresphere.pages.diving;

import android.app.AlertDialog;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.elreria.azrecyclerview.interfaces.OnLoadMoreListener;
import com.elreria.azrecyclerview.interfaces.OnRefreshListener;
import com.elreria.azrecyclerview.recyclerview.LRecyclerView;
import com.elreria.azrecyclerview.recyclerview.LRecyclerViewAdapter;
import com.elreria.azrecyclerview.view.ArrowRefreshHeader;
import com.elreria.azuresphere.AzureSphereApplication;
import com.elreria.azuresphere.R;
import com.elreria.azuresphere.bluetooth.core.BluetoothGattSingleton;
import com.elreria.azuresphere.bluetooth.core.CommandManager;
import com.elreria.azuresphere.bluetooth.core.IAzureSphereBluetooth;
import com.elreria.azuresphere.models.DeviceDao;
import com.elreria.azuresphere.models.DiveLogDao;
import com.elreria.azuresphere.models.LogBriefDao;
import com.elreria.azuresphere.models.entity.Device;
import com.elreria.azuresphere.models.entity.DiveLog;
import com.elreria.azuresphere.models.entity.LogBrief;
import com.elreria.azuresphere.pages.MainActivity;
import com.elreria.azuresphere.pages.common.BaseActivity;
import com.elreria.azuresphere.pages.diving.adapter.DivingListSwipeAdapter;
import com.elreria.azuresphere.utils.DeviceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.database.Database;

/**
 * Serves as the LRecyclerView page controller, the Bluetooth progress callback target for
 * CommandManager, and the back-press listener that MainActivity calls while interception is on.
 */
public class DivingListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, IAzureSphereBluetooth, MainActivity.FragmentBackListener {
    private static final String TAG = "DivingListFragment";
    /**
     * Set by newInstance, so it holds the most recently created fragment; each new call overwrites
     * it.
     */
    public static DivingListFragment instance;
    /**
     * Page size for both the database query limit and the refreshComplete calls; mOffset moves in
     * steps of this size.
     */
    private static final int PAGE_SIZE = 50;

    /**
     * what-codes understood by HeaderRefreshHandler; any other code falls to its default branch,
     * which still re-enables touch.
     */
    private static final int DEVICE_NOT_FOUND = 0;
    private static final int QUERY_FINISHED = 1;
    private static final int UPDATE_PROGRESS = 2;
    private static final int NO_LOG_TO_FETCH = 3;


    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Row offset of the page on screen. It changes only in steps of PAGE_SIZE, so it is 0 or a
     * multiple of 50, and a pull-refresh syncs over Bluetooth only when it is 0.
     */
    private int mOffset = 0;
    /**
     * True from onCreate until the first onResume, so the adapter is not notified again right
     * after onCreateView has filled it.
     */
    private boolean initialFlag = false;
    /**
     * Number of logs fully received in the current sync; onProgress uses it both for the overall
     * percentage and for the "n/total" status text.
     */
    private int taskDone = 0;
    private int taskCount = 0;
    private OnFragmentInteractionListener mListener;
    private CommandManager mBluetoothManager;
    /**
     * Sequence number of the last log counted as complete, so a repeated "progress == total"
     * report for the same log does not raise taskDone twice.
     */
    private int iLogSequenceInProgress = 0;
    private LRecyclerView mDivingListView = null;
    private DivingListSwipeAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private Thread threadTransmitting;

    /**
     * Mirrors the FLAG_NOT_TOUCHABLE window state; onBackForwardTwice reads it to ignore the exit
     * gesture during a sync.
     */
    private boolean bFreezeTouch = false;

    /**
     * True while a sync is requested or running; set in onRefresh and processBluetoothOperation,
     * cleared on connection failure or when the fetch thread returns.
     */
    private boolean bTransmitting = false;


    /**
     * Lets any part of the app stop a sync by sending "HALT_TRANSMITTING". mBluetoothManager is
     * only created by the first Bluetooth refresh, so it must exist before this broadcast arrives.
     */
    private BroadcastReceiver mAbortReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("HALT_TRANSMITTING")) {
                Log.w(TAG, ">>>Transimitting halted");
                mBluetoothManager.disconnect();
            }
        }
    };
    /**
     * Drives the sync as a chain of broadcasts: connected leads to discoverServices, and services
     * discovered leads to the info requests, the device tag check and the log fetch. Every end
     * path either posts a handler message that re-enables touch or calls enableTouchEvent
     * directly.
     */
    private BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, ">>>" + action);

            // This action string must stay identical to the one registered in
            // listenBluetoothEvent, or state changes never reach this branch.
            if (action.equals("com.elreria.zauresphere.ble_state_changed")) {

                String action_target = intent.getStringExtra("com.elreria.azuresphere.bluetooth.le.EXTRA_DATA");
                Log.d(TAG, ">>>" + action_target);
                // EXTRA_DATA must be present: a Java switch on a null String throws
                // NullPointerException.
                switch (action_target) {
                    case "com.elreria.azuresphere.bluetooth.le.ACTION_GATT_CONNECTED":
                        Log.d(TAG, "Device connected");
                        if (mBluetoothManager != null) {

                        /* 通过成功连接蓝牙获取
                           定义该service的GATT服务器。
                         */
                            BluetoothGatt mBluetoothGatt = BluetoothGattSingleton.getGatt();
                            // Service discovery finishes asynchronously and comes back as
                            // ACTION_GATT_SERVICES_DISCOVERED, which the else branch below
                            // handles. Once connected, the ten-second connect countdown is
                            // cancelled so it cannot end the refresh in the middle of a transfer.
                            mBluetoothGatt.discoverServices();

                            mDivingListView.getHeader().setState(ArrowRefreshHeader.STATE_CONNECTED);

                        /* 连接成功后停止BLE连接状态监测 */
                            verifyTimeOutHandler.removeCallbacks(bleConnectTimeoutThread);

                        }
                        break;

                    case "com.elreria.azuresphere.bluetooth.le.ACTION_GATT_DISCONNECTED":
                        Log.d(TAG, "Device disconnected");

                        // A disconnect at any stage ends the header refresh and restores touch
                        // through the QUERY_FINISHED path.
                        mHeaderRefreshHandler.sendEmptyMessage(QUERY_FINISHED);
                        break;
                }
            } else {
                if (action.equals("com.elreria.azuresphere.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")) {
                    String action_target = intent.getStringExtra("com.elreria.azuresphere.bluetooth.le.EXTRA_DATA");
                    Log.d(TAG, ">>>" + action_target);
                    switch (action_target) {
                        // Connection failure aborts the sync at once: it disconnects, interrupts
                        // any fetch thread and unfreezes the window without waiting for a handler
                        // message.
                        case "com.elreria.azuresphere.bluetooth.le.CONN_FAILED":
                            bTransmitting = false;
                            if (mBluetoothReceiver != null) {
                                mBluetoothManager.disconnect();
                                if (threadTransmitting != null) {
                                    threadTransmitting.interrupt();
                                }
                            }
                            enableTouchEvent();
                            break;

                        default:
                            Log.d(TAG, "service discovered, start sending cmd");

                            // The deviceTag read below comes from the manager's command result
                            // after these two requests have been sent.
                            mBluetoothManager.sendRetrieveInfoCmd(2);

                            mBluetoothManager.sendRetrieveInfoCmd(11);

                            // A null result map or a missing deviceTag skips the fetch entirely;
                            // the refresh then ends two seconds later, like a -1 tag.
                            Map<String, Object> commandResult = mBluetoothManager.getCommandResult();
                            if (commandResult != null) {
                                Object deviceTagObj = commandResult.get("deviceTag");
                                if (deviceTagObj != null) {
                                    // The stored value must be an Integer; the cast unboxes it and
                                    // would throw ClassCastException for any other type.
                                    int deviceTag = (int) deviceTagObj;
                                    if (deviceTag != -1) {

                                        // Keeps the locally stored tag in step with the device, so
                                        // later code that reads DeviceUtil sees the tag of the
                                        // device synced last.
                                        if (DeviceUtil.getStoredDeviceTag() != deviceTag) {
                                            DeviceUtil.setStoredDeviceTag(deviceTag);
                                        }
                                        // The returned count is the number of logs the fetch will
                                        // deliver; onProgress splits the 0 to 100 progress bar
                                        // evenly across them.
                                        taskCount = mBluetoothManager.sendRetrieveLogCmdWithDeviceTag(String.valueOf(deviceTag));
                                        Log.d(TAG, "taskCount: " + taskCount + " with Device: " + deviceTag);

                                        // With nothing to fetch, the header shows the "no more
                                        // logs" text for one second before NO_LOG_TO_FETCH closes
                                        // it.
                                        if (taskCount == 0) {
                                            Log.d(TAG, "No log to fetch.");
                                            mDivingListView.getHeader().setState(ArrowRefreshHeader.STATE_REFRESHING);
                                            mDivingListView.getHeader().setStatusText(getResources().getString(R.string.noMoreLogs));
                                            mBluetoothManager.disconnect();

                                            mHeaderRefreshHandler.sendEmptyMessageDelayed(NO_LOG_TO_FETCH, 1000);
                                        } else {
                                            Log.d(TAG, taskCount + " logs to fetch.");
                                            // Must happen before the fetch thread starts, or the
                                            // first onProgress and onFinish callbacks would not
                                            // reach this fragment.
                                            mBluetoothManager.setAsBluetoothCallback(DivingListFragment.this);
                                            taskDone = 0;

                                            // The fetch runs off the main thread so that progress
                                            // messages can update the header while it works;
                                            // afterwards the thread disconnects and marks
                                            // transmission as over.
                                            threadTransmitting = new Thread() {
                                                @Override
                                                public void run() {
                                                    mBluetoothManager.sendFetchLogCmd();
                                                    bTransmitting = false;
                                                    if (mBluetoothReceiver != null) {
                                                        mBluetoothManager.disconnect();
                                                        threadTransmitting.interrupt();

                                                    }
                                                }
                                            };
                                            threadTransmitting.start();
                                        }
                                    } else if (deviceTag == -1) {
                                        if (DeviceUtil.getStoredDeviceTag() == -1) {
                                            DeviceUtil.setStoredDeviceTag(deviceTag);
                                        }
                                        mBluetoothManager.disconnect();
                                        mHeaderRefreshHandler.sendEmptyMessageDelayed(QUERY_FINISHED, 2000);
                                    }
                                } else {
                                    mBluetoothManager.disconnect();
                                    mHeaderRefreshHandler.sendEmptyMessageDelayed(QUERY_FINISHED, 2000);
                                }

                            } else {
                                mBluetoothManager.disconnect();
                                mHeaderRefreshHandler.sendEmptyMessageDelayed(QUERY_FINISHED, 2000);
                            }
                            break;
                    }
                }
            }
        }
    };
    /**
     * Created once per fragment and shared by the receiver, the Bluetooth callbacks and the
     * timeout runnable, so every header state change is applied in one place.
     */
    private final HeaderRefreshHandler mHeaderRefreshHandler = new HeaderRefreshHandler(this);
    private Handler verifyTimeOutHandler = new Handler();
    /**
     * Countdown length in one-second ticks for the connect timeout; timeOutIndex is reset to it
     * after each handled header message, so each refresh starts with the full count.
     */
    private int verifyMobileTimeOut = 10;
    private int timeOutIndex = verifyMobileTimeOut;
    /**
     * Ticks once per second. Trace: posted at t=0 with index 10, the runs at t=0..9 count it down
     * to 0, and the run at t=10 sends QUERY_FINISHED without reposting. The refresh therefore ends
     * about ten seconds in, unless GATT_CONNECTED or DEVICE_NOT_FOUND removes the runnable first.
     */
    private Runnable bleConnectTimeoutThread = new Runnable() {
        @Override
        public void run() {
            if (timeOutIndex > 0) {
                timeOutIndex--;
                verifyTimeOutHandler.postDelayed(this, 1000);
            } else if (timeOutIndex < 0) {
                timeOutIndex = verifyMobileTimeOut;
                mHeaderRefreshHandler.removeCallbacks(bleConnectTimeoutThread);
            } else {
                // Timeout reached without a connection: ends the refresh and re-enables touch
                // through the handler.
                mHeaderRefreshHandler.sendEmptyMessage(QUERY_FINISHED);
            }
        }
    };


    /**
     * Instantiates a new instance of this fragment.
     *
     * @return A new instance of fragment DivingListFragment.
     */
    public static DivingListFragment newInstance() {
        instance = new DivingListFragment();
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Marks the first resume as part of creation; onResume clears it.
        initialFlag = true;
    }

    /**
     * Builds the adapter's mixed list by placing the first four characters of logDate as a String
     * header before each run of logs with the same year. Logs whose dates begin with years A, A, B
     * give [A, log1, log2, B, log3]. The input must already be sorted by date, or a year can
     * appear twice. A null or empty input gives an empty list.
     */
    private List attachHeaderToRawData(List<LogBrief> dataList) {

        List<Object> tmpList = new ArrayList<>();
        if (dataList != null) {
            if (dataList.size() > 0) {
                String yearFlag = "";
                String year = "";
                for (int i = 0; i < dataList.size(); i++) {
                    LogBrief logBrief = dataList.get(i);
                    // logDate must have at least four characters, or substring throws
                    // StringIndexOutOfBoundsException.
                    year = logBrief.getLogDate().substring(0, 4);
                    if (!yearFlag.equals(year)) {
                        tmpList.add(year);
                        yearFlag = year;
                    }
                    tmpList.add(logBrief);

                }
            }
        }
        return tmpList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_diving_list, container, false);
        mDivingListView = (LRecyclerView) view.findViewById(R.id.divingListView);
        mDivingListView.setHasFixedSize(true);
        mDivingListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mDataAdapter = new DivingListSwipeAdapter(getContext());

        // Loads the first page synchronously on the calling thread while the view is built.
        List<LogBrief> diveLogs = getDiveLogs(0);
        List dataList = attachHeaderToRawData(diveLogs);
        mDataAdapter.setDataList(dataList);
        // Passes the number of year header rows, the mixed size minus the log count; 5 rows built
        // from 3 logs gives 2.
        mDataAdapter.generateIndex(dataList.size() - diveLogs.size());


        // A swipe delete only hides the log. After confirmation, its HideFlag becomes "YES", which
        // both getDiveLogs and getDiveLogCount filter out, and the current page is then reloaded.
        mDataAdapter.setOnDelListener(new DivingListSwipeAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setTitle("");
                dialog.setMessage(R.string.hideLog);
                dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<LogBrief> dataList = mDataAdapter.getDataList();
                        // Guards against a position beyond the adapter's list.
                        if (pos < dataList.size()) {
                            LogBrief logBrief = dataList.get(pos);

                            if (logBrief != null) {

                                DiveLog diveLog = AzureSphereApplication.getSession().getDiveLogDao().queryBuilder().where(DiveLogDao.Properties.LogId.eq(logBrief.getLogId())).unique();
                                Database db = AzureSphereApplication.getSession().getDatabase();
                                // The flag update is committed only if update() returns normally;
                                // an exception leaves the transaction unmarked, so endTransaction
                                // rolls it back.
                                db.beginTransaction();
                                try {
                                    logBrief.setHideFlag("YES");
                                    AzureSphereApplication.getSession().getLogBriefDao().update(logBrief);
                                    db.setTransactionSuccessful();
                                } finally {
                                    db.endTransaction();
                                }
                            }
                        }
                        // Reloads the current page after a 50 ms pause; the dialog's Cancel path
                        // changes nothing.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    Thread.sleep(50);
                                    new addLatestLogTask().execute();

                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();


                    }
                });
                dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.show();
            }
        });

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);

        mDivingListView.setAdapter(mLRecyclerViewAdapter);
        mDivingListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mDivingListView.setRefreshProgressStyle(22);//设置刷新样式


        mDivingListView.setArrowImageView(R.drawable.ic_arrow_downward_white_24dp);
        mDivingListView.setLoadingMoreProgressStyle(22);

        mDivingListView.setEmptyView(view.findViewById(R.id.empty_view));

        // Moves one page forward only while another page exists. With 120 visible logs: offset 0
        // goes to 50 because 50 < 120, then to 100 because 100 < 120, then 150 is not below 120,
        // so the footer shows "no more". The new page replaces the old one rather than being
        // appended.
        mDivingListView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 加载更多
                Log.d(TAG, "onLoadMore");
                long totalCounts = getDiveLogCount();
                if ((mOffset + PAGE_SIZE) < totalCounts) {
                    mOffset += PAGE_SIZE;
                    requestData();
                } else {
                    mDivingListView.setNoMore(true);
                }
            }
        });

        mDivingListView.setPullRefreshEnabled(true);
        mDivingListView.setBleHeader();
        mDivingListView.getHeader().setProgress(0);
        // A pull-down on a later page steps back one page with the normal header; on the first
        // page it switches to the Bluetooth header and starts a sync. Because mOffset is always a
        // multiple of PAGE_SIZE, one of the two branches always matches.
        mDivingListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, ">>>>" + mOffset + " / " + PAGE_SIZE);
                if (mOffset >= PAGE_SIZE) {

                    mDivingListView.setNormalHeader();

                    mOffset -= PAGE_SIZE;
                    requestData();
                } else if (mOffset == 0) {
                    mDivingListView.setBleHeader();
                    mDivingListView.getHeader().setProgress(0);

                    Log.d(TAG, "BLE op");
                    bTransmitting = true;
                    processBluetoothOperation();

                    // The connect timeout starts after processBluetoothOperation, so the
                    // DEVICE_NOT_FOUND message posted there three seconds later can cancel it.
                    verifyTimeOutHandler.post(bleConnectTimeoutThread);
                }
            }
        });

        mDivingListView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

            }

            @Override
            public void onScrollStateChanged(int state) {

            }
        });

        mDivingListView.setHeaderViewColor(R.color.normalText, R.color.normalText, R.color.contentColor);
        //设置底部加载颜色
        mDivingListView.setFooterViewColor(R.color.normalText, R.color.normalText, R.color.contentColor);
        //设置底部加载文字提示
        mDivingListView.setFooterViewHint(getString(R.string.footerPromptLoading), getString(R.string.footerPromptLoaded), getString(R.string.footerPromptNetworkError));


        return view;
    }

    /**
     * Reloads the page at mOffset through LatestLogTask after a one-second delay on a helper
     * thread; LatestLogTask also closes the header with refreshComplete.
     */
    public void requestData() {
        Log.d(TAG, "requestData");
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(1000);
                    new LatestLogTask().execute();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        ((MainActivity) getActivity()).setBackListener(null);
        ((MainActivity) getActivity()).setInterception(false);
    }

    @Override
    public void onBackForwardTwice() {

        // During a sync, window touches are frozen and the exit gesture is ignored; otherwise it
        // finishes the activity and ends the whole process with System.exit.
        if (!bFreezeTouch) {
            getActivity().finish();
            System.exit(0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }


    /**
     * Callback for a SwipeRefreshLayout: it shows a toast and hides that layout's spinner three
     * seconds later. Pull-refresh of the dive list goes through the LRecyclerView listener set in
     * onCreateView instead.
     */
    @Override
    public void onRefresh() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), "refresh compeleted", Toast.LENGTH_SHORT).show();
                mRefreshLayout.setRefreshing(false);//刷新结束，隐藏刷新进度条
            }
        }, 3000);
    }

    /**
     * Uses the same HideFlag filter as getDiveLogs, so the load-more bound in onCreateView counts
     * exactly the rows that paging can return.
     */
    public long getDiveLogCount() {
        LogBriefDao logBriefDao = ((BaseActivity) getActivity()).getDaoSession().getLogBriefDao();
        return logBriefDao.queryBuilder().where(LogBriefDao.Properties.HideFlag.notEq("YES")).count();

    }

    /**
     * Orders by date and then by sequence, both descending, so logs from the same date keep a
     * stable newest-first order across pages. It returns at most PAGE_SIZE rows starting at
     * offset.
     */
    public List<LogBrief> getDiveLogs(int offset) {
        LogBriefDao logBriefDao = AzureSphereApplication.getSession().getLogBriefDao();

        return logBriefDao.queryBuilder()
                .where(LogBriefDao.Properties.HideFlag.notEq("YES"))
                .orderDesc(LogBriefDao.Properties.LogDate)
                .orderDesc(LogBriefDao.Properties.LogSequence)
                .offset(offset)
                .limit(PAGE_SIZE)
                .list();
    }


    /**
     * Starts a sync against the device marked as default. A new CommandManager is made each time,
     * and the receiver and callbacks use whichever one was made last.
     */
    private void processBluetoothOperation() {

        mBluetoothManager = new CommandManager(getContext());

        // greenDAO unique() expects at most one default device; none gives null and goes to the
        // not-found branch.
        Device deviceDefault = AzureSphereApplication.getSession().getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.DefaultDevice.eq(true)).unique();


        // Touch is frozen before either branch, and both branches lead to a handler message or
        // failure path that unfreezes it.
        disableTouchEvent();
        if (deviceDefault != null) {
            bTransmitting = true;
            mBluetoothManager.connectDeviceByAddress(deviceDefault.getPhAddress());

            mDivingListView.getHeader().setState(ArrowRefreshHeader.STATE_REFRESHING);

        } else {
            Log.d(TAG, "device not found");
            mDivingListView.getHeader().setState(ArrowRefreshHeader.STATE_DEVICE_NOT_FOUND);
            // Leaves the "device not found" header visible for three seconds before closing the
            // refresh and cancelling the connect timeout.
            mHeaderRefreshHandler.sendEmptyMessageDelayed(DEVICE_NOT_FOUND, 3000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering while paused stops sync broadcasts from reaching a fragment that may lose
        // its view. If the first call throws, the second receiver is not unregistered in this
        // pass.
        try {
            getActivity().unregisterReceiver(this.mBluetoothReceiver);

            getActivity().unregisterReceiver(this.mAbortReceiver);
        } catch (IllegalArgumentException e) {
            // Only the "Receiver not registered" case is swallowed, so a pause without a matching
            // registration is harmless; any other IllegalArgumentException is rethrown.
            if (e.getMessage().contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
            } else {
                // unexpected, re-throw
                throw e;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        listenBluetoothEvent();
        // The first resume follows onCreateView, which has just filled the adapter; later resumes
        // redraw the rows in case the data changed while paused.
        if (initialFlag) {
            initialFlag = false;
        } else {
            mDataAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Called from onResume, so the two receivers are registered once per resume, matching the
     * unregister calls in onPause.
     */
    private void listenBluetoothEvent() {
        IntentFilter bluetoothFilter = new IntentFilter("com.elreria.zauresphere.ble_state_changed");
        bluetoothFilter.addAction("com.elreria.azuresphere.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        registerAppReceiver(this.mBluetoothReceiver, bluetoothFilter);

        registerAppReceiver(this.mAbortReceiver, new IntentFilter("HALT_TRANSMITTING"));
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From Android 13 a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED accepts broadcasts only from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    /**
     * Called when the whole fetch completes. It reloads the current page, then closes the header
     * and unfreezes touch two seconds later.
     */
    @Override
    public void onFinish() {
        Log.d(TAG, "logFetch finished");
        requestData();
        mHeaderRefreshHandler.sendEmptyMessageDelayed(QUERY_FINISHED, 2000);
    }

    /**
     * Converts per-log progress into one 0 to 100 bar. Each of the taskCount logs gets an equal
     * share, and logs already finished count as full shares.
     */
    @Override
    public void onProgress(int progress, int total, int logSequence) {

        final ArrowRefreshHeader header = mDivingListView.getHeader();
        if (header instanceof ArrowRefreshHeader) {

            // Example: taskCount 4 gives a share of 25. With taskDone 1 and progress 30 of total
            // 60, the result is 30/60 × 25 + 25 = 37.5, sent as 37.
            float progressOfTask = (float) 100 / (float) taskCount;
            float progressFloat = (((float) progress / total) * progressOfTask) + progressOfTask * taskDone;

            Message msg = new Message();
            msg.what = UPDATE_PROGRESS;
            Bundle bundle = new Bundle();
            bundle.putInt("PROGRESS", (int) progressFloat);
            msg.setData(bundle);
            mHeaderRefreshHandler.sendMessage(msg);

            // While the first log is still arriving, each progress report posts the "1/N" status
            // text and a list reload onto the main thread.
            if (taskDone == 0) {
                DivingListFragment.MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        String message = String.format("%s 1/%d", header.getContext().getString(R.string.syncLogs), taskCount);
                        header.setStatusText(message);
                        new addLatestLogTask().execute();
                    }
                });
            }

            // A log counts as finished when progress equals total. The sequence check stops a
            // repeated report for the same log from counting it twice.
            if (progress == total) {
                Log.d(TAG, String.format("finish: %d, %d", iLogSequenceInProgress, logSequence));
                if (iLogSequenceInProgress != logSequence) {
                    taskDone++;
                    iLogSequenceInProgress = logSequence;

                    DivingListFragment.MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            String message = String.format("%s %d/%d", header.getContext().getString(R.string.syncLogs), taskDone, taskCount);
                            header.setStatusText(message);
                            new addLatestLogTask().execute();
                        }
                    });
                } else {

                    Log.d(TAG, "onFinishAll tasks");
                }
            }

        }

    }

    /**
     * Reloads the current page and removes the wrapper adapter's header view.
     */
    public void refreshLogList() {

        requestData();
        mLRecyclerViewAdapter.removeHeaderView();

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Reloads the page at mOffset without calling refreshComplete, so the list updates while the
     * sync header stays open; onProgress uses it after each log arrives.
     */
    class addLatestLogTask extends AsyncTask<List<LogBrief>, Void, List<LogBrief>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected List<LogBrief> doInBackground(List<LogBrief>... params) {

            // Reads mOffset when the task runs, not when it was created.
            List<LogBrief> dataList = getDiveLogs(mOffset);

            Log.d(TAG, ">>" + dataList.size());


            return dataList;
        }

        @Override
        protected void onPostExecute(List<LogBrief> dataList) {
            super.onPostExecute(dataList);
            Log.d(TAG, "dataList size:" + dataList.size());

            List dataListHeaderAttached = attachHeaderToRawData(dataList);
            mDataAdapter.setDataList(dataListHeaderAttached);
            mDataAdapter.generateIndex(dataListHeaderAttached.size() - dataList.size());

            // Setting the adapter again makes the recycler view rebind every row from the new
            // mixed list.
            mDivingListView.setAdapter(mLRecyclerViewAdapter);


        }
    }

    /**
     * Rebuilds the year headers from the adapter's current list instead of the database, then
     * closes the refresh header.
     */
    class LatestLogWithoutDbQueryTask extends AsyncTask<String, Void, List<LogBrief>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected List<LogBrief> doInBackground(String... params) {
            return mDataAdapter.getDataList();
        }

        @Override
        protected void onPostExecute(List<LogBrief> dataList) {
            super.onPostExecute(dataList);
            List dataListHeaderAttached = attachHeaderToRawData(dataList);
            mDataAdapter.setDataList(dataListHeaderAttached);
            mDataAdapter.generateIndex(dataListHeaderAttached.size() - dataList.size());
            mDivingListView.setAdapter(mLRecyclerViewAdapter);
            mDivingListView.refreshComplete(PAGE_SIZE);


        }
    }

    /**
     * Used by requestData; unlike addLatestLogTask, it also ends the header refresh once the page
     * is shown.
     */
    class LatestLogTask extends AsyncTask<String, Void, List<LogBrief>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected List<LogBrief> doInBackground(String... params) {

            List<LogBrief> dataList = getDiveLogs(mOffset);

            Log.d(TAG, ">>" + dataList.size());


            return dataList;
        }

        @Override
        protected void onPostExecute(List<LogBrief> dataList) {
            super.onPostExecute(dataList);
            List dataListHeaderAttached = attachHeaderToRawData(dataList);
            mDataAdapter.setDataList(dataListHeaderAttached);
            mDataAdapter.generateIndex(dataListHeaderAttached.size() - dataList.size());
            mDivingListView.setAdapter(mLRecyclerViewAdapter);
            // Closes the header after the new page is in place.
            mDivingListView.refreshComplete(PAGE_SIZE);

        }
    }

    /**
     * Lazily created handler bound to the main looper, used to post UI work
     * from background threads.
     */
    public static class MainHandler extends Handler {

        /**
         * volatile, together with the second null check inside the lock, makes sure only one
         * instance is created and that other threads see it fully constructed.
         */
        private volatile static MainHandler instance;

        public static MainHandler getInstance() {
            if (instance == null) {
                synchronized (MainHandler.class) {
                    if (instance == null)
                        instance = new MainHandler();
                }
            }

            return instance;
        }

        private MainHandler() {
            // Binding to the main looper makes post() run on the UI thread no matter which thread
            // calls it, as onProgress needs.
            super(Looper.getMainLooper());
        }
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the activity window ignore all touches until enableTouchEvent
     * clears it.
     */
    private void disableTouchEvent() {
        bFreezeTouch = true;

        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void enableTouchEvent() {
        bFreezeTouch = false;
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Registers for back-press interception while attached; onDetach undoes both settings.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        ((MainActivity) getActivity()).setBackListener(this);
        ((MainActivity) getActivity()).setInterception(true);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Turns messages from the receiver, the timeout runnable and onProgress into header changes on
     * the thread that owns this handler. QUERY_FINISHED, NO_LOG_TO_FETCH and DEVICE_NOT_FOUND all
     * close the refresh and unfreeze touch.
     */
    private class HeaderRefreshHandler extends Handler {
        /**
         * The weak reference lets a queued or delayed message outlive the fragment; if the
         * fragment has been collected or is no longer attached, the message does nothing.
         */
        private final WeakReference<DivingListFragment> mFragment;

        public HeaderRefreshHandler(DivingListFragment fragment) {
            mFragment = new WeakReference<DivingListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            final DivingListFragment fragment = mFragment.get();
            if (fragment == null || fragment.getActivity() == null) {
                super.handleMessage(msg);
                return;
            }

            switch (msg.what) {
                // Normal end of a sync, a disconnect or a timeout: closes the header and restores
                // touch.
                case QUERY_FINISHED:

                    fragment.mDivingListView.refreshComplete(PAGE_SIZE);
                    DivingListFragment.this.enableTouchEvent();

                    break;
                case NO_LOG_TO_FETCH:

                    fragment.mDivingListView.refreshComplete(PAGE_SIZE);
                    DivingListFragment.this.enableTouchEvent();

                    break;

                // Only the bar moves; touch stays frozen.
                case UPDATE_PROGRESS:
                    int progress = msg.getData().getInt("PROGRESS");
                    fragment.mDivingListView.getHeader().setProgress(progress);
                    Log.d(TAG, "UI REFRESH PROGRESS : " + progress);


                    break;

                // Also cancels the pending connect timeout, which would otherwise fire
                // QUERY_FINISHED again later.
                case DEVICE_NOT_FOUND:

                    fragment.mDivingListView.refreshComplete(PAGE_SIZE);

                    verifyTimeOutHandler.removeCallbacks(bleConnectTimeoutThread);
                    DivingListFragment.this.enableTouchEvent();

                    break;

                default:
                    super.handleMessage(msg);
                    DivingListFragment.this.enableTouchEvent();
            }

            // Any handled message resets the countdown, so the next refresh starts again from the
            // full ten ticks.
            timeOutIndex = verifyMobileTimeOut;
        }
    }
}
