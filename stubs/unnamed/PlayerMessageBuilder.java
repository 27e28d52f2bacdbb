package unnamed;

/**
 * Stand-in for ExoPlayer's PlayerMessage: a type and payload that send() delivers to its target
 * renderer.
 */
public class PlayerMessageBuilder {

    public final MediaRenderer target;
    public int type;
    public Object payload;

    public PlayerMessageBuilder(MediaRenderer target) {
        this.target = target;
    }

    public PlayerMessageBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public PlayerMessageBuilder setPayload(Object payload) {
        this.payload = payload;
        return this;
    }

    public PlayerMessageBuilder send() {
        // Runs at once on the calling thread and may be sent again; the library delivers a message
        // on its playback thread, and only once.
        target.handleMessage(type, payload);
        return this;
    }
}
