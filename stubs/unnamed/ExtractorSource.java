package unnamed;

import android.net.Uri;
import android.os.Handler;

/**
 * Stand-in for ExoPlayer's ExtractorMediaSource (one progressive file: one window). The engine
 * reads the file's duration itself; the other arguments are kept as given.
 */
public class ExtractorSource implements VideoSource {

    public final Uri uri;
    public final DataSourceProvider.Factory dataSourceFactory;
    public final ExtractorFactory extractorsFactory;
    public final int minLoadableRetryCount;
    public final Handler eventHandler;
    public final int continueLoadingCheckIntervalBytes;
    public final String customCacheKey;

    public ExtractorSource(Uri uri, DataSourceProvider.Factory dataSourceFactory, ExtractorFactory extractorsFactory, int minLoadableRetryCount, Handler eventHandler, int continueLoadingCheckIntervalBytes, String customCacheKey) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
        this.minLoadableRetryCount = minLoadableRetryCount;
        this.eventHandler = eventHandler;
        this.continueLoadingCheckIntervalBytes = continueLoadingCheckIntervalBytes;
        this.customCacheKey = customCacheKey;
    }
}
