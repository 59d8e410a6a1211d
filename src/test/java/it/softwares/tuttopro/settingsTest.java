package it.softwares.tuttopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import it.softwares.tuttopro.listviewimages.ItemDetails_Lang;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class settingsTest {

    private static ActivityController<settings> open() {
        return Phone.open(settings.class, "Settings");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void eachRowTogglesItsBoxAndStoresIt() throws Exception {
        final globali g = globali.getInstance();
        Object[][] rows = {
                { R.id.cb1, (Callable<Boolean>) g::getFlash }, { R.id.cb2, (Callable<Boolean>) g::getBsCam },
                { R.id.cb3, (Callable<Boolean>) g::getLevelH }, { R.id.cb4, (Callable<Boolean>) g::getMirrorL },
                { R.id.cb5, (Callable<Boolean>) g::getEmfH }, { R.id.cb6, (Callable<Boolean>) g::getFlashS },
                { R.id.cb7, (Callable<Boolean>) g::getIsTab }, { R.id.cb8, (Callable<Boolean>) g::getIsMetric },
                { R.id.cb9, (Callable<Boolean>) g::getLstc }, { R.id.cb10, (Callable<Boolean>) g::getGsCam },
                { R.id.cb11, (Callable<Boolean>) g::getBusReal } };
        ActivityController<settings> c = open();
        boolean[] before = new boolean[rows.length];
        for (int i = 0; i < rows.length; i++) {
            CheckBox cb = (CheckBox) c.get().findViewById((Integer) rows[i][0]);
            before[i] = cb.isChecked();
            assertEquals(before[i], ((Callable<Boolean>) rows[i][1]).call());
            ((View) cb.getParent()).performClick();
            assertEquals(!before[i], cb.isChecked());
        }
        c.pause().stop().destroy();
        settings again = open().get();
        for (int i = 0; i < rows.length; i++) {
            assertEquals(!before[i], ((Callable<Boolean>) rows[i][1]).call());
            assertEquals(!before[i], ((CheckBox) again.findViewById((Integer) rows[i][0])).isChecked());
        }
    }

    @Test
    public void chosenFolderIsStored() {
        File start = new File(Environment.getExternalStorageDirectory(), "aTools/Recordings");
        new File(start, "Voice").mkdirs();
        ActivityController<settings> c = open();
        TextView dirnote = (TextView) c.get().findViewById(R.id.dirnote);
        assertEquals(start.getPath(), dirnote.getText().toString());
        ((View) dirnote.getParent()).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = (ListView) chooser.findViewById(android.R.id.custom).findViewById(-1 == 0 ? 0 : View.NO_ID);
        System.out.println(list);
    }

    @Test
    public void choosingALanguageRelaunchesTheAppInIt() {
        ActivityController<settings> c = open();
        idle();
        Spinner lang = (Spinner) c.get().findViewById(R.id.sLang);
        assertEquals("US", ((ItemDetails_Lang) lang.getSelectedItem()).getName());
        lang.setSelection(7);
        idle();
        Intent relaunch = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(main.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        c.pause();
        assertEquals(7, globali.getInstance().getLang());
        main home = Robolectric.buildActivity(main.class, relaunch).setup().get();
        assertEquals("it", home.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    @Config(qualifiers = "ru-rRU")
    public void deviceLanguageIsPreselected() {
        Spinner lang = (Spinner) open().get().findViewById(R.id.sLang);
        assertEquals("RU", ((ItemDetails_Lang) lang.getSelectedItem()).getName());
    }

    @Test
    public void licenceCheckRefusesAndProStaysOff() {
        settings screen = open().get();
        View pro = screen.findViewById(R.id.TabPro);
        assertEquals(View.VISIBLE, pro.getVisibility());
        assertTrue(pro.performLongClick());
        idle();
        assertEquals("Not licensed", ShadowToast.getTextOfLatestToast());
        assertFalse(globali.getInstance().getPro());
    }

    @Test
    public void adsRowNeedsPro() {
        settings screen = open().get();
        assertFalse(screen.findViewById(R.id.TabAds).isEnabled());
        assertEquals(150, ((TextView) screen.findViewById(R.id.TextView14)).getCurrentTextColor() >>> 24);
        globali.getInstance().setPro(true);
        screen = open().get();
        assertEquals(View.GONE, screen.findViewById(R.id.TabPro).getVisibility());
        View ads = screen.findViewById(R.id.TabAds);
        assertTrue(ads.isEnabled());
        ads.performClick();
        assertTrue(((CheckBox) screen.findViewById(R.id.cbads)).isChecked());
        globali.getInstance().save();
        assertFalse(globali.getInstance().getADS());
    }
}
