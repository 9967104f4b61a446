/*
 * Adds a bearer access token to outgoing REST requests. performAuthentication accepts only a
 * DefaultRestHttpClient, calls resolveAccessToken, and adds the result as an Authorization header
 * on the client's request. resolveAccessToken runs a LoadAccountCredentialsAction with a fixed
 * provider class name and the endpoint's account credentials id, then reads the token from the
 * credential properties of the returned user principal. If the credentials cannot be loaded, the
 * ApplicationProcessException is rethrown as a RestServiceInvocationException.
 */
package com.lorvemex.commonUI.oAuth.handlers;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.actions.LoadAccountCredentialsAction;
import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.signOn.IUserPrincipal;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.webService.epr.IRestEndpoint;
import com.lorvemex.core.webService.rest.DefaultRestHttpClient;
import com.lorvemex.core.webService.rest.IRestAuthenticationHandler;
import com.lorvemex.core.webService.rest.IRestHttpClient;
import com.lorvemex.core.webService.rest.RestServiceInvocationException;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;

import org.apache.http.message.BasicHeader;

/**
 * Handler that adds a bearer access token, loaded from the endpoint's account credentials, to REST requests.
 */
public class LocalAccessTokenBasedAuthenticationMessageHandler implements IRestAuthenticationHandler 
{
    /** The logger for this class **/
    private static Logger logger = Logger.getLogger(LocalAccessTokenBasedAuthenticationMessageHandler.class.getName());
    /**
     * Provider class name passed to the credentials action as the CREDENTIALS_PROVIDER data item;
     * it is a string, so the class is not referenced at compile time.
     */
    private static final String ACCOUNT_CREDENTIAL_PROVIDER = "com.lorvemex.mfc.accountCredentials.AccountCredentialsProvider";

    /**
     * {@inheritDoc}
     */
    @Override
    public IRestHttpClient performAuthentication(IRestEndpoint restEndpoint, IRestHttpClient client) throws RestServiceInvocationException 
    {
        // A null client is handed back unchanged, with no header added and no error raised.
        if (client == null) 
        {
            return(client);
        }

        // The header is added through DefaultRestHttpClient.getRequest(), so any other client type
        // is rejected here.
        if ((client instanceof DefaultRestHttpClient) == false) 
        {
            throw new RestServiceInvocationException("Unsupported client implementation: " + client.getClass().getName());
        }

        DefaultRestHttpClient defaultClient = (DefaultRestHttpClient) client;

        try 
        {
            String accessToken = resolveAccessToken(restEndpoint);
            BasicHeader header = new BasicHeader("Authorization", "Bearer " + accessToken);
            // addHeader appends to the request, so an Authorization header already on it is kept
            // alongside this one.
            defaultClient.getRequest().addHeader(header);
        } 
        catch (ApplicationProcessException e) 
        {
            // Wrapping the load failure means callers only have to handle the REST invocation
            // exception type.
            throw new RestServiceInvocationException(e);
        }

        return(client);
    }

    private String resolveAccessToken(final IRestEndpoint restEndpoint) throws ApplicationProcessException 
    {
        IApplicationProcessData inputData = new ApplicationProcessData();
        IApplicationProcessData outputData = new ApplicationProcessData();

        String locationId = null;
        String accessToken = null;

        inputData.setData(CommonUIDataTypes.CREDENTIALS_PROVIDER, ACCOUNT_CREDENTIAL_PROVIDER);
        inputData.setData(CommonUIDataTypes.ACCOUNT_CREDENTIALS_ID, restEndpoint.getAccountCredentialsId());
        // locationId is always null here, so the credentials are loaded without a location.
        inputData.setData(CommonUIDataTypes.LOCATION_ID, locationId);

        LoadAccountCredentialsAction action = new LoadAccountCredentialsAction();

        IApplicationProcessOutcome outcome = action.execute(inputData, outputData);
        if (CoreUIOutcomes.SUCCESS_OUTCOME.equals(outcome)) 
        {
            IUserPrincipal userPrincipal = (IUserPrincipal) outputData.getData(CommonUIDataTypes.USER_PRINCIPAL);
            // The cast requires the "access_token" credential property to hold a String.
            accessToken = (String) userPrincipal.getCredentialProperties().get("access_token");
        } 
        else 
        {
            throw new ApplicationProcessException("Failed to load CARD_AUTH_TOKEN Account Credential");
        }

        return (accessToken);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IRestEndpoint resolveEndpointAuthentication(IRestEndpoint restEndpoint) throws RestServiceInvocationException 
    {
        // No endpoint is resolved here; the token is applied per request in performAuthentication.
        return(null);
    }
}
