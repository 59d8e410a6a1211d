/*
 * Robolectric tests of the stopwatch screen. They press its buttons or call start and reset
 * directly, and let time go by with pass. They then read back the time drawn in chRender, the rows
 * of the lap list and the icons on the two buttons. ms turns shown times into milliseconds so they
 * can be compared and subtracted, and laps reads every row the list adapter would show.
 */
package it.softwares.tuttopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class chronoTest {

    /** The stopwatch counts the phone's clock: its loop turns, the clock runs, the loop turns again. */
    private static void pass(long ms) throws InterruptedException {
        // The two idleFor calls add only 6 ms of looper time in all, so the wait the tests count
        // on comes from the sleep. The idle before it runs work already queued, and the idle after
        // it runs queued work again, so the next read sees the screen after the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
    }

    private static String shown(chrono screen) {
        // The stopwatch face is the first child of chRender, and the first string it draws is the
        // running time.
        return Phone.drawn(((LinearLayout) screen.findViewById(R.id.chRender)).getChildAt(0)).get(0);
    }

    /** "hh . mm . ss . cc" or "hh:mm:ss:cc" in milliseconds. */
    private static long ms(String time) {
        // The pattern splits on either a spaced dot or a colon, so both formats give four parts.
        // For "00 . 01 . 02 . 35" the parts are 0, 1, 2 and 35, giving ((0 * 60 + 1) * 60 + 2) *
        // 1000 + 35 * 10 = 62350 ms. The last part is in hundredths, hence the factor 10.
        String[] p = time.split(" \\. |:");
        return ((Long.parseLong(p[0]) * 60 + Long.parseLong(p[1])) * 60 + Long.parseLong(p[2])) * 1000 + Long.parseLong(p[3]) * 10;
    }

    private static int icon(chrono screen, int id) {
        // getCreatedFromResId gives the drawable resource the button's image was made from, so the
        // tests compare it with R.drawable ids.
        return shadowOf(((ImageButton) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The texts of the lap rows, newest first. */
    private static String[][] laps(chrono screen) {
        ListView list = (ListView) screen.findViewById(R.id.listView1);
        ListAdapter a = list.getAdapter();
        // A list with no adapter yet counts as zero laps instead of failing on a null.
        String[][] rows = new String[a == null ? 0 : a.getCount()][];
        for (int i = 0; i < rows.length; i++) {
            List<TextView> t = Phone.texts(a.getView(i, null, list));
            // The columns, as the asserts below use them, are the lap name, the lap time, then the
            // total at that lap.
            rows[i] = new String[] { t.get(0).getText().toString(), t.get(1).getText().toString(), t.get(2).getText().toString() };
        }
        return rows;
    }

    @Test
    public void startLapStopClear() throws Exception {
        chrono screen = Phone.open(chrono.class, "Stopwatch").get();
        screen.findViewById(R.id.ibStart).performClick();
        // While the count runs, the start button shows the stop icon and ibReset becomes the lap
        // button.
        assertEquals(R.drawable.ch_stp, icon(screen, R.id.ibStart));
        assertEquals(R.drawable.ch_rnd, icon(screen, R.id.ibReset));
        pass(300);
        String first = shown(screen);
        assertTrue(first, ms(first) >= 300);
        View lap = screen.findViewById(R.id.ibReset);
        lap.performClick();
        pass(200);
        String second = shown(screen);
        // This lap is taken with no wait, so its total matches the text read just before.
        lap.performClick();
        String[][] rows = laps(screen);
        assertEquals(2, rows.length);
        assertEquals("Lap 2", rows[0][0]);
        assertEquals(second, rows[0][2]);
        // A lap's time is the gap between two totals. The 10 ms delta allows one hundredth of
        // rounding, since both figures are shown in hundredths.
        assertEquals(ms(second) - ms(first), ms(rows[0][1]), 10);
        assertEquals("Lap 1", rows[1][0]);
        // The first lap starts from zero, so its time equals its total exactly.
        assertEquals(ms(first), ms(rows[1][1]));

        // A second press stops the count, the icons switch back, and ibReset now clears.
        screen.findViewById(R.id.ibStart).performClick();
        assertEquals(R.drawable.ch_go, icon(screen, R.id.ibStart));
        assertEquals(R.drawable.ch_rst, icon(screen, R.id.ibReset));
        String stopped = shown(screen);
        pass(300);
        assertEquals(stopped, shown(screen));
        // Once stopped, the same button resets; pass(0) only runs the queued work without waiting.
        lap.performClick();
        pass(0);
        assertEquals("00 . 00 . 00 . 00", shown(screen));
        assertEquals(0, laps(screen).length);
    }

    @Test
    public void timeSpentStoppedIsNotCounted() throws Exception {
        chrono screen = Phone.open(chrono.class, "Stopwatch").get();
        screen.start(null);
        pass(200);
        screen.start(null);
        long before = ms(shown(screen));
        pass(600);
        screen.start(null);
        pass(20);
        // The three toggles give 200 ms running, 600 ms stopped, then 20 ms running. Had the
        // stopped time counted, the gap would be at least 600 ms, so a gap under 400 shows it was
        // skipped, with room left for slow runs.
        assertTrue(ms(shown(screen)) - before < 400);
    }

    @Test
    public void shakeStartsThenLaps() throws Exception {
        Phone.addSensor(Sensor.TYPE_ACCELEROMETER);
        chrono screen = Phone.open(chrono.class, "Stopwatch").get();
        // This click turns shake mode on; the readings below are raw accelerometer values along z.
        screen.findViewById(R.id.shake).performClick();
        Phone.feed(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.8f);
        assertEquals("a phone at rest is no shake", R.drawable.ch_go, icon(screen, R.id.ibStart));
        // A reading of 16 along z counts as a shake and starts the stopwatch.
        Phone.feed(Sensor.TYPE_ACCELEROMETER, 0, 0, 16f);
        assertEquals(R.drawable.ch_stp, icon(screen, R.id.ibStart));
        Phone.feed(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.8f);
        assertEquals("one shake within a second", 0, laps(screen).length);
        // After more than a second a new shake is accepted, and with the count running it adds a
        // lap.
        pass(1100);
        Phone.feed(Sensor.TYPE_ACCELEROMETER, 0, 0, 16f);
        assertEquals("Lap 1", laps(screen)[0][0]);
        // A second click turns shake mode off, so the reading after it adds no lap.
        screen.findViewById(R.id.shake).performClick();
        pass(1100);
        Phone.feed(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.8f);
        assertEquals(1, laps(screen).length);
    }

    @Test
    public void shareSendsTotalAndLaps() throws Exception {
        chrono screen = Phone.open(chrono.class, "Stopwatch").get();
        screen.start(null);
        pass(100);
        // While the count runs, reset records a lap. The next start stops the count, so the total
        // shown stays fixed for the comparison.
        screen.reset(null);
        screen.start(null);
        Phone.button(screen.getWindow().getDecorView(), "Share").performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text opens with a total line matching the screen; the lap is checked only by
        // its "l=Lap 1" part.
        assertTrue(text, text.startsWith("Total: " + shown(screen) + "\n"));
        assertTrue(text, text.contains("l=Lap 1"));
    }
}
