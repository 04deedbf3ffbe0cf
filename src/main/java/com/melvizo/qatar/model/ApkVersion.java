package com.melvizo.qatar.model;

/**
 * The app version the server offers, and whether the update is forced.
 */
public class ApkVersion {
    private String version;
    private boolean isForceUpdate;

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public String getVersion() {
        return version;
    }
}
