/*
 * Plays the video named in the "Video URL" extra in a UniversalVideoView with its media
 * controller, and goes back when playback ends. The path is set only after the layout has been
 * measured. The last playing position is kept across pauses and saved instance state. Going
 * fullscreen hides the action bar, and back leaves fullscreen before it closes the activity.
 */
package eagle.galleryplus.photogallery.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import eagle.galleryplus.photogallery.R;

import unnamed.AppConfig;

public class VideoPlayerActivity extends AppCompatActivity implements UniversalVideoView.VideoViewCallback {

    String videoUrl;
    UniversalVideoView videoView;
    UniversalMediaController mediaController;
    View videoLayout;
    private int videoHeight;
    /**
     * Mirrors the view's last scale change; onBackPressed reads it.
     */
    private boolean fullscreen;
    /**
     * Milliseconds into the video, set by onPause while playing and by onRestoreInstanceState; it
     * is sought to only when above zero.
     */
    private int seekPosition;
    String searchText = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);
        Intent intent = getIntent();
        this.videoUrl = intent.getStringExtra("Video URL");
        this.searchText = intent.getStringExtra("et_search");
        Log.e("TAG", "onCreate: et_search: " + this.searchText);
        // Only a non-empty search text replaces AppConfig.query; an empty one leaves the earlier
        // query.
        if (!this.searchText.isEmpty()) {
            AppConfig.query = this.searchText;
        }
        this.videoLayout = findViewById(R.id.video_layout);
        this.videoView = (UniversalVideoView) findViewById(R.id.videoView);
        this.mediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        this.videoView.setMediaController(this.mediaController);
        setupVideoLayout();
        this.videoView.setVideoViewCallback(this);
        // seekPosition is zero on a fresh launch, so playback starts from the beginning.
        if (this.seekPosition > 0) {
            this.videoView.seekTo(this.seekPosition);
        }
        this.videoView.start();
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer player) {
                // Reuses the back logic, so a video that ends in fullscreen only leaves fullscreen
                // and the activity stays open.
                VideoPlayerActivity.this.onBackPressed();
            }
        });
    }

    protected void onPause() {
        super.onPause();
        Log.d("MainActivity", "onPause ");
        // Only a playing video records its position; a video that is already paused keeps the
        // earlier value.
        if (this.videoView != null && this.videoView.isPlaying()) {
            this.seekPosition = this.videoView.getCurrentPosition();
            Log.d("MainActivity", "onPause mSeekPosition=" + this.seekPosition);
            this.videoView.pause();
        }
    }

    private void setupVideoLayout() {
        // Posted so the layout has been measured and getWidth is non-zero. videoHeight is
        // width·405/720, e.g. 1080 gives 607. Both dimensions fill the parent.
        this.videoLayout.post(new Runnable() {
            public void run() {
                int width = VideoPlayerActivity.this.videoLayout.getWidth();
                VideoPlayerActivity.this.videoHeight = (int) (width * 405.0f / 720.0f);
                ViewGroup.LayoutParams layoutParams = VideoPlayerActivity.this.videoLayout.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                VideoPlayerActivity.this.videoLayout.setLayoutParams(layoutParams);
                VideoPlayerActivity.this.videoView.setVideoPath(VideoPlayerActivity.this.videoUrl);
                VideoPlayerActivity.this.videoView.requestFocus();
            }
        });
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("MainActivity", "onSaveInstanceState Position=" + this.videoView.getCurrentPosition());
        // Stores the last recorded seekPosition, not the current position, which is only logged.
        // The key must match the one read in onRestoreInstanceState.
        outState.putInt("SEEK_POSITION_KEY", this.seekPosition);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt gives 0 when the key is absent.
        this.seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
        Log.d("MainActivity", "onRestoreInstanceState Position=" + this.seekPosition);
    }

    @Override
    public void onScaleChange(boolean isFullscreen) {
        this.fullscreen = isFullscreen;
        ViewGroup.LayoutParams layoutParams;
        if (isFullscreen) {
            layoutParams = this.videoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            this.videoLayout.setLayoutParams(layoutParams);
        } else {
            layoutParams = this.videoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            this.videoLayout.setLayoutParams(layoutParams);
        }
        setActionBarVisible(!isFullscreen);
    }

    private void setActionBarVisible(boolean isVisible) {
        // getSupportActionBar is null when the theme has no action bar; the call then does
        // nothing.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isVisible) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {
        Log.d("MainActivity", "onPause UniversalVideoView callback");
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {
        Log.d("MainActivity", "onStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {
        Log.d("MainActivity", "onBufferingStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {
        Log.d("MainActivity", "onBufferingEnd UniversalVideoView callback");
    }

    public void onBackPressed() {
        // In fullscreen, back only asks the view to leave fullscreen; a second back closes the
        // activity.
        if (this.fullscreen) {
            this.videoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }
}
