package com.melvizo.qatar.model;

/**
 * Wraps a Base64 AES payload sent to the server.
 */
public class EncryptData {
    private String data;

    public void setData(String data) {
        this.data = data;
    }
}
