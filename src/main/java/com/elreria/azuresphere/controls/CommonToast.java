/*
 * Shows a custom toast, centred vertically and held for the long duration, through one lazily
 * created instance. Each ToastShow call inflates the toast layout, sets the message and text
 * colour, and builds a new Toast that replaces the one kept in the field.
 */
package com.elreria.azuresphere.controls;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elreria.azuresphere.R;

// 自定义吐司提示
public class CommonToast {
    private static CommonToast commonToast;
    private Toast toast;

    private CommonToast() {

    }

    /**
     * 单例
     */
    public static CommonToast createToastConfig() {
        // The instance is created on the first call and reused afterwards.
        if (null == commonToast) {
            commonToast = new CommonToast();
        }
        return commonToast;
    }

    /**
     * 显示自定义提示吐司通知
     */
    public void ToastShow(Context context, ViewGroup viewGroup, String message) {
        // With a non-null viewGroup, the layout is attached to that group and the group itself is
        // returned and shown. With null, the inflated layout is returned.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_xml, viewGroup);
        TextView textView = view.findViewById(R.id.text);
        textView.setText(message);
        textView.setTextColor(context.getResources().getColor(R.color.normalText));
        toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }
}
