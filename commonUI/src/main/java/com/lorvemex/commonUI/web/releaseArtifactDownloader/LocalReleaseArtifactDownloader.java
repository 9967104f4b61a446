/*
 * Serves release artifact requests against a local REST service, returning a placeholder principal
 * as the access token. Each remote call copies the caller's RestEndpoint into a new one and
 * appends an action query whose folderName comes from ReleaseArtifactUtils.mapDeviceType. It runs
 * that endpoint through InvokeRestServiceAction and reads the JSON text left under OBJECT_DATA.
 * The JSON is bound to the private VersionListResponse or FileDetailResponse holder, then turned
 * into ReleaseEntry objects or a full download URL.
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
import com.lorvemex.core.signOn.IUserPrincipal;
import com.lorvemex.core.signOn.UserPrincipal;
import com.lorvemex.core.webService.epr.RestEndpoint;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

/**
 * The local implementation of the releaseArtifactDownloader
 */
public class LocalReleaseArtifactDownloader implements IReleaseArtifactDownloader {

	public LocalReleaseArtifactDownloader() {

	}

	/**
	 * Neither argument is read: every call builds a new principal named TokenPrinciple with a new
	 * empty map, and no request is sent.
	 */
	@Override
	public IUserPrincipal requestAccessToken(IEndpointReference tokenEndpointReference, Map<String, String> properties) throws ApplicationProcessException {
		// Currently not needed as local instance doesn't need authentication
		return new UserPrincipal("TokenPrinciple", new HashedMap());
	}

    /**
     * Calls the local release artifact service's getVersionList action to get the available version list.
     *  Returns the list of versions which are available to download.
     * @throws ApplicationProcessException
     */
	@Override
	public List<ReleaseEntry> fetchReleaseArtifactDownloadsList(IEndpointReference endpointReference, String clientName, ReleaseArtifactDeviceType deviceType,
																ReleaseArtifactOSType osType, IUserPrincipal accessToken, String folderPath) throws ApplicationProcessException {
		// The cast throws ClassCastException for any endpoint that is not a RestEndpoint.
		RestEndpoint restEndpointReference = (RestEndpoint) endpointReference;

		// A new endpoint is built instead of changing the caller's, so the caller's reference
		// keeps its base URL and later calls can append their own query to it.
		RestEndpoint newEndpointReference = new RestEndpoint();
		String url = restEndpointReference.getUrl();
		// Example: device MOBILE_POS with OS IOS and base URL U gives
		// U?action=getVersionList&folderName=Thinclient-iOS; the folder name is appended as is.
		newEndpointReference.setUrl(url + "?action=getVersionList&folderName=" + ReleaseArtifactUtils.mapDeviceType(deviceType, osType));
		newEndpointReference.setHttpMethod(restEndpointReference.getHttpMethod());
		newEndpointReference.setPayloadFormat(restEndpointReference.getPayloadFormat());
		// Only the HTTP method and payload format are carried over; the account credentials id is
		// explicitly set to null.
		newEndpointReference.setAccountCredentialsId(null);
		InvokeRestServiceAction invokeRestServiceAction = new InvokeRestServiceAction();

		IApplicationProcessData outData = new ApplicationProcessData();
		IApplicationProcessData inData = new ApplicationProcessData();
		inData.setData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA, newEndpointReference);

		// The REST action runs directly with an input holding only the endpoint; its result
		// arrives in outData.
		IApplicationProcessOutcome outcome = invokeRestServiceAction.execute(inData, outData);
		// A non-success outcome throws ApplicationProcessException RemoteInvocationError, and
		// success without OBJECT_DATA throws UIProcessException MissingData.
		if (CoreUIOutcomes.SUCCESS_OUTCOME.equals(outcome)) {
			String versionListResponse = null;
			if (outData.containsNotNullData(CoreUIDataTypes.OBJECT_DATA)) {
				// The response body is expected to be a String; any other object type fails this
				// cast.
				versionListResponse = (String) outData.getData(CoreUIDataTypes.OBJECT_DATA);
				return extractAvailableDownloads(versionListResponse);
			} else {
				throw new UIProcessException("MissingData", "Version list response data not found");
			}
		} else {
			throw new ApplicationProcessException("RemoteInvocationError", "Request to fetch the list of downloadable releases failed");
		}
	}

	/**
	 * Turns the version list JSON into ReleaseEntry objects in response order; sorting is left to
	 * callers such as ReleaseArtifactsDownloadsListAction.
	 */
	private List<ReleaseEntry> extractAvailableDownloads(String versionListResponse) throws UIProcessException {
		IJsonDeserializerUtil jsonDeserializer = JsonDeserializerUtil.getInstance(JsonSerializerUtil.Format.SIMPLE);
		// Lower camel case naming lets the JSON key versionList bind to the versionList field of
		// the holder.
		jsonDeserializer.getObjectMapperProvider().getObjectMapper().setPropertyNamingStrategy(PropertyNamingStrategy.LOWER_CAMEL_CASE);

		VersionListResponse folderlist = null;
		List<ReleaseEntry> versionList = new ArrayList<>();
		try {
			folderlist = (VersionListResponse) jsonDeserializer.createFromJSON(versionListResponse, VersionListResponse.class);
			for (String folder : folderlist.getVersionList()) {
				ReleaseEntry releaseEntry = new ReleaseEntry(folder);
				versionList.add(releaseEntry);
			}
		} catch (JsonParseException e) {
			throw new UIProcessException(e, "InvalidData", "Unable to parse data received from local release artifact file  service");
		}

		return versionList;
	}

	/**
	 * returns the artifact download link which can be opened to initiate the download
	 */
	@Override
	public String getArtifactDownloadUrl(IEndpointReference endpointReference, String directFilePath, String clientName, ReleaseArtifactDeviceType deviceType, ReleaseArtifactOSType osType,
																	 IUserPrincipal userPrincipal, String releaseVersion) throws ApplicationProcessException {
		// Follows the same request pattern as fetchReleaseArtifactDownloadsList, but with the
		// getDownloadUrl action and the release version added.
		RestEndpoint restEndpointReference = (RestEndpoint) endpointReference;

		RestEndpoint newEndpointReference = new RestEndpoint();
		String url = restEndpointReference.getUrl();
		// Example: device POS, version 2.1 and base URL U give
		// U?action=getDownloadUrl&folderName=POS&version=2.1.
		newEndpointReference.setUrl(
				url + "?action=getDownloadUrl&folderName=" + ReleaseArtifactUtils.mapDeviceType(deviceType, osType) + "&version=" + releaseVersion);
		newEndpointReference.setHttpMethod(restEndpointReference.getHttpMethod());
		newEndpointReference.setPayloadFormat(restEndpointReference.getPayloadFormat());
		newEndpointReference.setAccountCredentialsId(null);
		InvokeRestServiceAction invokeRestServiceAction = new InvokeRestServiceAction();

		IApplicationProcessData outData = new ApplicationProcessData();
		IApplicationProcessData inData = new ApplicationProcessData();
		inData.setData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA, newEndpointReference);

		IApplicationProcessOutcome outcome = invokeRestServiceAction.execute(inData, outData);
		if (CoreUIOutcomes.SUCCESS_OUTCOME.equals(outcome)) {
			String itemInfoResponse = null;
			if (outData.containsNotNullData(CoreUIDataTypes.OBJECT_DATA)) {
				itemInfoResponse = (String) outData.getData(CoreUIDataTypes.OBJECT_DATA);
				// The base URL without the query is passed on, because the returned download path
				// is appended to it.
				return createDownloadLinkUrl(url, itemInfoResponse);
			} else {
				throw new UIProcessException("MissingData", "Item information response data not found");
			}
		} else {
			throw new ApplicationProcessException("RemoteInvocationError", "Request to fetch the list of downloadable releases failed");
		}
	}

	private String createDownloadLinkUrl(String url, String itemInfoResponse) throws UIProcessException {
		IJsonDeserializerUtil jsonDeserializer = JsonDeserializerUtil.getInstance(JsonSerializerUtil.Format.SIMPLE);
		jsonDeserializer.getObjectMapperProvider().getObjectMapper().setPropertyNamingStrategy(PropertyNamingStrategy.LOWER_CAMEL_CASE);

		FileDetailResponse file = null;
		String downloadUrl = null;
		try {
			file = (FileDetailResponse) jsonDeserializer.createFromJSON(itemInfoResponse, FileDetailResponse.class);
			// Plain concatenation with no separator added: base U and downloadUrl /f/a.zip give
			// U/f/a.zip, so the service's path must carry any leading slash.
			downloadUrl = url + file.getDownloadUrl();
		} catch (JsonParseException e) {
			throw new UIProcessException(e, "InvalidData", "Unable to parse data received from local release artifact file  service");
		}

		return downloadUrl;
	}

	/**
	 * JSON holder for an object whose versionList array lists version folder names; the field
	 * starts as an empty list.
	 */
	private static class VersionListResponse {
		private List<String> versionList = new ArrayList<>();

		public List<String> getVersionList() {
			return versionList;
		}

		public void setVersionList(List<String> versionList) {
			this.versionList = versionList;
		}

		public void addVersion(String version) {
			versionList.add(version);
		}
	}

	/**
	 * JSON holder for the getDownloadUrl response, with name and downloadUrl fields.
	 */
	private static class FileDetailResponse {
		private String name;
		private String downloadUrl;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDownloadUrl() {
			return downloadUrl;
		}

		public void setDownloadUrl(String downloadUrl) {
			this.downloadUrl = downloadUrl;
		}
	}
}
