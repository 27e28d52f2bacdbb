/*
 * Static helpers that wrap text in a StringBuilder or append an int's decimal digits to a string.
 */
package unnamed;

/**
 * Small string helpers.
 */
public class StringUtils {

    /** A StringBuilder that starts with the given text. */
    public static StringBuilder of(String text) {
        return new StringBuilder(text);
    }

    public static String concat(String text, int number) {
        return text + number;
    }
}
