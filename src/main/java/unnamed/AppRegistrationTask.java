/*
 * AsyncTask that POSTs a form-encoded body with the given app name and this app's package name to
 * the register URL. It returns true only when the server answers 200.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * One-time registration: sends the app name (and package) to the catalog server in the
 * background. The result is not used; the splash marks the task as done when it starts it.
 */
public class AppRegistrationTask extends AsyncTask<String, Void, Boolean> {

    public final Context context;

    public AppRegistrationTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... appNames) {
        try {
            // Both timeouts are 10 s, so an unreachable server ends the task with false instead of
            // blocking the worker thread indefinitely.
            HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.getRegisterUrl()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Only the first argument is used. Each value is URL-encoded as UTF-8, so an app name
            // of "My App" is sent as app_name=My+App.
            String body = "app_name=" + URLEncoder.encode(appNames[0], "UTF-8")
                    + "&package=" + URLEncoder.encode(context.getPackageName(), "UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // getResponseCode sends the request and waits for the status; any other status, even
            // another 2xx code, gives false.
            int code = connection.getResponseCode();
            connection.disconnect();
            return code == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
