/*
 * Tests the seismograph screen by feeding a fake accelerometer through Phone.feed and advancing
 * the main looper. It then reads the G readouts, the level text and the event log list. open()
 * registers the sensor before the screen starts and waits until the background start fills the G
 * readout. The log's 3 s quiet period and the 12 s upgrade delay run on the wall clock, so those
 * tests sleep for real before idling the looper.
 */
package it.softwares.tuttopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class sismografoTest {

    private sismografo screen;

    /** Opens the screen and waits for its background start to add the trace and run the loop. */
    private void open() throws InterruptedException {
        Phone.addSensor(Sensor.TYPE_ACCELEROMETER);
        screen = Phone.open(sismografo.class, "Seismograph").get();
        // Waits up to about 5 s, until txG has text, the sign that the reading loop is running.
        for (int i = 0; i < 500 && text(R.id.txG).isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void shake(float z, long ms) {
        // Only the z axis carries force; x and y are zero.
        Phone.feed(Sensor.TYPE_ACCELEROMETER, 0, 0, z);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The log's 3 s wait runs on the wall clock. */
    private void quiet() throws InterruptedException {
        Thread.sleep(3100);
        // After the real sleep, a short idle lets the posted log update run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
    }

    private void press(String word) {
        for (TextView t : Phone.texts(screen.getWindow().getDecorView()))
            if (word.contentEquals(t.getText()))
                t.performClick();
    }

    /** The event log as shown: level, time, date of each row. */
    private List<String> log() {
        ListView list = (ListView) screen.findViewById(R.id.listView1);
        List<String> rows = new ArrayList<>();
        // An absent adapter, as during calibration, gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Only the lengths of the time and date texts are kept, since their values depend on
            // the clock; the expected lengths are 8 and 10.
            rows.add(((TextView) row.findViewById(R.id.LAP)).getText() + "|" + ((TextView) row.findViewById(R.id.TIMEL)).getText().length()
                    + "|" + ((TextView) row.findViewById(R.id.TIME)).getText().length());
        }
        return rows;
    }

    @Test
    public void quakeShowsForceLevelAndIsLogged() throws Exception {
        open();
        // 9.81 is 1 g, the resting reading, which shows as level 0.
        shake(9.81f, 40);
        assertEquals("Level 0", text(R.id.txL));
        shake(12f, 40); // 12 / 9.81 - 1 = 0.22 G
        assertEquals("0.22 G", text(R.id.txG));
        assertEquals("Level 7 ", text(R.id.txL));
        shake(8f, 40);
        // 8 / 9.81 - 1 = -0.18, the lowest reading so far, shown in txGm.
        assertEquals("-0.18 G", text(R.id.txGm));
        shake(8f, 40);
        // A second reading of 8 shows 0.00 G now, while the peak in txGp keeps 0.22.
        assertEquals("0.00 G", text(R.id.txG));
        assertEquals("0.22 G", text(R.id.txGp));
        // Nothing is logged until the quiet period has passed.
        assertEquals(List.of(), log());
        quiet();
        assertEquals(List.of("7 |8|10"), log());
    }

    @Test
    public void richterScaleAndCalibration() throws Exception {
        open();
        shake(9.81f, 40);
        press("Richter");
        shake(16f, 40); // 0.63 G: level 8
        // In Richter mode the same force reads 6.5.
        assertEquals("Level 6.5 ", text(R.id.txL));
        shake(16f, 40);
        quiet();
        assertEquals(List.of("6.5 |8|10"), log());
        press("Level");
        shake(9.81f, 40);
        shake(12f, 40);
        assertEquals("Level 7 ", text(R.id.txL));
        shake(9.81f, 40);
        press("Calibrate");
        // Calibration draws a notice on the canvas and removes the log's adapter.
        assertTrue(Phone.drawn(((LinearLayout) screen.findViewById(R.id.linl)).getChildAt(0)).contains("CALIBRATION..."));
        assertNull(((ListView) screen.findViewById(R.id.listView1)).getAdapter());
        // 150 readings that alternate between 9.6 and 10 give a spread of 10 - 9.6 = 0.4, the
        // noise band checked below.
        for (int i = 0; i < 150; i++)
            Phone.feed(Sensor.TYPE_ACCELEROMETER, 0, 0, i % 2 == 0 ? 9.6f : 10f);
        shake(10.3f, 40); // a jump of 0.3, inside the noise band of 0.4
        assertEquals("0.00 G", text(R.id.txG));
        shake(11f, 40);
        assertEquals("0.08 G", text(R.id.txG)); // (11 - 0.4) / 9.81 - 1
    }

    @Test
    public void upgradeButtonAfterTwelveSecondsForFreeUsers() throws Exception {
        open();
        View gpro = screen.findViewById(R.id.gpro);
        assertEquals(View.GONE, gpro.getVisibility());
        // The upgrade delay runs on the wall clock, so a real 12.1 s sleep comes before idling the
        // looper for its posted visibility change.
        Thread.sleep(12100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        assertEquals(View.VISIBLE, gpro.getVisibility());
        gpro.performClick();
        assertEquals("market://details?id=it.softwares.tuttopro", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
