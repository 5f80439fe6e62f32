/*
 * Two ways to show a message: through the app's CommonToast, or through a plain platform Toast.
 */
package com.elreria.azuresphere.controls.recyclerView.utils;

import android.content.Context;
import android.widget.Toast;

import com.elreria.azuresphere.controls.CommonToast;

public class AppToast {

    /**
     * Shows msg in the app's own toast (long).
     */
    public static void makeToast(Context context, String msg) {
        CommonToast.createToastConfig().ToastShow(context, null, msg);
    }

    public static void makeShortToast(Context context, String msg) {
        // Unlike makeToast, this uses the platform Toast directly.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
