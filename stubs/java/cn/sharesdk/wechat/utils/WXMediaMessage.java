// Stand-in for ShareSDK's WeChat media message (the called members only).
package cn.sharesdk.wechat.utils;

import java.io.Serializable;

public class WXMediaMessage implements Serializable {
    public Serializable mediaObject;

    public WXMediaMessage(Serializable mediaObject) {
        this.mediaObject = mediaObject;
    }
}
