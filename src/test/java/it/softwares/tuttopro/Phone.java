package it.softwares.tuttopro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** What the tests do as the phone and its user: start the app, press buttons, feed sensors, look. */
public final class Phone {
    private Phone() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app from its launch intent, as the phone's home screen does. */
    public static main launcher() {
        // Uses the package's launch intent, so the manifest's launcher entry is what starts the
        // app.
        Intent start = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return (main) Robolectric.buildActivity(main.class, start).setup().get();
    }

    /** Presses the launcher's button with this word and builds the screen that it starts. */
    public static <T extends Activity> ActivityController<T> open(Class<T> screen, String word) {
        main home = launcher();
        button(home.getWindow().getDecorView(), word).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The started screen must be the expected one; building it from that intent hands it the
        // intent's extras.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** The button showing this word, anywhere under the view. */
    public static Button button(View root, String word) {
        // The first match in layout order wins. contentEquals compares only the characters, so
        // styled text matches too.
        for (TextView t : texts(root))
            if (t instanceof Button && word.contentEquals(t.getText()))
                return (Button) t;
        throw new AssertionError("no button " + word);
    }

    /** Every TextView under the view, in layout order. */
    public static List<TextView> texts(View root) {
        List<TextView> found = new ArrayList<>();
        if (root instanceof TextView)
            found.add((TextView) root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(texts(((ViewGroup) root).getChildAt(i)));
        return found;
    }

    /** The strings that the view draws on its canvas. */
    public static List<String> drawn(View view) {
        final List<String> words = new ArrayList<>();
        // Bitmap.createBitmap rejects a zero size, so a view not yet laid out still gets a 1x1
        // canvas. Only drawText(String, float, float, Paint) is recorded; the other overloads draw
        // without being listed.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                words.add(text);
            }
        };
        view.draw(canvas);
        return words;
    }

    /** Gives the phone a sensor of this type. */
    public static Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        // After this, getDefaultSensor for the type returns this sensor, which both main and feed
        // look up.
        shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
        return sensor;
    }

    /** Sends one reading of the phone's sensor of this type to the listeners registered for it. */
    public static void feed(int type, float... values) {
        SensorManager sm = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        // The type needs a sensor added by addSensor first.
        Sensor sensor = sm.getDefaultSensor(type);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(values).setTimestamp(System.nanoTime()).build(), sensor);
    }

    /** Lets the main looper and the background tasks run until the condition holds (at most 15 s). */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        // A condition that never holds fails after 15 s instead of hanging the test.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            // Each round runs what was posted to the main looper, then sleeps 5 ms so background
            // threads can go on.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Holds the background tasks queued after this one until the returned gate is opened. */
    public static java.util.concurrent.CountDownLatch holdTasks() {
        final java.util.concurrent.CountDownLatch gate = new java.util.concurrent.CountDownLatch(1);
        // AsyncTask.execute runs tasks one at a time in order, so every task queued later waits
        // behind this one. An interrupt just ends the wait.
        android.os.AsyncTask.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
            }
        });
        return gate;
    }

    /** Lets the background tasks queued so far end and hand their results to the screen. */
    public static void tasksEnd() {
        final java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        // A marker task: tasks run in order, so when it has run, every task queued before it has
        // ended. While a gate is still closed, this times out after 15 s.
        android.os.AsyncTask.execute(() -> done.set(true));
        waitFor(done::get);
        // Runs the results that the ended tasks posted to the main thread.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The camera that the screen holds open (its field mCamera), or null. */
    public static android.hardware.Camera camera(Activity screen) {
        // Reads the screen's private field by name, so this depends on the screen keeping the name
        // mCamera.
        return org.robolectric.util.ReflectionHelpers.getField(screen, "mCamera");
    }

    /** Gives the phone's camera with this id the settings key, value, key, value... */
    public static void cameraSettings(int id, String... keyValues) {
        // With DeviceCamera the settings stay with the id after release, so the screen's next open
        // of this camera sees them. An odd count of strings throws at keyValues[i + 1].
        android.hardware.Camera c = android.hardware.Camera.open(id);
        android.hardware.Camera.Parameters p = c.getParameters();
        for (int i = 0; i < keyValues.length; i += 2)
            p.set(keyValues[i], keyValues[i + 1]);
        c.setParameters(p);
        c.release();
    }
}
