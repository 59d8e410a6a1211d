/*
 * Robolectric tests of the calculator screen, driven through press. press finds each key by its
 * label or, for image keys, by a fixed id, taps or long-presses it, and returns the main display.
 * The tests check precedence and parentheses, delete and clear-all, negative entries, memory,
 * percent and root, binary and hexadecimal modes and when they fall back to decimal, the history
 * file and its list, recovery after an error, and the image keys' two-line labels. Every test
 * first calls open, which sets the screen field the helpers read.
 */
package it.softwares.tuttopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import it.softwares.tuttopro.listviewimages.ItemDetails_hCalc;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class calcolatriceTest {
    /**
     * Set by open; every helper reads it, so each test calls open first.
     */
    private calcolatrice screen;

    /** Presses keys: words are the digit and +, −, = buttons, the rest the image keys; "L:" long-presses. */
    private String press(String... keys) {
        View root = screen.getWindow().getDecorView();
        for (String k : keys) {
            // An "L:" prefix means long-press, and it is stripped before the key name is looked
            // up.
            boolean hold = k.startsWith("L:");
            String key = hold ? k.substring(2) : k;
            // Each image key has two names, one for a tap and one for a long-press, which share an
            // id: "x" and "(" both map to ImageButton18. For example, "L:(" long-presses
            // ImageButton18.
            int id = key.equals("C") ? R.id.btncanc : key.equals("x") || key.equals("(") ? R.id.ImageButton18
                    : key.equals("/") || key.equals(")") ? R.id.ImageButton19 : key.equals("√") || key.equals("sin") ? R.id.imageButton1
                    : key.equals("%") ? R.id.ImageButton04 : key.equals("M+") ? R.id.ImageButton08 : key.equals("π") ? R.id.ImageButton15
                    : key.equals("deg") ? R.id.ImageButton14 : key.equals("MR") || key.equals("rad") ? R.id.ImageButton13
                    : key.equals("MC") || key.equals("hist") ? R.id.ImageButton01 : key.equals("bin") ? R.id.ImageButton11
                    : key.equals("dec") ? R.id.ImageButton10
                    : key.equals(".") || key.equals("hex") ? R.id.ImageButton09 : 0;
            // Id 0 means the key is found by its visible label, as for digits, +, − and =.
            View v = id == 0 ? Phone.button(root, key) : screen.findViewById(id);
            if (hold)
                v.performLongClick();
            else
                v.performClick();
        }
        // Only the display after the last key is returned.
        return text(R.id.disp);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void open() {
        screen = Phone.open(calcolatrice.class, "Calculator").get();
    }

    @Test
    public void precedenceParenthesesAndDelete() {
        open();
        press("2", "+", "3", "x");
        // The preview shows 5.00 after ×, and then 4 = gives 14 = 2 + 3 × 4, not (2 + 3) × 4.
        assertEquals("5.00", text(R.id.disPre));
        assertEquals("14", press("4", "="));
        // Parentheses force the grouping: (2 + 3) × 4 = 20.
        assertEquals("20", press("C", "L:(", "2", "+", "3", "L:)", "x", "4", "="));
        assertEquals("5", press("C", "L:(", "2", "+", "3", "L:)", "="));
        // C deletes the last entry, the 3, so the sum is 5 + 2 = 7.
        assertEquals("7", press("C", "5", "+", "3", "C", "2", "="));
        // A long-press on C clears everything, and a second = still shows 5.
        assertEquals("5", press("L:C", "2", "+", "3", "=", "="));
    }

    @Test
    public void negativeEntries() {
        open();
        assertEquals("-2", press("−", "5", "+", "3", "="));
        // -5 rad in degrees is -5 × 180 / π ≈ -286.479; the entry shows "·" before 286.47.
        assertTrue(press("C", "−", "5", "L:deg").startsWith("·286.47"));
        // The expected 15 = 5 × 3 means the 3 stays positive when + follows −.
        assertEquals("15", press("L:C", "5", "x", "−", "+", "3", "="));
        // The sine of negative zero.
        assertEquals("·0.0", press("L:C", "−", ".", "L:sin"));
        // The expected 5 equals 3 + 2.
        assertEquals("5", press("L:C", "3", "x", "−", "5", "C", "+", "2", "="));
    }

    @Test
    public void memoryPercentAndRoot() {
        open();
        press("7", "M+", "C", "2", "M+");
        // Memory holds 7 + 2 = 9.
        assertEquals("9", press("C", "MR"));
        assertEquals("M=9", text(R.id.dispM));
        assertEquals("18", press("x", "2", "="));
        press("MC");
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.dispM).getVisibility());
        // 15.25% of 200 is 30.5, so 200 + 30.5 = 230.5.
        assertEquals("230.5", press("C", "2", "0", "0", "+", "1", "5", ".", "2", "5", "%", "="));
        // √0.25 = 0.5.
        assertEquals("0.5", press("C", "0", ".", "2", "5", "√", "="));
    }

    @Test
    public void binaryAndHexResults() {
        open();
        press("L:bin");
        assertEquals("bin", text(R.id.dispT));
        // In binary, 101 + 11 is 5 + 3 = 8, shown as 1000.
        assertEquals("1000", press("1", "0", "1", "+", "1", "1", "="));
        press("L:hex", "C");
        // In hex, 10 × 2 is 16 × 2 = 32, shown as 20.
        assertEquals("20", press("1", "0", "x", "2", "="));
    }

    @Test
    public void binaryAndHexReadBackEveryResultAndEntry() {
        open();
        // 1 − 11 is 1 − 3 = -2, shown as its 32-bit two's complement.
        assertEquals("11111111111111111111111111111110", press("L:bin", "1", "−", "1", "1", "="));
        // Carries on from -2: -2 + 3 = 1.
        assertEquals("1", press("+", "1", "1", "="));
        // 101 is 5, and 5 + 1 = 6, shown as 110.
        assertEquals("110", press("L:C", "1", "0", "1", "=", "+", "1", "="));
        assertEquals("10", press("L:C", "−", "1", "+", "1", "1", "="));
        // 1 / 10 is 1 / 2 = 0.5; a fraction is shown in decimal, and the mode switches to dec.
        assertEquals("0.5", press("L:C", "1", "/", "1", "0", "="));
        assertEquals("dec", text(R.id.dispT));
        assertEquals("1.5", press("+", "1", "="));
        // A degree conversion in binary also switches the mode to dec.
        press("L:C", "L:bin", "1", "L:deg");
        assertEquals("dec", text(R.id.dispT));
        // In hex, 5 + 5 = 10, shown as A.
        assertEquals("A", press("L:C", "L:hex", "5", "+", "5", "="));
        assertEquals("-1", press("L:C", "1", "−", "2", "=", "L:dec"));
        assertEquals("dec", text(R.id.dispT));
        // 0.25 has no binary form here, so the long-press on bin leaves the mode at dec.
        assertEquals("0.25", press("L:C", "1", "/", "4", "=", "L:bin"));
        assertEquals("dec", text(R.id.dispT));
        assertEquals("1.25", press("+", "1", "="));
    }

    @Test
    public void binaryMemoryPercentGroupsAndPi() {
        open();
        press("L:bin", "1", "0", "M+");
        // The memory line shows its value in decimal even in binary mode.
        assertEquals("M=2.0", text(R.id.dispM));
        // Adding 2 to memory again gives 4, recalled as 100.
        assertEquals("100", press("M+", "L:C", "MR"));
        assertEquals("101", press("L:C", "L:(", "1", "0", "+", "1", "1", "L:)", "="));
        // 1010 + 1010% is 10 + 10% of 10 = 11, shown as 1011.
        assertEquals("1011", press("L:C", "1", "0", "1", "0", "+", "1", "0", "1", "0", "%", "="));
        // π switches the mode to dec.
        press("L:C", "L:π");
        assertEquals("dec", text(R.id.dispT));
    }

    @Test
    public void historyIsWrittenListedAndCleared() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "aTools/calc.lis");
        // Removes the history file left by earlier runs; if there is none, delete simply returns
        // false.
        file.delete();
        open();
        press("2", "+", "2", "=", "C", "3", "x", "3", "=");
        // One line is written per =, each made of a date and time, the expression and the result,
        // separated by '#'.
        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d#2\\+2#4"));
        // The multiplication is stored as "x".
        assertTrue(lines.get(1).endsWith("#3x3#9"));

        shadowOf(screen).clickMenuItem(R.id.swh);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layH).getVisibility());
        ListView list = (ListView) screen.findViewById(R.id.listH);
        assertEquals(2, list.getAdapter().getCount());
        // The list shows the newest calculation first.
        assertEquals("3x3", ((ItemDetails_hCalc) list.getAdapter().getItem(0)).getCalcolo());
        assertEquals("9", ((ItemDetails_hCalc) list.getAdapter().getItem(0)).getResult());

        shadowOf(screen).clickMenuItem(R.id.swsc);
        ClipboardManager cb = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The swsc menu item copies the last result to the clipboard.
        assertEquals("9", cb.getPrimaryClip().getItemAt(0).getText().toString());

        Phone.button(screen.findViewById(R.id.layH), "Clear").performClick();
        // The file stays until the clear is confirmed in the dialog.
        assertTrue(file.exists());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirmation before the file and the list are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertEquals(0, list.getAdapter().getCount());
        Phone.button(screen.findViewById(R.id.layH), "Close").performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.layH).getVisibility());
    }

    @Test
    public void badExpressionShowsError() {
        open();
        // Dividing with no left operand shows ERROR.
        assertEquals("ERROR", press("/", "5", "="));
        // The next digit starts a fresh entry, and the calculator works normally afterwards.
        assertEquals("7", press("7"));
        assertEquals("8", press("+", "1", "="));
    }

    @Test
    public void clearAllAfterAResultStartsAfresh() {
        open();
        press("2", "+", "3", "=", "L:C");
        assertEquals("45", press("L:(", "7", "+", "2", "L:)", "x", "5", "="));
        // rad turns -30 degrees into -0.5236 rad, and its sine is about -0.49999.
        assertTrue(press("L:C", "−", "3", "0", "L:rad", "L:sin").startsWith("·0.49999"));
    }

    @Test
    public void noPreviewOfAnUnfinishedGroup() {
        open();
        press("L:(", "7", "+", "2", "L:)", "+");
        // A closed group followed by an operator leaves the preview hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.disPre).getVisibility());
    }

    @Test
    public void imageKeysShowTheirWordAndLongPressFunctionAndTakeTapsThroughTheWord() {
        open();
        int[] keys = {R.id.btncanc, R.id.ImageButton18, R.id.ImageButton19, R.id.ImageButton15, R.id.imageButton1,
                R.id.ImageButton04, R.id.ImageButton08, R.id.ImageButton14, R.id.ImageButton13, R.id.ImageButton01,
                R.id.ImageButton10, R.id.ImageButton11, R.id.ImageButton09};
        StringBuilder shown = new StringBuilder();
        for (int id : keys) {
            // The word label is the second child of the key's parent.
            TextView word = (TextView) ((ViewGroup) screen.findViewById(id).getParent()).getChildAt(1);
            assertFalse(word.isClickable());
            Spanned text = (Spanned) word.getText();
            RelativeSizeSpan[] small = text.getSpans(0, text.length(), RelativeSizeSpan.class);
            // Exactly one span with a size below 1 starts just after the newline, so the
            // long-press name on the second line is drawn smaller.
            assertTrue(small.length == 1 && small[0].getSizeChange() < 1 && text.getSpanStart(small[0]) == text.toString().indexOf('\n') + 1);
            shown.append(text.toString().replace('\n', ' ')).append(", ");
        }
        // The words appear in the order of the keys array, with newlines turned into spaces.
        assertEquals("C AC, × (, ÷ ), xʸ π, √ sin, % cos, M+ tan, M− deg, MR rad, MC history, Copy dec, Menu bin, . hex, ", shown.toString());

        View times = (View) screen.findViewById(R.id.ImageButton18).getParent();
        press("7");
        // A touch at the center of the × key's parent passes through the unclickable word and
        // reaches the key, so 7 × 8 = 56.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            times.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, times.getWidth() / 2f, times.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("56", press("8", "="));
    }
}
