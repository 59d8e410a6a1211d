package it.softwares.tuttopro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class timerTest {
    private servizi service;

    /** Opens the timers with the service bindable, as Android would bind it. */
    private timer open() {
        bindable();
        return Phone.open(timer.class, "Timer").get();
    }

    private void bindable() {
        service = Robolectric.buildService(servizi.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(Phone.app(), servizi.class), service.onBind(null));
    }

    @After
    public void stopService() {
        if (service != null)
            service.stopTimer();
    }

    private static void press(timer screen, String... words) {
        for (String word : words)
            Phone.button(screen.getWindow().getDecorView(), word).performClick();
    }

    private static ViewGroup row(timer screen, int i) {
        return (ViewGroup) ((ViewGroup) screen.findViewById(R.id.TimCont)).getChildAt(i);
    }

    /** What a timer row draws, e.g. "00h01m25s"; drawing a finished running timer rings it. */
    private static String time(ViewGroup row) {
        return String.join("", Phone.drawn(row.getChildAt(row.getChildCount() - 1)));
    }

    private static void tick(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static int icon(ViewGroup row) {
        return shadowOf(((ImageButton) row.getChildAt(4)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void keypadAddsATimerThatCountsDown() {
        timer screen = open();
        View keypad = screen.findViewById(R.id.input);
        TextView typed = (TextView) screen.findViewById(R.id.inputT);
        assertEquals(View.VISIBLE, keypad.getVisibility());
        press(screen, "Add");
        assertEquals("no timer of zero seconds", 0, ((ViewGroup) screen.findViewById(R.id.TimCont)).getChildCount());
        press(screen, "1", "2", "3", "4", "5", "6", "7");
        assertEquals("12.34.56", typed.getText().toString());
        press(screen, "Erase");
        assertEquals("01.23.45", typed.getText().toString());
        press(screen, "Erase", "Erase", "Erase", "Erase", "Erase");
        assertEquals("00.00.00", typed.getText().toString());
        press(screen, "Erase");
        assertEquals(View.GONE, keypad.getVisibility());
        press(screen, "New timer");
        assertEquals(View.VISIBLE, keypad.getVisibility());
        press(screen, "1", "2", "5", "Add");
        assertEquals(View.GONE, keypad.getVisibility());
        assertEquals("00h01m25s", time(row(screen, 0)));
        tick(3);
        assertEquals("00h01m22s", time(row(screen, 0)));
    }

    @Test
    public void rowPausesAddsTimeRenamesAndDeletes() {
        timer screen = open();
        press(screen, "1", "0", "0", "Add");
        ViewGroup row = row(screen, 0);
        row.getChildAt(4).performClick();
        assertEquals(R.drawable.play_w, icon(row));
        tick(3);
        assertEquals("00h01m00s", time(row));
        press(screen, "+60 s");
        assertEquals("00h02m00s", time(row));
        press(screen, "+30 s");
        assertEquals("00h02m30s", time(row));
        row.getChildAt(4).performClick();
        assertEquals(R.drawable.pause_w, icon(row));
        tick(2);
        assertEquals("00h02m28s", time(row));

        press(screen, "Timer");
        AlertDialog rename = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(rename).getView()).setText("Tea");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tea", ((TextView) row.getChildAt(0)).getText().toString());

        press(screen, "Delete");
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.TimCont)).getChildCount());
        assertArrayEquals(new int[] { 0, 0 }, service.getTimer(0));
    }

    @Test
    public void alarmRingsOnceAtZero() {
        timer screen = open();
        press(screen, "3", "Add");
        ViewGroup row = row(screen, 0);
        tick(2);
        assertEquals("00h00m01s", time(row));
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size());
        tick(1);
        assertEquals("00h00m00s", time(row));
        Vibrator vibrator = (Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[] { 0, 150, 70, 250, 70, 200, 100, 300, 50, 100, 50, 150 }, shadowOf(vibrator).getPattern());
        assertEquals(97, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertEquals(R.drawable.play_w, icon(row));
        tick(2);
        time(row);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void addWaitsForTheServiceBind() {
        bindable();
        main home = Phone.launcher();
        Phone.button(home.getWindow().getDecorView(), "Timer").performClick();
        ActivityController<timer> run = Robolectric.buildActivity(timer.class, shadowOf(home).getNextStartedActivity())
                .create().start().postCreate(null).resume();
        timer screen = run.get();
        // the bind is not answered yet
        press(screen, "1", "0", "0", "Add");
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.TimCont)).getChildCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.input).getVisibility());
        run.visible();
        press(screen, "Add");
        assertEquals("00h01m00s", time(row(screen, 0)));
        assertEquals("the service counts it", 1, service.getTimer(0)[0]);
    }

    @Test
    public void leavingTheScreenStopsItsTick() {
        bindable();
        ActivityController<timer> run = Phone.open(timer.class, "Timer");
        press(run.get(), "1", "0", "0", "Add");
        run.pause().stop().destroy();
        tick(3);
        assertEquals("00h01m00s", time(row(run.get(), 0)));
    }

    @Test
    public void serviceNotifiesEachRunningTimerAndCallsTheScreenBack() throws Exception {
        timer screen = open();
        NotificationManager nm = (NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
        press(screen, "1", "0", "2", "0", "5", "Add");
        Notification n = null;
        for (int i = 0; i < 60 && n == null; i++, Thread.sleep(50))
            n = shadowOf(nm).getNotification(0);
        assertNotNull(n);
        View shown = n.contentView.apply(Phone.app(), null);
        assertEquals("Timer#1", ((TextView) shown.findViewById(R.id.notification_title)).getText().toString());
        String left = ((TextView) shown.findViewById(R.id.notification_text)).getText().toString();
        assertTrue(left, left.matches("01:02:0\\d"));

        press(screen, "New timer", "2", "Add");
        Intent back = null;
        for (int i = 0; i < 60 && back == null; i++, Thread.sleep(50))
            back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(back);
        assertEquals(timer.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(shadowOf(nm).getNotification(1));
        assertNotNull(shadowOf(nm).getNotification(0));
    }
}
