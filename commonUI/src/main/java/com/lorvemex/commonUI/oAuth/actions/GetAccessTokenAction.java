package com.lorvemex.commonUI.oAuth.actions;

import com.lorvemex.commonUI.oAuth.IdentityStoreAccessTokenRequest;
import com.lorvemex.commonUI.webService.processes.InvokeRestServiceAction;
import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.webService.epr.IHttpServiceEndpointReference;
import com.lorvemex.core.webService.epr.IRestEndpoint;
import com.lorvemex.core.webService.epr.RestEndpoint;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Action for getting an OAuth access token from the identity server using the client credentials grant type.
 */
@Inputs(
{
    @Input(name = GetAccessTokenAction.IS_BASE_URL_DATA_NAME, type = String.class, required = true),
    @Input(name = GetAccessTokenAction.CLIENT_ID_DATA_NAME, type = String.class, required = true),
    @Input(name = GetAccessTokenAction.CLIENT_SECRET_DATA_NAME, type = String.class,required = true),
    @Input(name = GetAccessTokenAction.SCOPE_DATA_NAME, type = String.class,required = false)
})
@Outputs
(
    @Output(name = GetAccessTokenAction.ACCESS_TOKEN_DATA_NAME, type = String.class)
)
@Outcomes("Success")
public class GetAccessTokenAction implements IUIAction
{
    /**
     * The SerialVersionUID for this class.
     */
    private static final long serialVersionUID = 1L;

    /** Logger for this class */
    private static Logger logger = Logger.getLogger(GetAccessTokenAction.class.getName());

    /** Query string for requesting an access token with the client credentials grant type. */
    public static final String IDENTITY_SERVER_TOKEN_PATH_PARAMS = "?grant_type=client_credentials";
    
    /** The name of the grant_type query parameter. */
    public static final String GRANT_TYPE_QUERY_NAME = "grant_type";
    /** The value to use for when the grant type is client credentials. */
    public static final String GRANT_TYPE_QUERY_VALUE_CLIENT_CREDS = "client_credentials";
    /** The name of the scope query parameter. */
    public static final String SCOPE_QUERY_NAME = "scope";
    
    /**
     * The name of the Data Item which stores the IsBaseUrl. *
     */
    public static final String IS_BASE_URL_DATA_NAME = "lorvemex.coreWeb.IsBaseUrl";
    
    /**
     * The name of the Data Item which stores the ClientId *
     */
    public static final String CLIENT_ID_DATA_NAME = "lorvemex.coreWeb.clientId";
    
    /**
     * The name of the Data Item which stores the ClientSecret *
     */
    public static final String CLIENT_SECRET_DATA_NAME = "lorvemex.coreWeb.ClientSecret";
    
    /**
     * The name of the Data Item which stores the Access token *
     */
    public static final String ACCESS_TOKEN_DATA_NAME = "lorvemex.coreWeb.AccessToken";
    
    /** The name of the Data Item which stores the scope. */
    public static final String SCOPE_DATA_NAME = "lorvemex.coreWeb.Scope";
    
    /** The representation of the IsBaseUrl Data Item */
    public static final IApplicationProcessDataType IS_BASE_URL_DATA = new ApplicationProcessDataType(IS_BASE_URL_DATA_NAME, String.class.getName());
    
    /** The representation of the ClientId Data Item */
    public static final IApplicationProcessDataType CLIENT_ID_DATA = new ApplicationProcessDataType(CLIENT_ID_DATA_NAME, String.class.getName());
    
    /** The representation of the ClientSecret Data Item */
    public static final IApplicationProcessDataType CLIENT_SECRET_DATA = new ApplicationProcessDataType(CLIENT_SECRET_DATA_NAME, String.class.getName());
    
    /** The representation of the Access token Data Item */
    public static final IApplicationProcessDataType ACCESS_TOKEN_DATA = new ApplicationProcessDataType(ACCESS_TOKEN_DATA_NAME, String.class.getName());

    /** The representation of the scope Data Item */
    public static final IApplicationProcessDataType SCOPE_DATA = new ApplicationProcessDataType(SCOPE_DATA_NAME, String.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException 
    {
        // The three required items are read through getRequiredDataItem, and scope is read as
        // optional, so it may be null or empty. createRequestObject leaves the scope field out in
        // either case.
        String isBaseUrl = (String)UIActionFunctions.getRequiredDataItem(inputData, IS_BASE_URL_DATA);
        String clientId = (String)UIActionFunctions.getRequiredDataItem(inputData, CLIENT_ID_DATA);
        String clientSecret = (String)UIActionFunctions.getRequiredDataItem(inputData, CLIENT_SECRET_DATA);
        String scope = (String) UIActionFunctions.getOptionalDataItem(inputData, SCOPE_DATA);

        IdentityStoreAccessTokenRequest request = new IdentityStoreAccessTokenRequest();
        request.setBaseUrl(isBaseUrl);
        request.setClientSecret(clientSecret);
        request.setClientId(clientId);
        request.setScope(scope);

        // A failed call is logged and gives back null. It is not thrown, so the Success outcome is
        // still returned and the output item is set to null.
        String accessToken = this.getAccessTokenFromIdentityServer(request);
        
        // Store the result data items
        outputData.setData(ACCESS_TOKEN_DATA, accessToken);
        
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

    /**
     * Gets an access token from the identity server, using the client credentials grant type.
     * @return The access token, or null if the request failed.
     */
    public String getAccessTokenFromIdentityServer(IdentityStoreAccessTokenRequest accessTokenRequest) 
    {
        String accessToken = null;

        InvokeRestServiceAction action;

        IRestEndpoint endpoint;
        String authHeaderValue;
        Object request;

        IApplicationProcessData inputData;
        IApplicationProcessData outputData;
        IApplicationProcessOutcome outcome;

        // The header value is built before the endpoint because initialiseEndpoint expects it
        // already Base64 encoded.
        authHeaderValue = this.createAuthHeaderValue(accessTokenRequest.getClientId(), accessTokenRequest.getClientSecret());

        action = this.getInvokeRestServiceAction();

        // The base URL is used as the full token URL. The client-credentials grant is sent in the
        // form body, not as a query string.
        endpoint = this.initialiseEndpoint(new RestEndpoint(), authHeaderValue, accessTokenRequest.getBaseUrl());

        request = this.createRequestObject(accessTokenRequest);

        inputData = new ApplicationProcessData();
        outputData = new ApplicationProcessData();
        outcome = null;

        try 
        {
            // OBJECT_DATA carries the form entity as the request body on the way in. The response
            // text comes back under the same data type in outputData.
            inputData.setData(CoreUIDataTypes.OBJECT_DATA, request);
            inputData.setData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA, endpoint);

            outcome = action.execute(inputData, outputData);
            accessToken = outcome.equals(CoreUIOutcomes.SUCCESS_OUTCOME) ? (String) outputData.get(CoreUIDataTypes.OBJECT_DATA) : null;
        } 
        catch (ApplicationProcessException e) 
        {
            // The URL is logged but the client id and secret are not.
            logger.log(1000, "Failed to get access token from " + accessTokenRequest.getBaseUrl(), e);
        }

        return accessToken;
    }

    // This overload sends no scope, so the request always holds only grant_type.
    @Deprecated
    public String getAccessTokenFromIdentityServer(String identityServerTokenUrl, String clientId, String clientSecret)
    {
        IdentityStoreAccessTokenRequest request = new IdentityStoreAccessTokenRequest();
        request.setBaseUrl(identityServerTokenUrl);
        request.setClientSecret(clientSecret);
        request.setClientId(clientId);

        return getAccessTokenFromIdentityServer(request);
    }

    /**
     * Creates the Base64 encoded value for the Basic authorization header from the client id and secret.
     */
    protected String createAuthHeaderValue(String clientId, String clientSecret) 
    {
        // The id and secret are joined with a colon and encoded as UTF-8. For example, id "a" and
        // secret "b" give "a:b", which encodes to "YTpi". A colon inside the id would make the
        // split at the server ambiguous.
        return(DatatypeConverter.printBase64Binary((clientId + ":" + clientSecret).getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Configures the endpoint for a form encoded POST with Basic authorization to the token URL.
     */
    protected IRestEndpoint initialiseEndpoint(IRestEndpoint endpoint, String authHeaderValue, String identityServerTokenUrl) 
    {
        endpoint.setHttpMethod(IHttpServiceEndpointReference.HTTPMethod.POST);
        // The "Basic " prefix is added here, so the value passed in must be the bare Base64
        // string.
        endpoint.getHeaders().put("Authorization", "Basic " + authHeaderValue);
        // This content type must match the UrlEncodedFormEntity built in createRequestObject.
        endpoint.getHeaders().put("Content-Type", "application/x-www-form-urlencoded");
        endpoint.setUrl(identityServerTokenUrl);

        return(endpoint);
    }

    /**
     * Create the Object to use as the request body, holding the grant type and the optional scope.
     * @return The form encoded request body.
     */
    protected Object createRequestObject(IdentityStoreAccessTokenRequest accessTokenRequest) 
    {
        List<NameValuePair> parameters;
        UrlEncodedFormEntity tokenRequestParameters;

        parameters = new ArrayList<NameValuePair>();
        // grant_type always comes first. The scope pair follows only when a scope is given.
        parameters.add(new BasicNameValuePair(GetAccessTokenAction.GRANT_TYPE_QUERY_NAME, GetAccessTokenAction.GRANT_TYPE_QUERY_VALUE_CLIENT_CREDS));

        String scope = accessTokenRequest.getScope();
        if (StringUtils.notEmpty(scope)) {
            parameters.add(new BasicNameValuePair(GetAccessTokenAction.SCOPE_QUERY_NAME, scope));
        }

        // UTF-8 is passed explicitly so that non-ASCII scope values are percent-encoded the same
        // way on every platform.
        tokenRequestParameters = new UrlEncodedFormEntity(parameters, StandardCharsets.UTF_8);

        return tokenRequestParameters;
    }

    /**
     * Returns an instance of the 'InvokeRestServiceAction' process.
     * @return An instance of the 'InvokeRestServiceAction' process.
     */
    protected InvokeRestServiceAction getInvokeRestServiceAction() 
    {
        // Each call gets a new instance, and subclasses can override this to supply a different or
        // test action.
        return(new InvokeRestServiceAction());
    }
}
