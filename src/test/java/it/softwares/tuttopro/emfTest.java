/*
 * Robolectric tests of the EMF meter. They add a magnetic field sensor, feed steady readings, and
 * read the value and band texts, the labels drawn on the dial, the vibration length and the text
 * sent by Share. The value is shown in milligauss, ten per microtesla, so 50 µT shows as 500 mG.
 */
package it.softwares.tuttopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class emfTest {

    private emf screen;

    private void open() {
        Phone.addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        screen = Phone.open(emf.class, "EMF meter").get();
    }

    /** Holds the field at this many µT (along z) until the smoothing settles, then lets the loop run. */
    private String show(float uT) {
        for (int i = 0; i < 14; i++)
            Phone.feed(Sensor.TYPE_MAGNETIC_FIELD, 0, 0, uT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Value and band are joined with " | " so one assert checks both.
        return ((TextView) screen.findViewById(R.id.value)).getText() + " | " + ((TextView) screen.findViewById(R.id.txemf)).getText();
    }

    private void press(String word) {
        Phone.button(screen.getWindow().getDecorView(), word).performClick();
    }

    @Test
    public void fieldGivesValueBandAndDial() {
        open();
        assertEquals("500 mG | Normal, no significant field", show(50));
        List<String> dial = Phone.drawn(((LinearLayout) screen.findViewById(R.id.linl)).getChildAt(0));
        assertEquals("500 mG", dial.get(0));
        // Besides the value, the dial draws labels that include -500, 0, 1000 and 2500.
        assertTrue(dial.containsAll(List.of("-500", "0", "1000", "2500")));
    }

    @Test
    public void bandsAndVibration() {
        open();
        Vibrator v = (Vibrator) Phone.app().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals("800 mG | Weak electromagnetic field", show(80));
        // A weak field gives a 5 ms vibration.
        assertEquals(5, shadowOf(v).getMilliseconds());
        assertEquals("1500 mG | Strong electromagnetic field", show(150));
        assertEquals("3000 mG | Strong electromagnetic field", show(300));
        assertEquals("4000 mG | Very strong field, source nearby!", show(400));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // After 4 more seconds at 4000 mG, the latest vibration lasts 50 ms.
        assertEquals(50, shadowOf(v).getMilliseconds());
    }

    @Test
    public void zeroFreezeResetAndShare() {
        open();
        show(50);
        press("Zero");
        // Zero takes the current 50 µT as the base, so the same field then shows 0.
        assertEquals("0 mG | Normal, no significant field", show(50));
        press("Freeze");
        // While frozen, the display keeps 0 even though 80 µT arrive.
        assertEquals("0 mG | Normal, no significant field", show(80));
        press("Reset");
        // Reset ends the freeze but keeps the zero base: (80 - 50) µT * 10 = 300 mG.
        assertEquals("300 mG | Weak electromagnetic field", show(80));
        press("Share");
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Min and max are both 300, so the earlier readings of 0 were not kept after Reset.
        assertEquals("Value EMF: 300 mG\nMin: 300 mG\nMax: 300 mG", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
