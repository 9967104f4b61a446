/*
 * Builds the list of release artifacts a client can download and picks a default version from it.
 * execute takes the access token, the IReleaseArtifactDownloader and the endpoint reference from
 * the input data. It then asks the downloader for entries in one of two ways: by folder path when
 * one is supplied, otherwise by client name, device type and OS type. The entries are sorted from
 * greatest to least and written to the output along with the file name of the first entry as the
 * default version key. A missing required input ends the call with a UIProcessException instead of
 * an outcome.
 */
package com.lorvemex.commonUI.web.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.release.ReleaseEntry;
import com.lorvemex.core.releaseArtifactDownloader.IReleaseArtifactDownloader;
import com.lorvemex.core.releaseArtifactDownloader.ReleaseArtifactDeviceType;
import com.lorvemex.core.releaseArtifactDownloader.ReleaseArtifactOSType;
import com.lorvemex.core.signOn.IUserPrincipal;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Collections;
import java.util.List;

/**
 * Fetches the list of available release artifacts for download for a client.
 */
@Inputs({ @Input(name = ReleaseArtifactsDownloadsListAction.ACCESS_TOKEN, type = IUserPrincipal.class), //
		@Input(name = ReleaseArtifactsDownloadsListAction.CLIENT_NAME, type = String.class), //
		@Input(name = ReleaseArtifactsDownloadsListAction.OS_TYPE, type = String.class, required = true), //
		@Input(name = ReleaseArtifactsDownloadsListAction.DEVICE_TYPE, type = String.class, required = true), //
		@Input(name = ReleaseArtifactsDownloadsListAction.RELEASE_ARTIFACTS_DOWNLOAD_ENDPOINT_REFERENCE, type = IEndpointReference.class, required = true), //
		@Input(name = ReleaseArtifactsDownloadsListAction.RELEASE_ARTIFACTS_DOWNLOADER, type = IReleaseArtifactDownloader.class, required = true) })

@Outputs({ @Output(name = ReleaseArtifactsDownloadsListAction.VERSION_LIST_NAME, type = java.util.List.class), //
		@Output(name = ReleaseArtifactsDownloadsListAction.DEFAULT_RELEASE_VERSION_KEY, type = java.lang.String.class) })
@Outcomes({ "Success" })
public class ReleaseArtifactsDownloadsListAction implements IUIAction {

	/**
	 * Access token used to authorise the request.
	 */
	public static final String ACCESS_TOKEN = "lorvemex.commonUI.AccessToken";

	/**
	 * Name of the client, required when no folder path is given.
	 */
	public static final String CLIENT_NAME = "com.lorvemex.commonUI.ClientName";

	/**
	 * Name of the OS type which is being used.
	 */
	public static final String OS_TYPE = "lorvemex.coreUI.ClientOperatingSystemType";

	/**
	 * Type of the device requesting the release artifacts.
	 */
	public static final String DEVICE_TYPE = "lorvemex.mfc.DeviceType";

	/**
	 * Downloader used to fetch the available version list.
	 */
	public static final String RELEASE_ARTIFACTS_DOWNLOADER = "lorvemex.commonUI.ReleaseArtifactDownloader";

	/**
	 * Endpoint reference to download release artifacts.
	 */
	public static final String RELEASE_ARTIFACTS_DOWNLOAD_ENDPOINT_REFERENCE = "lorvemex.coreUI.ReleaseArtifactDownloadEndpointReference";

	/**
	 * Folder path to list, takes precedence over client name, OS type and device type if given
	 */
	private static final String FOLDER_PATH = "com.lorvemex.commonUI.FolderPath";

	/**
	 * Name of the list of available versions.
	 */
	public static final String VERSION_LIST_NAME = "lorvemex.mfc.ReleaseVersionList";

	/**
	 * Type definition for the list of available versions.
	 */
	public static final IApplicationProcessDataType VERSION_LIST_DATA = new ApplicationProcessDataType(VERSION_LIST_NAME, java.util.List.class.getName());

	/**
	 * Key of the default version, which is the greatest version available for download.
	 */
	public static final String DEFAULT_RELEASE_VERSION_KEY = "lorvemex.maintenance.ReleaseVersionKey";

	// Pairs DEFAULT_RELEASE_VERSION_KEY with the String type, as VERSION_LIST_DATA does for the
	// list; execute writes both outputs through these descriptors, not through the bare key names.
	public static final IApplicationProcessDataType DEFAULT_RELEASE_VERSION_KEY_DATA = new ApplicationProcessDataType(DEFAULT_RELEASE_VERSION_KEY,
			String.class.getName());

	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(ReleaseArtifactsDownloadsListAction.class.getName());

	// Holds no instance state, so every value execute uses arrives through inputData.
	public ReleaseArtifactsDownloadsListAction() {
	}

	// Reads inputs in a fixed order: token, downloader, endpoint, then either folder path or
	// client, OS and device; the first missing one decides which MissingData message is thrown.
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
			throws UIProcessException, ApplicationProcessException {
		IUserPrincipal accessToken = null;
		// containsNotNullData treats a key that is present but set to null the same as an absent
		// key, so either case throws MissingData.
		if (inputData.containsNotNullData(ACCESS_TOKEN)) {
			accessToken = (IUserPrincipal) inputData.getData(ACCESS_TOKEN);
		} else {
			throw new UIProcessException("MissingData", "The variable " + ACCESS_TOKEN + " is required as an input");
		}
		IReleaseArtifactDownloader releaseArtifactDownloader = null;
		if (inputData.containsNotNullData(RELEASE_ARTIFACTS_DOWNLOADER)) {
			releaseArtifactDownloader = (IReleaseArtifactDownloader) inputData.getData(RELEASE_ARTIFACTS_DOWNLOADER);
		} else {
			throw new UIProcessException("MissingData", "The variable " + RELEASE_ARTIFACTS_DOWNLOADER + " is required as an input");
		}

		IEndpointReference releaseArtifactsDownloadEndpointReference = null;
		if (inputData.containsNotNullData(RELEASE_ARTIFACTS_DOWNLOAD_ENDPOINT_REFERENCE)) {
			releaseArtifactsDownloadEndpointReference = (IEndpointReference) inputData.getData(RELEASE_ARTIFACTS_DOWNLOAD_ENDPOINT_REFERENCE);
		} else {
			throw new UIProcessException("MissingData", "The variable " + RELEASE_ARTIFACTS_DOWNLOAD_ENDPOINT_REFERENCE + " is required as an input");
		}

		List<ReleaseEntry> versionList = null;
		// A supplied folder path wins: client name, device type and OS type are passed as null and
		// are not checked, even though OS_TYPE and DEVICE_TYPE are declared required.
		if (inputData.containsNotNullData(FOLDER_PATH)) {
			String folderPath = (String) inputData.getData(FOLDER_PATH);
			versionList = releaseArtifactDownloader.fetchReleaseArtifactDownloadsList(releaseArtifactsDownloadEndpointReference, null, null, null, accessToken,
                    folderPath);
		} else {
			// Without a folder path, client name, OS type and device type are all required
			String clientName = null;
			if(inputData.containsNotNullData(CLIENT_NAME)) {
				clientName = (String) inputData.getData(CLIENT_NAME);
			} else {
				throw new UIProcessException("MissingData", "The variable " + CLIENT_NAME + " is required as an input");
			}
			ReleaseArtifactOSType osType = null;
			if (inputData.containsNotNullData(OS_TYPE)) {
				// The raw string is converted to the enum here, before the downloader is called.
				osType = ReleaseArtifactOSType.getType((String) inputData.getData(OS_TYPE));
			} else {
				throw new UIProcessException("MissingData", "The variable " + OS_TYPE + " is required as an input");
			}
			ReleaseArtifactDeviceType deviceType = null;
			if (inputData.containsNotNullData(DEVICE_TYPE)) {
				deviceType = ReleaseArtifactDeviceType.getType((String) inputData.getData(DEVICE_TYPE));
			} else {
				throw new UIProcessException("MissingData", "The variable " + DEVICE_TYPE + " is required as an input");
			}

			// In this branch the folder path argument is null, the mirror image of the folder path
			// branch.
			versionList = releaseArtifactDownloader.fetchReleaseArtifactDownloadsList(releaseArtifactsDownloadEndpointReference, clientName, deviceType, osType, accessToken, null);
		}
		// Sorts the downloader's list in place in descending natural order of ReleaseEntry, so the
		// list must be modifiable; if entries order by version, 1.0, 2.1, 1.5 becomes 2.1, 1.5,
		// 1.0.
		Collections.sort(versionList, Collections.reverseOrder());

		// The sorted list itself is stored, so consumers of VERSION_LIST_NAME see greatest first
		// and index 0 matches the default key set below.
		outputData.setData(VERSION_LIST_DATA, versionList);

		// Set default version to the greatest version available for download
		if (!versionList.isEmpty()) {
			// The default is the file name of the first entry after the descending sort, that is,
			// the greatest entry.
			outputData.setData(DEFAULT_RELEASE_VERSION_KEY_DATA, versionList.get(0).getFileName());
		} else {
			// With no entries an empty string is still written, so the default key is present in
			// the output in both branches.
			outputData.setData(DEFAULT_RELEASE_VERSION_KEY_DATA, "");
		}

		// Success is the only outcome returned; every failure leaves as an exception.
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
