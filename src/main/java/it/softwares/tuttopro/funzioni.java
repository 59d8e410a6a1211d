package it.softwares.tuttopro;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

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
}
