/*
 * A Scroller that runs every scroll for one duration stored on the instance. Both startScroll
 * overloads end in the five-argument one, which passes the stored duration to the base class.
 */
package eagle.galleryplus.photogallery.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class SpeedScroller extends Scroller {
	private double scrollFactor;
	private int duration;
	
	public SpeedScroller(Context context,
			Interpolator interpolator) {
		super(context, interpolator);
		this.scrollFactor = 1d;
	}
	
	public void setDuration(int duration) {
		// Until this is called the stored duration is 0, and that is the value each scroll is
		// given.
		this.duration = duration;
	}

	public void setScrollFactor(double factor) {
        scrollFactor = factor;
    }

	@Override
	public void startScroll(int startX, int startY, int dx,
			int dy) {
		// Delegates so that both entry points share the duration override below.
		this.startScroll(startX, startY, dx, dy, duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx,
			int dy, int requestedDuration) {
		// the requested duration is ignored in favour of the stored one
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

}
