package unnamed;

/**
 * Stand-in for ExoPlayer's DefaultExtractorsFactory (the container parsers of a progressive
 * source). Nothing is parsed here.
 */
public class ExtractorFactory {
}
