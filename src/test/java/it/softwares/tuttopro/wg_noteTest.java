package it.softwares.tuttopro;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class wg_noteTest {

    static ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(Phone.app()));
    }

    /** The configuration screen that the home screen opens when widget id is placed. */
    static wg_note_conf configure(int id) {
        Intent placed = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(Phone.app(), wg_note_conf.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        wg_note_conf screen = Robolectric.buildActivity(wg_note_conf.class, placed).setup().get();
        shadowOf(getMainLooper()).idle();
        return screen;
    }

    /** Places a widget and picks the note with this file name for it. */
    static int place(String name) {
        int id = widgets().createWidget(wg_note.class, R.layout.wg_note);
        wg_note_conf screen = configure(id);
        ListView list = (ListView) screen.findViewById(R.id.listView);
        for (int i = 0; i < list.getChildCount(); i++)
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.FN)).getText().toString()))
                list.performItemClick(list.getChildAt(i), i, i);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        return id;
    }

    static String shown(int id, int view) {
        return ((TextView) widgets().getViewFor(id).findViewById(view)).getText().toString();
    }

    @Test
    public void configuringBindsANoteAndTheWidgetShowsIt() throws Exception {
        recorderTest.file("shop.txt", "Shop#§#milk", 2);
        File work = recorderTest.file("work.txt", "Work#§#call Bob", 1);
        recorderTest.file("talk.3gp", "sound", 0);
        int other = widgets().createWidget(wg_note.class, R.layout.wg_note);
        assertEquals("Note", shown(other, R.id.tit));
        assertEquals(2, ((ListView) configure(other).findViewById(R.id.listView)).getChildCount());

        int id = place("work.txt");
        assertEquals(work.getAbsolutePath(), globali.getInstance().getWg_note(id));
        assertEquals("Work", shown(id, R.id.tit));
        assertEquals("call Bob\n", shown(id, R.id.nota));
        assertEquals("Note", shown(other, R.id.tit));

        widgets().getViewFor(id).findViewById(R.id.lay).performClick();
        assertEquals(recorder.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reloadAndSavingInNotaReadTheNoteAgain() throws Exception {
        File work = recorderTest.file("work.txt", "Work#§#call Bob", 1);
        int id = place("work.txt");
        try (FileWriter w = new FileWriter(work)) {
            w.write("Work#§#call Ann");
        }
        assertEquals("call Bob\n", shown(id, R.id.nota));
        widgets().getViewFor(id).findViewById(R.id.rel).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("call Ann\n", shown(id, R.id.nota));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        nota note = notaTest.fromRecorder(false);
        ((TextView) note.findViewById(R.id.TxtNota)).setText("call Eve");
        notaTest.press(note, "Save");
        assertEquals("call Eve\n", shown(id, R.id.nota));
    }

    @Test
    public void pickerListsTheNotesOfTheChosenSaveFolder() throws Exception {
        globali.getInstance().open(Phone.app());
        recorderTest.file("elsewhere.txt", "Old#§#note", 1);
        File chosen = new File(Phone.app().getFilesDir(), "notes");
        chosen.mkdirs();
        globali.getInstance().setSaveF(chosen.getPath());
        globali.getInstance().save();
        recorderTest.file("talk.3gp", "sound", 1);
        wg_note_conf screen = configure(widgets().createWidget(wg_note.class, R.layout.wg_note));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.msgNote).getVisibility());
        assertEquals(0, ((ListView) screen.findViewById(R.id.listView)).getChildCount());

        recorderTest.file("idea.txt", "Idea#§#fly", 0);
        int id = place("idea.txt");
        assertEquals("Idea", shown(id, R.id.tit));
    }
}
