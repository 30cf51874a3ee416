/*
 * Stand-in for the video view library's player view (the library is not served): Android's
 * VideoView plays the file; starting, pausing and the fullscreen switch tell the callback.
 */
package com.universalvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class UniversalVideoView extends VideoView {
    private UniversalMediaController mediaController;
    private VideoViewCallback videoViewCallback;
    private boolean fullscreen;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaController(UniversalMediaController controller) {
        this.mediaController = controller;
        controller.setMediaPlayer(this);
    }

    @Override
    public void start() {
        super.start();
        if (mediaController != null) {
            mediaController.showPlaying(true);
        }
        if (videoViewCallback != null) {
            // Passes null for the player here and in pause(); the library hands the callback its
            // MediaPlayer.
            videoViewCallback.onStart(null);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mediaController != null) {
            mediaController.showPlaying(false);
        }
        if (videoViewCallback != null) {
            videoViewCallback.onPause(null);
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.videoViewCallback = callback;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (videoViewCallback != null) {
            videoViewCallback.onScaleChange(fullscreen);
        }
    }

    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        /**
         * Neither buffering callback is ever called in this stub; the library calls them as the
         * player buffers.
         */
        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }
}
