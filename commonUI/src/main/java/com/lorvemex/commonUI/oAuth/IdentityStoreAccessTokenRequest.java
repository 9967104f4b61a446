package com.lorvemex.commonUI.oAuth;

/**
 * The inputs of an access token request to the identity server: its token URL, the client's id and
 * secret, and the scope asked for (optional).
 */
public class IdentityStoreAccessTokenRequest
{
    /**
     * Used as the complete token URL. No path or query string is added to it.
     */
    private String baseUrl;
    private String clientId;
    private String clientSecret;
    /**
     * Optional. When null or empty, no scope pair goes into the token request body.
     */
    private String scope;

    public String getBaseUrl()
    {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    public String getClientId()
    {
        return clientId;
    }

    public void setClientId(String clientId)
    {
        this.clientId = clientId;
    }

    public String getClientSecret()
    {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret)
    {
        this.clientSecret = clientSecret;
    }

    public String getScope()
    {
        return scope;
    }

    public void setScope(String scope)
    {
        this.scope = scope;
    }
}
