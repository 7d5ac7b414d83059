/*
 * Keeps the app's settings in a private SharedPreferences file named "settings", with a typed
 * getter and setter for each key. Every setter goes through saveString, saveInt or saveBoolean,
 * and each of those opens a fresh editor and applies one key. Some getters cache the value on
 * first read: alwaysOn, surveyStatus and languageId sit in static fields shared by every instance,
 * while screenBrightness, deviceId and surveyId sit in instance fields. Their setters update the
 * preference and the cache together. All other getters read the preference on each call and fall
 * back to a fixed default when the key is absent.
 */
package com.jalbedor.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.jalbedor.ColorHolder;
import com.jalbedor.enums.Status;

public class SettingsManager {
    /**
     * Single instance handed out by getInstance, built from the first Context passed in; Contexts
     * passed on later calls are ignored.
     */
    public static SettingsManager settingsManager;
    public SharedPreferences preferences;
    /**
     * Holds only the editor of the most recent save; each save replaces it, so it never batches
     * changes across calls.
     */
    public SharedPreferences.Editor editor;
    /**
     * Static caches like this one are shared even by objects made with the public constructor;
     * null means the value has not been loaded yet.
     */
    public static Boolean alwaysOn;
    public Integer screenBrightness;
    public String deviceId;
    public String surveyId;
    public static Status surveyStatus;
    public static Integer languageId;
    public Boolean startView;
    /**
     * hasFocus and isResumed start true and are not read or written by any method of this class;
     * other code sets them directly.
     */
    public static Boolean hasFocus = true;
    public static Boolean isResumed = true;
    public static String instanceId;

    public static SettingsManager getInstance(Context context) {
        if (settingsManager == null) {
            settingsManager = new SettingsManager(context);
        }
        return settingsManager;
    }

    /**
     * Only opens the preferences file; no value is loaded until a getter first needs it.
     */
    public SettingsManager(Context context) {
        this.preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public void saveString(String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getter called right after a save already sees the new value.
        this.editor = this.preferences.edit();
        this.editor.putString(key, value);
        this.editor.apply();
    }

    public void saveInt(String key, Integer value) {
        this.editor = this.preferences.edit();
        this.editor.putInt(key, value);
        this.editor.apply();
    }

    public void saveBoolean(String key, Boolean value) {
        this.editor = this.preferences.edit();
        this.editor.putBoolean(key, value);
        this.editor.apply();
    }

    public Boolean getAlwaysOn() {
        // Loaded once, with true as the default when nothing is stored; changes must go through
        // setAlwaysOn, or the static cache no longer matches the stored value.
        if (alwaysOn == null) {
            alwaysOn = preferences.getBoolean("alwaysOn", true);
        }
        return alwaysOn;
    }

    public void setAlwaysOn(Boolean alwaysOn) {
        this.saveBoolean("alwaysOn", alwaysOn);
        SettingsManager.alwaysOn = alwaysOn;
    }

    public Integer getScreenBrightness() {
        if (screenBrightness == null) {
            // Default 100 when nothing is stored; after the first read, the cached value is
            // returned without touching the preferences again.
            screenBrightness = this.preferences.getInt("screenBrightness", 100);
        }
        return screenBrightness;
    }

    public void setScreenBrightness(Integer screenBrightness) {
        this.saveInt("screenBrightness", screenBrightness);
        this.screenBrightness = screenBrightness;
    }

    public String getDeviceId() {
        if (deviceId == null) {
            // An empty string is the default, and since it is non-null it is cached too; in this
            // instance, only setDeviceId replaces it afterwards.
            deviceId = this.preferences.getString("deviceId", "");
        }
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.saveString("deviceId", deviceId);
        this.deviceId = deviceId;
    }

    public String getSurveyId() {
        if (surveyId == null) {
            // Same lazy load as getDeviceId: an empty default is cached, and only setSurveyId
            // changes it later.
            surveyId = this.preferences.getString("surveyId", "");
        }
        return surveyId;
    }

    public void setSurveyId(String surveyId) {


        this.saveString("surveyId", surveyId);
        this.surveyId = surveyId;
    }

    public void setSurveyDate(String date) {
        this.saveString("surveyDate", date);
    }

    public Status getSurveyStatus() {
        if (surveyStatus == null) {
            // Stored as the constant's name and parsed back with valueOf, giving NOT_INSTALLED
            // when nothing is stored; a stored string that matches no constant makes valueOf throw
            // IllegalArgumentException.
            surveyStatus = Status.valueOf(this.preferences.getString("surveyStatus", Status.NOT_INSTALLED.toString()));
        }
        return surveyStatus;
    }

    public void setSurveyStatus(Status surveyStatus) {
        // surveyStatus must be non-null, since toString is called on it before anything is saved.
        this.saveString("surveyStatus", surveyStatus.toString());
        SettingsManager.surveyStatus = surveyStatus;
    }

    public int getLangugeId() {
        if (languageId == null) {
            // Default 0 when nothing is stored; the static Integer is unboxed to int on return.
            languageId = this.preferences.getInt("languageId", 0);
        }
        return languageId;
    }

    public void setLangugeId(int langugeId) {
        saveInt("languageId", langugeId);
        languageId = langugeId;
    }

    public String getStartScreen() {
        // This getter and the logo and header getters below read the preference on every call
        // without caching, with an empty string as the default.
        return this.preferences.getString("startScreen", "");
    }

    public void setStartScreen(String screen) {
        this.saveString("startScreen", screen);
    }

    public String getMiddleScreen() {
        return this.preferences.getString("middleScreen", "");
    }

    public void setMiddleScreen(String screen) {
        this.saveString("middleScreen", screen);
    }

    public String getEndScreen() {
        return this.preferences.getString("endScreen", "");
    }

    public void setEndScreen(String screen) {
        this.saveString("endScreen", screen);
    }

    public void setStartLogo(String screen) {
        this.saveString("startScreenLogo", screen);
    }

    public void setStartImg(String screen) {
        this.saveString("startScreenImg", screen);
    }

    public String getLogoLeft() {
        return this.preferences.getString("logoLeft", "");
    }

    public void setLogoLeft(String screen) {
        this.saveString("logoLeft", screen);
    }
    public String getLogoRight() {
        return this.preferences.getString("logoRight", "");
    }

    public void setLogoRight(String screen) {
        this.saveString("logoRight", screen);
    }

    public String getHeaderLogoLeft() {
        return this.preferences.getString("headerLogoLeft", "");
    }

    public void setHeaderLogoLeft(String screen) {
        this.saveString("headerLogoLeft", screen);
    }

    public String getHeaderLogoRight() {
        return this.preferences.getString("headerLogoRight", "");
    }

    public void setHeaderLogoRight(String screen) {
        this.saveString("headerLogoRight", screen);
    }

    public ColorHolder getColorHolder() {
        // Fourteen colors are read under the same keys that setColorHolder writes. A default of 0
        // is a fully transparent color int, so an unset header background, selected element
        // background, element border or selected element text comes out transparent; the other
        // keys fall back to black, blue or white.
        ColorHolder colorHolder = new ColorHolder(
                this.preferences.getInt("headerBackground", 0),
                this.preferences.getInt("headerText", Color.BLACK),
                this.preferences.getInt("headerTextAlt", Color.BLACK),
                this.preferences.getInt("elemBackground", Color.BLUE),
                this.preferences.getInt("elemBackgroundSelected", 0),
                this.preferences.getInt("elemBorder", 0),
                this.preferences.getInt("elemText", Color.WHITE),
                this.preferences.getInt("elemTextSelected", 0),
                this.preferences.getInt("editText", Color.BLACK),
                this.preferences.getInt("lastPageText", Color.BLACK),
                this.preferences.getInt("backgroundBox", Color.BLACK),
                this.preferences.getInt("progressFill", Color.BLACK),
                this.preferences.getInt("progressBackground", Color.WHITE),
                this.preferences.getInt("progressText", Color.WHITE)

        );
        return colorHolder;
    }

    public void setColorHolder(ColorHolder colorHolder) {
        // Each saveInt is its own edit and apply, so the fourteen keys are committed one by one,
        // not as a single transaction.
        this.saveInt("headerBackground", colorHolder.headerBackground);
        this.saveInt("headerText", colorHolder.headerText);
        this.saveInt("headerTextAlt", colorHolder.headerTextAlt);
        this.saveInt("elemBackground", colorHolder.elemBackground);
        this.saveInt("elemBackgroundSelected", colorHolder.elemBackgroundSelected);
        this.saveInt("elemBorder", colorHolder.elemBorder);
        this.saveInt("elemText", colorHolder.elemText);
        this.saveInt("elemTextSelected", colorHolder.elemTextSelected);
        this.saveInt("editText", colorHolder.editText);
        this.saveInt("lastPageText", colorHolder.lastPageText);
        this.saveInt("backgroundBox", colorHolder.backgroundBox);
        this.saveInt("progressFill", colorHolder.progressFill);
        this.saveInt("progressBackground", colorHolder.progressBackground);
        this.saveInt("progressText", colorHolder.progressText);
    }

    public int getTimeOutBefore() {
        // The default here is 30000, and the two timeouts below default to 10000; these apply only
        // while no value has been stored.
        return this.preferences.getInt("timeoutBefore", 30000);
    }

    public void setTimeOutBefore(int time) {
        this.saveInt("timeoutBefore", time);
    }

    public int getTimeOutAfter() {
        return this.preferences.getInt("timeoutAfter", 10000);
    }

    public void setTimeOutAfter(int time) {
        this.saveInt("timeoutAfter", time);
    }

    public int getTimeOutEnd() {
        return this.preferences.getInt("timeoutEnd", 10000);
    }

    public void setTimeOutEnd(int time) {
        this.saveInt("timeoutEnd", time);
    }

    public boolean isColorNPS() {
        return this.preferences.getBoolean("colorNPS", false);
    }

    public void setColorNPS(boolean isColor) {
        this.saveBoolean("colorNPS", isColor);
    }
    public void setSurveyName(String name) {
        this.saveString("surveyName", name);
    }

    public boolean isMol() {
        // True only when the stored survey name contains the exact, case-sensitive substring
        // below; the empty default gives false.
        String name=  this.preferences.getString("surveyName", "");

        return name.contains("MOL");
    }


    public int getDbVersion() {
        // Default 2 when no version has been stored yet.
        return this.preferences.getInt("dbVersion", 2);
    }

    public void setDbVersion(int version) {
        this.saveInt("dbVersion", version);
    }

    public boolean getHasStartView() {
        // A non-null startView, set by other code through the public field, overrides the stored
        // flag; setHasStartView writes only the preference and leaves startView unchanged.
        if (this.startView != null) {
            return startView;
        }
        return this.preferences.getBoolean("hasStartView", true);
    }

    public void setHasStartView(boolean is) {
        this.saveBoolean("hasStartView", is);
    }
    public boolean getHasQR() {
        // Defaults to true when nothing is stored, unlike the progress, pager and bold flags
        // below, which default to false.
        return this.preferences.getBoolean("hasQR", true);
    }

    public void setHasQR(boolean is) {
        this.saveBoolean("hasQR", is);
    }

    public String getQRDevice() {
        return this.preferences.getString("qrDevice", "");
    }

    public void setQRDevice(String is) {
        this.saveString("qrDevice", is);
    }
    public boolean getHasProgress() {
        // Here and below, the key names differ from the method names (progressBar, currentPage,
        // boldText); renaming a key would make existing installs lose the stored value and fall
        // back to the default.
        return this.preferences.getBoolean("progressBar", false);
    }

    public void setHasProgress(boolean is) {
        this.saveBoolean("progressBar", is);
    }

    public boolean getHasPager() {
        return this.preferences.getBoolean("currentPage", false);
    }

    public void setHasPager(boolean is) {
        this.saveBoolean("currentPage", is);
    }

    public boolean isBold() {
        return this.preferences.getBoolean("boldText", false);
    }

    public void setIsBold(boolean is) {
        this.saveBoolean("boldText", is);
    }

    public String getOrientation() {
        // Returns the stored string as is, with "landscape" as the default; no check is made that
        // the stored value is a known orientation.
        return this.preferences.getString("orientation", "landscape");
    }

    public void setOrientation(String value) {
        this.saveString("orientation", value);
    }

    public String getDeviceType() {
        // Matched against the ",<type>" suffix of per-device survey extras; a kiosk is a tablet.
        return this.preferences.getString("deviceType", "tablet");
    }
}
