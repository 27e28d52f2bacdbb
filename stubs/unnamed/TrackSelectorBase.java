package unnamed;

/**
 * Stand-in for ExoPlayer's TrackSelector, the base type of DefaultTrackSelector that the engine is
 * built with.
 */
public abstract class TrackSelectorBase {
}
