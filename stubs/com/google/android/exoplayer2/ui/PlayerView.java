package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.VideoPlayerEngine;

/**
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.ui.PlayerView (no served ExoPlayer build
 * fits this app). The engine stand-in decodes nothing, so the view shows a plain black surface; it
 * keeps the player it is bound to and the resize mode it is given.
 */
public class PlayerView extends FrameLayout {

    public VideoPlayerEngine player;
    /** 0 fit, 1 fixed width, 2 fixed height, 3 fill, 4 zoom, as in the library. */
    public int resizeMode;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Nothing is attached here; ExoPlayer's setPlayer also sends the player's video to the view's
     * surface and binds the view's controls.
     */
    public void setPlayer(VideoPlayerEngine player) {
        this.player = player;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
        requestLayout();
    }
}
