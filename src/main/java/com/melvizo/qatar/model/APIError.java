package com.melvizo.qatar.model;

/**
 * Error body of a failed call, read for its message.
 */
public class APIError {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
