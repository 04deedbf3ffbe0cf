package com.melvizo.qatar.model;

/**
 * Wraps a Base64 AES payload sent to the server.
 */
public class EncryptData {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
