/*
 * Signs users on through an OpenID Connect token endpoint, then maps the resulting user-id onto a
 * local user through the wrapped sign-on manager. configure must run first: it reads the
 * endpoints, client credentials, key and claim name from the endpoint principal. The request
 * parameters either carry an authorization code or get an authorise URL back. doSignOn exchanges
 * the code for tokens, validates both JSON web tokens, takes the user-id claim and signs on
 * locally. attemptSignOn records the moniker, user and principal that the query methods later
 * return.
 */
package com.lorvemex.commonUI.signOn;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.identity.actions.ValidateJsonWebTokenAction;
import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.signOn.IIdentityServerSignOnManager;
import com.lorvemex.core.signOn.ISignOnManager;
import com.lorvemex.core.signOn.ISignedOnUser;
import com.lorvemex.core.signOn.ISignedOnUserMoniker;
import com.lorvemex.core.signOn.ISingleSignOnManager;
import com.lorvemex.core.signOn.IUserPrincipal;
import com.lorvemex.core.signOn.OpenIdUserPrincipal;
import com.lorvemex.core.signOn.SignOnManager;
import com.lorvemex.core.signOn.SignOnManagerException;
import com.lorvemex.core.signOn.SignOnResponse;
import com.lorvemex.core.signOn.SignedOnUserMoniker;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.webService.epr.IHttpServiceEndpointReference;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.singleSignOn.ISignedOnUserPrincipal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.json.JSONObject;

/**
 * The OpenID Connect Sign-on Manager uses an OpenID server to verify user credentials and
 * maps the OpenID user-name to a local identity.
 */
public class OpenIdSignOnManager 
	extends SignOnManager
	implements IIdentityServerSignOnManager, ISingleSignOnManager
{
	private static final Logger logger = Logger.getLogger(OpenIdSignOnManager.class);
	
	/**
	 * Request parameter that carries the authorization code sent back by the identity server after
	 * redirect.
	 */
	private final static String CODE_PARAMETER = "code";

	/**
	 * Underlying manager that resolves the SSO user-id or password credentials into a local user
	 * and privileges.
	 */
	private ISignOnManager signOnManager;
	/**
	 * Set only by a successful code sign-on; password sign-on resets it to null.
	 */
	private ISignedOnUserMoniker currentMoniker;
	private ISignedOnUser currentUser;
	private OpenIdUserPrincipal currentPrincipal;
	private String authoriseUrl;
	private String tokenUrl;
	/**
	 * Key passed to the JSON web token validator for both the id and access tokens.
	 */
	private String tokenCertificate;
	private String redirectUrl;
	private String clientId;
	private String clientSecret;
	/**
	 * Name of the token claim that holds the user-id presented to the underlying manager.
	 */
	private String uidParam;

	public OpenIdSignOnManager(ISignOnManager signOnManager){
		this.signOnManager = signOnManager;
	}
	
	public void configure(IHttpServiceEndpointReference endPoint, String webTokenKey)
	throws SignOnManagerException
	{
		IUserPrincipal principal = endPoint.getUserPrincipal();
		tokenUrl = getRequiredPropertyAsString(principal, "TOKEN_URL");
		// A non-empty webTokenKey argument overrides the TOKEN_CERTIFICATE property, which is then
		// not required.
		tokenCertificate = StringUtils.notEmpty(webTokenKey) ? webTokenKey : getRequiredPropertyAsString(principal, "TOKEN_CERTIFICATE");
		clientId = getRequiredPropertyAsString(principal, "CLIENT_ID");
		clientSecret = getRequiredPropertyAsString(principal, "CLIENT_SECRET");
		uidParam = getRequiredPropertyAsString(principal, "SSO_ID_PROPERTY");
		redirectUrl = getOptionalPropertyAsString(principal, "REDIRECT_URL");
		// Must run last, because buildAuthoriseUrl reads clientId and redirectUrl assigned above.
		authoriseUrl = buildAuthoriseUrl(endPoint);
	}
	
	@Override
	public IdentityServerSignOnResult attemptIdentityServerSignOn(Map<String, String> requestParameters)
	{
		// Without a code the caller is told to send the user to the authorise URL; with one, the
		// code is exchanged.
		if (requestParameters.containsKey(CODE_PARAMETER))
		{
			String identityServerCodeToken = requestParameters.get(CODE_PARAMETER);
			SignOnResponse signOnResponse;
			try {
				signOnResponse = attemptSignOn(new SignedOnUserMoniker(identityServerCodeToken));
			} catch (SignOnManagerException e) {
				// Exceptions, including a refused token request, become a general failure rather
				// than a translated response.
				logger.log(1000, "Unexpected exception while attempting sign on", e);
				return IdentityServerSignOnResult.generalFailure();
			}
			
			if (signOnResponse.getResult() != SignOnResponse.Result.SUCCESS)
			{
				return IdentityServerSignOnResult.translateResponse(signOnResponse);
			}
			else
			{			
				return IdentityServerSignOnResult.signedOn(signOnResponse.getUser(), null);
			}
		}
		else
		{
			return IdentityServerSignOnResult.signOnRequired(authoriseUrl);
		}
	}

	/**
	 * Earlier sign-on state is kept when this attempt fails, so a failed code does not sign the
	 * current user off.
	 */
	public SignOnResponse attemptSignOn(ISignedOnUserMoniker moniker)
			throws SignOnManagerException
	{		
		OpenIdSignOnResponse response = doSignOn(moniker);
		if (response.signOnResponse.getResult() == SignOnResponse.Result.SUCCESS)
		{
			currentMoniker = moniker;
			currentUser = response.signOnResponse.getUser();
			currentPrincipal = response.principal;
		}
		return response.signOnResponse;
	}

	private OpenIdSignOnResponse doSignOn(ISignedOnUserMoniker moniker) throws SignOnManagerException
	{		
		// A moniker with no string returns the shared FAIL response without contacting the token
		// endpoint.
		if (moniker.getMonikerString() == null)
		{
			return OpenIdSignOnResponse.FAIL;
		}

		// Authorize using the OpenID client
		HttpClient client = new HttpClient();
		// The connection is released in the finally block whatever path leaves the try.
		PostMethod method = new PostMethod(tokenUrl);
		try
		{
			List<NameValuePair> parameters=new ArrayList<NameValuePair>();
			parameters.add(new NameValuePair("client_id", clientId));
			parameters.add(new NameValuePair("client_secret", clientSecret));
			// Authorization code grant parameters; the code is the moniker string.
			parameters.add(new NameValuePair("grant_type", "authorization_code"));
			parameters.add(new NameValuePair("scope", "openid"));
			parameters.add(new NameValuePair("code", moniker.getMonikerString()));
			// redirect_uri is sent only when configured, mirroring the parameters of the authorise
			// URL.
			if (StringUtils.notEmpty(redirectUrl))
			{
				parameters.add(new NameValuePair("redirect_uri", redirectUrl));
			}
			logger.log(300, "Token Validation URL: " + tokenUrl);
			// Mask the client secret before logging the parameters
			String loggedParameters = Arrays.toString(parameters.toArray());
			if (StringUtils.notEmpty(clientSecret))
			{
				loggedParameters = loggedParameters.replace(clientSecret, "****");
			}
			logger.log(300, "Token Validation Parameters: " + loggedParameters);
			method.setRequestBody(parameters.toArray(new NameValuePair[parameters.size()]));
	
			// Execute the query
			int resultCode = client.executeMethod(method);
			// Any status other than 200 throws, so the caller never receives a failure response
			// for a rejected code.
			if (resultCode != 200)
			{
				logger.log(300, "Token Validation Result: " + resultCode + " - " + method.getResponseBodyAsString());
				throw new SignOnManagerException("InvalidSignOnToken", "Login refused invalid token code: " + moniker.getMonikerString() + " (status=" + resultCode + ")");
			}
			
			JSONObject result = new JSONObject(method.getResponseBodyAsString());
			
			// Check the response
			String tokenType = result.getString("token_type");
			String accessToken = result.getString("access_token");
			String idToken = result.getString("id_token");
			// The token type must equal "Bearer" exactly, case included.
			if (accessToken == null || idToken == null || !"Bearer".equals(tokenType))
			{
				throw new SignOnManagerException("InvalidSignOnToken", "Missing or invalid token response");				
			}
			
			// Validate the token data signature
			JSONObject idTokenData = validateToken("idToken", idToken);
			JSONObject accessTokenData = validateToken("accessToken", accessToken);
			
			// Extract the SSO user-id
			String ssoId = null;
            // The id token claim takes precedence; the access token is consulted only when the id
            // token lacks the claim.
            if (idTokenData.has(uidParam))
            {
                ssoId = idTokenData.getString(uidParam);
            }
            else if (accessTokenData.has(uidParam))
            {
                ssoId = accessTokenData.getString(uidParam);
            }
            else
            {
                throw new SignOnManagerException("InvalidSignOnToken", "Neither ID or Access token has the single-sign on user id property: " + uidParam);
            }
			
			// Perform sign-on with the resulting user-id
			logger.log(300, "Attempting to login with SSO User ID: " + ssoId);
			// The user-id goes through the single-argument sign-on of the wrapped manager, with no
			// password.
			SignOnResponse signOnResponse = signOnManager.attemptSignOn(ssoId);
			OpenIdUserPrincipal principal = null;
			// A principal carrying both raw tokens is built only on success; otherwise it stays
			// null in the response.
			if (signOnResponse.getResult() == SignOnResponse.Result.SUCCESS)
			{
				principal = new OpenIdUserPrincipal(signOnResponse.getUser().getUserId());
				principal.setAccessToken(accessToken);
				principal.setIdToken(idToken);
			}
			return new OpenIdSignOnResponse(signOnResponse, principal);
		}
		catch(IOException ioe)
		{
			throw new SignOnManagerException(ioe, "UnexpectedException", "Unexpected exception while attempting sign on");
		}
		catch(ApplicationProcessException apex)
		{
			throw new SignOnManagerException(apex, "UnexpectedException", "Unexpected exception while attempting sign on");
		}
		finally {
			method.releaseConnection();
		}		
	}
	
	/**
	 * Runs the JSON web token validation action in process, with the token and the configured key
	 * as inputs. A non-success outcome throws with the token label in the message. Otherwise it
	 * returns the payload the action left in its output data.
	 */
	private JSONObject validateToken(String tokenType, String token) throws SignOnManagerException, ApplicationProcessException
	{
		ValidateJsonWebTokenAction validateAction = new ValidateJsonWebTokenAction();
		IApplicationProcessData inputData = new ApplicationProcessData();
		IApplicationProcessData outputData = new ApplicationProcessData();
		inputData.setData(CommonUIDataTypes.JSON_WEB_TOKEN_DATA, token);
		inputData.setData(CommonUIDataTypes.JSON_WEB_KEY_DATA, tokenCertificate);
		IApplicationProcessOutcome outcome = validateAction.execute(inputData, outputData);
		if (!outcome.equals(CoreUIOutcomes.SUCCESS_OUTCOME))
		{
			throw new SignOnManagerException("InvalidSignOnToken", tokenType + " - Could not be validated: " + outcome);
		}
		return (JSONObject)outputData.getData(ValidateJsonWebTokenAction.JWT_PAYLOAD_DATA);
	}

	/**
	 * Tests only currentUser, so signOff makes this false even though the moniker and principal
	 * fields keep their values.
	 */
	public boolean isSignedOn() {
		return currentUser != null;
	}

	public void signOff() throws SignOnManagerException {
		this.currentUser = null;
	}

	/**
	 * Passes currentUser to the wrapped manager as it is, null when nobody is signed on.
	 */
	public Map<String, ?> getUserPrivileges() throws SignOnManagerException
	{
		return signOnManager.getUserPrivileges(currentUser);
	}
	
	/**
	 * Privileges are resolved by the wrapped manager for any user, not just the current one.
	 */
	public Map<String, ?> getUserPrivileges(ISignedOnUser user) throws SignOnManagerException
	{
		// Privileges are looked up for the given user.
		return signOnManager.getUserPrivileges(user);
	}


	public ISignedOnUserPrincipal getUserPrincipal() throws SignOnManagerException {
		return currentPrincipal;
	}

	/**
	 * Passwords belong to the identity server, so this manager rejects every change request.
	 */
	public void setPassword(ISignedOnUser user, String newPassword,
			boolean resetForceChange) throws SignOnManagerException
	{
		throw new SignOnManagerException("UnsupportedOperation", "This sign on manager does not support changing the password");
	}

	public void clearCache(String userId) {
		signOnManager.clearCache(userId);
	}

	/**
	 * Returns false unless a code sign-on has succeeded here; otherwise it repeats the full token
	 * exchange for the given moniker without changing the stored state.
	 */
	public boolean isSignedOn(ISignedOnUserMoniker moniker)
			throws SignOnManagerException {
		if (moniker == null || currentMoniker == null)
		{
			return false;
		}
		OpenIdSignOnResponse response = doSignOn(moniker);
		return response.signOnResponse.getResult() == SignOnResponse.Result.SUCCESS;
	}

	public ISignedOnUserMoniker getSignedOnUserMoniker()
			throws SignOnManagerException {
		return currentMoniker;
	}

	/**
	 * Performs a fresh token exchange and returns its principal; a failed local sign-on throws
	 * instead of returning null.
	 */
	public ISignedOnUserPrincipal getUserPrincipal(ISignedOnUserMoniker moniker) throws SignOnManagerException
	{
		OpenIdSignOnResponse response = doSignOn(moniker);
		if (response.signOnResponse.getResult() == SignOnResponse.Result.SUCCESS)
		{
			return response.principal;
		}
		throw new SignOnManagerException("InvalidSignOnToken", "Token could not be validated");
	}

	/**
	 * Password sign-on through the wrapped manager; on success the OpenID moniker and principal
	 * are cleared because no tokens back this session.
	 */
	protected SignOnResponse validateUserCredentials(String userId, String pin,
			boolean cardInput, boolean cardInputAvailable)
			throws SignOnManagerException {
		
		// Here we actually attempt sign on on the underlying manager
		SignOnResponse response =signOnManager.attemptSignOn(userId, pin, cardInput, cardInputAvailable);
		if (response.getResult() == SignOnResponse.Result.SUCCESS)
		{
			this.currentUser = response.getUser();
			this.currentMoniker = null;
			this.currentPrincipal = null;
		}
		return response;
	}

	/**
	 * The user-id-only variant delegates without recording the user, unlike the password variant.
	 */
	protected SignOnResponse validateUserCredentials(String userId)
			throws SignOnManagerException {
		
		// Here we actually attempt sign on on the underlying manager
		return signOnManager.attemptSignOn(userId);
	}


	protected ISignedOnUser retrieveUser() {
		return this.currentUser;
	}
	
	/**
	 * Yields null when the principal or its credential properties are absent; the value is cast to
	 * String.
	 */
	private String getOptionalPropertyAsString(IUserPrincipal principal, String propertyName) throws SignOnManagerException
	{
		if(principal != null && principal.getCredentialProperties() != null)
		{
			return (String)principal.getCredentialProperties().get(propertyName);
		}
		return null;
	}

	/**
	 * Both a missing value and an empty value raise a ConfigurationError that names the property.
	 */
	private String getRequiredPropertyAsString(IUserPrincipal principal, String propertyName) throws SignOnManagerException
	{
		String value = getOptionalPropertyAsString(principal, propertyName);
		if (StringUtils.notEmpty(value))
		{
			return value;
		}
		throw new SignOnManagerException("ConfigurationError", "Required property " + propertyName + " is missing on the user principal/account credentials");
	}
	
	/**
	 * Builds the authorise URL from response_type=code, client_id and, when set, redirect_uri,
	 * giving three parameters with a redirect and two without. An empty clientId is sent as an
	 * empty string.
	 */
	private String buildAuthoriseUrl(IHttpServiceEndpointReference endPoint)
	{
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("response_type", "code");
		parameters.put("client_id", StringUtils.isEmpty(clientId) ? "" : clientId);
		if(StringUtils.notEmpty(redirectUrl))
		{
			parameters.put("redirect_uri", redirectUrl);
		}
		return endPoint.buildUrl(parameters);
	}

	/**
	 * Pairs the sign-on result with the principal, which is non-null only on success.
	 */
	private static class OpenIdSignOnResponse
	{
		public OpenIdSignOnResponse(SignOnResponse signOnResponse, OpenIdUserPrincipal principal) {
			this.signOnResponse = signOnResponse;
			this.principal = principal;
		}
		
		private SignOnResponse signOnResponse;
		private OpenIdUserPrincipal principal;
		
		/**
		 * Shared failure instance with no user or principal, used when there is no code to
		 * exchange.
		 */
		public static final OpenIdSignOnResponse FAIL = new OpenIdSignOnResponse(new SignOnResponse(SignOnResponse.Result.FAIL, null, null), null);
	}
}
