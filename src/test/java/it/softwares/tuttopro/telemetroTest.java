package it.softwares.tuttopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class telemetroTest {

    private static telemetro open() {
        Phone.addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Phone.addSensor(Sensor.TYPE_GRAVITY);
        final telemetro screen = Phone.open(telemetro.class, "Rangefinder").get();
        Phone.waitFor(() -> Phone.camera(screen) != null);
        return screen;
    }

    /** Holds the phone tilted this many degrees from pointing down, and reads distance and altitude. */
    private static List<String> tilt(telemetro screen, double degrees) {
        double r = Math.toRadians(degrees);
        for (int i = 0; i < 6; i++) { // the screen smooths over the last five readings
            Phone.feed(Sensor.TYPE_GRAVITY, (float) (9.81 * Math.sin(r)), 0, (float) (9.81 * Math.cos(r)));
            Phone.feed(Sensor.TYPE_MAGNETIC_FIELD, 0, 20, -40);
        }
        List<String> words = Phone.drawn(((ViewGroup) screen.findViewById(R.id.linl)).getChildAt(0));
        return words.subList(words.size() - 3, words.size());
    }

    private static void press(telemetro screen, String word) {
        Phone.button(screen.getWindow().getDecorView(), word).performClick();
    }

    @Test
    public void distanceHeightShotCycleAndZoom() {
        Phone.cameraSettings(0, "zoom-supported", "true", "max-zoom", "20", "zoom", "0");
        telemetro screen = open();
        assertEquals("150", ((EditText) screen.findViewById(R.id.tvh)).getText().toString());
        assertEquals("2,598m", tilt(screen, 60).get(0));
        press(screen, "Higher");
        assertEquals("2,684m", tilt(screen, 60).get(0));
        press(screen, "Lower");
        press(screen, "Lower");
        assertEquals("2,511m", tilt(screen, 60).get(0));

        press(screen, "Shot");
        Camera cam = Phone.camera(screen);
        shadowOf(cam).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        assertNotNull(ReflectionHelpers.getField(screen, "snapshot"));
        assertEquals("2,511m", tilt(screen, 75).get(0));
        assertEquals("0,672m", tilt(screen, 75).get(2));
        press(screen, "Shot");
        assertEquals("0,672m", tilt(screen, 80).get(2));
        press(screen, "Shot");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gpro).getVisibility());
        assertEquals("8,223m", tilt(screen, 80).get(0));

        assertEquals(View.VISIBLE, screen.findViewById(R.id.zoomBox).getVisibility());
        press(screen, "+");
        assertEquals(4, cam.getParameters().getZoom());
        press(screen, "-");
        assertEquals(0, cam.getParameters().getZoom());
        screen.findViewById(R.id.gpro).performClick();
        assertEquals("market://details?id=it.softwares.tuttopro", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void calibrationTakesTheZero() {
        telemetro screen = open();
        tilt(screen, 10);
        press(screen, "Calibrate");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(Phone.app().getString(R.string.tel_calib), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0,0m", tilt(screen, 10).get(0));
        assertEquals("0,866m", tilt(screen, 40).get(0));
    }

    @Test
    public void farDistancesInKilometresAndMiles() {
        telemetro screen = open();
        assertEquals("1.7km", tilt(screen, 89.95).get(0));
        globali.getInstance().setIsMetric(false);
        globali.getInstance().save();
        telemetro imperial = open();
        assertEquals("8,523ft", tilt(imperial, 60).get(0));
        assertEquals("1.1ml", tilt(imperial, 89.95).get(0));
    }

    @Test
    public void thousandsOfFeetReadAsANumber() {
        globali.getInstance().open(Phone.app());
        globali.getInstance().setIsMetric(false);
        globali.getInstance().setTelH(200);
        globali.getInstance().save();
        String far = tilt(open(), 89.7).get(0); // 200 cm x tan 89.7 degrees: about 1253.2 ft
        assertTrue(far, far.matches("1253,[0-9]ft"));
    }
}
