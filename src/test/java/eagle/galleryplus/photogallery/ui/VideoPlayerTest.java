/*
 * Plays a video through the player screen as a user does: an mp4 of 2048 bytes in Movies/Clips is
 * tapped in the videos grid, and the intent that tap starts builds VideoPlayerActivity. Controls
 * are pressed by their visible text in the media controller. Playback state is read through
 * Robolectric's ShadowVideoView, since the UniversalVideoView is a VideoView. The tests check that
 * fullscreen hides the action bar, and that both Back and the end of the video leave fullscreen
 * before the screen finishes.
 */
package eagle.galleryplus.photogallery.ui;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import com.universalvideoview.UniversalVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;

import eagle.galleryplus.photogallery.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    private String video;

    @Before
    public void setUp() throws Exception {
        Host.start(true);
        // The path is kept to compare with the path the player's video view was given.
        video = Host.bytes("Movies/Clips/v.mp4", 2048).getPath();
    }

    /**
     * Taps the video in its album, as a user starts the player.
     */
    private VideoPlayerActivity play() throws Exception {
        VideosActivity videos = Host.openVideos(Host.album(VideosActivity.class, "Clips"));
        videos.gridView.performItemClick(null, 0, 0);
        Intent intent = shadowOf(videos).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        Host.idle(100);
        return player;
    }

    /**
     * Taps the player's control that shows the word.
     */
    private static void tap(VideoPlayerActivity player, String word) {
        ArrayList<View> found = new ArrayList<View>();
        // Exactly one view may carry the text, so a missing or duplicated control fails here
        // rather than tapping the wrong one.
        player.findViewById(R.id.media_controller).findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.get(0).performClick();
    }

    @Test
    public void playsTheFileAndFullscreenHidesTheActionBarUntilBack() throws Exception {
        VideoPlayerActivity player = play();
        UniversalVideoView view = (UniversalVideoView) player.findViewById(R.id.videoView);
        assertEquals(video, shadowOf((VideoView) view).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf((VideoView) view).getCurrentVideoState());
        tap(player, "Pause");
        assertEquals(ShadowVideoView.PAUSE, shadowOf((VideoView) view).getCurrentVideoState());
        tap(player, "Play");
        assertEquals(ShadowVideoView.START, shadowOf((VideoView) view).getCurrentVideoState());
        assertTrue(player.getSupportActionBar().isShowing());
        tap(player, "Fullscreen");
        Host.idle(500);
        assertFalse(player.getSupportActionBar().isShowing());
        // In fullscreen, the first Back only leaves fullscreen and the screen stays open; the
        // second Back finishes it.
        player.onBackPressed();
        Host.idle(500);
        assertTrue(player.getSupportActionBar().isShowing());
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void theEndOfTheVideoLeavesFullscreenFirstThenCloses() throws Exception {
        VideoPlayerActivity player = play();
        UniversalVideoView view = (UniversalVideoView) player.findViewById(R.id.videoView);
        tap(player, "Fullscreen");
        Host.idle(500);
        // The completion listener is called by hand with a null player. In fullscreen the first
        // call only restores the action bar; the second call, made outside fullscreen, closes the
        // player.
        shadowOf((VideoView) view).getOnCompletionListener().onCompletion(null);
        Host.idle(500);
        assertTrue(player.getSupportActionBar().isShowing());
        assertFalse(player.isFinishing());
        shadowOf((VideoView) view).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }
}
