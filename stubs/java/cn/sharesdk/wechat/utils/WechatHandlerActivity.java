// Stand-in for ShareSDK's WeChat handler activity: hands the message of its intent to the subclass.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public abstract class WechatHandlerActivity extends Activity {
    /** Intent extras: the request type ("get" or "show") and the WXMediaMessage. */
    public static final String EXTRA_TYPE = "wx_type";
    public static final String EXTRA_MESSAGE = "wx_message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXMediaMessage msg = (WXMediaMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        if ("get".equals(getIntent().getStringExtra(EXTRA_TYPE))) {
            onGetMessageFromWXReq(msg);
        } else if ("show".equals(getIntent().getStringExtra(EXTRA_TYPE))) {
            onShowMessageFromWXReq(msg);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
