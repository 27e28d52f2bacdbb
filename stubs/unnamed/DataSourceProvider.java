package unnamed;

/**
 * Stand-in for ExoPlayer's DataSource interface and its DataSource.Factory, the type of the data
 * source factory that a media source reads through.
 */
public interface DataSourceProvider {

    interface Factory {
    }
}
