package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Stand-in for ExoPlayer's Util: the SDK level and the user agent string.
 */
public class PlatformUtil {

    public static final int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * "appName/versionName (Linux;Android release)", with "?" for a version that cannot be read.
     */
    public static String userAgent(Context context, String appName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        // Unlike ExoPlayer's Util.getUserAgent, no library version is appended after the closing
        // parenthesis.
        return appName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
