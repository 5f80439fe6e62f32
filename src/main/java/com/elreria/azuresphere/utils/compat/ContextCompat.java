/*
 * Reads a color through the API 23 path on Android M and later, and through Resources.getColor
 * below that.
 */
package com.elreria.azuresphere.utils.compat;

import android.content.Context;
import android.os.Build;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompatApi23.getColor(context, id);
        }
        return context.getResources().getColor(id);
    }
}
