/*
 * Robolectric tests of the barometer screen. Each test opens the screen through the Phone helpers
 * with a pressure sensor added and waits until the screen listens to both that sensor and location
 * updates. It then feeds readings or locations and reads back the strings the dial draws. A
 * LocationManager shadow counts best-provider requests, so checksIn can measure how often the
 * screen looks for a provider while the main looper's clock is advanced. The lifecycle tests drive
 * pause and resume through an ActivityController and check that listening and provider checks stop
 * and restart with it.
 */
package it.softwares.tuttopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = barometerTest.Asked.class)
public class barometerTest {

    /** The phone's location service, counting how often it is asked for the best provider. */
    @Implements(LocationManager.class)
    public static class Asked extends ShadowLocationManager {
        /**
         * Static, so every shadow instance adds to one count. It is never reset, so callers
         * compare the value before and after a window instead of reading it directly.
         */
        static final AtomicInteger best = new AtomicInteger();

        @Implementation
        @Override
        protected String getBestProvider(Criteria criteria, boolean enabledOnly) {
            // Counts before delegating, so the answer returned is the one the normal shadow gives.
            best.incrementAndGet();
            return super.getBestProvider(criteria, enabledOnly);
        }
    }

    /** How many of the pressure sensor and the location updates the screen listens to. */
    private static int listening(barometer screen) {
        final SensorManager sm = (SensorManager) Phone.app().getSystemService(Context.SENSOR_SERVICE);
        final LocationManager lm = (LocationManager) Phone.app().getSystemService(Context.LOCATION_SERVICE);
        // The sum ranges from 0 to 2: one for a sensor listener registered as the screen itself,
        // and one for the screen among the location update listeners. Tests treat 2 as the sign
        // that start-up is done.
        return (shadowOf(sm).hasListener(screen) ? 1 : 0) + (shadowOf(lm).getLocationUpdateListeners().contains(screen) ? 1 : 0);
    }

    /** The screen's provider checks in this many seconds of the phone's time. */
    private static int checksIn(int seconds) {
        int before = Asked.best.get();
        // Advances the main looper's clock, running the delayed posts that fall due in the window.
        // Phone.tasksEnd then runs before the count is read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Phone.tasksEnd();
        // Returns only the calls made in this window; for example, a count of 5 before and 7 after
        // gives 2.
        return Asked.best.get() - before;
    }

    private static barometer open() {
        // The sensor has to exist before the screen opens; with only a light sensor,
        // noPressureSensorShowsTheAlert shows an alert instead.
        Phone.addSensor(Sensor.TYPE_PRESSURE);
        final barometer screen = Phone.open(barometer.class, "Barometer").get();
        final SensorManager sm = (SensorManager) Phone.app().getSystemService(Context.SENSOR_SERVICE);
        final LocationManager lm = (LocationManager) Phone.app().getSystemService(Context.LOCATION_SERVICE);
        // Returning only once both registrations exist keeps later feeds and locations from
        // arriving before the screen listens.
        Phone.waitFor(() -> shadowOf(sm).hasListener(screen) && shadowOf(lm).getLocationUpdateListeners().contains(screen));
        return screen;
    }

    private static View dial(barometer screen) {
        return ((LinearLayout) screen.findViewById(R.id.linl)).getChildAt(0);
    }

    /** Feeds the pressure until the smoothing settles, then draws the frames the dial averages. */
    private static List<String> show(barometer screen, float hPa) {
        // Per the Javadoc, 40 equal readings let the smoothing settle, so the figure drawn equals
        // the input, e.g. 1000 is drawn as "1000.0".
        for (int i = 0; i < 40; i++)
            Phone.feed(Sensor.TYPE_PRESSURE, hPa);
        // Nine frames are drawn and thrown away, and the strings of the tenth are returned,
        // because the dial averages over frames.
        for (int i = 0; i < 9; i++)
            Phone.drawn(dial(screen));
        return Phone.drawn(dial(screen));
    }

    private static void fix(double altitude) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(45.46);
        l.setLongitude(9.19);
        l.setAltitude(altitude);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) Phone.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    @Test
    public void pressureGivesFigureAndAltitude() {
        barometer screen = open();
        assertNull(ShadowAlertDialog.getLatestDialog());
        List<String> words = show(screen, 1000);
        assertEquals("1000.0", words.get(0));
        assertTrue(words.contains("PRESSURE"));
        // Index 26 of the drawn strings holds the derived figure: 130.8 at 1000 hPa and 1117.8 at
        // 900 hPa, so lower pressure gives a larger figure.
        assertEquals("130.8", words.get(26));
        words = show(screen, 900);
        assertEquals("900.0", words.get(0));
        assertEquals("1117.8", words.get(26));
    }

    /** The GPS dial's figure and label once the fix has been taken in. */
    private static List<String> gpsDial(double altitude, String figure) {
        barometer screen = open();
        fix(altitude);
        // Polls redraws until the expected figure appears, since the location reaches the dial
        // only after the screen has handled it.
        Phone.waitFor(() -> Phone.drawn(dial(screen)).contains(figure));
        List<String> words = Phone.drawn(dial(screen));
        // The last two drawn strings are the label and the source-and-unit line.
        return words.subList(words.size() - 2, words.size());
    }

    @Test
    public void gpsAltitudeInTheChosenUnit() {
        assertEquals(Arrays.asList("ALTITUDE", "GPS - meters"), gpsDial(250, "250.0"));
        // Saved before gpsDial opens a new screen, so that screen starts in feet: 100 m / 0.3048 =
        // 328.08, drawn as 328.1.
        globali.getInstance().setIsMetric(false);
        globali.getInstance().save();
        assertEquals(Arrays.asList("ALTITUDE", "GPS - feet"), gpsDial(100, "328.1"));
    }

    @Test
    public void pauseStopsTheRedraw() {
        barometer screen = open();
        View dial = dial(screen);
        ImageButton plpa = (ImageButton) screen.findViewById(R.id.plpa);
        // The first click pauses, and the button's image turns into the play icon.
        plpa.performClick();
        assertEquals(R.drawable.play, shadowOf(plpa.getDrawable()).getCreatedFromResId());
        // Drawing clears the dirty flag, so isDirty after 500 ms shows whether anything asked for
        // a redraw in that time.
        Phone.drawn(dial);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(dial.isDirty());
        plpa.performClick();
        assertEquals(R.drawable.pause, shadowOf(plpa.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Once resumed, a redraw is requested within 500 ms.
        assertTrue(dial.isDirty());
    }

    @Test
    public void noPressureSensorShowsTheAlert() {
        Phone.addSensor(Sensor.TYPE_LIGHT);
        final barometer screen = Phone.open(barometer.class, "Barometer").get();
        // lets the start-up tasks end, so that none is left waiting for the next test
        final LocationManager lm = (LocationManager) Phone.app().getSystemService(Context.LOCATION_SERVICE);
        Phone.waitFor(() -> shadowOf(lm).getLocationUpdateListeners().contains(screen));
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("This device has no sensor for this measurement.", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void providerChecksStopWhileAwayAndStartOnReturn() {
        Phone.addSensor(Sensor.TYPE_PRESSURE);
        ActivityController<barometer> c = Phone.open(barometer.class, "Barometer");
        Phone.waitFor(() -> listening(c.get()) == 2);
        // Two provider checks in 10 seconds while the screen is resumed.
        assertEquals(2, checksIn(10));
        // A quick pause and resume, after which the listeners must be back before the real pause.
        c.pause().resume();
        Phone.waitFor(() -> listening(c.get()) == 2);
        c.pause();
        // While paused, 20 seconds pass with no provider check.
        assertEquals(0, checksIn(20));
        c.resume();
        Phone.waitFor(() -> listening(c.get()) == 2);
        assertEquals(2, checksIn(10));
    }

    @Test
    public void leftBeforeLoadingEndsListensOnlyOnReturn() {
        Phone.addSensor(Sensor.TYPE_PRESSURE);
        // The gate holds the screen's start-up tasks, so that the pause lands before they end.
        CountDownLatch gate = Phone.holdTasks();
        ActivityController<barometer> c = Phone.open(barometer.class, "Barometer");
        c.pause();
        gate.countDown();
        // Once released, the tasks end while the screen is paused; they must leave it with no
        // listener and no provider checks until resume.
        Phone.tasksEnd();
        assertEquals(0, listening(c.get()));
        assertEquals(0, checksIn(10));
        c.resume();
        Phone.waitFor(() -> listening(c.get()) == 2);
        assertEquals(2, checksIn(10));
    }
}
