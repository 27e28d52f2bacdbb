package unnamed;

/**
 * Stand-in for ExoPlayer's BaseRenderer: a renderer with its track type (1 audio, 2 video). It
 * keeps the video scaling mode that message type 4 sets.
 */
public class RendererInfo implements MediaRenderer {

    public static final int MSG_SET_SCALING_MODE = 4;

    public final int trackType;
    public int scalingMode = 1;

    public RendererInfo(int trackType) {
        this.trackType = trackType;
    }

    @Override
    public void handleMessage(int messageType, Object payload) {
        if (messageType == MSG_SET_SCALING_MODE) {
            // Only stored; no frame is drawn to scale.
            scalingMode = (Integer) payload;
        }
    }
}
