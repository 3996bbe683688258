package app.club.dailydatausages.usage;

import app.club.dailydatausages.Activity.HomeActivity;

/**
 * Byte counts as text, in steps of 1024 as HomeActivity.getFileSize gives them.
 */
public class ByteFormatter {

    public static String format(long bytes) {
        return HomeActivity.getFileSize(bytes);
    }

    /**
     * Splits "1.5 KB" into "1.5" and "KB"; zero bytes, which getFileSize gives as "0", become "0"
     * and "KB".
     */
    public static FormattedUsage formatBytes(long bytes) {
        // Only the first two space-separated parts are used.
        String[] parts = format(bytes).split(" ");
        return new FormattedUsage(parts[0], parts.length > 1 ? parts[1] : "KB");
    }
}
