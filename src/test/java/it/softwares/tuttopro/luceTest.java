/*
 * Robolectric tests for the luce flashlight screen, with the DeviceCamera shadow in place of the
 * camera. Most tests open the screen through Phone, click buttons found by their label, and then
 * check either the camera's flash mode or the colour of the R.id.lay background. The torch helper
 * declares a flash and a torch flash mode before opening, then waits for the camera to report
 * torch, so its callers start with the LED lit. The strobe tests read every thread's stack to tell
 * whether code of a luce nested class is still running.
 */
package it.softwares.tuttopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class luceTest {

    /**
     * Clicks the view that Phone.button finds by this label under the window's decor view.
     */
    private static void press(luce screen, String word) {
        Phone.button(screen.getWindow().getDecorView(), word).performClick();
    }

    /**
     * The cast holds only while R.id.lay has a plain colour as its background; any other drawable
     * throws ClassCastException here.
     */
    private static int background(luce screen) {
        return ((ColorDrawable) screen.findViewById(R.id.lay).getBackground()).getColor();
    }

    /**
     * The supplier fixes end when it is built, so the wait counts ms of wall-clock time from this
     * call and not from the first check.
     */
    private static void waitFor(int ms) {
        Phone.waitFor(new java.util.function.BooleanSupplier() {
            final long end = System.currentTimeMillis() + ms;

            @Override
            public boolean getAsBoolean() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    private static ActivityController<luce> torch() {
        // Both the flash feature and the flash-mode list, which includes torch, are set before
        // Phone.open so they are in place when the screen starts.
        shadowOf(Phone.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Phone.cameraSettings(0, "flash-mode-values", "auto,on,off,torch");
        final ActivityController<luce> c = Phone.open(luce.class, "Flashlight");
        // The camera is read twice, so it must be non-null before its parameters are read.
        Phone.waitFor(() -> Phone.camera(c.get()) != null && "torch".equals(Phone.camera(c.get()).getParameters().getFlashMode()));
        return c;
    }

    @Test
    public void torchAtStartBackAfterPauseWithTheCameraImageHidden() {
        ActivityController<luce> c = torch();
        assertEquals("torch", Phone.camera(c.get()).getParameters().getFlashMode());
        assertEquals(View.GONE, c.get().findViewById(R.id.ibsc).getVisibility());
        // A preview width of 1 goes with the hidden camera image named in the test.
        assertEquals(1, c.get().findViewById(R.id.PREVIEW).getLayoutParams().width);
        // After pause and resume the wait covers the camera coming back, with ibsc still hidden.
        c.pause();
        c.resume();
        Phone.waitFor(() -> Phone.camera(c.get()) != null && c.get().findViewById(R.id.ibsc).getVisibility() == View.GONE);
        assertEquals("torch", Phone.camera(c.get()).getParameters().getFlashMode());
        // From torch, a click on ibFL turns the LED off and shows ibsc again.
        c.get().findViewById(R.id.ibFL).performClick();
        assertEquals("off", Phone.camera(c.get()).getParameters().getFlashMode());
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.ibsc).getVisibility());
    }

    @Test
    public void ledStrobeEndsWithTheLedOff() {
        luce screen = torch().get();
        press(screen, "Functions");
        press(screen, "Strobe panel");
        ((SeekBar) screen.findViewById(R.id.stroboLev)).setProgress(9);
        // The strobe runs for 130 ms at level 9 before ibFL is clicked, and the 200 ms wait gives
        // the loop time to stop, so the final mode must be off.
        press(screen, "Strobe");
        waitFor(130);
        screen.findViewById(R.id.ibFL).performClick();
        waitFor(200);
        assertEquals("off", Phone.camera(screen).getParameters().getFlashMode());
    }

    @Test
    public void screenLightColourAndScreenStrobe() {
        final luce screen = Phone.open(luce.class, "Flashlight").get();
        // No flash feature is declared here, so the screen starts as a white light with ibFL
        // hidden and brightness at 1.
        Phone.waitFor(() -> screen.findViewById(R.id.lay) != null && background(screen) == Color.WHITE);
        assertEquals(Color.WHITE, background(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.ibFL).getVisibility());
        assertEquals(1f, screen.getWindow().getAttributes().screenBrightness, 0f);
        // The first Screen press turns the background black and hides colori, and the second press
        // brings colori back.
        press(screen, "Screen");
        assertEquals(Color.BLACK, background(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.colori).getVisibility());
        press(screen, "Screen");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.colori).getVisibility());

        press(screen, "Functions");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bs1).getVisibility());
        press(screen, "Colour");
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's content holds a grid as its first child, and the test expects its cell at
        // index 5 to give red.
        ViewGroup grid = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        grid.getChildAt(5).performClick();
        assertEquals(Color.RED, background(screen));

        press(screen, "Strobe panel");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tabStrobo).getVisibility());
        ((SeekBar) screen.findViewById(R.id.stroboLev)).setProgress(9);
        press(screen, "Strobe");
        // Waiting for black and then for red shows that the screen strobe alternates between black
        // and the chosen colour.
        Phone.waitFor(() -> background(screen) == Color.BLACK);
        assertEquals(Color.BLACK, background(screen));
        Phone.waitFor(() -> background(screen) == Color.RED);
        // A second Strobe press stops it, and after 200 ms the background must rest on red, not on
        // black.
        press(screen, "Strobe");
        waitFor(200);
        assertEquals(Color.RED, background(screen));
    }

    /** Whether a thread is running luce's code (its strobe loop). */
    private static boolean strobing() {
        // Matches any frame whose class name begins with luce$, that is, any nested or anonymous
        // class of luce, on any live thread.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getClassName().startsWith(luce.class.getName() + "$"))
                    return true;
        return false;
    }

    @Test
    public void screenStrobeEndsWithTheScreen() {
        ActivityController<luce> c = torch();
        // The torch is switched off and the screen chosen before the strobe starts.
        c.get().findViewById(R.id.ibFL).performClick();
        press(c.get(), "Screen");
        press(c.get(), "Functions");
        press(c.get(), "Strobe panel");
        press(c.get(), "Strobe");
        Phone.waitFor(() -> strobing());
        // Destroying the activity must end the strobe, so the wait only passes once no thread runs
        // luce's nested code.
        c.pause().stop().destroy();
        Phone.waitFor(() -> !strobing());
    }

    /** Another app holds the camera. */
    @Implements(Camera.class)
    public static class CameraInUse extends DeviceCamera {
        /**
         * Camera.open throws as a refused camera service does, so each attempt the screen makes to
         * get the camera fails.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = CameraInUse.class)
    public void flashAndStrobeWithTheCameraInUse() {
        // The flash is declared but the camera cannot be opened; the flash clicks and the strobe
        // must not throw, and no camera may be held at the end.
        shadowOf(Phone.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        final luce screen = Phone.open(luce.class, "Flashlight").get();
        Phone.waitFor(() -> screen.findViewById(R.id.ibsc) != null && screen.findViewById(R.id.ibsc).getVisibility() == View.GONE);
        screen.findViewById(R.id.ibFL).performClick();
        screen.findViewById(R.id.ibFL).performClick();
        press(screen, "Functions");
        press(screen, "Strobe panel");
        press(screen, "Strobe");
        assertNull(Phone.camera(screen));
    }
}
