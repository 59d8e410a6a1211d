package it.softwares.tuttopro;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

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

    /** True when the external storage is mounted for writing; otherwise says so in a toast. */
    public static boolean testSDCard(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return true;
        Toast.makeText(context, "No writable storage", Toast.LENGTH_SHORT).show();
        return false;
    }
}
