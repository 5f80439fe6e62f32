/*
 * Handles WeChat requests routed through ShareSDK's WeChat handler activity: a get-message request
 * brings the app to the front through its launch intent, and a show-message request carrying
 * app-extend data shows its extInfo in a short toast.
 */
package com.elreria.azuresphere.wxapi;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {
    public static final String TAG = "WXEntryActivity";

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        Log.d(TAG, "onGetMessageFromWXReq : " + msg.toString());
        // getLaunchIntentForPackage resolves the launcher activity of this app's own package.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(intent);
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        Log.d(TAG, "onGetMessageFromWXReq : " + msg.toString());
        // Only WXAppExtendObject payloads carry extInfo; other media types are ignored.
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
