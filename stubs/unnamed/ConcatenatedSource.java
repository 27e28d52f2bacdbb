package unnamed;

/**
 * Stand-in for ExoPlayer's ConcatenatingMediaSource: its sources play one after another, one
 * window each.
 */
public class ConcatenatedSource implements VideoSource {

    public final VideoSource[] sources;

    public ConcatenatedSource(VideoSource... sources) {
        this.sources = sources;
    }
}
