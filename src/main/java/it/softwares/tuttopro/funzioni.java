package it.softwares.tuttopro;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.util.List;

/** Static helpers shared by the screens. */
public class funzioni {

    /** Plays the given animation resource on the view. */
    public static void Anim(View view, int anim, Context context) {
        view.startAnimation(AnimationUtils.loadAnimation(context, anim));
    }

    /** Logs a caught exception with its stack trace. */
    public static void SendBug(Exception e) {
        Log.e("tuttopro", "caught", e);
    }

    /** A tablet is a device of the large or xlarge screen size class. */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The camera size that best fits a w by h screen: the closest in shape (within 0.1 of its
     * ratio) and then in height; without one of that shape, the closest in height.
     */
    public static Camera.Size getOptimalSize(List<Camera.Size> sizes, int w, int h) {
        double ratio = (double) w / h;
        Camera.Size best = null;
        for (int pass = 0; pass < 2 && best == null; pass++)
            for (Camera.Size size : sizes)
                if ((pass == 1 || Math.abs((double) size.width / size.height - ratio) <= 0.1)
                        && (best == null || Math.abs(size.height - h) < Math.abs(best.height - h)))
                    best = size;
        return best;
    }

    /**
     * The screen's true DPI when the display's own xdpi/ydpi can't be trusted (missing, or far apart
     * from each other): then its density class; otherwise 0, meaning use xdpi/ydpi.
     */
    public static float getDPI() {
        DisplayMetrics m = Resources.getSystem().getDisplayMetrics();
        if (m.xdpi <= 0 || m.ydpi <= 0 || Math.abs(m.xdpi - m.ydpi) > 0.1f * Math.max(m.xdpi, m.ydpi))
            return m.densityDpi;
        return 0;
    }
}
