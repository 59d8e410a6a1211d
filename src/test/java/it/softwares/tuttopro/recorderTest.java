/*
 * Robolectric tests for the recorder screen, which records from the microphone into globali's save
 * folder, lists the notes and recordings found there newest first, plays recordings with a
 * position bar, and renames or deletes files on a long press. Files are written into the save
 * folder, with chosen ages, before the screen opens, since the list is read at start.
 * MediaRecorder and MediaPlayer are Robolectric shadows, reached through the screen's private
 * mediaRecorder and mPlayer fields. Playback updates arrive from threads of recorder's nested
 * classes, so tests poll with waitFor and count those threads from stack traces. open and press
 * are also used by notaTest.
 */
package it.softwares.tuttopro;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class recorderTest {

    /** A file in the save folder, with the given text and age in minutes. */
    static File file(String name, String text, int minutesAgo) throws Exception {
        // globali must be opened on the app before getSaveF gives a folder, and mkdirs creates
        // that folder when a test starts without it.
        globali.getInstance().open(Phone.app());
        File f = new File(globali.getInstance().getSaveF(), name);
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
        // Rounds now down to a whole minute before subtracting the age, e.g. 10:42:37 with
        // minutesAgo 5 gives 10:37:00; the L makes the product a long so large ages cannot
        // overflow an int.
        f.setLastModified(System.currentTimeMillis() / 60000 * 60000 - minutesAgo * 60000L);
        return f;
    }

    static recorder open() {
        recorder screen = Phone.open(recorder.class, "Recorder").get();
        // Idling runs the work the screen posted while starting, so rows can be read at once.
        shadowOf(getMainLooper()).idle();
        return screen;
    }

    static TextView row(recorder screen, int i, int id) {
        // getChildAt indexes the rows the ListView has laid out, so i must be a row that is on
        // screen.
        return (TextView) ((ListView) screen.findViewById(R.id.listView1)).getChildAt(i).findViewById(id);
    }

    static void press(int button) {
        // After the click the looper is idled so any follow-up, such as the next dialog, is
        // showing before the caller looks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void recordsToTheSaveFolderWithTheTime() {
        ActivityController<recorder> run = Phone.open(recorder.class, "Recorder");
        recorder screen = run.get();
        shadowOf(getMainLooper()).idle();
        TextView time = (TextView) screen.findViewById(R.id.time);
        // The elapsed-time label stays hidden until a recording starts.
        assertEquals(View.GONE, time.getVisibility());
        Phone.button(screen.findViewById(android.R.id.content), "Rec").performClick();
        // The recorder is read after Rec is pressed; it is read again after the next Rec below, as
        // a later press may hold a different one.
        ShadowMediaRecorder mic = shadowOf((MediaRecorder) ReflectionHelpers.getField(screen, "mediaRecorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, mic.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.THREE_GPP, mic.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AMR_NB, mic.getAudioEncoder());
        // The output must sit straight in the save folder, named by six digits, an underscore and
        // a time with dots, ending in .3gp.
        assertTrue(mic.getOutputPath(), mic.getOutputPath().matches(
                new File(globali.getInstance().getSaveF()).getAbsolutePath() + "/\\d{6}_\\d\\d\\.\\d\\d\\.\\d\\d\\.3gp"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, time.getVisibility());
        // One second of looper time shows about 1 second; seconds explains the tolerance.
        assertEquals(1.0, seconds(time), 0.11);

        Phone.button(screen.findViewById(android.R.id.content), "Rec").performClick();
        // The second press stops the recording, releases the recorder and hides the label again.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, mic.getState());
        assertEquals(View.GONE, time.getVisibility());
        // a second recording counts from zero again
        Phone.button(screen.findViewById(android.R.id.content), "Rec").performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0.5, seconds(time), 0.11);
        // leaving the screen while recording ends the recording
        mic = shadowOf((MediaRecorder) ReflectionHelpers.getField(screen, "mediaRecorder"));
        // Pausing, stopping and destroying while recording must release the recorder created by
        // the last press.
        run.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, mic.getState());
    }

    /** A microphone that another app holds: start fails as it does on a phone. */
    @Implements(MediaRecorder.class)
    public static class BusyMic extends ShadowMediaRecorder {
        /**
         * Counts start calls; it is static, so the test resets it before use.
         */
        static int starts;
        /**
         * The recorder whose start failed last, so the test can check that the screen released it.
         */
        static BusyMic last;

        @Implementation
        protected void start() {
            starts++;
            last = this;
            // Throws at start, so the recorder has been set up before the failure comes.
            throw new RuntimeException("start failed.");
        }
    }

    @Test
    @Config(shadows = BusyMic.class)
    public void aBusyMicrophoneShowsNoRecordingAndTheNextPressTriesAgain() {
        BusyMic.starts = 0;
        recorder screen = open();
        TextView time = (TextView) screen.findViewById(R.id.time);
        Phone.button(screen.findViewById(android.R.id.content), "Rec").performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the failed start the time label never shows and the failing recorder is released.
        assertEquals(View.GONE, time.getVisibility());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, BusyMic.last.getState());
        Phone.button(screen.findViewById(android.R.id.content), "Rec").performClick();
        // A second Rec press must call start again rather than being ignored, which gives two
        // starts.
        assertEquals(2, BusyMic.starts);
    }

    /** The seconds the label shows (one tick of 100 ms either way, as the clicks move the clock). */
    static double seconds(TextView time) {
        // Expects a label such as 1,0" or 1.0": the closing double quote is cut off and a decimal
        // comma becomes a point before parsing.
        String shown = time.getText().toString();
        assertTrue(shown, shown.endsWith("\""));
        return Double.parseDouble(shown.substring(0, shown.length() - 1).replace(',', '.'));
    }

    @Test
    public void listsNotesAndRecordingsNewestFirstAndOpensANote() throws Exception {
        // The note is 5 minutes old and the recording 1, so the recording is listed first.
        File note = file("shopping.txt", "Shopping#§#milk", 5);
        // 2560 NUL characters take one byte each, so the recording is 2560 bytes, shown as 2.5 kb
        // in the default locale's decimal format.
        file("talk.3gp", new String(new char[2560]), 1);
        recorder screen = open();
        assertEquals("talk", row(screen, 0, R.id.FN).getText().toString());
        assertEquals(String.format("%.1f", 2.5) + "kb", row(screen, 0, R.id.FL).getText().toString());
        // The date column is minute precision, in dd-MM-yyyy HH:mm.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date(note.lastModified())),
                row(screen, 1, R.id.FD).getText().toString());
        // Names are shown without their extension.
        assertEquals("shopping", row(screen, 1, R.id.FN).getText().toString());
        // The icon sits two levels above the name view in a row; note rows show ic_note and
        // recordings ic_rec.
        ImageView icon = (ImageView) ((View) row(screen, 1, R.id.FN).getParent().getParent()).findViewById(R.id.FI);
        assertEquals(R.drawable.ic_note, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon = (ImageView) ((View) row(screen, 0, R.id.FN).getParent().getParent()).findViewById(R.id.FI);
        assertEquals(R.drawable.ic_rec, shadowOf(icon.getDrawable()).getCreatedFromResId());

        ListView list = (ListView) screen.findViewById(R.id.listView1);
        // A tap on the note row starts nota and leaves the note's absolute path in globali.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(nota.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(note.getAbsolutePath(), globali.getInstance().getfileNota());
    }

    @Test
    public void playsARecordingWithPositionAndPause() throws Exception {
        File talk = file("talk.3gp", "sound", 1);
        // MediaInfo gives the file a 10000 ms length and no preparation delay, so the shadow
        // player can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(talk.getAbsolutePath()), new MediaInfo(10000, 0));
        ActivityController<recorder> run = Phone.open(recorder.class, "Recorder");
        recorder screen = run.get();
        shadowOf(getMainLooper()).idle();
        View tabplay = screen.findViewById(R.id.tabplay);
        ImageView pp = (ImageView) screen.findViewById(R.id.pp);
        SeekBar pos = (SeekBar) screen.findViewById(R.id.sbpos);
        // The player bar tabplay stays hidden until a recording is chosen.
        assertEquals(View.GONE, tabplay.getVisibility());

        ListView list = (ListView) screen.findViewById(R.id.listView1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        MediaPlayer player = ReflectionHelpers.getField(screen, "mPlayer");
        // A tap on a recording plays it at once, shows its file name, and swaps pp to the pause
        // image.
        assertTrue(player.isPlaying());
        assertEquals("talk.3gp", ((TextView) screen.findViewById(R.id.tinfo)).getText().toString());
        assertEquals(R.drawable.pause, shadowOf(pp.getDrawable()).getCreatedFromResId());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 s a click on pp pauses and shows the play image again.
        pp.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.play, shadowOf(pp.getDrawable()).getCreatedFromResId());
        // The position bar and tabplay are updated from the player thread, so waitFor polls until
        // the bar reads 3000 ms.
        waitFor(() -> pos.getProgress() == 3000 && tabplay.getVisibility() == View.VISIBLE);
        // The bar's maximum is the 10000 ms length.
        assertEquals(10000, pos.getMax());

        // Resuming and running past the remaining 7 s ends playback, after which the bar hides
        // again.
        pp.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(8));
        waitFor(() -> tabplay.getVisibility() == View.GONE);
        // leaving the screen releases the player
        run.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void aFileThePlayerCannotReadGoesOnlyToAnotherPlayer() throws Exception {
        File odd = file("odd.3gp", "not sound", 1);
        // The shadow player throws this IOException when the file is set as its source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(odd.getAbsolutePath()), new IOException("unknown format"));
        recorder screen = open();
        MediaPlayer player = ReflectionHelpers.getField(screen, "mPlayer");
        // as on a phone, a call in the wrong state fails
        shadowOf(player).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
        ListView list = (ListView) screen.findViewById(R.id.listView1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        ImageView pp = (ImageView) screen.findViewById(R.id.pp);
        assertEquals(R.drawable.play, shadowOf(pp.getDrawable()).getCreatedFromResId());
    }

    /** How many of the screen's player threads are running. */
    static long players() {
        // A thread counts once however many of its frames belong to a recorder nested class.
        return Thread.getAllStackTraces().values().stream().filter(s -> Arrays.stream(s)
                .anyMatch(f -> f.getClassName().startsWith(recorder.class.getName() + "$"))).count();
    }

    @Test
    public void aSecondSelectionAndLeavingEndTheEarlierPlayerThreads() throws Exception {
        // a.3gp is older, so it is listed second; b.3gp is 8000 ms long, so the bar's maximum
        // tells which file is loaded.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file("a.3gp", "sound", 2).getAbsolutePath()), new MediaInfo(10000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file("b.3gp", "sound", 1).getAbsolutePath()), new MediaInfo(8000, 0));
        ActivityController<recorder> run = Phone.open(recorder.class, "Recorder");
        shadowOf(getMainLooper()).idle();
        ListView list = (ListView) run.get().findViewById(R.id.listView1);
        SeekBar pos = (SeekBar) run.get().findViewById(R.id.sbpos);
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Picking b while a plays must end a's thread, leaving one player thread with the bar
        // sized for b.
        waitFor(() -> pos.getMax() == 8000 && players() == 1);
        // paused, then left before the end
        run.get().findViewById(R.id.pp).performClick();
        // Leaving after a pause, before the end, must stop the remaining thread too.
        run.pause().stop().destroy();
        waitFor(() -> players() == 0);
    }

    /** Waits (up to 5 s) for the screen's player thread to bring the condition about. */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, idling the main looper after each sleep so updates
        // posted by the player thread reach the views.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // One more check after the loop, so a condition met during the last sleep still passes.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void longPressRenamesAndDeletes() throws Exception {
        File old = file("talk.3gp", "sound", 1);
        recorder screen = open();
        ListView list = (ListView) screen.findViewById(R.id.listView1);
        // The long-press listener is called directly; its dialog's title is the file name, its
        // positive button leads to renaming and its negative button to deleting.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertEquals("talk.3gp", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        EditText name = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The rename box shows the name without .3gp, and the renamed file gets .3gp back.
        assertEquals("talk", name.getText().toString());
        name.setText("meeting");
        press(DialogInterface.BUTTON_POSITIVE);
        File renamed = new File(old.getParentFile(), "meeting.3gp");
        assertFalse(old.exists());
        assertTrue(renamed.exists());
        assertEquals("meeting", row(screen, 0, R.id.FN).getText().toString());

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        press(DialogInterface.BUTTON_NEGATIVE);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Delete asks with the full path; its negative button keeps the file and its positive
        // button deletes it.
        assertEquals("Delete " + renamed.getAbsolutePath() + "?", shadowOf(ask).getMessage().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(renamed.exists());
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        press(DialogInterface.BUTTON_NEGATIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(renamed.exists());
        // With its only file deleted, the list has no adapter at all, not an empty one.
        assertNull(list.getAdapter());
    }
}
