/*
 * Robolectric tests of the ad and gift views. setUp prepares a Camera photo and a Clips video
 * through Host. One test checks the banners and that the interstitial never loads. The other
 * checks the gift and burst animations, and that the gift is hidden without a network.
 */
package eagle.galleryplus.photogallery.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import eagle.galleryplus.photogallery.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() throws Exception {
        Host.start(true);
        Host.jpeg("DCIM/Camera/a.jpg", 20, 20, 0xFF0000FF);
        Host.bytes("Movies/Clips/v.mp4", 2048);
    }

    @Test
    public void bannersSitInTheAlbumScreensAndNoInterstitialEverLoads() throws Exception {
        PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class,
                Host.album(PhotosActivity.class, "Camera")).setup().get();
        // The banner container's first child must be the ad library's AdView, in both the photo
        // and the video album screens.
        assertTrue(((ViewGroup) photos.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        VideosActivity videos = Robolectric.buildActivity(VideosActivity.class,
                Host.album(VideosActivity.class, "Clips")).setup().get();
        assertTrue(((ViewGroup) videos.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        // A fresh load must still report not loaded, and showInterstitial must then return false.
        MainApplication.getInstance().loadInterstitial();
        assertFalse(MainApplication.getInstance().isInterstitialLoaded());
        assertFalse(MainApplication.getInstance().showInterstitial());
    }

    @Test
    public void giftShowsWithANetworkAndATapPlaysTheBurst() throws Exception {
        MainActivity main = Host.showAlbums(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(View.VISIBLE, main.giftImage.getVisibility());
        assertTrue(((AnimationDrawable) main.giftImage.getBackground()).isRunning());
        // The tap swaps the running gift animation for the running burst animation and must not
        // load an interstitial.
        main.giftImage.performClick();
        assertEquals(View.GONE, main.giftImage.getVisibility());
        assertEquals(View.VISIBLE, main.blastImage.getVisibility());
        assertTrue(((AnimationDrawable) main.blastImage.getBackground()).isRunning());
        assertFalse(MainApplication.getInstance().isInterstitialLoaded());

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only activities created after this see no network, which is why a second MainActivity is
        // built to check that the gift is hidden.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity offline = Host.showAlbums(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(View.GONE, offline.giftImage.getVisibility());
    }
}
