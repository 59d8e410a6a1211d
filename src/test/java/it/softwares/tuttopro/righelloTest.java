/*
 * Drives the ruler screen through its view tree. open() starts the screen and pumps the main
 * looper until the background start has added the drawing canvas to linl. touch() sends a
 * synthetic one- or several-finger event to that layout and returns the strings the canvas then
 * draws. press() clicks every text that matches a word. Each test calls open() first, since touch,
 * field and shared all rely on screen and linl.
 */
package it.softwares.tuttopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class righelloTest {

    private righello screen;
    private LinearLayout linl;

    /** Opens the ruler (320 px wide at 160 dpi: 2 in) and waits for its background start to add the canvas. */
    private void open() throws InterruptedException {
        screen = Phone.open(righello.class, "Ruler").get();
        linl = (LinearLayout) screen.findViewById(R.id.linl);
        // Polls up to 500 times at 10 ms, about 5 s of wall clock. Idling the main looper on each
        // round lets work posted by the background start run before the child count is checked
        // again.
        for (int i = 0; i < 500 && linl.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Fingers on the screen at x0, y0, x1, y1 ...; returns what the ruler then draws. */
    private List<String> touch(float... xy) {
        // Pairs of values become pointers, so touch(80, 100, 240, 300) gives n = 2; a trailing odd
        // value is dropped by the integer division.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // A single pointer is sent as ACTION_DOWN and several as ACTION_MOVE, so the two-finger
        // cases arrive as a move with no down before it.
        linl.dispatchTouchEvent(MotionEvent.obtain(0, 0, n == 1 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // The canvas is the first child of linl, so this reads what it drew after handling the
        // event.
        return Phone.drawn(linl.getChildAt(0));
    }

    private void press(String word) {
        // Every matching text is clicked, not only the first, so a word shown twice fires twice.
        for (TextView t : Phone.texts(screen.getWindow().getDecorView()))
            if (word.contentEquals(t.getText()))
                t.performClick();
    }

    private String field(int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    private String shared() {
        press("Share");
        // Share starts a chooser, and the real send intent is read from inside it through
        // EXTRA_INTENT.
        Intent sent = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        return sent.getStringExtra(Intent.EXTRA_TEXT);
    }

    private static List<String> labels(List<String> drawn) {
        List<String> found = new ArrayList<>();
        for (String s : drawn)
            if (s.matches("\\d+"))
                found.add(s);
        return found;
    }

    @Test
    public void edgeModeMeasuresFromTheLeftPlusTheOffset() throws Exception {
        open();
        // 320 px at 160 dpi is 2 in, which is 5.08 cm.
        assertEquals("5.08", field(R.id.dispW));
        // x = 160 is half the 2 in width, so the reading is 1 in, 2.54 cm.
        List<String> drawn = touch(160, 100);
        assertTrue(drawn.containsAll(List.of("5.1cm x 7.5cm", "2.54cm")));
        assertEquals(List.of("1", "2", "3", "4", "5"), labels(drawn));
        press("Settings");
        press("+");
        press("+");
        press("+");
        press("-");
        // Three presses of + and one of - leave 2. The next reading shows this offset adding 0.20
        // cm: 2.54 + 0.20 = 2.74.
        assertEquals("2", field(R.id.toff));
        assertTrue(touch(160, 100).contains("2.74cm"));
        assertEquals("X: 2.74cm", shared());
    }

    @Test
    public void twoFingerAndAreaModesAndReset() throws Exception {
        open();
        View modes = screen.findViewById(R.id.selrigh);
        // The mode selector stays hidden until Mode is pressed and hides again once a mode is
        // chosen.
        assertEquals(View.GONE, modes.getVisibility());
        press("Mode");
        assertEquals(View.VISIBLE, modes.getVisibility());
        press("Two fingers");
        assertEquals(View.GONE, modes.getVisibility());
        // Fingers at x 80 and 240 are 160 px apart, which is 1 in or 2.54 cm.
        assertTrue(touch(80, 100, 240, 300).contains("2.54cm"));
        press("Mode");
        press("Area");
        // Both sides read 2.54 cm, and the area is their product: 2.54 × 2.54 ≈ 6.45 cm2.
        assertTrue(touch(160, 50, 30, 160).containsAll(List.of("2.54cm", "2.54cm", "6.45cm2")));
        assertEquals("X: 2.54cm\nY: 2.54cm\nTot: 6.45cm2", shared());
        press("Reset");
        assertFalse(Phone.drawn(linl.getChildAt(0)).contains("6.45cm2"));
    }

    @Test
    public void inchTicksKeepInPhaseWithTheOffset() throws Exception {
        open();
        press("inch");
        // In inches the same 320 px screen reads 2.00.
        assertEquals("2.00", field(R.id.dispW));
        ((EditText) screen.findViewById(R.id.toff)).setText("9"); // 9/8 in
        List<String> drawn = touch(160, 100);
        // 1 in at the touch plus the 9/8 in offset gives 2.125, shown as 2.13inch.
        assertTrue(drawn.containsAll(List.of("2.0inch x 2.9inch", "2.13inch")));
        assertEquals(List.of("2", "3"), labels(drawn)); // the long ticks at 16/8 and 24/8 in
    }

    @Test
    public void typedWidthCalibratesTicksAndReadoutsUnderACommaLocale() throws Exception {
        Locale before = Locale.getDefault();
        // The Italian locale uses comma decimals. The finally block restores the old default so
        // other tests keep their formatting.
        Locale.setDefault(Locale.ITALY);
        try {
            open();
            EditText width = (EditText) screen.findViewById(R.id.dispW);
            assertEquals("5.08", width.getText().toString());
            width.getText().replace(2, 4, "50"); // the user corrects the width to 5.50 cm
            // A key-up event follows the edit, so the new width reaches the screen through its key
            // handling.
            width.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0));
            // 160 px is now half of 5.50 cm, 2.75. Readouts use a comma, although the width field
            // above still showed a dot.
            assertTrue(touch(160, 100).containsAll(List.of("5,5cm x 8,1cm", "2,75cm")));
        } finally {
            Locale.setDefault(before);
        }
    }
}
