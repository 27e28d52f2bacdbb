package unnamed;

import android.content.Context;

/**
 * Stand-in for ExoPlayer's DefaultDataSourceFactory (file, content and http reads). The engine
 * stand-in opens local sources through its own context, so this keeps what it was built with.
 */
public class DataSourceFactoryImpl implements DataSourceProvider.Factory {

    public final Context context;
    public final String userAgent;
    public final BandwidthEstimator listener;

    public DataSourceFactoryImpl(Context context, String userAgent, BandwidthEstimator listener) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
        this.listener = listener;
    }
}
