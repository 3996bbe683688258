/*
 * Reports whether the device has an active, connected network, keeping the answer in a static
 * field that each call overwrites.
 */
package app.club.dailydatausages.usage;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkChecker {

    private static ConnectivityManager connectivityManager;
    /**
     * Shared by all callers; it starts false, and when a lookup throws, the previous call's answer
     * is returned.
     */
    private static boolean connected;

    public static boolean isNetworkConnected(Context context) {
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            connected = connectivityManager != null
                    && connectivityManager.getActiveNetworkInfo() != null
                    && connectivityManager.getActiveNetworkInfo().isConnected();

        } catch (Exception e) {
            // keep the last known state
        }
        return connected;
    }
}
