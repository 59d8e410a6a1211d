/*
 * Robolectric tests for the metal detector screen. A magnetic sensor is added, one field is fed
 * many times so the screen's smoothing settles, and the looper is advanced so the value label,
 * band label, vibrator and the dial drawn by the first child of R.id.linl can be checked. Expected
 * figures follow the formula in the test comments: three times the field, less 100, over 150,
 * times the sensitivity, less any zero offset. For 150 µT that is (450 - 100) / 150 * 30 = 70.
 */
package it.softwares.tuttopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class metalTest {

    /**
     * Set by open and read by show, so each test calls open first.
     */
    private metal screen;

    private void open() {
        Phone.addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        screen = Phone.open(metal.class, "Metal detector").get();
    }

    /** Holds the field at this many µT until the smoothing settles, then lets the loop run. */
    private String show(float uT) {
        // Fourteen equal samples let the smoothed value reach the held field before the 100 ms
        // idle updates the display.
        for (int i = 0; i < 14; i++)
            Phone.feed(Sensor.TYPE_MAGNETIC_FIELD, uT, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((TextView) screen.findViewById(R.id.value)).getText() + " | " + ((TextView) screen.findViewById(R.id.txemf)).getText();
    }

    @Test
    public void fieldGivesValueBandVibrationAndDial() {
        open();
        Vibrator v = (Vibrator) Phone.app().getSystemService(Context.VIBRATOR_SERVICE);
        // (|B|*3 - 100) / 150 * sensitivity 30
        assertEquals("10 uT | No metal", show(50));
        assertEquals("70 uT | Weak, metal nearby", show(150));
        // At 70 uT the vibrator's last pulse is 15 ms.
        assertEquals(15, shadowOf(v).getMilliseconds());
        assertEquals("130 uT | Metal close", show(250));
        assertEquals("220 uT | Metal detected!", show(400));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After reaching 220 uT and 500 ms more, the last pulse is 50 ms.
        assertEquals(50, shadowOf(v).getMilliseconds());
        List<String> dial = Phone.drawn(((LinearLayout) screen.findViewById(R.id.linl)).getChildAt(0));
        // The dial's first two texts must be 220 uT and 10 uT, the highest and lowest readings of
        // this test, and its scale marks include 0, 50 and 250.
        assertEquals(List.of("220 uT", "10 uT"), dial.subList(0, 2));
        assertTrue(dial.containsAll(List.of("0", "50", "250")));
    }

    @Test
    public void zeroResetAndSensitivity() {
        open();
        show(150);
        // Zero takes the current 70 uT as offset, so the same field reads 0 and 250 µT reads 130 -
        // 70 = 60.
        Phone.button(screen.getWindow().getDecorView(), "Zero").performClick();
        assertEquals("0 uT | Weak, metal nearby", show(150));
        assertEquals("60 uT | Metal close", show(250));
        // After Reset both leading dial texts show the current 60 uT.
        Phone.button(screen.getWindow().getDecorView(), "Reset").performClick();
        assertEquals(List.of("60 uT", "60 uT"), Phone.drawn(((LinearLayout) screen.findViewById(R.id.linl)).getChildAt(0)).subList(0, 2));
        ((SeekBar) screen.findViewById(R.id.sensMetal)).setProgress(60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // twice as sensitive: (250*3 - 100) / 150 * 60 = 260, less the zero 70
        assertEquals("190 uT | Metal detected!", show(250));
    }

    @Test
    public void zeroAboveNoughtLeavesTheWholeScale() {
        open();
        show(150); // 70
        Phone.button(screen.getWindow().getDecorView(), "Zero").performClick();
        show(500); // (500*3 - 100) / 150 * 30 = 280, less the zero 70
        // The dial is drawn, then the looper runs again, and the value must still be the full 280
        // less the zero.
        Phone.drawn(((LinearLayout) screen.findViewById(R.id.linl)).getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("210 uT", ((TextView) screen.findViewById(R.id.value)).getText().toString());
    }
}
