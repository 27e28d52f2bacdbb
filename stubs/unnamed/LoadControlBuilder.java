package unnamed;

/**
 * Stand-in for ExoPlayer's DefaultLoadControl, of which the code calls the buffer-order check.
 */
public class LoadControlBuilder {

    /**
     * Throws when value is below min, for example "minBufferMs cannot be less than
     * bufferForPlaybackMs".
     */
    public static void checkAtLeast(int value, int min, String name, String minName) {
        PlayerFactory.checkArgument(value >= min, name + " cannot be less than " + minName);
    }
}
