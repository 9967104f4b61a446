/* Stand-in for the absent framework: a source of release artifacts: its token, version list and download link. */
package com.lorvemex.core.releaseArtifactDownloader;

import java.util.List;
import java.util.Map;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.release.ReleaseEntry;
import com.lorvemex.core.signOn.IUserPrincipal;

public interface IReleaseArtifactDownloader extends java.io.Serializable
{
	IUserPrincipal requestAccessToken(IEndpointReference tokenEndpointReference, Map<String, String> properties) throws ApplicationProcessException;

	List<ReleaseEntry> fetchReleaseArtifactDownloadsList(IEndpointReference endpointReference, String clientName, ReleaseArtifactDeviceType deviceType,
		ReleaseArtifactOSType osType, IUserPrincipal accessToken, String folderPath) throws ApplicationProcessException;

	String getArtifactDownloadUrl(IEndpointReference endpointReference, String directFilePath, String clientName, ReleaseArtifactDeviceType deviceType,
		ReleaseArtifactOSType osType, IUserPrincipal accessToken, String releaseVersion) throws ApplicationProcessException;
}
