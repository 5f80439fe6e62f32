/*
 * Starts WXEntryActivity through Robolectric with the two extras WechatHandlerActivity defines, a
 * type and a WXMediaMessage, and checks what each type does. "get" starts the app's own launch
 * activity, and "show" toasts the string that was given to WXAppExtendObject.
 */
package com.elreria.azuresphere.wxapi;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private WXEntryActivity open(String type, WXMediaMessage msg) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WechatHandlerActivity.EXTRA_TYPE, type)
                .putExtra(WechatHandlerActivity.EXTRA_MESSAGE, msg);
        // setup() drives the activity through creation to resumed, so it has handled its intent
        // before the caller inspects it.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void getMessageOpensLauncherAndShowMessageToastsExtInfo() {
        Context context = RuntimeEnvironment.getApplication();
        WXEntryActivity activity = open("get", new WXMediaMessage(new WXAppExtendObject("a")));
        // Only the component is compared, not the whole started intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .getComponent(), started.getComponent());

        open("show", new WXMediaMessage(new WXAppExtendObject("dive 12 from a friend")));
        // The toast text is the WXAppExtendObject string exactly as passed in.
        assertEquals("dive 12 from a friend", ShadowToast.getTextOfLatestToast());
    }
}
