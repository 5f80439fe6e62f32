/*
 * Provides a frame layout that stops its grandparent from taking over touch gestures. That way
 * drags inside it, such as on a globe view, reach its children.
 */
package com.elreria.azuresphere.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class GlobeContainerFrameLayout extends FrameLayout {
    private static String TAG = "GlobeContainer";

    public GlobeContainerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GlobeContainerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlobeContainerFrameLayout(Context context) {
        super(context);
    }

    //事件交给子view处理
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // This needs at least two ancestors. The request tells the grandparent and the views above
        // it not to intercept the current gesture.
        ViewParent parent = getParent().getParent();
        parent.requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }
}
