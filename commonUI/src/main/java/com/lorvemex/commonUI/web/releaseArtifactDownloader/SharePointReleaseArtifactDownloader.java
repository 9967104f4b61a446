/*
 * Lists release artifacts and resolves their download links through a drive-style REST API, after
 * getting an OAuth client-credentials token. A caller first calls requestAccessToken, which posts
 * a form to the token endpoint and wraps the returned token in a principal. That principal is then
 * passed to fetchReleaseArtifactDownloadsList or getArtifactDownloadUrl. Each of these builds a
 * children query under drive/root, copies the method, payload format and headers of the configured
 * endpoint into a fresh RestEndpoint with a bearer header, and runs InvokeRestServiceAction. The
 * JSON string that comes back is read into the small private holder classes at the end of the
 * class.
 */
package com.lorvemex.commonUI.web.releaseArtifactDownloader;

import com.lorvemex.commonUI.webService.processes.InvokeRestServiceAction;
import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.json.serializer.IJsonDeserializerUtil;
import com.lorvemex.core.json.serializer.JsonDeserializerUtil;
import com.lorvemex.core.json.serializer.JsonParseException;
import com.lorvemex.core.json.serializer.JsonSerializerUtil;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.release.ReleaseEntry;
import com.lorvemex.core.releaseArtifactDownloader.IReleaseArtifactDownloader;
import com.lorvemex.core.releaseArtifactDownloader.ReleaseArtifactDeviceType;
import com.lorvemex.core.releaseArtifactDownloader.ReleaseArtifactOSType;
import com.lorvemex.core.signOn.IUserPasswordPrincipal;
import com.lorvemex.core.signOn.IUserPrincipal;
import com.lorvemex.core.signOn.UserPrincipal;
import com.lorvemex.core.utilities.IPropertyValue;
import com.lorvemex.core.utilities.IStringPropertyValue;
import com.lorvemex.core.utilities.StringPropertyValue;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.webService.epr.RestEndpoint;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * The class keeps no instance state: each call creates its own endpoint, action and process data
 * objects, so one instance can serve many calls.
 */
public class SharePointReleaseArtifactDownloader implements IReleaseArtifactDownloader{
	
	/**
	 * The same charset name is used for percent-encoding path segments and for encoding the token
	 * request form body.
	 */
	private static final String UTF_8 = "utf-8";
	/**
	 * Form field names and the grant type value for the OAuth client-credentials token request
	 * sent by requestAccessToken.
	 */
	private static final String CLIENT_CREDENTIALS = "client_credentials";
	private static final String SCOPE = "scope";
	private static final String GRANT_TYPE = "grant_type";
	private static final String CLIENT_SECRET = "client_secret";
	private static final String CLIENT_ID = "client_id";
	/**
	 * extractAccessToken stores the token under this key, and both fetch methods look it up under
	 * the same key to build the bearer header.
	 */
	private static final String ACCESS_TOKEN_TAG = "accessToken";
	
	/**
	 * This is the constructor for SharePointReleaseArtifactDownloader
	 */
	public SharePointReleaseArtifactDownloader() {
		/* This block is deliberately left blank */
	}
	
	/**
	 * {@inheritDoc}
	 */
	public List<ReleaseEntry> fetchReleaseArtifactDownloadsList(
			IEndpointReference endpointReference, String clientName, ReleaseArtifactDeviceType deviceType, ReleaseArtifactOSType osType, IUserPrincipal accessToken, String folderPath)
			throws ApplicationProcessException {
		// The endpoint must be a RestEndpoint; any other implementation fails this cast with a
		// ClassCastException.
		RestEndpoint restEndpointReference = (RestEndpoint)endpointReference;
		// A new endpoint is built so the configured one's URL stays unchanged; only url, headers,
		// HTTP method and payload format are set on it.
		RestEndpoint newEndpointReference = new RestEndpoint();
		String url = restEndpointReference.getUrl() + "/drive/root:";
		try {
			// An explicit folderPath wins and is appended without encoding: folderPath "x/y" gives
			// base + "/drive/root:/x/y". Otherwise the path is built from clientName and the
			// mapped device/OS folder.
			if(StringUtils.notEmpty(folderPath)) {
				url = url + "/" + folderPath;
			} else {
				// encodeWithinPath escapes characters that are illegal in a path, for example a
				// space becomes %20, while the slashes between segments are kept.
				url = url + URIUtil.encodeWithinPath("/" + clientName + "/" + ReleaseArtifactUtils.mapDeviceType(deviceType, osType), UTF_8);
			}
		} catch (URIException e) {
			throw new ApplicationProcessException("ErrorProcessingData", "Url encoding failed");
		}
		// The colon closes the path-addressed item before ":/children", and $select asks only for
		// name and size, the two fields SharePointFolderInfo holds.
		url = url + ":/children?$select=name,size";
		newEndpointReference.setUrl(url);
		Map<String, String> headerMap =  restEndpointReference.getHeaders();
		// The bearer value is read from the principal's credential properties under
		// ACCESS_TOKEN_TAG, so the principal should come from requestAccessToken.
		headerMap.put("Authorization", "Bearer "+ (String)accessToken.getCredentialProperties().get(ACCESS_TOKEN_TAG));
		newEndpointReference.setHeaders(headerMap);
		newEndpointReference.setHttpMethod(restEndpointReference.getHttpMethod());
		newEndpointReference.setPayloadFormat(restEndpointReference.getPayloadFormat());
		InvokeRestServiceAction invokeRestServiceAction = new InvokeRestServiceAction();
		IApplicationProcessData outData = new ApplicationProcessData();
		IApplicationProcessData inData = new ApplicationProcessData();
		inData.setData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA, newEndpointReference);			
		// The action reads the endpoint from inData and writes the response body into outData
		// under OBJECT_DATA.
		IApplicationProcessOutcome outcome = invokeRestServiceAction.execute(inData, outData);
		if(CoreUIOutcomes.SUCCESS_OUTCOME.equals(outcome)){
			String versionListResponse = null;
			// A success outcome with no body is treated as an error, separate from a failed
			// request.
			if(outData.containsNotNullData(CoreUIDataTypes.OBJECT_DATA))
			{
				versionListResponse = (String) outData.getData(CoreUIDataTypes.OBJECT_DATA);
				return extractAvailableDownloads(versionListResponse);
			}
			else
			{
				throw new UIProcessException("MissingData", "Version list response data not found");
			}
		} else {
			// Any outcome other than SUCCESS_OUTCOME means the remote call failed.
			throw new ApplicationProcessException("RemoteInvocationError", "Request to fetch the list of downloadable releases failed");
		}
	}

	/**. Parse the response for fetching release artifact downloads  and create response data as {@link ReleaseEntry}
	 *
	 * @param versionListResponse containing available downloads
	 * @return {@linkplain ReleaseEntry} set of downloads
	 * @throws UIProcessException when parsing response failed
	*/
	private List<ReleaseEntry> extractAvailableDownloads(String versionListResponse)
			throws UIProcessException {
		IJsonDeserializerUtil jsonDeserializer = JsonDeserializerUtil.getInstance(JsonSerializerUtil.Format.SIMPLE);
		// Snake-case naming maps JSON keys such as access_token onto camelCase Java properties
		// during deserialization.
		jsonDeserializer.getObjectMapperProvider().getObjectMapper().setPropertyNamingStrategy(PropertyNamingStrategy.SNAKE_CASE);
		SharePointFolderDataHolder folderlist = null;
		List<ReleaseEntry> versionList = new ArrayList<ReleaseEntry>();
		try {
			folderlist = (SharePointFolderDataHolder) jsonDeserializer.createFromJSON(versionListResponse, SharePointFolderDataHolder.class);
			// Each element of the response's "value" array becomes one ReleaseEntry with its name
			// and size, in response order; an empty array gives an empty list.
			for(SharePointFolderInfo folder : folderlist.getValue()) {
				ReleaseEntry releaseEntry = new ReleaseEntry(folder.getName(), folder.getSize());
				versionList.add(releaseEntry);
			}
			return versionList;
		} catch (JsonParseException e) {
			throw new UIProcessException("InvalidData", "Unable to parse data received from sharepoint");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String getArtifactDownloadUrl(
			IEndpointReference endpointReference, String directFilePath, String clientName, ReleaseArtifactDeviceType deviceType, ReleaseArtifactOSType osType, IUserPrincipal accessToken, String releaseVersion)
			throws ApplicationProcessException {
		RestEndpoint restEndpointReference = (RestEndpoint)endpointReference;
		RestEndpoint newEndpointReference = new RestEndpoint();
		// Only the folder is addressed in the URL; the wanted file is picked from the folder's
		// children afterwards by name.
		String url = restEndpointReference.getUrl() + "/drive/root:";
		String fileName = null;
		try {
			if(StringUtils.notEmpty(directFilePath)) {
				// fileName is the text after the last slash. For "a/b/pkg.zip" it is "pkg.zip",
				// and the folder "a/b" is appended below. A path with no slash leaves fileName
				// equal to the whole path, so no folder is appended.
				fileName = StringUtils.substring(directFilePath, StringUtils.lastIndexOf(directFilePath, "/")+1, directFilePath.length());
				if(!fileName.equals(directFilePath)) {
					url = url + "/" + StringUtils.substring(directFilePath, 0, StringUtils.lastIndexOf(directFilePath, "/"));
				}
			} else {
				// With no direct path, the folder is client/device/releaseVersion and fileName
				// stays null, so createDownloadLinkUrl returns the url of the last child listed.
				url = url + URIUtil.encodeWithinPath("/" + clientName + "/" + ReleaseArtifactUtils.mapDeviceType(deviceType, osType) + "/" + releaseVersion,UTF_8);
			}
		} catch (URIException e) {
			throw new ApplicationProcessException("ErrorProcessingData", "Url encoding failed");
		}
		// The response gives each child's name and download link; the name is what
		// createDownloadLinkUrl compares against fileName.
		url = url + ":/children?$select=content.downloadUrl,name";
		newEndpointReference.setUrl(url);
		Map<String, String> headerMap =  restEndpointReference.getHeaders();
		headerMap.put("Authorization", "Bearer "+ (String)accessToken.getCredentialProperties().get(ACCESS_TOKEN_TAG));
		newEndpointReference.setHeaders(headerMap);
		newEndpointReference.setHttpMethod(restEndpointReference.getHttpMethod());
		newEndpointReference.setPayloadFormat(restEndpointReference.getPayloadFormat());
		InvokeRestServiceAction invokeRestServiceAction = new InvokeRestServiceAction();
		IApplicationProcessData outData = new ApplicationProcessData();
		IApplicationProcessData inData = new ApplicationProcessData();
		inData.setData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA, newEndpointReference);			
		IApplicationProcessOutcome outcome = invokeRestServiceAction.execute(inData, outData);
		if(CoreUIOutcomes.SUCCESS_OUTCOME.equals(outcome)){
			String itemInfoResponse = null;
			if(outData.containsNotNullData(CoreUIDataTypes.OBJECT_DATA))
			{	
				itemInfoResponse = (String) outData.getData(CoreUIDataTypes.OBJECT_DATA);
			    // fileName is null or the last segment of directFilePath, depending on the branch
			    // taken above.
			    return createDownloadLinkUrl(itemInfoResponse, fileName);
			}
			else
			{
				throw new UIProcessException("MissingData", "Item information response data not found");
			}
		} else {
			// This branch reuses the message from the listing method although the request here
			// asks for item download links.
			throw new ApplicationProcessException("RemoteInvocationError", "Request to fetch the list of downloadable releases failed");
		}
	}

	/**. Parse the response for fetching item information and create the download url
	 *
	 * @param itemInfoResponse containing packageItemInfo
	 * @param fileName name of the item whose download url is wanted
	 * @return packageDownloadLink url to download the item
	 * @throws UIProcessException when parsing response failed
	*/
	private String createDownloadLinkUrl(String itemInfoResponse, String fileName) throws UIProcessException {
		IJsonDeserializerUtil jsonDeserializer = JsonDeserializerUtil.getInstance(JsonSerializerUtil.Format.SIMPLE);
		jsonDeserializer.getObjectMapperProvider().getObjectMapper().setPropertyNamingStrategy(PropertyNamingStrategy.SNAKE_CASE);
		SharePointItemDataHolder folderList = null;
		String downloadUrl = null;
		try {
			folderList = (SharePointItemDataHolder) jsonDeserializer.createFromJSON(itemInfoResponse, SharePointItemDataHolder.class);
			for(SharePointItemInfo folder : folderList.getValue()) {
				downloadUrl = (fileName==null || fileName.equals(folder.getFileName())) ? folder.getDownloadUrl() : null;
				// The loop stops on the first item whose name matches fileName, so null comes back
				// when no item matches. With no fileName every item overwrites downloadUrl and the
				// url of the last item listed is returned; null comes back when the list is empty.
				if(fileName!=null && fileName.equals(folder.getFileName())) {
					break;
				}
			}
			return downloadUrl;
		}
		catch (JsonParseException e) {
			throw new UIProcessException("InvalidData", "Unable to parse data received from sharepoint");
		}
	}


	/**
	 * {@inheritDoc}
	 */
	public IUserPrincipal requestAccessToken(
			IEndpointReference tokenEndpointReference, Map<String, String> properties)
			throws ApplicationProcessException {
		RestEndpoint restEndpointReference = (RestEndpoint)tokenEndpointReference;
		IUserPrincipal accessTokenRequestPrinciple = restEndpointReference.getUserPrincipal();
		// The token request needs a principal that carries a user id and password; otherwise
		// control falls through to the exception at the end.
		if(StringUtils.notEmpty(accessTokenRequestPrinciple)&& accessTokenRequestPrinciple instanceof IUserPasswordPrincipal) {
			IUserPasswordPrincipal userPasswordPrincipal = (IUserPasswordPrincipal)accessTokenRequestPrinciple;
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			// The principal's user id and password are sent as the OAuth client id and client
			// secret.
			parameters.add(new BasicNameValuePair(CLIENT_ID, userPasswordPrincipal.getUserId()));
			parameters.add(new BasicNameValuePair(CLIENT_SECRET, userPasswordPrincipal.getPassword()));
			parameters.add(new BasicNameValuePair(GRANT_TYPE, CLIENT_CREDENTIALS));
			// The .default scope requests every permission already granted to the client for the
			// Graph API.
			parameters.add(new BasicNameValuePair(SCOPE, "https://" + "graph.microsoft.com/.default"));
			try {
				// The form entity encodes the pairs as application/x-www-form-urlencoded; an
				// unknown charset name raises UnsupportedEncodingException.
				UrlEncodedFormEntity tokenRequestParameters = new UrlEncodedFormEntity(parameters, UTF_8);
				InvokeRestServiceAction invokeRestServiceAction = new InvokeRestServiceAction();
				IApplicationProcessData outData = new ApplicationProcessData();
				IApplicationProcessData inData = new ApplicationProcessData();
				// The token endpoint is used as configured, not rebuilt, and the form entity is
				// handed to the action as the request body under OBJECT_DATA.
				inData.setData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA, tokenEndpointReference);			
				inData.setData(CoreUIDataTypes.OBJECT_DATA, tokenRequestParameters);			
				IApplicationProcessOutcome outcome = invokeRestServiceAction.execute(inData, outData);
				if(CoreUIOutcomes.SUCCESS_OUTCOME.equals(outcome)){
					String accessTokenResponse = null;
					if(outData.containsNotNullData(CoreUIDataTypes.OBJECT_DATA))
					{	
						accessTokenResponse = (String) outData.getData(CoreUIDataTypes.OBJECT_DATA);
					    // The raw JSON response is turned into a principal that holds only the
					    // access token.
					    IUserPrincipal tokenPrinciple = extractAccessToken(accessTokenResponse);
					    return tokenPrinciple;
					}
					else
					{
						throw new UIProcessException("MissingData", "Access token response data not found");
					}
				}
				else{
					throw new ApplicationProcessException("RemoteInvocationError", "Falied to get the access token from the authorization endpoint");
				}
			} catch (UnsupportedEncodingException e) {
				throw new UIProcessException("ErrorRunningAction", "Unable to create the access token request");
			}	
		}
		// Reached when the endpoint has no principal or its principal is not a user-password
		// principal.
		throw new ApplicationProcessException("ErrorProcessingData", "User principle data is required to get the access token");
	}

	/**. Parse the response authentication token request and create an user principle with access token
	 *
	 * @param tokenResponse containing access token and expiry details
	 * @return accessToken generate
	 * @throws UIProcessException when parsing response failed
	*/
	private IUserPrincipal extractAccessToken(String tokenResponse) throws UIProcessException {
		IJsonDeserializerUtil jsonDeserializer = JsonDeserializerUtil.getInstance(JsonSerializerUtil.Format.SIMPLE);
		jsonDeserializer.getObjectMapperProvider().getObjectMapper().setPropertyNamingStrategy(PropertyNamingStrategy.SNAKE_CASE);
		try{
			// Deserializes the token response into SharePointAccessTokenResponse, using the
			// snake_case naming strategy set above.
			SharePointAccessTokenResponse authenticationResponse = (SharePointAccessTokenResponse) jsonDeserializer.createFromJSON(tokenResponse, SharePointAccessTokenResponse.class);
			Map<String,IPropertyValue> credentialPropertiesMap = new HashMap<String, IPropertyValue>();
			IStringPropertyValue accessTokenProperty = new StringPropertyValue();
			// The token string is wrapped in a string property value, because the principal's
			// credential map holds property values.
			accessTokenProperty.setValue(authenticationResponse.getAccessToken());
			credentialPropertiesMap.put(ACCESS_TOKEN_TAG, accessTokenProperty);
			// The principal name is a fixed label; callers only read its credential properties.
			return new UserPrincipal("TokenPrinciple", credentialPropertiesMap);
		} catch (JsonParseException e) {
			throw new UIProcessException("ErrorRunningAction", "Unable to extract the token from response");
		}
	}
	
	/**
	 * Mirrors the listing response envelope, whose children sit in a top-level "value" array.
	 */
	private static class SharePointFolderDataHolder {
		private List<SharePointFolderInfo> value;

		public List<SharePointFolderInfo> getValue() {
			return value;
		}
	}
	
	/**
	 * Same envelope as the folder holder, but its elements carry a download link and name instead
	 * of name and size.
	 */
	private static class SharePointItemDataHolder {
		private List<SharePointItemInfo> value;

		public List<SharePointItemInfo> getValue() {
			return value;
		}
	}
	
	/**
	 * Only name and size are mapped, matching the $select in fetchReleaseArtifactDownloadsList;
	 * the size is kept as text.
	 */
	private static class SharePointFolderInfo {
		private String name;
		private String size;
		
		public String getName() {
			return name;
		}
		
		public String getSize() {
			return size;
		}
		
	}
	
	private static class SharePointItemInfo {
		private String downloadUrl;
		private String fileName;
		
		public String getDownloadUrl() {
			return downloadUrl;
		}
		
		public String getFileName() {
			return fileName;
		}
		
		/**
		 * Explicit JsonProperty names are not renamed by the snake-case strategy, so the response
		 * key with "@" and dots binds to this setter.
		 */
		@JsonProperty("@microsoft.graph.downloadUrl")
		public void setDownloadUrl(String downloadUrl) {
			this.downloadUrl = downloadUrl;
		}
		
		/**
		 * Binds the JSON "name" key to fileName, which createDownloadLinkUrl compares with the
		 * wanted file name.
		 */
		@JsonProperty("name")
		public void setFileName(String fileName) {
			this.fileName = fileName;
		}
		
	}
}
