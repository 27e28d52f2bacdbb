package unnamed;

/**
 * Stand-in for ExoPlayer's MediaSource: what the engine prepares. ExtractorSource is one window,
 * ConcatenatedSource a list of them.
 */
public interface VideoSource {
}
