/*
 * Robolectric tests for the nota note editor, reached from the recorder screen either through its
 * New note button or a tap on its first list row. A saved note becomes <title>.txt in globali's
 * save folder, holding the title, the #§# marker and the text, and the tests read these files back
 * directly. Saving needs mounted external storage, which storage() sets before each test. Leaving
 * with unsaved changes must ask first, and Share hands title and text to a chooser.
 */
package it.softwares.tuttopro;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class notaTest {

    @Before
    public void storage() {
        // Mounted storage is the starting state; one test switches it to removed to check that
        // nothing is written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The recorder's "New note" button, or a tap on its first row, and the nota it starts. */
    static nota fromRecorder(boolean newNote) {
        // The recorder builds its list from the save folder, so a tap on the first row needs a
        // file saved earlier.
        recorder screen = recorderTest.open();
        if (newNote) {
            Phone.button(screen.findViewById(android.R.id.content), "New note").performClick();
        } else {
            ListView list = (ListView) screen.findViewById(R.id.listView1);
            list.performItemClick(list.getChildAt(0), 0, 0);
        }
        // nota is built from the very intent the recorder started, so it starts with whatever that
        // intent carries.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(nota.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(nota.class, next).setup().get();
    }

    static void write(nota screen, String title, String text) {
        ((TextView) screen.findViewById(R.id.TitNota)).setText(title);
        ((TextView) screen.findViewById(R.id.TxtNota)).setText(text);
    }

    static void press(nota screen, String word) {
        Phone.button(screen.findViewById(android.R.id.content), word).performClick();
        // Idling the main looper runs what the click posted before the caller checks its effects.
        shadowOf(getMainLooper()).idle();
    }

    static String read(String name) throws Exception {
        // Decoding as UTF-8 lets the § of the marker compare equal.
        return new String(Files.readAllBytes(new File(globali.getInstance().getSaveF(), name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void savesTheNoteAndReopensIt() throws Exception {
        nota screen = fromRecorder(true);
        write(screen, "Shopping", "milk\neggs");
        press(screen, "Save");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // Title, marker and text are joined with nothing else and no trailing newline.
        assertEquals("Shopping#§#milk\neggs", read("Shopping.txt"));

        screen = fromRecorder(false);
        assertEquals("Shopping", ((TextView) screen.findViewById(R.id.TitNota)).getText().toString());
        TextView text = (TextView) screen.findViewById(R.id.TxtNota);
        // Reopened, the text shows a trailing newline, so appending bread gives exactly three
        // lines when saved.
        assertEquals("milk\neggs\n", text.getText().toString());
        text.append("bread");
        press(screen, "Save");
        assertEquals("Shopping#§#milk\neggs\nbread", read("Shopping.txt"));
        // Saving under the same title overwrites the file, leaving one file in the folder.
        assertEquals(1, new File(globali.getInstance().getSaveF()).list().length);

        // without writable storage nothing is written
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        text.setText("lost");
        press(screen, "Save");
        // The toast reports the missing storage and the file keeps the earlier text.
        assertEquals("No writable storage", ShadowToast.getTextOfLatestToast());
        assertEquals("Shopping#§#milk\neggs\nbread", read("Shopping.txt"));
    }

    @Test
    public void asksBeforeLeavingUnsavedChanges() throws Exception {
        nota screen = fromRecorder(true);
        write(screen, "Draft", "unsure");
        // Back with unsaved text asks a question; its negative button leaves without saving, so
        // the folder stays empty.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Save changes before exit?", shadowOf(ask).getTitle().toString());
        recorderTest.press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(screen.isFinishing());
        assertEquals(0, new File(globali.getInstance().getSaveF()).list().length);

        screen = fromRecorder(true);
        write(screen, "Todo", "call Ann");
        // Close with unsaved text asks the same question, and its positive button saves and then
        // finishes.
        press(screen, "Close");
        recorderTest.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        assertEquals("Todo#§#call Ann", read("Todo.txt"));

        // a note left as it was opened closes without a question
        screen = fromRecorder(false);
        // The latest dialog is taken before Close so assertSame can show that Close opened no new
        // one.
        ask = ShadowAlertDialog.getLatestAlertDialog();
        press(screen, "Close");
        assertTrue(screen.isFinishing());
        assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void sharesTitleAndText() {
        nota screen = fromRecorder(true);
        write(screen, "Trip", "Rome, May");
        press(screen, "Share");
        // Share starts a chooser wrapping an ACTION_SEND intent whose plain text is the title and
        // the body on separate lines.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Trip\nRome, May", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
