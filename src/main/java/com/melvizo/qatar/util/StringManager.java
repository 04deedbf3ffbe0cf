package com.melvizo.qatar.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts that are not Android resources. Only English entries exist; every language reads them.
 */
public class StringManager {
    private static final StringManager stringManager = new StringManager();
    private final Map<String, String> english = new HashMap<>();

    private StringManager() {
        english.put("font", "fonts/DejaVuSans.ttf");
    }

    public static StringManager getInstance() {
        return stringManager;
    }

    public String getString(String lang, String key) {
        return english.get(key);
    }
}
