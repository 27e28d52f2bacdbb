package unnamed;

/**
 * Stand-in for ExoPlayer's AdaptiveTrackSelection and its Factory (here Builder), which picks
 * track bitrates from the bandwidth meter. Each source here has one track, so the factory only
 * keeps its meter.
 */
public class AdaptiveTrackFactory {

    public static class Builder {
        public final BandwidthEstimator bandwidthMeter;

        public Builder(BandwidthEstimator bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}
