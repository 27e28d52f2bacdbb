/*
 * Downloads the more-apps catalog off the UI thread and hands it to the splash screen. readCatalog
 * does an HTTP GET with ten-second timeouts and returns the trimmed body. run then stores that
 * JSON, records the fetch time, sets the exit-ad flag and asks the activity to parse the cache
 * again.
 */
package unnamed;

import garnotix.video.player.videoplayer.Splash.Activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs on a worker thread: fetches the catalog JSON, caches it with its time and parses it again.
 * A failed fetch stores nothing and fetches nothing more.
 */
public class MainAppListFetcher implements Runnable {

    public final MainActivity activity;

    public MainAppListFetcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            String json = readCatalog();
            // The cache is written before saveTimestamp, so a stored time always marks a fetch
            // whose JSON was kept.
            MainActivity.getStorage(activity).put("splash1_json", json);
            activity.saveTimestamp();
            // Parsing again fetches again on an empty list unless this flag is set.
            MainActivity.setExitAdShown(activity, true);
            MainActivity.refreshApps(activity);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the more-apps JSON from the catalog server; an error status or an empty body throws.
     */
    public static String readCatalog() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.getAppsUrl()).openConnection();
        // Both timeouts are 10 s. A stalled connect or read throws SocketTimeoutException, an
        // IOException, which ends this attempt in run's catch.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Only status 200 is accepted; any other code throws before the body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Catalog server answered " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            // The body is decoded as UTF-8 and trimmed, so a body made only of whitespace counts
            // as empty.
            String json = out.toString("UTF-8").trim();
            if (json.isEmpty()) {
                throw new IOException("Catalog server sent no data");
            }
            return json;
        } finally {
            // disconnect runs on every path, including the two throws above.
            connection.disconnect();
        }
    }
}
