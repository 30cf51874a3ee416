/*
 * startAutoScroll posts scrollTask on the handler. Each run moves to the next page and posts
 * itself again after interval milliseconds. The chain ends on stopAutoScroll, on a touch-down, or
 * at the end of a non-cycling adapter. The constructor replaces ViewPager's private mScroller
 * field with a SpeedScroller by reflection; when that fails, scroller stays null and
 * setDurationScroll does nothing.
 */
package eagle.galleryplus.photogallery.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import java.lang.reflect.Field;

/**
 * A ViewPager that moves to the next page every interval once started. Page animations take the
 * duration set through setDurationScroll, by way of a SpeedScroller installed as its scroller.
 */
public class AutoScrollViewPager extends ViewPager {
    private final Handler handler = new Handler();
    private SpeedScroller scroller;
    private long interval = 1500;
    private boolean cycle = false;
    private boolean stopScrollWhenTouch = true;
    private boolean autoScrolling = false;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // With no adapter or a single page the chain simply ends, and autoScrolling stays
            // true.
            if (getAdapter() == null || getAdapter().getCount() <= 1) {
                return;
            }
            int next = getCurrentItem() + 1;
            // Past the last page it wraps to 0 only when cycle is set; with 3 pages, page 2 goes
            // to 0.
            if (next >= getAdapter().getCount()) {
                if (!cycle) {
                    autoScrolling = false;
                    return;
                }
                next = 0;
            }
            setCurrentItem(next, true);
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new SpeedScroller(context, new DecelerateInterpolator());
            field.set(this, scroller);
        } catch (Throwable e) {
            Log.e("TAG", "AutoScrollViewPager: scroller: " + e);
        }
    }

    public void startAutoScroll() {
        autoScrolling = true;
        // Removing first keeps a repeated start from running two chains at once.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(scrollTask);
    }

    public void setInterval(long interval) {
        this.interval = interval;
        // Restarts the chain so the new interval applies to the next step at once, not only after
        // the step already pending.
        if (autoScrolling) {
            startAutoScroll();
        }
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public void setDurationScroll(int duration) {
        if (scroller != null) {
            scroller.setDuration(duration);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event stops scrolling, and nothing here starts it again after the touch
        // ends.
        if (stopScrollWhenTouch && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            stopAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }
}
