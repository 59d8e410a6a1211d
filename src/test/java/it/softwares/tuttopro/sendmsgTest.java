/*
 * Tests the feedback screen end to end against a local FeedbackServer. The JVM's HTTP proxy
 * properties send the app's requests to a port on this machine. open() reaches the feedback screen
 * from settings, and send() fills in the message and mail and presses the button. The upload runs
 * on the app's own threads in real time, so waitFor polls the wall clock instead of idling the
 * looper.
 */
package it.softwares.tuttopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.widget.Button;
import android.widget.EditText;

import example.feedback.FeedbackServer;

import java.net.ServerSocket;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class sendmsgTest {
    /**
     * Stays null until a test starts a server; the failure test starts one only halfway through.
     */
    private FeedbackServer server;

    @After
    public void stopServer() {
        if (server != null)
            server.stop();
        // Cleared after every test so the proxy settings don't carry over to other tests in the
        // same JVM.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Points the app's HTTP at this port on this machine, as the README says. */
    private static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Opens settings from the launcher and presses its feedback button. */
    private static sendmsg open() {
        settings s = Phone.open(settings.class, "Settings").get();
        Phone.button(s.getWindow().getDecorView(), "Send feedback").performClick();
        Intent next = shadowOf(s).getNextStartedActivity();
        // The feedback activity is built from the intent that settings started, so any extras it
        // carries arrive as they would in the app.
        return Robolectric.buildActivity(sendmsg.class, next).setup().get();
    }

    private static void send(sendmsg screen, String msg, String mail) {
        ((EditText) screen.findViewById(R.id.mMsg)).setText(msg);
        ((EditText) screen.findViewById(R.id.mMail)).setText(mail);
        screen.findViewById(R.id.button1).performClick();
    }

    /** Waits, in real time as the app's threads run, until the condition holds or ms pass. */
    private static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // On timeout it returns without failing; each caller asserts the condition afterwards.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end)
            Thread.sleep(20);
    }

    @Test
    public void messageReachesTheServerAndTheScreenCloses() throws Exception {
        // Port 0 lets the system pick a free port, which port() then reports.
        server = new FeedbackServer(0);
        proxy(server.port());
        sendmsg screen = open();
        send(screen, "Compass needs a true-north hint & more", "me@mail.example");
        // The label changes as soon as the button is pressed, before the upload has finished.
        assertEquals("THANK YOU!", ((Button) screen.findViewById(R.id.button1)).getText().toString());
        waitFor(screen::isFinishing, 10000);
        assertTrue(screen.isFinishing());
        assertEquals(1, server.messages().size());
        Map<String, String> m = server.messages().get(0);
        // The trailing space is part of the expected value.
        assertEquals("aTools1.0 ", m.get("app"));
        assertEquals("Compass needs a true-north hint & more", m.get("msg"));
        assertEquals(Build.MODEL, m.get("dev"));
        assertEquals("me@mail.example", m.get("mail"));
    }

    @Test
    public void failedSendIsReportedOnceAndTheScreenWaitsForAnother() throws Exception {
        int closed;
        // Binding a socket and closing it at once gives a port with nothing listening, so the send
        // fails.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        proxy(closed);
        sendmsg screen = open();
        send(screen, "first", "a@mail.example");
        waitFor(() -> !ShadowLog.getLogsForTag("tuttopro").isEmpty(), 10000);
        // The extra pause gives a second log entry time to appear, if the failure were reported
        // twice.
        Thread.sleep(300);
        assertFalse(screen.isFinishing());
        assertEquals(1, ShadowLog.getLogsForTag("tuttopro").size());
        server = new FeedbackServer(0);
        proxy(server.port());
        // The same screen sends again after the failure, without being reopened.
        send(screen, "second", "a@mail.example");
        waitFor(screen::isFinishing, 10000);
        assertTrue(screen.isFinishing());
        assertEquals("second", server.messages().get(0).get("msg"));
    }
}
