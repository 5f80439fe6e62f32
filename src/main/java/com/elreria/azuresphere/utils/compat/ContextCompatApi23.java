/*
 * Reads a color resource through Context.getColor, available from API level 23.
 */
package com.elreria.azuresphere.utils.compat;

import android.content.Context;

public class ContextCompatApi23 {

    public static int getColor(Context wrapped, int id) {
        return wrapped.getColor(id);
    }

}
