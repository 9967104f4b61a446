package com.lorvemex.commonUI.constants;

/**
 * Holds a number of Standard OAuth Constants.
 */
public final class OAuthConstants {

    /**
     * Access Token
     */
    public static final String ACCESS_TOKEN_JSON_KEY = "access_token";

    /**
     * Refresh Token
     */
    public static final String REFRESH_TOKEN_JSON_KEY = "refresh_token";

    /** 
     * Expires In (Amount of time until token expires)
     */
    public static final String EXPIRES_IN = "expires_in";

    /**
     * ID Token
     */
    public static final String ID_TOKEN_JSON_KEY = "id_token";

    /**
     * Private constructor
     */
    private OAuthConstants() {
    }

}
