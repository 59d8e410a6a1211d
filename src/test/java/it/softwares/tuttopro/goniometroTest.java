/*
 * Robolectric tests of the protractor. They feed gyroscope, gravity, accelerometer and magnetic
 * readings, or touches, and read the angle drawn as the last text on the dial in linl. They also
 * check the visibility of the camera preview, the zero button and gpro. The screen opens a camera
 * through the DeviceCamera shadow, and the tests wait for it before feeding anything. Held
 * upright, the screen switches to the camera view for a limited time; laid flat, it goes back to
 * the dial.
 */
package it.softwares.tuttopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class goniometroTest {

    private static goniometro open(int... sensors) {
        for (int type : sensors)
            Phone.addSensor(type);
        final goniometro screen = Phone.open(goniometro.class, "Protractor").get();
        // Waiting here means no reading is fed before the screen holds its camera.
        Phone.waitFor(() -> Phone.camera(screen) != null);
        return screen;
    }

    private static List<String> drawn(goniometro screen) {
        return Phone.drawn(((ViewGroup) screen.findViewById(R.id.linl)).getChildAt(0));
    }

    /** The big figure: the angle the dial shows. */
    private static float angle(goniometro screen) {
        List<String> words = drawn(screen);
        // The big figure is the last string drawn, and trim removes the padding around it.
        return Float.parseFloat(words.get(words.size() - 1).trim());
    }

    @Test
    public void gyroTurnsTheDialAndZeroResetsIt() throws Exception {
        goniometro screen = open(Sensor.TYPE_GYROSCOPE, Sensor.TYPE_GRAVITY, Sensor.TYPE_MAGNETIC_FIELD);
        Phone.feed(Sensor.TYPE_GYROSCOPE, 0, 0, 0);
        Thread.sleep(200);
        // The first reading only sets a starting time. This one, 200 ms later at 1 rad/s along z,
        // turns the dial about 0.2 * 57.3 ≈ 11.5 degrees, well inside 5 to 180.
        Phone.feed(Sensor.TYPE_GYROSCOPE, 0, 0, 1);
        float turned = angle(screen);
        assertTrue("turned " + turned, turned > 5 && turned < 180);
        screen.findViewById(R.id.bzero).performClick();
        // Zero makes the current heading the new 0.
        assertEquals(0f, angle(screen), 0f);
    }

    @Test
    public void turningBackAcrossZeroWraps() throws Exception {
        goniometro screen = open(Sensor.TYPE_GYROSCOPE, Sensor.TYPE_GRAVITY, Sensor.TYPE_MAGNETIC_FIELD);
        screen.findViewById(R.id.bzero).performClick();
        long before = System.currentTimeMillis();
        Phone.feed(Sensor.TYPE_GYROSCOPE, 0, 0, 0);
        long after = System.currentTimeMillis();
        Thread.sleep(200);
        long start = System.currentTimeMillis();
        Phone.feed(Sensor.TYPE_GYROSCOPE, 0, 0, -1); // below zero at 57.3 degrees a second
        long end = System.currentTimeMillis();
        // 1 rad/s is 57.2958 degrees per second, about 0.0573 per ms.
        double perMs = Math.toDegrees(1) / 1000;
        float turned = angle(screen); // shown to one decimal
        // The time between the two readings lies between start - after and end - before, so the
        // figure must fall in that range of degrees, with 0.06 allowed for one-decimal rounding.
        // The lower bound is positive, so a turn below zero shows as a positive figure: 200 ms
        // gives about 11.5.
        assertTrue("turned " + turned, turned > perMs * (start - after) - 0.06 && turned < perMs * (end - before) + 0.06);
    }

    @Test
    public void fingersMeasureAngles() {
        goniometro screen = open(Sensor.TYPE_GYROSCOPE, Sensor.TYPE_GRAVITY);
        View pad = screen.findViewById(R.id.linl);
        float cx = screen.getResources().getDisplayMetrics().widthPixels / 2f;
        // One finger 100 px right of the centre line and 100 px from the top gives 45 degrees.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx + 100, 100, 0));
        assertTrue(drawn(screen).contains("45.0 "));
        // The multi-pointer form of obtain needs each pointer's id and coordinates in arrays.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = i == 0 ? cx - 100 : cx + 100;
            at[i].y = 100;
        }
        // Fingers at equal distances either side of the centre, both 100 px from the top, give 90
        // degrees.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        assertTrue(drawn(screen).contains("90.0 "));
    }

    @Test
    public void uprightPhoneShowsTheCameraUntilTheTrialEnds() {
        final goniometro screen = open(Sensor.TYPE_GYROSCOPE, Sensor.TYPE_GRAVITY);
        Phone.feed(Sensor.TYPE_GRAVITY, 0, 9.8f, 0.5f);
        // 1300 ms of looper time lets the switch to the camera view take place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.PREVIEW).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.bzero).getVisibility());
        assertTrue(shadowOf(Phone.camera(screen)).isPreviewing());
        // the free trial of the camera view lasts 10 s of the phone's clock
        Phone.waitFor(() -> {
            // Each check moves the looper clock 200 ms, so the loop ends once the trial time has
            // run out and gpro shows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return screen.findViewById(R.id.gpro).getVisibility() == View.VISIBLE;
        });
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.linl).getVisibility());
        // When the trial ends, the dial is hidden and the preview stops.
        assertTrue(!shadowOf(Phone.camera(screen)).isPreviewing());
        screen.findViewById(R.id.gpro).performClick();
        // gpro opens the app's store page.
        assertEquals("market://details?id=it.softwares.tuttopro", shadowOf(screen).getNextStartedActivity().getDataString());

        Phone.feed(Sensor.TYPE_GRAVITY, 0, 0, 9.8f);
        // Once the phone lies flat, 5 s later the dial is back and gpro is hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.PREVIEW).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bzero).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.gpro).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linl).getVisibility());
    }

    @Test
    public void firstTiltAverageIsOfTenReadings() {
        goniometro screen = open(Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ACCELEROMETER);
        for (int i = 0; i < 11; i++)
            Phone.feed(Sensor.TYPE_ACCELEROMETER, 0, 9.81f, 0); // upright: the camera view shows the tilt
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        // ten readings, smoothed from zero, average y 4.06: (9.81 + 4.06) * 4.5887 and a 0.1 step
        assertEquals(63.7f, angle(screen), 0.05f);
    }

    @Test
    public void compassWithoutGyroscopeZeroesEachTime() {
        goniometro screen = open(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
        // Without a gyroscope, the screen shows a dialog with the nogiro message.
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(Phone.app().getString(R.string.nogiro), shadowOf(alert).getMessage().toString());
        for (int round = 0; round < 3; round++) {
            for (int i = 0; i < 9; i++) {
                Phone.feed(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
                // 17.32 is 10 * √3, so the ratio of 10 to 17.32 is the tangent of 30 degrees, the
                // heading shown in the first round.
                Phone.feed(Sensor.TYPE_MAGNETIC_FIELD, -10, 17.32f, -40);
            }
            // After the first Zero the same field reads 0 in each later round; the 0.2 delta
            // allows for smoothing.
            assertEquals(round == 0 ? 30f : 0f, angle(screen), 0.2f);
            screen.findViewById(R.id.bzero).performClick();
        }
    }

    /** A camera that another app can take: then it will not open. */
    @Implements(Camera.class)
    public static class TakenCamera extends DeviceCamera {
        /**
         * A test sets this flag to make open fail; it is static because open is a static shadow
         * method.
         */
        static boolean taken;

        @Implementation
        protected static Camera open() {
            if (taken)
                throw new RuntimeException("Fail to connect to camera service");
            // When the flag is off, the camera opens as in the plain shadow.
            return ShadowCamera.open();
        }
    }

    @Test
    @Config(shadows = TakenCamera.class)
    public void cameraTakenWhileAwayInCameraView() {
        Phone.addSensor(Sensor.TYPE_GYROSCOPE);
        Phone.addSensor(Sensor.TYPE_GRAVITY);
        ActivityController<goniometro> c = Phone.open(goniometro.class, "Protractor");
        final goniometro screen = c.get();
        Phone.waitFor(() -> Phone.camera(screen) != null);
        Phone.feed(Sensor.TYPE_GRAVITY, 0, 9.8f, 0.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.PREVIEW).getVisibility());
        c.pause();
        // Pause lets the camera go. Waiting for that before setting taken means only the reopen on
        // resume fails.
        Phone.waitFor(() -> Phone.camera(screen) == null);
        TakenCamera.taken = true;
        c.resume();
        SensorManager sm = (SensorManager) Phone.app().getSystemService(Context.SENSOR_SERVICE);
        // The screen still registers its sensor listener after the failed reopen.
        Phone.waitFor(() -> shadowOf(sm).hasListener(screen));
        Phone.feed(Sensor.TYPE_GRAVITY, 0, 0, 9.8f); // laid flat
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.PREVIEW).getVisibility());
        // Laid flat, the screen leaves the camera view for the dial within 6 s, even though no
        // camera came back.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bzero).getVisibility());
    }
}
