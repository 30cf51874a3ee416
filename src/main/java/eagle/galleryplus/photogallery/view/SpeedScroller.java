package eagle.galleryplus.photogallery.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller whose every scroll runs for the stored duration, whichever entry point the caller uses.
 */
public class SpeedScroller extends Scroller {
	private double scrollFactor;
	private int duration;
	
	public SpeedScroller(Context paramContext,
			Interpolator paramInterpolator) {
		super(paramContext, paramInterpolator);
		this.scrollFactor = 1d;
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setScrollFactor(double factor) {
        scrollFactor = factor;
    }

	@Override
	public void startScroll(int paramInt1, int paramInt2, int paramInt3,
			int paramInt4) {
		// Routes through the five-argument override so both forms end up with the same stored
		// duration.
		this.startScroll(paramInt1, paramInt2, paramInt3, paramInt4, duration);
	}

	@Override
	public void startScroll(int paramInt1, int paramInt2, int paramInt3,
			int paramInt4, int paramInt5) {
		// the requested duration is ignored in favour of the stored one
		super.startScroll(paramInt1, paramInt2, paramInt3, paramInt4, this.duration);
	}

}
