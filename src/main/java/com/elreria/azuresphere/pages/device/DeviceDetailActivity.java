/*
 * Shows the details of one stored device and runs its firmware upgrade. onResume loads the device
 * by the id in the "DEVICE" extra and fills the labels and icon, and the upgrade button asks the
 * vendor server for the latest version and checksum. If the server's version is newer, a local
 * image whose MD5 matches the checksum is reused; otherwise DownloadManager fetches the image, and
 * the completion receiver checks the MD5 before opening the upgrade screen. The fields checksum,
 * filename and latestVersion carry state between the click handler, the broadcast callback and the
 * hand-off intent, so they must be set before transitToFirmwareUpdatePage runs.
 */
package com.elreria.azuresphere.pages.device;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elreria.azuresphere.R;
import com.elreria.azuresphere.models.DeviceDao;
import com.elreria.azuresphere.models.entity.Device;
import com.elreria.azuresphere.pages.common.BaseActivity;
import com.elreria.azuresphere.utils.CommonUtils;
import com.elreria.azuresphere.utils.DeviceUtil;
import com.elreria.azuresphere.utils.app.UserUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDetailActivity extends BaseActivity {

    private static final String TAG = "DeviceDetailActivity";

    public static final String FIRMWARE_QUERY_PREFIX = "http://";
    public static final String FIRMWARE_QUERY_API_SERVER = "server.vendor.example";
    public static final String FIRMWARE_BASE_URL = "http://static.vendor.example/firmware";

    /**
     * Holds the latest created activity. onDestroy clears it only if it still points at the
     * destroyed instance, so a newer instance keeps its reference.
     */
    public static DeviceDetailActivity instance;
    private Device device;

    /**
     * Stays null until the first download is queued. Its non-null state also tells
     * downloadLatestFirmware and onDestroy that the receiver is registered.
     */
    private DownloadManager downloadManager;
    /**
     * Id of the most recently queued download. Only this task's status is checked when a
     * completion broadcast arrives.
     */
    private long mTaskId;

    /**
     * The filter added at registration limits this receiver to ACTION_DOWNLOAD_COMPLETE. The
     * intent's download id is not read, so the status check always looks at mTaskId.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkDownloadStatus();// 检查下载状态
        }
    };
    /**
     * The server checksum for the pending upgrade, compared case-insensitively with the downloaded
     * file's MD5 in checkDownloadStatus.
     */
    private String checksum;
    private String filename;

    private int latestVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        instance = this;
        //--标题栏
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.deviceInfo);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }
        //--数据库
        setupDatabase();
        TextView btnUpdateFirmware = this.findViewById(R.id.btnUpdateFirmware);
        btnUpdateFirmware.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doUpgradeFirmware();
            }
        });
        // 允许在主线程中进行网络请求
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    public void onResume() {
        super.onResume();
        //-获取设备信息
        long deviceId = getIntent().getLongExtra("DEVICE", -1);
        if (deviceId > -1) {
            DeviceDao dao = getInstance().getDaoSession().getDeviceDao();
            QueryBuilder<Device> qb = dao.queryBuilder();
            qb.where(DeviceDao.Properties.Id.eq(deviceId));
            device = qb.unique();
            if (device != null) {
                // The lower-cased type chooses both the model string resource ("d1" or "db1") and
                // the drawable name. Any other type leaves the model label empty.
                String deviceType = device.getType().toLowerCase();
                TextView lblModel = this.findViewById(R.id.lblModel);
                String modelName = "";
                if (deviceType.equals("d1")) {
                    modelName = getString(getResources().getIdentifier("divingLogger", "string", getPackageName()));
                } else if (deviceType.equals("db1")) {
                    modelName = getString(getResources().getIdentifier("beaver", "string", getPackageName()));
                }
                lblModel.setText(modelName);
                TextView lblVersion = this.findViewById(R.id.lblVersion);
                lblVersion.setText(CommonUtils.addZeroForNum(device.getVersion(), 4));
                //-注册时间
                TextView lblRegister = this.findViewById(R.id.lblRegister);
                Date registerDate = device.getTimeCreate();
                if (registerDate != null) {
                    lblRegister.setText(CommonUtils.getFormattedDate(registerDate, this));
                }
                String serialNumber = device.getSerialNumber();
                if (serialNumber != null) {
                    TextView lblSN1 = DeviceDetailActivity.this.findViewById(R.id.lblSN1);
                    TextView lblSN2 = DeviceDetailActivity.this.findViewById(R.id.lblSN2);
                    // Splits the serial number over two labels, giving the first half the extra
                    // character when the length is odd. For example, length 10 gives 5 + 5 and
                    // length 9 gives 5 + 4.
                    if (serialNumber.length() % 2 == 0) {
                        lblSN1.setText(serialNumber.substring(0, serialNumber.length() / 2));
                        lblSN2.setText(serialNumber.substring(serialNumber.length() / 2, serialNumber.length()));
                    } else {
                        lblSN1.setText(serialNumber.substring(0, serialNumber.length() / 2 + 1));
                        lblSN2.setText(serialNumber.substring(serialNumber.length() / 2 + 1, serialNumber.length()));
                    }
                }
                // 显示设备昵称（注意：关键字为deviceName，不是nickName）
                TextView txtDeviceName = this.findViewById(R.id.txtDeviceName);
                Log.d(TAG, "deviceName: " + device.getDeviceName());
                txtDeviceName.setText(device.getDeviceName());

                //--设备图标
                ImageView ImgDeviceIcon = this.findViewById(R.id.iconDevice);
                String imgName = deviceType;
                // A device that is not the default one uses the "<type>_gray" drawable. For
                // example, "db1" becomes "db1_gray".
                if (device.getDefaultDevice() == false) {
                    imgName += "_gray";
                }
                Context ctx = ImgDeviceIcon.getContext();
                int iconResourceId = ctx.getResources().getIdentifier(imgName, "drawable", ctx.getPackageName());
                // 显示图片
                ImgDeviceIcon.setImageResource(iconResourceId);
            }
            // 重命名
            ViewGroup containerDeviceName = this.findViewById(R.id.containerDeviceName);
            // Passes the device's database id on to the rename screen under the same "DEVICE" key
            // this activity reads.
            containerDeviceName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(DeviceDetailActivity.this, DeviceNameSettingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("DEVICE", device.getId());
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home arrow does anything, and it closes the screen. The method
        // returns true for every item, so every selection counts as handled.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    public static DeviceDetailActivity getInstance() {
        return instance;
    }

    /**
     * Compares the device's stored version with the server's latest version and either reuses a
     * verified local image, starts a download, or shows a toast.
     */
    private void doUpgradeFirmware() {
        // 查询最新固件版本信息
        int currentFirmwareVersion = Integer.parseInt(device.getVersion());
        String model = device.getType();
        // A null result means the request or JSON parsing failed. An empty map means the server's
        // checksum was empty; then version is null, parseInt throws, and the catch shows the same
        // failure toast.
        Map<String, String> response = getLatestVersion(model, currentFirmwareVersion);
        if (response != null) {
            String version = response.get("version");
            String checksum = response.get("checksum");
            int latestFirmwareVersion;
            try {
                latestFirmwareVersion = Integer.parseInt(version);
                // 如果已有新的固件
                if (latestFirmwareVersion > currentFirmwareVersion) {
                    // 检查目录中是否已经存在目标固件以及校验和
                    this.checksum = checksum;
                    // Model "db1" with version 12 gives "DB1_0012.img", the same name that
                    // downloadLatestFirmware builds.
                    String filename = String.format("%s_%04d.img", model.toUpperCase(), latestFirmwareVersion);
                    File firmwareFile = getExternalFilesDir("azuresphere/" + filename);
                    if (firmwareFile != null && !firmwareFile.isDirectory()) {
                        Log.d(TAG, "固件已存在");
                        // 如果已有固件文件，检查文件的校验和
                        String fileChecksum = DeviceUtil.getMD5(firmwareFile).toUpperCase();
                        // Only a non-empty checksum that equals the file's MD5 lets the upgrade go
                        // ahead. The fields are set here because this path skips
                        // downloadLatestFirmware, which would otherwise set them.
                        if (this.checksum != null && !this.checksum.equals("") && this.checksum.toUpperCase().equals(fileChecksum)) {
                            this.filename = filename;
                            this.latestVersion = latestFirmwareVersion;
                            // 跳转到升级页面
                            transitToFirmwareUpdatePage();
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.startDownloadFirmware, Toast.LENGTH_LONG).show();
                            downloadLatestFirmware(model, latestFirmwareVersion);
                        }
                    } else {
                        // 不存在则先删除文件
                        if (firmwareFile != null)
                            firmwareFile.delete();
                        // 开始下载固件
                        downloadLatestFirmware(model, latestFirmwareVersion);
                    }
                } else {
                    // 当前固件已是最新，提示用户
                    Toast.makeText(getApplicationContext(), R.string.alreadyLatestFirmware, Toast.LENGTH_LONG).show();
                }
            } catch (NumberFormatException e) {
                // 获取最新固件信息失败
                Toast.makeText(getApplicationContext(), R.string.failToDownloadFirmware, Toast.LENGTH_LONG).show();
            }
        } else {
            // 提示用户获取最新固件信息失败
            Toast.makeText(getApplicationContext(), R.string.failToDownloadFirmware, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hands over the bare file name, not a path, along with the address, serial, model and target
     * version, so filename and latestVersion must already be set.
     */
    private void transitToFirmwareUpdatePage() {
        Intent intent = new Intent();
        intent.setClass(DeviceDetailActivity.this, SuotaUpgradeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("DEVICE_ADDRESS", device.getPhAddress());
        intent.putExtra("FIRMWARE_FILENAME", filename);
        intent.putExtra("SN", device.getSerialNumber());
        intent.putExtra("MODEL", device.getType());
        intent.putExtra("VERSION", latestVersion);
        startActivity(intent);
    }

    /**
     * Posts a form-encoded, signed request and returns a map with "version" and "checksum". The
     * map is empty when the checksum is empty, and null on any network, encoding or JSON error.
     */
    private Map<String, String> getLatestVersion(String model, int version) {
        Map<String, String> resultMap = new HashMap<>();
        String urlString = String.format("%s%s/%s", FIRMWARE_QUERY_PREFIX, FIRMWARE_QUERY_API_SERVER, "aqua/device.php");
        Toast.makeText(getApplicationContext(), R.string.latestVersionCheck, Toast.LENGTH_SHORT).show();
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            //-set params
            Map<String, String> signatureDataMap = UserUtil.getInstance().getSignature();
            String nonce = signatureDataMap.get("nonce");
            String timestamp = signatureDataMap.get("timestamp");
            String signature = signatureDataMap.get("signature");
            String data = "nonce=" + URLEncoder.encode(nonce, "UTF-8")
                    + "&timestamp=" + URLEncoder.encode(timestamp, "UTF-8")
                    + "&signature=" + URLEncoder.encode(signature, "UTF-8")
                    + "&version=" + version + "&act=get_latest_firmware&model=" + model;
            byte[] postData = data.getBytes("UTF-8");
            conn.setRequestProperty("Content-Length",
                    String.valueOf(postData.length));
            // Sets 5-second connect and read timeouts, so a slow server fails within a few seconds
            // through IOException instead of freezing the UI thread for longer.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();
            DataOutputStream out = new DataOutputStream(
                    conn.getOutputStream());
            out.write(postData);
            out.flush();
            out.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuffer buffer = new StringBuffer("");
            String line = null;
            // URL-decodes each response line before joining the lines, so the JSON is parsed from
            // the decoded text.
            while ((line = reader.readLine()) != null) {
                buffer.append(URLDecoder.decode(line, "utf-8"));
            }
            // The response must contain a "firmwareInfo" object with "version", "checksumFull" and
            // "revision". If any of these is missing, JSONException makes the method return null.
            JSONObject responseObject = new JSONObject(buffer.toString());
            JSONObject firmwareInfo = responseObject.getJSONObject("firmwareInfo");
            int latestFirmwareVersion = firmwareInfo.getInt("version");
            String checksum = firmwareInfo.getString("checksumFull");
            firmwareInfo.getString("revision");
            if (checksum != null && !checksum.equals("")) {
                // 如果checksum字段有效，才能去下载更新
                resultMap.put("version", String.valueOf(latestFirmwareVersion));
                resultMap.put("checksum", checksum);
            }
            // The reader and the connection are closed only on the success path. Every exception
            // returns before reaching here.
            reader.close();
            conn.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return resultMap;
    }

    // 下载最新的固件
    private void downloadLatestFirmware(String model, int version) {
        String upperModel = model.toUpperCase();
        this.latestVersion = version;
        filename = String.format("%s_%04d.img", upperModel, version);
        String downloadUrl = String.format("%s/%s/%s", FIRMWARE_BASE_URL, upperModel, filename);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        // 允许漫游时下载
        request.setAllowedOverRoaming(true);
        // 下载进行中和下载完成后都在通知栏显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // 设置下载的文件的类型
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl));
        request.setMimeType(type);
        // 在系统的下载管理界面中显示
        request.setVisibleInDownloadsUi(true);

        // This folder and name must match the path checkDownloadStatus rebuilds, or the finished
        // file is not found.
        request.setDestinationInExternalFilesDir(this, "azuresphere", filename); // 保存目录

        // Read before downloadManager is assigned, so the receiver is registered only on the first
        // download. onDestroy unregisters it by checking the same field.
        boolean listening = downloadManager != null; // registered at the first download, unregistered in onDestroy
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Overwrites mTaskId, so after repeated taps only the last queued task is tracked.
        mTaskId = downloadManager.enqueue(request);// 将任务加入到系统的下载队列当中，系统的下载Service 自会来处理此任务
        if (!listening) registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));// 广播，用来监听下载完成
    }

    /**
     * Reads the tracked task's status. On success it re-verifies the file's MD5 against the stored
     * checksum and only then opens the upgrade screen.
     */
    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(mTaskId);// 筛选下载任务，传入任务ID，可变参数
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                // Paused and pending have no break, so they fall into the running case. All three
                // only log and wait for a later broadcast.
                case DownloadManager.STATUS_PAUSED:
                    Log.i(TAG, ">>>下载暂停");
                case DownloadManager.STATUS_PENDING:
                    Log.i(TAG, ">>>下载延迟");
                case DownloadManager.STATUS_RUNNING:
                    //正在下载，不做任何事情
                    Log.i(TAG, ">>>正在下载");
                    break;
                // On success, rebuilds the file path from the same "azuresphere" folder and the
                // stored filename.
                case DownloadManager.STATUS_SUCCESSFUL:
                    //完成
                    Log.i(TAG, ">>>下载完成");
                    Toast.makeText(getApplicationContext(), R.string.firmwareDownloaded, Toast.LENGTH_LONG).show();
                    // 检查文件
                    File firmwareFolder = getExternalFilesDir("azuresphere");  // 注意不能和前面保存的路径不相同
                    if (firmwareFolder != null && firmwareFolder.isDirectory()) {
                        for (File file : firmwareFolder.listFiles()) {
                            Log.d(TAG, ">>" + file.getName() + "/" + file.isFile());
                        }
                        File firmwareFile = new File(firmwareFolder.getPath() + File.separator + this.filename);
                        // If the file is not there, no further toast follows the "downloaded" one.
                        if (firmwareFile.isFile()) {
                            // 检查文件的校验和
                            String fileChecksum = DeviceUtil.getMD5(firmwareFile).toUpperCase();
                            // A checksum mismatch shows the failure toast and leaves the file in
                            // place.
                            if (this.checksum != null && !this.checksum.equals("") && this.checksum.toUpperCase().equals(fileChecksum)) {
                                Toast.makeText(getApplicationContext(), R.string.startUpgradeFirmware, Toast.LENGTH_LONG).show();
                                // 跳转到升级页面
                                transitToFirmwareUpdatePage();
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.failToDownloadFirmware, Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.failToDownloadFirmware, Toast.LENGTH_LONG).show();
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    Log.i(TAG, ">>>下载失败");
                    Toast.makeText(getApplicationContext(), R.string.failToDownloadFirmware, Toast.LENGTH_LONG).show();
                    break;
            }
        }
        cursor.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A non-null downloadManager means the receiver was registered at the first download, so
        // this unregisters only what was registered.
        if (downloadManager != null) {
            unregisterReceiver(receiver);
        }
        if (instance == this) {
            instance = null;
        }
    }
}
