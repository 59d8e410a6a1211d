/*
 * Stores the app's persistent settings in one private SharedPreferences file named "tutto",
 * reached through a single shared instance, and keeps one in-memory toggle for pacing ads. Callers
 * get the instance with getInstance and must call open with a Context before any accessor, because
 * prefs, editor and context are only assigned there. Getters read a key with a fixed default.
 * Setters write through one shared Editor: those from setAD through setLastClic commit at once,
 * while setKey and every setter after it leave the change pending until the next save call commits
 * all pending writes together.
 */
package it.softwares.tuttopro;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;

public class globali {
    private static globali instance = new globali();

    /**
     * Locale codes in language_COUNTRY form, shared as a public constant.
     */
    public final static String[] LANG = { "de_DE", "en_UK", "en_US", "es_ES", "fr_FR", "pt_PT","pt_BR","it_IT", "ja_JA", "ru_RU","ko_KR" };
    /**
     * Must run before any getter or setter, which otherwise dereference a null prefs or editor.
     * Preferences come from the application context, but the Context passed in is kept as given
     * for getIsTab and getV.
     */
    public void open(Context ct) {
        prefs = ct.getApplicationContext().getSharedPreferences("tutto", Context.MODE_PRIVATE);
        editor = prefs.edit();
        context = ct;
    }

    /**
     * commit writes synchronously and flushes every edit queued on the shared editor, including
     * ones from setters that do not save on their own.
     */
    public void save() {
        editor.commit();
    }

    private globali() {
    }

    /**
     * Alternates on each call, starting with true: the first call flips ShowAdInt to false and
     * returns true, the second flips it back and returns false. The state lives only in this
     * instance and is never persisted.
     */
    public boolean ShowAD() {
        boolean esito = true;
        if (ShowAdInt) {
            ShowAdInt = false;
        } else {
            ShowAdInt = true;
            esito = false;

        }
        return esito;
    }

    /**
     * With pro enabled the answer comes from getADS, which prefers "is_ads" and falls back to
     * "gAd". Without pro only "gAd" is read, defaulting to true.
     */
    public boolean getAD() {

        if (getPro())
            return getADS();
        else
            return prefs.getBoolean("gAd", true);

    }

    public void setAD(boolean value) {
        editor.putBoolean("gAd", value);
        save();
    }

    public boolean getPro() {
        return prefs.getBoolean("gPro", false);
    }

    public void setPro(boolean value) {
        editor.putBoolean("gPro", value);
        save();
    }

    public boolean getFLon() {
        return prefs.getBoolean("gFlOn", false);
    }

    public void setFLon(boolean value) {
        editor.putBoolean("gFlOn", value);
        save();
    }


    public boolean getSCon() {
        return prefs.getBoolean("gScOn", false);
    }

    public void setSCon(boolean value) {
        editor.putBoolean("gScOn", value);
        save();
    }

    public boolean gethGon() {
        return prefs.getBoolean("gHGon", true);
    }

    public void sethGon(boolean value) {
        editor.putBoolean("gHGon", value);
        save();
    }

    public boolean gethGra() {
        return prefs.getBoolean("gHGra", true);
    }

    public void sethGra(boolean value) {
        editor.putBoolean("gHGra", value);
        save();
    }

    public boolean gethACC() {
        return prefs.getBoolean("gHacc", true);
    }

    public void sethACC(boolean value) {
        editor.putBoolean("gHacc", value);
        save();
    }

    public boolean gethFlash() {
        return prefs.getBoolean("gHflash", true);
    }

    public void sethFlash(boolean value) {
        editor.putBoolean("gHflash", value);
        save();
    }

    public boolean gethOri() {
        return prefs.getBoolean("gHOri", true);
    }

    public void sethOri(boolean value) {
        editor.putBoolean("gHOri", value);
        save();
    }

    public boolean gethMag() {
        return prefs.getBoolean("gHmag", true);
    }

    public void sethMag(boolean value) {
        editor.putBoolean("gHmag", value);
        save();
    }

    public boolean gethFocus() {
        return prefs.getBoolean("gHfocus", false);
    }

    public void sethFocus(boolean value) {
        editor.putBoolean("gHfocus", value);
        save();
    }

    public boolean gethLux() {
        return prefs.getBoolean("gHlux", true);
    }

    public void sethLux(boolean value) {
        editor.putBoolean("gHlux", value);
        save();
    }

    public String getfileNota() {
        return prefs.getString("gfilenota", "");
    }

    /**
     * Values of length 0 or 1 are not stored, yet save still runs and commits any other pending
     * edits. A null value throws on length().
     */
    public void setfileNota(String value) {
        if (value.length() > 1)
            editor.putString("gfilenota", value);
        save();
    }

    public long getLastBug() {
        return prefs.getLong("glastbug", 0);
    }

    public void setLastBug(long value) {
        editor.putLong("glastbug", value);
        save();
    }

    public long getLastClic() {
        return prefs.getLong("glastclic", 0);
    }

    public void setLastClic(long value) {
        editor.putLong("glastclic", value);
        save();
    }

    public String getKey() {
        return prefs.getString("key", "");
    }

    /**
     * This and every setter below only queue the change, so it is lost unless some later call
     * reaches save.
     */
    public void setKey(String value) {
        editor.putString("key", value);
    }

    /**
     * Returns -1 when no language has been stored.
     */
    public int getLang() {
        return prefs.getInt("lang", -1);
    }

    public void setLang(int value) {
        editor.putInt("lang", value);
    }

    public boolean getFlash() {
        return prefs.getBoolean("is_flash", false);
    }

    public void setFlash(boolean value) {
        editor.putBoolean("is_flash", value);

    }

    public boolean getFlashS() {
        return prefs.getBoolean("is_flashs", true);
    }

    public void setFlashS(boolean value) {
        editor.putBoolean("is_flashs", value);

    }


    public boolean getCalc() {
        return prefs.getBoolean("def_calc", false);
    }

    public void setCalc(boolean value) {
        editor.putBoolean("def_calc", value);

    }

    public boolean getLevelH() {
        return prefs.getBoolean("hold_level", false);
    }

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws.
     */
    public void setLevelH(Boolean value) {
        editor.putBoolean("hold_level", value);
    }

    /**
     * The default holds three numbers separated by '@'.
     */
    public String getLevelHv() {
        return prefs.getString("hold_levelv", "0.0@0.0@0.0");
    }

    public void setLevelHv(String value) {
        editor.putString("hold_levelv", value);
    }

    public boolean getMirrorL() {
        return prefs.getBoolean("is_lmirror", true);
    }

    public void setMirrorL(boolean value) {
        editor.putBoolean("is_lmirror", value);
    }

    public boolean getEmfH() {
        return prefs.getBoolean("hold_emf", false);
    }

    public void setEmfH(boolean value) {
        editor.putBoolean("hold_emf", value);
    }

    public float getEmfHv() {
        return prefs.getFloat("hold_emfv", 0);
    }

    public void setEmfHv(float value) {
        editor.putFloat("hold_emfv", value);
    }

    /**
     * The default is not fixed: without a stored "is_tab" it comes from funzioni.isTablet using
     * the Context saved by open.
     */
    public boolean getIsTab() {
        return prefs.getBoolean("is_tab", funzioni.isTablet(context));
    }

    public void setIsTab(boolean value) {
        editor.putBoolean("is_tab", value);
    }

    public boolean getIsTabF() {
        return prefs.getBoolean("is_tabf", false);
    }

    public void setIsTabF(boolean value) {
        editor.putBoolean("is_tabf", value);
    }



    public boolean getIsMetric() {
        return prefs.getBoolean("is_met", true);
    }

    public void setIsMetric(boolean value) {
        editor.putBoolean("is_met", value);
    }

    public float getCalR() {
        return prefs.getFloat("cal_r", (float) 1.0);
    }

    public void setCalR(float value) {
        editor.putFloat("cal_r", value);
    }
    public boolean getLstc() {
        return prefs.getBoolean("l_stc", true);
    }

    public void setLstc(boolean value) {
        editor.putBoolean("l_stc", value);
    }

    public float getTelCal() {
        return prefs.getFloat("tel_cal", (float) 0.0);
    }

    public void setTelCal(float value) {
        editor.putFloat("tel_cal", value);
    }

    public int getTelH() {
        return prefs.getInt("tel_h", 150);
    }

    public void setTelH(int value) {
        editor.putInt("tel_h", value);
    }


    public boolean getBsCam() {
        return prefs.getBoolean("bscam", true);
    }

    public void setBsCam(boolean value) {
        editor.putBoolean("bscam", value);
    }

    public boolean getBusReal() {
        return prefs.getBoolean("breal", true);
    }

    public void setBusReal(boolean value) {
        editor.putBoolean("breal", value);
    }


    public boolean getGsCam() {
        return prefs.getBoolean("gscam", true);
    }

    public void setGsCam(boolean value) {
        editor.putBoolean("gscam", value);
    }

    /**
     * Falls back to the stored "gAd" value, or true, when "is_ads" has never been written.
     */
    public boolean getADS() {
        return prefs.getBoolean("is_ads", prefs.getBoolean("gAd", true));
    }

    public void setADS(boolean value) {
        editor.putBoolean("is_ads", value);
    }

    /**
     * Each id gets its own key, for example id 3 reads "wg_n3".
     */
    public String getWg_note(int id) {
        return prefs.getString("wg_n" + id, "");
    }

    public void setWg_note(String value, int id) {
        editor.putString("wg_n" + id, value);
    }

    /**
     * The default path is built on each call from the external storage directory plus
     * "/aTools/Recordings".
     */
    public String getSaveF() {
        return prefs.getString("notesavef", Environment.getExternalStorageDirectory().getPath() + "/aTools/Recordings");
    }

    public void setSaveF(String value) {
        editor.putString("notesavef", value);
    }

    /**
     * The instance is created eagerly when the class loads, so this normally returns it; the null
     * check only recreates it if the field was cleared.
     */
    public static synchronized globali getInstance() {
        if (instance == null)
            instance = new globali();
        return instance;
    }


    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    /**
     * Starts true so that the first ShowAD call returns true.
     */
    private boolean ShowAdInt = true;
    private Context context;

    /**
     * Appends '+' to the package versionName when pro is enabled and a space otherwise. Any
     * failure, including a null context before open, is swallowed and "?" is returned.
     */
    public String getV() {
        String versionName = "?";
        try {
            char x = (getPro()) ? '+' : ' ';
            PackageInfo versione = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = versione.versionName + x;

        } catch (Exception ex) {
        }
        return versionName;
    }
}
