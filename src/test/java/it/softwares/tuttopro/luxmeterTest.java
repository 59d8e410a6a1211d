/*
 * Robolectric tests for the luxmeter screen. A light sensor is added, readings are fed through
 * Phone.feed, and 60 ms of looper time lets the screen redraw. The texts drawn by the first child
 * of R.id.linl are then read back: the figure with two decimals, followed by the named light band.
 */
package it.softwares.tuttopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class luxmeterTest {

    private luxmeter open() {
        // The sensor must exist before the screen opens; without it the screen shows the alert
        // checked in noLightSensorShowsTheAlert.
        Phone.addSensor(Sensor.TYPE_LIGHT);
        return Phone.open(luxmeter.class, "Light meter").get();
    }

    private static List<String> show(luxmeter screen, float lux) {
        Phone.feed(Sensor.TYPE_LIGHT, lux);
        // 60 ms of main-looper time lets the screen's update run before the drawn texts are
        // collected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        return Phone.drawn(((LinearLayout) screen.findViewById(R.id.linl)).getChildAt(0));
    }

    @Test
    public void readingGivesFigureAndBand() {
        luxmeter screen = open();
        assertEquals(Arrays.asList("400.00 lux", "Indoor, normal lighting"), show(screen, 400));
        assertEquals(Arrays.asList("30.00 lux", "Indoor, dim light"), show(screen, 30));
        assertEquals(Arrays.asList("6000.00 lux", "Outdoor, daylight"), show(screen, 6000));
        assertEquals("Dark, closed room", show(screen, 0).get(1));
    }

    @Test
    public void scaleButtonsSwitchTheBands() {
        luxmeter screen = open();
        // setM2 takes a null view as a click would pass one; it changes the bands so 4000 lux
        // reads as medium light, and setM1 brings back bands where 200000 lux is outdoor daylight.
        screen.setM2(null);
        assertEquals("Medium light", show(screen, 4000).get(1));
        assertEquals("Very intense light", show(screen, 200000).get(1));
        screen.setM1(null);
        assertEquals("Outdoor, daylight", show(screen, 200000).get(1));
    }

    @Test
    public void freezeStopsTheFigure() {
        luxmeter screen = open();
        show(screen, 100);
        View plpa = screen.findViewById(R.id.plpa);
        // The first plpa click freezes the display, so 3000 lux still shows the band for the
        // earlier 100 lux; the second click releases it.
        plpa.performClick();
        assertEquals("Indoor, normal lighting", show(screen, 3000).get(1));
        plpa.performClick();
        assertEquals("Outdoor, overcast or shade", show(screen, 3000).get(1));
    }

    @Test
    public void noLightSensorShowsTheAlert() {
        // No sensor is added here, so opening the screen raises the missing-sensor alert.
        Phone.open(luxmeter.class, "Light meter");
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("This device has no sensor for this measurement.", shadowOf(alert).getMessage().toString());
    }
}
