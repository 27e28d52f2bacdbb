package com.google.android.exoplayer2.trackselection;

import unnamed.AdaptiveTrackFactory;
import unnamed.TrackSelectorBase;

/**
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.trackselection.DefaultTrackSelector. The
 * engine stand-in plays every source's single track, so the selector only keeps the adaptive
 * track factory it was built with.
 */
public class DefaultTrackSelector extends TrackSelectorBase {

    public final AdaptiveTrackFactory.Builder adaptiveTrackFactory;

    public DefaultTrackSelector(AdaptiveTrackFactory.Builder adaptiveTrackFactory) {
        this.adaptiveTrackFactory = adaptiveTrackFactory;
    }
}
