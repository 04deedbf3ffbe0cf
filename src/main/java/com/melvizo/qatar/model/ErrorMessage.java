package com.melvizo.qatar.model;

/**
 * Error body of a rejected OTP request, read for its message.
 */
public class ErrorMessage {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
