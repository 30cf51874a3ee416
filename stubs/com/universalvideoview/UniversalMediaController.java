/*
 * Stand-in for the video view library's controller (the library is not served): a play/pause
 * control and a fullscreen control, each a word on a dark bar over the bottom of the video.
 */
package com.universalvideoview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UniversalMediaController extends FrameLayout {
    private UniversalVideoView videoView;
    private final TextView playPauseButton;

    /**
     * Builds its bar in code and never hides it; the library inflates a layout with a seek bar and
     * times, and hides it after a timeout.
     */
    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xCC000000);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        playPauseButton = addButton(bar, "Play");
        playPauseButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
        addButton(bar, "Fullscreen").setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                videoView.setFullscreen(!videoView.isFullscreen());
            }
        });
    }

    private TextView addButton(LinearLayout bar, String word) {
        TextView button = new TextView(getContext());
        button.setText(word);
        button.setTextColor(Color.WHITE);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        bar.addView(button);
        return button;
    }

    void setMediaPlayer(UniversalVideoView view) {
        this.videoView = view;
    }

    void showPlaying(boolean playing) {
        playPauseButton.setText(playing ? "Pause" : "Play");
    }
}
