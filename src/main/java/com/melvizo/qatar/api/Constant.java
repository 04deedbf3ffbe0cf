package com.melvizo.qatar.api;

/**
 * Server settings. API_BASE is where the backend listens (system property qatar.api.base), and
 * images and PDFs come from API_BASE/API_BASE_TEST/<path>. EncryptionKey (system property
 * qatar.encryption.key) is the 32-character AES key shared with the server; its first 16
 * characters are the IV. Tests may also assign both fields.
 */
public class Constant {
    public static String API_BASE = System.getProperty("qatar.api.base", "http://localhost:8080");
    public static final String API_BASE_TEST = "files";
    /**
     * Qatar's ISO 3166 numeric code.
     */
    public static final int CountryID = 634;
    public static final String CountryISOCode = "QA";
    public static String EncryptionKey = System.getProperty("qatar.encryption.key", "QatarDevKey-0123456789abcdefghij");
}
