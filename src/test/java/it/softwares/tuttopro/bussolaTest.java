/*
 * Robolectric tests of the compass screen. Each test opens the screen with magnetic field and
 * gravity sensors added and waits until it listens to the sensors and to location updates. It then
 * feeds readings or GPS locations and reads what the rose view draws. panel replays the rose's
 * drawing onto a recording Canvas to collect every string, and heading returns the first drawn
 * string with a degree sign. A Geocoder shadow answers with whatever list the test puts in
 * Places.found. Other tests cover true north through the magnetic declination, metric and imperial
 * units, sharing the position, the camera preview's visibility, the 24-hour time and pausing
 * before start-up ends.
 */
package it.softwares.tuttopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = bussolaTest.Places.class)
public class bussolaTest {

    /** The geocoder's answer, as the test gives it. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Volatile, so a list set by the test is seen by whichever thread calls getFromLocation.
         * It is empty until a test sets it.
         */
        static volatile List<Address> found = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            // Ignores the coordinates and the count asked for, and returns the test's list as it
            // is.
            return found;
        }
    }

    /**
     * A fixed time in milliseconds since the epoch. trueNorthThroughTheDeclination uses it both as
     * the time of each location and for GeomagneticField, so the expected declination is for the
     * same moment.
     */
    private static final long JAN_2025 = 1735689600000L;

    private static bussola open() {
        Phone.addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Phone.addSensor(Sensor.TYPE_GRAVITY);
        final bussola screen = Phone.open(bussola.class, "Compass").get();
        // Opening counts as finished once both the sensor listener and the location listener are
        // registered.
        Phone.waitFor(() -> listening(screen) == 2);
        return screen;
    }

    /** How many of the sensors and the location updates the screen listens to. */
    private static int listening(bussola screen) {
        final SensorManager sm = (SensorManager) Phone.app().getSystemService(Context.SENSOR_SERVICE);
        final LocationManager lm = (LocationManager) Phone.app().getSystemService(Context.LOCATION_SERVICE);
        return (shadowOf(sm).hasListener(screen) ? 1 : 0) + (shadowOf(lm).getLocationUpdateListeners().contains(screen) ? 1 : 0);
    }

    private static View rose(bussola screen) {
        return ((LinearLayout) screen.findViewById(R.id.linl)).getChildAt(0);
    }

    /** The phone lies flat with its top turned this many degrees east of magnetic north. */
    private static String heading(bussola screen, double degrees) {
        // Gravity along +z means the phone lies flat, face up. The horizontal field is (-22 sin a,
        // 22 cos a): 90 degrees gives about (-22, 0), and 0 degrees gives (0, 22). The vertical
        // part is -40.
        double a = Math.toRadians(degrees);
        Phone.feed(Sensor.TYPE_GRAVITY, 0, 0, 9.81f);
        Phone.feed(Sensor.TYPE_MAGNETIC_FIELD, (float) (-22 * Math.sin(a)), (float) (22 * Math.cos(a)), -40);
        // The first drawn string with a degree sign is the heading label, e.g. "90° E".
        for (String s : Phone.drawn(rose(screen)))
            if (s.contains("\u00b0"))
                return s;
        throw new AssertionError("no heading");
    }

    private static void fix(double lat, double lon, double altitude, float speed) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAltitude(altitude);
        l.setSpeed(speed);
        // The accuracy of 5 shows up in the panel as "Accurancy.5.0".
        l.setAccuracy(5);
        l.setTime(JAN_2025);
        // Stamped with the emulated phone's current elapsed time.
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) Phone.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    private static Address place(String line) {
        Address a = new Address(Locale.ITALY);
        a.setAddressLine(0, line);
        return a;
    }

    /** All the text the rose's screen draws, the panel's lines (drawn by StaticLayout) included, and "rose" for the dial. */
    private static String panel(bussola screen) {
        View v = rose(screen);
        final StringBuilder text = new StringBuilder();
        // A recording canvas. The overrides do not call super, so nothing is painted. Each string
        // is appended with a '|' after it, so assertions can match whole strings such as "|120m|".
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String s, float x, float y, Paint p) {
                text.append(s).append('|');
            }

            @Override
            public void drawText(CharSequence s, int start, int end, float x, float y, Paint p) {
                text.append(s.subSequence(start, end)).append('|');
            }

            @Override
            public void drawText(char[] s, int index, int count, float x, float y, Paint p) {
                text.append(s, index, count).append('|');
            }

            @Override
            public void drawBitmap(Bitmap b, float x, float y, Paint p) {
                // Only a bitmap wider than half the view counts as the rose dial; smaller bitmaps
                // are skipped.
                if (b.getWidth() > v.getWidth() / 2)
                    text.append("rose|");
            }

            // The text-run overloads catch text that is drawn as runs instead of through drawText.
            @Override
            public void drawTextRun(CharSequence s, int start, int end, int cs, int ce, float x, float y, boolean rtl, Paint p) {
                text.append(s.subSequence(start, end)).append('|');
            }

            @Override
            public void drawTextRun(char[] s, int index, int count, int cs, int cc, float x, float y, boolean rtl, Paint p) {
                text.append(s, index, count).append('|');
            }
        };
        v.draw(canvas);
        return text.toString();
    }

    @Test
    public void headingFromTheSensors() {
        // The settings are opened with the app, changed and saved before the screen opens, so the
        // screen starts with BusReal off.
        globali.getInstance().open(Phone.app());
        globali.getInstance().setBusReal(false);
        globali.getInstance().save();
        bussola screen = open();
        assertTrue(panel(screen).contains("rose|"));
        // With BusReal off, each expected heading is the magnetic angle that was fed in, with its
        // compass point.
        assertEquals("90\u00b0 E", heading(screen, 90));
        assertEquals("225\u00b0 SW", heading(screen, 225));
        assertEquals("0\u00b0 N", heading(screen, 0));
    }

    @Test
    public void trueNorthThroughTheDeclination() {
        bussola screen = open();
        fix(40.71, -74.0, 10, 0);
        // Computed from the same position, altitude and time as the location given to the screen.
        // Requiring d < -5 makes the correction big enough to tell true headings from magnetic
        // ones.
        float d = new GeomagneticField(40.71f, -74.0f, 10, JAN_2025).getDeclination();
        assertTrue(d < -5);
        // Waits until the panel shows the position, so the declination is known before headings
        // are fed.
        Phone.waitFor(() -> panel(screen).contains("Lat.40.71"));
        // magnetic 5 degrees, declination about -13 degrees west: just west of true north
        assertEquals((int) (365 + d) + "\u00b0 N", heading(screen, 5));
        // Magnetic 90 plus a negative declination, e.g. 90 - 12.6 = 77.4, cast to 77, still
        // labelled E.
        assertEquals((int) (90 + d) + "\u00b0 E", heading(screen, 90));
    }

    @Test
    public void addressAndPositionPanel() {
        Places.found = Arrays.asList(place("Piazza del Duomo, Milano"));
        bussola screen = open();
        fix(45.4642, 9.19, 120, 3);
        Phone.waitFor(() -> panel(screen).contains("Piazza del Duomo, Milano"));
        String text = panel(screen);
        // Coordinates are drawn with ten decimal places.
        assertTrue(text.contains("Lat.45.4642000000 Lon.9.1900000000"));
        assertTrue(text.contains("Accurancy.5.0 Altitude.120.0 Speed.3.0"));
        // Altitude and speed are also drawn as separate short strings with their units.
        assertTrue(text.contains("|120m|3m/s|"));
        // moving due north is enough to look the address up again
        Places.found = Arrays.asList(place("Via Torino, Milano"));
        // Advances the phone's clock by 2 seconds before the next location arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The new location is 0.01 degrees of latitude north, about 1.1 km.
        fix(45.4742, 9.19, 120, 3);
        Phone.waitFor(() -> panel(screen).contains("Via Torino, Milano"));
    }

    @Test
    public void imperialUnits() {
        globali.getInstance().open(Phone.app());
        globali.getInstance().setIsMetric(false);
        globali.getInstance().save();
        bussola screen = open();
        fix(45.4642, 9.19, 100, 10);
        // 100 m / 0.3048 = 328.08 ft, drawn as 328, and 10 m/s × 2.23694 = 22.37 mph, drawn as 22.
        Phone.waitFor(() -> panel(screen).contains("|328ft|22mph|"));
    }

    @Test
    public void shareThePosition() {
        bussola screen = open();
        fix(45.4642, 9.19, 120, 3);
        Phone.waitFor(() -> panel(screen).contains("Lat.45.46"));
        Phone.button(screen.getWindow().getDecorView(), "Share").performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent that carries the shared text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Altitude.120.0 Speed.3.0\nhttps://maps.google.com/maps?q=45.4642,+9.19", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void cameraBehindTheRoseWhenUpright() {
        bussola screen = open();
        View preview = screen.findViewById(R.id.PREVIEW);
        // Gravity along +y means the phone stands upright.
        Phone.feed(Sensor.TYPE_GRAVITY, 0, 9.81f, 0);
        assertEquals(View.VISIBLE, preview.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Lying flat again hides the preview.
        Phone.feed(Sensor.TYPE_GRAVITY, 0, 0, 9.81f);
        assertEquals(View.INVISIBLE, preview.getVisibility());

        // With BsCam off, a newly opened screen keeps the preview hidden even when the phone is
        // upright.
        globali.getInstance().setBsCam(false);
        globali.getInstance().save();
        screen = open();
        preview = screen.findViewById(R.id.PREVIEW);
        Phone.feed(Sensor.TYPE_GRAVITY, 0, 9.81f, 0);
        assertEquals(View.INVISIBLE, preview.getVisibility());
    }

    @Test
    public void fixTimeAfterNoonOnA24HourClock() {
        bussola screen = open();
        // Built in the default time zone, so the time the screen formats has hour 15 whatever the
        // zone is; "15" rather than "03" shows a 24-hour clock.
        Calendar afternoon = Calendar.getInstance(); // the phone's own time zone
        afternoon.set(2025, Calendar.JANUARY, 1, 15, 9, 26);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(45.4642);
        l.setLongitude(9.19);
        l.setTime(afternoon.getTimeInMillis());
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) Phone.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        Phone.waitFor(() -> panel(screen).contains("Time.01-01-2025 15.09.26"));
    }

    @Test
    public void leftBeforeLoadingEndsStartsNothingTillReturn() {
        Phone.addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Phone.addSensor(Sensor.TYPE_GRAVITY);
        // Holds the start-up tasks so that the pause comes before they end.
        CountDownLatch gate = Phone.holdTasks();
        ActivityController<bussola> c = Phone.open(bussola.class, "Compass");
        c.pause();
        gate.countDown();
        Phone.tasksEnd();
        // Drawing clears the dirty flag; still clean after 1 second means no redraw loop was
        // started while paused.
        Phone.drawn(rose(c.get()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(rose(c.get()).isDirty());
        assertEquals(0, listening(c.get()));
        // No camera is opened until the screen resumes.
        assertNull(Phone.camera(c.get()));
        c.resume();
        Phone.waitFor(() -> listening(c.get()) == 2);
        assertNotNull(Phone.camera(c.get()));
    }
}
