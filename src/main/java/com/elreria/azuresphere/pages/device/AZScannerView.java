/*
 * A ZXing scanner view that supplies its own viewfinder. The viewfinder's framing box is square by
 * default and sits above the vertical center, and a laser line sweeps up and down inside it while
 * cycling its alpha. updateFramingRect computes the box from the view size and orientation.
 * getFramingRect and drawLaser read that stored rectangle, so drawing depends on the box having
 * been computed first. The laser can be turned off and back on from outside through the two laser
 * methods.
 */
package com.elreria.azuresphere.pages.device;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;

import me.dm7.barcodescanner.core.DisplayUtils;
import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class AZScannerView extends ZXingScannerView {
    private CustomViewFinderView mViewFinder;

    public AZScannerView(Context context, AttributeSet attributeSet) { 
        super(context, attributeSet); 
        // Whichever runs first, this constructor or createViewFinderView, creates the one
        // viewfinder instance; the null checks stop a second instance from replacing it.
        if (mViewFinder == null)
            mViewFinder = new CustomViewFinderView(context);
    }
    public AZScannerView(Context context) { 
        super(context); 
        if (mViewFinder == null)
            mViewFinder = new CustomViewFinderView(context);
    }
    @Override
    protected IViewFinder createViewFinderView(Context context) {
        if (mViewFinder == null)
            mViewFinder = new CustomViewFinderView(context);
        return mViewFinder;
    }
    // stop scanning line.
    public void stopLaserMovement() {
        setLaserEnabled(false);
    }
    // Resume scan line animation.    
    public void resumeLaserMovement() {
        setLaserEnabled(true);
    }
    // scan view
    public class CustomViewFinderView extends ViewFinderView {
        public final Paint PAINT = new Paint();
        public static final String TRADE_MARK_TEXT = "AzureSphere";
        public static final int TRADE_MARK_TEXT_SIZE_SP = 14;
        private static final int POINT_SIZE = 10;
        private static final long ANIMATION_DELAY = 10L;
        private Rect mFramingRect;
        public boolean flagAnimation;

        public CustomViewFinderView(Context context) {
            super(context);
            init();
        }
        public CustomViewFinderView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }
        /**
         * Converts the 14sp text size to pixels for the current display. The square flag makes
         * updateFramingRect take its square branch.
         */
        private void init() {
            PAINT.setColor(Color.WHITE);
            PAINT.setAntiAlias(true);
            float textPixelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    TRADE_MARK_TEXT_SIZE_SP, getResources().getDisplayMetrics());
            PAINT.setTextSize(textPixelSize);
            setSquareViewFinder(true);
        }

        // Use laser scanning lines instead of view scanning lines.
        private int cntr=0;
        private boolean goingup=false;
        private final int SCANNER_ALPHA[]={0, 64, 128, 192, 255, 192, 128, 64};
        private int scannerAlpha;
        @Override
        public void drawLaser(Canvas canvas) {
            mLaserPaint.setColor(Color.WHITE);
            mLaserPaint.setAlpha(SCANNER_ALPHA[scannerAlpha]);
            scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;
            Rect frame = getFramingRect();
            int laserCenterY =  frame.height()/2 + frame.top + cntr;
            // On a turning frame both draw branches run at the same laserCenterY, which was
            // computed before cntr changed, so the line is drawn twice in one spot.
            if(cntr < frame.height()/2 && !goingup){
                canvas.drawRect(frame.left + 2, laserCenterY - 1, frame.right - 1, laserCenterY + 2, mLaserPaint);
                cntr+=4;
            }
            if(cntr >= frame.height()/2 && !goingup){
                goingup=true;
            }
            if(cntr > -frame.height()/2 && goingup){
                canvas.drawRect(frame.left + 2, laserCenterY - 1, frame.right - 1, laserCenterY + 2, mLaserPaint);
                cntr-=4;
            }
            if(cntr <= -frame.height()/2 && goingup){
                goingup=false;
            }

            // Request another update at the animation interval, but don't repaint the entire viewfinder mask.
            postInvalidateDelayed(ANIMATION_DELAY, frame.left - POINT_SIZE, frame.top - POINT_SIZE, frame.right + POINT_SIZE, frame.bottom + POINT_SIZE);
        }
                
        // Returns the scan box computed in updateFramingRect.
        @Override
        public Rect getFramingRect() {
            return mFramingRect;
        }

        @Override
        public synchronized void updateFramingRect() {
            Point viewResolution = new Point(getWidth(), getHeight());
            int width;
            int height;
            int orientation = DisplayUtils.getScreenOrientation(getContext());
            if(mSquareViewFinder) {
                if(orientation != Configuration.ORIENTATION_PORTRAIT) {
                    height = (int) (getHeight() * 0.625f);
                    width = height;
                } else {
                    width = (int) (getWidth() * 0.625f);
                    height = width;
                }
            } else {
                // The non-square box is 1.4 times as wide as its height in landscape. In portrait
                // it is 0.75 of the view width, with a height of 0.75 of that width.
                if(orientation != Configuration.ORIENTATION_PORTRAIT) {
                    height = (int) (getHeight() * 0.625f);
                    width = (int)(height * 1.4f);
                } else {
                    width = (int) (getWidth() * 0.75f);
                    height = (int)(width * 0.75f);
                }
            }

            // A box larger than the view is cut to the view size minus 50 px.
            if(width > getWidth()) {
                width = getWidth() - 50;
            }

            if(height > getHeight()) {
                height = getHeight() - 50;
            }

            int leftOffset = (viewResolution.x - width) / 2;
            //center on upper side
            int topOffset = (viewResolution.y - height) / 2 - (int) (viewResolution.y*0.15);

            mFramingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
        }

    }

}
