package unnamed;

/**
 * Stand-in for ExoPlayer's DefaultBandwidthMeter. Sources here are local files, so nothing is
 * measured.
 */
public class BandwidthEstimator {
}
