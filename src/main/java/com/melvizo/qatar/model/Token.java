package com.melvizo.qatar.model;

/**
 * The bearer token answer of the token endpoint.
 */
public class Token {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
