package it.softwares.tuttopro;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import java.util.List;

import net.objecthunter.exp4j.ExpressionBuilder;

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
        // The mask keeps the size class; large and xlarge are the values from
        // SCREENLAYOUT_SIZE_LARGE up.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The camera size that best fits a w by h screen: the closest in shape (within 0.1 of its
     * ratio) and then in height; without one of that shape, the closest in height.
     */
    public static Camera.Size getOptimalSize(List<Camera.Size> sizes, int w, int h) {
        // For 1920x1080 (ratio 1.78), 1280x720 has the shape and 640x480 (1.33) has not; among the
        // sizes with the shape, the height nearest 1080 wins.
        double ratio = (double) w / h;
        Camera.Size best = null;
        // Pass 1 runs only when pass 0 found nothing, and it drops the shape rule. Ties keep the
        // earlier size; an empty list gives null.
        for (int pass = 0; pass < 2 && best == null; pass++)
            for (Camera.Size size : sizes)
                if ((pass == 1 || Math.abs((double) size.width / size.height - ratio) <= 0.1)
                        && (best == null || Math.abs(size.height - h) < Math.abs(best.height - h)))
                    best = size;
        return best;
    }

    /** Puts the text on the clipboard. */
    public static void ClipBoard(Context context, String text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("tuttopro", text));
    }

    /**
     * Evaluates what the calculator builds: numbers, +, "_" for subtraction (also as a leading or
     * after-operator minus), "-" as a number's sign, *, /, ^ and parentheses, with the usual
     * precedence. No product is implied: a malformed expression, such as "(7+2)0", throws.
     */
    public static double EVAL(String expression) {
        // "_" becomes exp4j's minus before parsing. Implicit multiplication is off, so "(7+2)0"
        // throws instead of giving 0.
        return new ExpressionBuilder(expression.replace("_", "-")).implicitMultiplication(false).build().evaluate();
    }

    /** The dp length in pixels on this device's screen. */
    public static float convertDpToPixel(float dp, Context context) {
        // At density 1.5, 10 dp is 15 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Splits a time in milliseconds into unpadded parts: [0] milliseconds, [1] seconds,
     * [2] minutes, [3] hours (not limited to a day).
     */
    public static String[] FormatTime(int millis) {
        // 3723004 ms gives {"4", "3", "2", "1"}. A negative time gives negative parts, because
        // Java's % keeps the sign.
        return new String[] { Integer.toString(millis % 1000), Integer.toString(millis / 1000 % 60),
                Integer.toString(millis / 60000 % 60), Integer.toString(millis / 3600000) };
    }

    /**
     * The bitmap turned by the given degrees; mirror also flips it left to right, as a front
     * camera's picture is seen in a mirror.
     */
    public static Bitmap rotate(Bitmap b, int degrees, boolean mirror) {
        Matrix m = new Matrix();
        // The flip comes before the rotation, so the degrees turn the mirrored picture. Filtering
        // smooths the turned pixels.
        if (mirror)
            m.postScale(-1, 1);
        m.postRotate(degrees);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
    }

    /**
     * The screen's true DPI when the display's own xdpi/ydpi can't be trusted (missing, or far apart
     * from each other): then its density class; otherwise 0, meaning use xdpi/ydpi.
     */
    public static float getDPI() {
        DisplayMetrics m = Resources.getSystem().getDisplayMetrics();
        // xdpi 320 and ydpi 160 differ by 160, which is more than 10% of 320 (32), so the density
        // class is returned.
        if (m.xdpi <= 0 || m.ydpi <= 0 || Math.abs(m.xdpi - m.ydpi) > 0.1f * Math.max(m.xdpi, m.ydpi))
            return m.densityDpi;
        return 0;
    }

    /** True when the external storage is mounted for writing; otherwise says so in a toast. */
    public static boolean testSDCard(Context context) {
        // Only MEDIA_MOUNTED allows writing; a read-only mount counts as no storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return true;
        Toast.makeText(context, "No writable storage", Toast.LENGTH_SHORT).show();
        return false;
    }
}
