/*
 * A ViewPager whose swiping can be switched off at runtime. While paging is disabled, it neither
 * intercepts nor handles touches, so drags no longer move between pages.
 */
package eagle.galleryplus.photogallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import android.support.v4.view.ViewPager;
import unnamed.SwipeDirection;

public class CustomViewPager extends ViewPager {
	private boolean pagingEnabled;
	private SwipeDirection allowedSwipeDirection;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.allowedSwipeDirection = SwipeDirection.all;
		this.pagingEnabled = true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Touches are intercepted only when paging is on and the base ViewPager itself wants them,
		// for example once a horizontal drag starts.
		if (this.pagingEnabled && super.onInterceptTouchEvent(event)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.pagingEnabled) {
			return super.onTouchEvent(event);
		}
		return false;
	}
	
	public void setAllowedSwipeDirection(SwipeDirection direction) {
		this.allowedSwipeDirection = direction;
	}
	
	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}
}
