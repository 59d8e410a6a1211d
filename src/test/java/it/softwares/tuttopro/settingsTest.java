/*
 * Tests the settings screen against the globali singleton: the checkbox rows, the folder chooser
 * dialogs, the language spinner, the pro and ads rows, and the link buttons. Screens open through
 * Phone.open, and idle() advances the main looper 100 ms so that posted dialog and relaunch work
 * runs. Several tests make the screen store its values by pausing it. They then read those values
 * back from globali or from a freshly opened screen.
 */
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
import android.view.ViewGroup;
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
        // Pairs each checkbox id with the globali getter that should match it. The Callable cast
        // lets one loop call any of the eleven getters.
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
            // Each box must start in the state globali holds.
            assertEquals(before[i], ((Callable<Boolean>) rows[i][1]).call());
            ((View) cb.getParent()).performClick();
            assertEquals(!before[i], cb.isChecked());
        }
        // Tearing the activity down runs pause, which stores the values. The reopened screen and
        // globali must then both show every flipped value.
        c.pause().stop().destroy();
        settings again = open().get();
        for (int i = 0; i < rows.length; i++) {
            assertEquals(!before[i], ((Callable<Boolean>) rows[i][1]).call());
            assertEquals(!before[i], ((CheckBox) again.findViewById((Integer) rows[i][0])).isChecked());
        }
    }

    /**
     * Depth-first search that may return the root itself, giving the first view of the class or
     * null if there is none.
     */
    private static <V extends View> V find(View root, Class<V> cls) {
        if (cls.isInstance(root))
            return cls.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), cls);
                if (v != null)
                    return v;
            }
        return null;
    }

    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++)
            if (name.equals(list.getItemAtPosition(i)))
                list.performItemClick(null, i, i);
    }

    @Test
    public void folderChosenInTheDialogIsStored() {
        // The default save folder. Voice is created first so the chooser has a subfolder to list.
        File start = new File(Environment.getExternalStorageDirectory(), "aTools/Recordings");
        new File(start, "Voice").mkdirs();
        ActivityController<settings> c = open();
        TextView dirnote = (TextView) c.get().findViewById(R.id.dirnote);
        assertEquals(start.getPath(), dirnote.getText().toString());
        ((View) dirnote.getParent()).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = find(chooser.getWindow().getDecorView(), ListView.class);
        // Going up with ".." and back down through Recordings into Voice tests navigation in both
        // directions.
        pick(list, "..");
        pick(list, "Recordings");
        pick(list, "Voice");
        // The neutral button opens a second dialog that asks for a new folder name.
        chooser.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        find(input.getWindow().getDecorView(), EditText.class).setText("Mine");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        File mine = new File(start, "Voice/Mine");
        assertTrue(mine.isDirectory());
        // Creating the folder leaves the chooser open; its positive button then confirms the
        // choice.
        assertTrue(chooser.isShowing());
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(mine.getPath(), dirnote.getText().toString());
        assertEquals("Chosen directory: " + mine.getPath(), ShadowToast.getTextOfLatestToast());
        // The folder is stored in globali on pause, not at the moment it is chosen.
        c.pause();
        assertEquals(mine.getPath(), globali.getInstance().getSaveF());
    }

    @Test
    public void choosingALanguageRelaunchesTheAppInIt() {
        ActivityController<settings> c = open();
        idle();
        Spinner lang = (Spinner) c.get().findViewById(R.id.sLang);
        assertEquals("US", ((ItemDetails_Lang) lang.getSelectedItem()).getName());
        // Index 7 is checked twice: as the stored index and through the relaunched main, whose
        // locale language is "it".
        lang.setSelection(7);
        idle();
        Intent relaunch = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(main.class.getName(), relaunch.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the relaunch replace the existing task, so no screen in
        // the old language stays behind.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        c.pause();
        assertEquals(7, globali.getInstance().getLang());
        main home = Robolectric.buildActivity(main.class, relaunch).setup().get();
        assertEquals("it", home.getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * The ru-rRU qualifier sets the device locale, and the spinner must start on RU.
     */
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
        // A long click runs the licence check, which refuses here, so pro stays false.
        assertTrue(pro.performLongClick());
        idle();
        assertEquals("Not licensed", ShadowToast.getTextOfLatestToast());
        assertFalse(globali.getInstance().getPro());
    }

    @Test
    public void adsRowNeedsPro() {
        settings screen = open().get();
        assertFalse(screen.findViewById(R.id.TabAds).isEnabled());
        // The label's colour has an alpha of 150 out of 255, a dimmed look that goes with the
        // disabled ads row.
        assertEquals(150, ((TextView) screen.findViewById(R.id.TextView14)).getCurrentTextColor() >>> 24);
        // With pro set, a freshly opened screen hides the pro row and enables the ads row.
        globali.getInstance().setPro(true);
        screen = open().get();
        assertEquals(View.GONE, screen.findViewById(R.id.TabPro).getVisibility());
        View ads = screen.findViewById(R.id.TabAds);
        assertTrue(ads.isEnabled());
        ads.performClick();
        assertTrue(((CheckBox) screen.findViewById(R.id.cbads)).isChecked());
        // A checked ads box is saved as getADS false, so the box and the stored flag are
        // opposites.
        globali.getInstance().save();
        assertFalse(globali.getInstance().getADS());
    }

    @Test
    public void proRowLinksAboutAndClose() {
        settings screen = open().get();
        View root = screen.getWindow().getDecorView();
        screen.findViewById(R.id.TabPro).performClick();
        // The pro row opens the store page for this package.
        assertEquals("market://details?id=it.softwares.tuttopro", shadowOf(screen).getNextStartedActivity().getDataString());
        Phone.button(root, "Google+").performClick();
        assertEquals("https://plus.example/profile", shadowOf(screen).getNextStartedActivity().getDataString());
        Phone.button(root, "Facebook").performClick();
        assertEquals("http://www.social.example/profile", shadowOf(screen).getNextStartedActivity().getDataString());
        Phone.button(root, "About").performClick();
        assertEquals("App developed by Jane Doe - Example Studio", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Phone.button(root, "Close").performClick();
        // Close finishes the screen.
        assertTrue(screen.isFinishing());
    }
}
