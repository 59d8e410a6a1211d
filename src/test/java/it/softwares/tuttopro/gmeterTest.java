/*
 * Robolectric tests of the G-meter. The first accelerometer reading after opening or calibrating
 * is the base, and each later group of four readings yields one figure per axis in G, with one
 * decimal. The screen also shows the lowest and highest X, Y and Z figures so far, and Calibrate
 * clears those extremes and takes a new base.
 */
package it.softwares.tuttopro;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class gmeterTest {

    private gmeter screen;

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Four readings of this acceleration: enough for one averaged figure. */
    private void hold(float x, float y, float z) {
        for (int i = 0; i < 4; i++)
            Phone.feed(Sensor.TYPE_ACCELEROMETER, x, y, z);
    }

    @Test
    public void accelerationInGWithMinAndMax() {
        Phone.addSensor(Sensor.TYPE_ACCELEROMETER);
        screen = Phone.open(gmeter.class, "G-meter").get();
        // This reading becomes the base, not a shown figure.
        Phone.feed(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f); // the base: gravity at rest
        hold(4.905f, -9.81f, 9.81f);
        // X is (4.905 - 0) / 9.81 = 0.5 G. A non-negative figure follows its label after two tabs,
        // while a negative one follows it directly, as in "Y-1.0 G".
        assertEquals("X\t\t0.5 G", text(R.id.statox));
        assertEquals("Y-1.0 G", text(R.id.statoy));
        assertEquals("Z\t\t0.0 G", text(R.id.statoz));
        hold(-2.943f, 0, 0);
        assertEquals("X-0.3 G", text(R.id.statox));
        assertEquals("Z\t\t1.0 G", text(R.id.statoz));
        // The extremes span both holds: X's max stays 0.5 from the first, and its min is -0.3 from
        // the second.
        assertEquals("0.5 G", text(R.id.gmaxX));
        assertEquals("-0.3 G", text(R.id.gminX));
        assertEquals("-1.0 G", text(R.id.gminY));
        assertEquals("1.0 G", text(R.id.gmaxZ));
    }

    @Test
    public void calibrateTakesANewBaseAndClearsMinMax() {
        Phone.addSensor(Sensor.TYPE_ACCELEROMETER);
        screen = Phone.open(gmeter.class, "G-meter").get();
        Phone.feed(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
        hold(9.81f, 0, 9.81f);
        assertEquals("1.0 G", text(R.id.gmaxX));
        Phone.feed(Sensor.TYPE_ACCELEROMETER, 9.81f, 0, 9.81f); // off the cycle: it waits in the average
        Phone.button(screen.getWindow().getDecorView(), "Calibrate").performClick();
        // Calibrate sets the extremes back to 0.0.
        assertEquals("0.0 G", text(R.id.gmaxX));
        hold(9.81f, 0, 0); // the first becomes the base: the phone now rests on its side
        hold(9.81f, 0, 0);
        // Every reading equals the new base, so X and its max stay at 0.0.
        assertEquals("X\t\t0.0 G", text(R.id.statox));
        assertEquals("0.0 G", text(R.id.gmaxX));
    }
}
