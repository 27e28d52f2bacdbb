/*
 * Holds mutable static links and builds the catalog endpoints by adding fixed paths to SERVER_URL.
 */
package unnamed;

/**
 * Links and server settings of the start screens. AC_LINK and PRIVACY_LINK are replaced by the
 * links of the catalog JSON when it names them.
 */
public class AppConfig {

    public static String AC_LINK = "";
    public static String PRIVACY_LINK = "";

    /** Base URL of the catalog server (the more-apps JSON and the registration). */
    public static String SERVER_URL = "http://127.0.0.1:8642";

    /**
     * The URL is built on every call from the current SERVER_URL, so changing that field changes
     * all three endpoints.
     */
    public static String getAppsUrl() {
        return SERVER_URL + "/apps";
    }

    public static String getRegisterUrl() {
        return SERVER_URL + "/register";
    }

    /** Base URL of the more-apps icons; the catalog JSON names each icon's file. */
    public static String getImagesUrl() {
        // The trailing slash lets an icon's file name be appended directly.
        return SERVER_URL + "/images/";
    }
}
