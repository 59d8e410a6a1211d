/*
 * Robolectric tests for the main launcher screen. Each menu button must start its own activity,
 * the hardware flags in the globali singleton must match the sensors and features declared before
 * launch, and a language saved in globali must be applied both to the resources and to the default
 * locale.
 */
package it.softwares.tuttopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.view.ViewGroup;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class mainTest {

    @Test
    public void eachButtonStartsItsScreen() {
        main home = Phone.launcher();
        // Pairs a button label with the activity class it must start; the count check below makes
        // this table cover every child of R.id.menu, so a menu entry added without a row here
        // fails the test.
        Object[][] screens = {
                { "Light meter", luxmeter.class },
                { "Calculator", calcolatrice.class },
                { "Unit converter", converter.class },
                { "Stopwatch", chrono.class },
                { "Timer", timer.class },
                { "Compass", bussola.class },
                { "Barometer", barometer.class },
                { "Magnifier", lente.class },
                { "Mirror", specchio.class },
                { "Flashlight", luce.class },
                { "Protractor", goniometro.class },
                { "Rangefinder", telemetro.class },
                { "EMF meter", emf.class },
                { "Metal detector", metal.class },
                { "G-meter", gmeter.class },
                { "Level", level.class },
                { "Seismograph", sismografo.class },
                { "Ruler", righello.class },
                { "Recorder", recorder.class },
                { "Settings", settings.class },
        };
        assertEquals(screens.length, ((ViewGroup) home.findViewById(R.id.menu)).getChildCount());
        for (Object[] screen : screens) {
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the activity its own click started.
            Phone.button(home.getWindow().getDecorView(), (String) screen[0]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) screen[1]).getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void hardwareFlagsFollowTheDevice() {
        // Only light, accelerometer and camera flash are declared, so every other flag read from
        // globali must be false.
        Phone.addSensor(Sensor.TYPE_LIGHT);
        Phone.addSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(Phone.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Phone.launcher();
        globali g = globali.getInstance();
        assertTrue(g.gethLux());
        assertTrue(g.gethACC());
        assertTrue(g.gethFlash());
        assertFalse(g.gethGon());
        assertFalse(g.gethGra());
        assertFalse(g.gethOri());
        assertFalse(g.gethMag());
        assertFalse(g.gethFocus());
    }

    @Test
    public void chosenLanguageIsApplied() {
        // The language is saved before launch so main finds it at start; the test expects index 7
        // to give Italian.
        globali.getInstance().open(Phone.app());
        globali.getInstance().setLang(7);
        globali.getInstance().save();
        main home = Phone.launcher();
        assertEquals("it", home.getResources().getConfiguration().locale.getLanguage());
        assertEquals("it", Locale.getDefault().getLanguage());
    }
}
