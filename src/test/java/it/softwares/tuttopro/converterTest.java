/*
 * Robolectric tests of the unit converter. Each picks a category in the spinner, taps a from unit
 * and a to unit in two lists, types a value in tConv and parses the result in tRes. They check
 * plain ratio units, temperatures with offsets, fuel units that are reciprocals, clearing on a
 * category change, and the copy, select all and share buttons.
 */
package it.softwares.tuttopro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class converterTest {
    /**
     * Set by open, so each test starts from a fresh screen.
     */
    private converter screen;

    private void open() {
        screen = Phone.open(converter.class, "Unit converter").get();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Picks the category at this position of the spinner. */
    private void category(int position) {
        ((Spinner) screen.findViewById(R.id.list1)).setSelection(position);
        // setSelection reports the pick through the main looper, so idling lets the new category's
        // units load before the lists are tapped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the unit at this position of a unit list (R.id.list2 from, R.id.list3 to). */
    private void unit(int list, int position) {
        ListView lv = (ListView) screen.findViewById(list);
        // performItemClick hands the row view, its position and its id to the list's click
        // listener, as a real tap would.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getAdapter().getItemId(position));
    }

    /** Converts a value from one unit to another (positions in the lists) and reads the result. */
    private double convert(int from, int to, String value) {
        // Both units are set before the value, so the result read at the end is for this pair.
        unit(R.id.list2, from);
        unit(R.id.list3, to);
        ((EditText) screen.findViewById(R.id.tConv)).setText(value);
        // Replacing a comma with a dot lets a result written with a decimal comma still parse.
        return Double.parseDouble(text(R.id.tRes).replace(",", "."));
    }

    @Test
    public void ratioUnitsAndSwitching() {
        open();
        category(8); // length
        assertEquals(100, convert(18, 4, "1"), 1e-6); // meters to centimeters
        assertEquals("Meters", text(R.id.tFrom));
        assertEquals("cm", text(R.id.tTo));
        // Changing only the target unit recomputes the result for the same input: 1 m / 1.143 m
        // per ell ≈ 0.8749.
        unit(R.id.list3, 7); // to Ells(UK)
        assertEquals(1 / 1.143, Double.parseDouble(text(R.id.tRes).replace(",", ".")), 1e-6);
        unit(R.id.list2, 16); // from kilometers
        // This gives 1 km / 1.143 ≈ 874.89; the wider delta fits the larger figure.
        assertEquals(1000 / 1.143, Double.parseDouble(text(R.id.tRes).replace(",", ".")), 1e-3);
        // 1,000,000 µm is 1 m, which is again 100 cm.
        assertEquals(100, convert(19, 4, "1000000"), 1e-6); // micrometers to centimeters
        category(1); // area
        // A township is 36 square miles of 640 acres each, which is 23040 acres.
        assertEquals(23040, convert(17, 0, "1"), 1e-3); // townships to acres
        category(0); // angle
        assertEquals(360, convert(15, 3, "1"), 0.01); // turn to degrees
        category(5); // energy
        assertEquals(1, convert(25, 16, "1"), 1e-6); // watt seconds to joules
        category(11); // pressure
        assertEquals(1.488164, convert(26, 23, "1"), 1e-6); // poundals/sq.foot to pascals
        unit(R.id.list3, 30);
        assertEquals("Tons(US)Force/sq.inch", text(R.id.tTo));
    }

    @Test
    public void temperatureOffsets() {
        open();
        category(13);
        // A pure ratio would turn 100 into 180; only scale plus offset gives 100 * 1.8 + 32 = 212.
        assertEquals(212, convert(0, 1, "100"), 1e-6);
        // -40 is the same in both scales, which checks that the offset is taken away before
        // scaling back.
        assertEquals(-40, convert(1, 0, "-40"), 1e-6);
        // 283.15 * 1.8 = 509.67, a plain ratio between two absolute scales.
        assertEquals(509.67, convert(2, 3, "283.15"), 1e-6);
    }

    @Test
    public void fuelReciprocals() {
        open();
        category(7);
        // This pair is a reciprocal: 100 / 20 km/l = 5 l/100km.
        assertEquals(5, convert(2, 3, "20"), 1e-6); // km/l to l/100km
        // 0.00005 l per metre is 0.05 l/km, and 1 / 0.05 = 20 km/l.
        assertEquals(20, convert(4, 2, "0.00005"), 1e-6); // l/m to km/l
        assertEquals(9.416, convert(5, 3, "30"), 1e-3); // mpg(UK) to l/100km
        assertEquals(30, convert(3, 5, "9.416031"), 1e-3); // and back
        // Both units are distance per volume, so this pair is a plain ratio: 30 * 0.8327 ≈ 24.98.
        assertEquals(24.98, convert(5, 6, "30"), 1e-2); // mpg(UK) to mpg(US), a ratio
    }

    @Test
    public void categoryChangeDropsTheUnits() {
        open();
        category(8);
        assertEquals(100, convert(18, 4, "1"), 1e-6);
        // A new category clears the chosen units and the result.
        category(9); // mass
        assertEquals("", text(R.id.tRes));
        assertEquals("", text(R.id.tFrom));
        ((EditText) screen.findViewById(R.id.tConv)).setText("5");
        // With no units chosen, a typed value gives no result.
        assertEquals("", text(R.id.tRes));
        assertEquals(5000, convert(6, 4, "5"), 1e-6); // kilograms to grams
    }

    @Test
    public void copySelectAllAndShare() {
        open();
        category(14); // time
        convert(1, 5, "3"); // days to hours
        String result = text(R.id.tRes);
        // 3 days * 24 = 72 hours.
        assertEquals(72, Double.parseDouble(result.replace(",", ".")), 1e-9);
        Phone.button(screen.getWindow().getDecorView(), "Copy").performClick();
        ClipboardManager cb = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the result text, exactly as shown, on the clipboard.
        assertEquals(result, cb.getPrimaryClip().getItemAt(0).getText().toString());
        EditText input = (EditText) screen.findViewById(R.id.tConv);
        Phone.button(screen.getWindow().getDecorView(), "Select all").performClick();
        assertEquals(0, input.getSelectionStart());
        // Select all covers the whole one-character input "3".
        assertEquals(1, input.getSelectionEnd());
        Phone.button(screen.getWindow().getDecorView(), "Share").performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text gives the input and the result with their unit names, each on its own
        // line under FROM and TO.
        assertEquals("CONVERT\nFROM: \n3\nDays()\nTO: \n" + result + "\nHours()", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
