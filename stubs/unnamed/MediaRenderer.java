package unnamed;

/**
 * Stand-in for ExoPlayer's Renderer: one per track type, and the target of player messages.
 */
public interface MediaRenderer {

    void handleMessage(int messageType, Object payload);
}
