/*
 * Reads and writes the signed-in user's values and app settings in one private SharedPreferences
 * file. Getters fall back to a default when a key is absent. Writes go through apply, so they take
 * effect in memory at once and reach disk in the background. The object holds no state of its own,
 * and every method goes through the Context it is given. destroy clears the account keys only, so
 * settings survive a sign-out.
 */
package com.melvizo.qatar.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's session, kept in SharedPreferences. A user id of -1 means signed out, and the language
 * reads "Nolang" until one is chosen.
 */
public class LASession {
    /**
     * Name of the preferences file. Changing it starts every install from an empty session.
     */
    private static final String PREFS = "LASession";
    /**
     * These are the stored key names. Renaming one leaves values saved under the old name unread
     * on existing installs. They are also the keys destroy removes.
     */
    private static final String USER_ID = "userId", USER_NAME = "userName", LAST_NAME = "lastName",
            MOBILE = "mobileNo", NATIONALITY = "nationality", DOB = "dob", BARCODE = "barcode", KEY = "key",
            BONUS_MESSAGE = "bonusMessage";
    /**
     * Created lazily on first getInstance. Since it has no fields, any instance behaves the same.
     */
    private static LASession session;

    public static LASession getInstance() {
        if (session == null) {
            session = new LASession();
        }
        return session;
    }

    /**
     * Every accessor reopens the file by name, so each one works with any Context of the app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Returns def only when the key is absent, so a stored empty string is returned as it is.
     */
    private static String get(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    private static void put(Context context, String key, String value) {
        // apply returns before the disk write, so values written just before the process dies may
        // be lost.
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Theme code 1 green, 2 blue, 3 grey, 4 teal; 0 until one is chosen.
     */
    public static int getTheme(Context context) {
        // This getter is static while setTheme is an instance method. Both use the same "theme"
        // key.
        return prefs(context).getInt("theme", 0);
    }

    public void setTheme(Context context, int theme) {
        prefs(context).edit().putInt("theme", theme).apply();
    }

    public int getUserId(Context context) {
        // Because of the -1 default, a fresh install and a signed-out user read the same.
        return prefs(context).getInt(USER_ID, -1);
    }

    public void setUserId(Context context, int userId) {
        prefs(context).edit().putInt(USER_ID, userId).apply();
    }

    public String getUserName(Context context) {
        return get(context, USER_NAME, "");
    }

    public void setUserName(Context context, String userName) {
        put(context, USER_NAME, userName);
    }

    public String getLastName(Context context) {
        return get(context, LAST_NAME, "");
    }

    public void setLastName(Context context, String lastName) {
        put(context, LAST_NAME, lastName);
    }

    /**
     * Defaults to "", so a missing number and an empty one cannot be told apart here.
     */
    public String getMobileNo(Context context) {
        return get(context, MOBILE, "");
    }

    public void setMobileNo(Context context, String mobileNo) {
        put(context, MOBILE, mobileNo);
    }

    public String getNationality(Context context) {
        return get(context, NATIONALITY, "");
    }

    public void setNationality(Context context, String nationality) {
        put(context, NATIONALITY, nationality);
    }

    public void setDob(Context context, String dob) {
        put(context, DOB, dob);
    }

    /**
     * Returns "" until setBarcode stores the server's value.
     */
    public String getBarcode(Context context) {
        return get(context, BARCODE, "");
    }

    public void setBarcode(Context context, String barcode) {
        put(context, BARCODE, barcode);
    }

    /**
     * "Bearer <token>" once signed in, "" before.
     */
    public String getKey(Context context) {
        return get(context, KEY, "");
    }

    public void setKey(Context context, String key) {
        put(context, KEY, key);
    }

    public void setBonusMessage(Context context, String message) {
        put(context, BONUS_MESSAGE, message);
    }

    /**
     * "English", "Arabic", or "Nolang" before the first choice.
     */
    public String getLanguage(Context context) {
        return get(context, "language", "Nolang");
    }

    public void setLanguage(Context context, String language) {
        put(context, "language", language);
    }

    public int getCountryId(Context context) {
        // Defaults to 0 until a country is chosen.
        return prefs(context).getInt("countryId", 0);
    }

    public void setCountryId(Context context, int countryId) {
        prefs(context).edit().putInt("countryId", countryId).apply();
    }

    public void setCountryIsoCode(Context context, String isoCode) {
        put(context, "countryIsoCode", isoCode);
    }

    /**
     * Defaults to "", so a caller cannot tell a missing key from an empty one.
     */
    public String getEncryptionKey(Context context) {
        return get(context, "encryptionKey", "");
    }

    public void setEncryptionKey(Context context, String encryptionKey) {
        put(context, "encryptionKey", encryptionKey);
    }

    /**
     * The device's push token, sent as appDeviceKey; "" while none was saved.
     */
    public String getSavedRefToken(Context context) {
        return get(context, "refToken", "");
    }

    public String getVersionFromWeb(Context context) {
        // Defaults to null rather than "", unlike the other String getters, so callers must check
        // for null.
        return get(context, "versionFromWeb", null);
    }

    public void setVersionFromWeb(String version, Context context) {
        put(context, "versionFromWeb", version);
    }

    public boolean getSavedVersionDialogStatus(Context context) {
        // Defaults to false until saveVersionDialogStatus is called.
        return prefs(context).getBoolean("versionDialogStatus", false);
    }

    public void saveVersionDialogStatus(boolean status, Context context) {
        prefs(context).edit().putBoolean("versionDialogStatus", status).apply();
    }

    /**
     * Signs the user out: the account's values go, while language, theme, country and settings stay.
     */
    public void destroy(Context context) {
        // Only the nine account keys are removed, in a single apply. After this, getUserId reads
        // -1 and getKey reads "". The theme, language, countryId, countryIsoCode, encryptionKey,
        // refToken, versionFromWeb and versionDialogStatus values are kept.
        prefs(context).edit().remove(USER_ID).remove(USER_NAME).remove(LAST_NAME).remove(MOBILE)
                .remove(NATIONALITY).remove(DOB).remove(BARCODE).remove(KEY).remove(BONUS_MESSAGE).apply();
    }
}
