/*
 * Robolectric tests of the spirit level. They feed orientation or accelerometer readings and read
 * the X and Y tilt drawn in linl, then check calibration, pause and the zero saved in globali.
 * With both sensors present the orientation readings move the figures; with only an accelerometer,
 * the tilt comes from that sensor.
 */
package it.softwares.tuttopro;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.widget.LinearLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class levelTest {

    private level screen;

    private List<String> tilt(int type, float... values) {
        Phone.feed(type, values);
        // Feeding and reading in one step ties each assert to the reading just sent.
        return Phone.drawn(((LinearLayout) screen.findViewById(R.id.linl)).getChildAt(0));
    }

    private void press(String word) {
        Phone.button(screen.getWindow().getDecorView(), word).performClick();
    }

    @Test
    public void orientationSensorMovesTheBubble() {
        Phone.addSensor(Sensor.TYPE_ORIENTATION);
        Phone.addSensor(Sensor.TYPE_ACCELEROMETER);
        screen = Phone.open(level.class, "Level").get();
        // azimuth, pitch, roll: X is the roll, Y the pitch
        assertEquals(List.of("X 10.0", "Y 5.0"), tilt(Sensor.TYPE_ORIENTATION, 0, 5, 10));
        // Negative angles are shown without their sign.
        assertEquals(List.of("X 3.0", "Y 20.0"), tilt(Sensor.TYPE_ORIENTATION, 0, -20, -3));
    }

    @Test
    public void withoutOrientationTheAccelerometerIsRead() {
        Phone.addSensor(Sensor.TYPE_ACCELEROMETER);
        screen = Phone.open(level.class, "Level").get();
        assertEquals(List.of("X 0.0", "Y 0.0"), tilt(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f));
        // the tilt is the arc sine of the reading's share of g
        assertEquals(List.of("X 5.9", "Y 0.0"), tilt(Sensor.TYPE_ACCELEROMETER, 0, 1, 9.76f));
        // asin(1 / 9.81) ≈ 5.85, shown as 5.9. The y reading moves X, and the x reading moves Y.
        assertEquals(List.of("X 0.0", "Y 5.9"), tilt(Sensor.TYPE_ACCELEROMETER, 1, 0, 9.76f));
        // 8.496 / 9.81 ≈ 0.866, the sine of 60 degrees.
        assertEquals(List.of("X 60.0", "Y 0.0"), tilt(Sensor.TYPE_ACCELEROMETER, 0, 8.496f, 4.905f));
    }

    @Test
    public void calibrateAndPause() {
        Phone.addSensor(Sensor.TYPE_ORIENTATION);
        screen = Phone.open(level.class, "Level").get();
        tilt(Sensor.TYPE_ORIENTATION, 0, 5, 10);
        // Calibrate takes the current angles as the zero.
        press("Calibrate");
        assertEquals(List.of("X 0.0", "Y 0.0"), tilt(Sensor.TYPE_ORIENTATION, 0, 5, 10));
        // (7, 13) minus the zero (5, 10) gives Y 2 and X 3.
        assertEquals(List.of("X 3.0", "Y 2.0"), tilt(Sensor.TYPE_ORIENTATION, 0, 7, 13));
        press("Pause");
        // While paused, new readings leave the figures as they were.
        assertEquals(List.of("X 3.0", "Y 2.0"), tilt(Sensor.TYPE_ORIENTATION, 0, 30, 40));
        press("Pause");
        // After the pause ends: X is 40 - 10 = 30 and Y is 30 - 5 = 25.
        assertEquals(List.of("X 30.0", "Y 25.0"), tilt(Sensor.TYPE_ORIENTATION, 0, 30, 40));
        // With hold off, the calibration is not written to globali.
        assertEquals("0.0@0.0@0.0", globali.getInstance().getLevelHv()); // the hold setting is off
    }

    @Test
    public void heldZeroIsSavedAndReused() {
        Phone.addSensor(Sensor.TYPE_ORIENTATION);
        globali.getInstance().open(Phone.app());
        // Hold is turned on and saved before the screen opens, so the calibration below is stored.
        globali.getInstance().setLevelH(true);
        globali.getInstance().save();
        screen = Phone.open(level.class, "Level").get();
        tilt(Sensor.TYPE_ORIENTATION, 0, 5, 10);
        press("Calibrate");
        tilt(Sensor.TYPE_ORIENTATION, 0, 5, 10);
        // The zero is stored as roll@pitch, with a third value of 0.0.
        assertEquals("10.0@5.0@0.0", globali.getInstance().getLevelHv());
        screen = Phone.open(level.class, "Level").get();
        // A new screen starts from the saved zero: (6, 12) minus (5, 10) gives Y 1 and X 2.
        assertEquals(List.of("X 2.0", "Y 1.0"), tilt(Sensor.TYPE_ORIENTATION, 0, 6, 12));
    }
}
