package app.club.dailydatausages.usage;

import android.content.Context;
import android.view.View;
import android.view.ViewAnimationUtils;

public class CircularRevealHelper {

    /**
     * Reveals the view in a circle growing from its centre to its far corners.
     */
    public static void reveal(View view, Context context) {
        int cx = view.getWidth() / 2;
        int cy = view.getHeight() / 2;
        // The distance from the centre to a corner, e.g. hypot(100, 50) ≈ 111.8 for a 200×100
        // view. An unmeasured view gives 0.
        float radius = (float) Math.hypot(cx, cy);
        ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, radius)
                .setDuration(context.getResources().getInteger(android.R.integer.config_mediumAnimTime))
                .start();
    }
}
