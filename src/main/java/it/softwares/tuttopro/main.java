/*
 * At start-up, onCreate opens the shared globali instance and records which sensors and camera
 * features the device has. It then applies the saved language and only after that inflates the
 * menu. Last, it adds one button per SCREENS row, in table order, each starting its activity
 * through an explicit intent. The language step comes before setContentView and the button texts
 * so that both resolve in the chosen locale.
 */
package it.softwares.tuttopro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Locale;

/** The launcher: records the device's hardware, applies the chosen language, opens the screens. */
public class main extends Activity {

    /** Each screen's button: its word and its activity, one screen a line. */
    private static final Object[][] SCREENS = {
            { R.string.t_luxmeter, luxmeter.class },
            { R.string.t_calcolatrice, calcolatrice.class },
            { R.string.t_converter, converter.class },
            { R.string.t_chrono, chrono.class },
            { R.string.t_timer, timer.class },
            { R.string.t_bussola, bussola.class },
            { R.string.t_barometer, barometer.class },
            { R.string.t_lente, lente.class },
            { R.string.t_specchio, specchio.class },
            { R.string.t_luce, luce.class },
            { R.string.t_goniometro, goniometro.class },
            { R.string.t_telemetro, telemetro.class },
            { R.string.t_emf, emf.class },
            { R.string.t_metal, metal.class },
            { R.string.t_gmeter, gmeter.class },
            { R.string.t_level, level.class },
            { R.string.t_sismografo, sismografo.class },
            { R.string.t_righello, righello.class },
            { R.string.t_recorder, recorder.class },
            { R.string.t_settings, settings.class },
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globali g = globali.getInstance();
        g.open(getApplicationContext());

        SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Each flag is true when the system has a default sensor of that type.
        g.sethGon(sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null);
        g.sethGra(sm.getDefaultSensor(Sensor.TYPE_GRAVITY) != null);
        g.sethACC(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null);
        g.sethOri(sm.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null);
        g.sethMag(sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null);
        g.sethLux(sm.getDefaultSensor(Sensor.TYPE_LIGHT) != null);
        PackageManager pm = getPackageManager();
        g.sethFlash(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH));
        g.sethFocus(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS));

        // -1 means no language has been chosen, so the device's own locale is kept.
        if (g.getLang() != -1) {
            // Each entry is split on "_" into language and country, so an entry such as en_US
            // gives new Locale("en", "US"). An entry without "_" would throw at l[1].
            String[] l = globali.LANG[g.getLang()].split("_");
            Locale locale = new Locale(l[0], l[1]);
            Locale.setDefault(locale);
            Configuration config = new Configuration(getResources().getConfiguration());
            config.setLocale(locale);
            // Both the activity's and the application's resources are updated, so strings loaded
            // through either context come in the chosen language.
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            getApplicationContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }

        // Inflated after the locale change so the layout's strings use the new language.
        setContentView(R.layout.main);
        LinearLayout menu = (LinearLayout) findViewById(R.id.menu);
        for (int i = 0; i < SCREENS.length; i++) {
            // A final local per row lets each click listener start its own screen.
            final Class<?> screen = (Class<?>) SCREENS[i][1];
            Button b = new Button(this);
            // Column 0 must hold a string resource id. It is looked up through this activity's
            // resources, which now carry the chosen locale.
            b.setText((Integer) SCREENS[i][0]);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(main.this, screen));
                }
            });
            menu.addView(b);
        }
    }
}
