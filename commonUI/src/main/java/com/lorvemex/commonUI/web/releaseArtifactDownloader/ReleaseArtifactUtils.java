/*
 * Maps device and OS enums to the folder names used in the local release artifact service's query
 * strings.
 */
package com.lorvemex.commonUI.web.releaseArtifactDownloader;

import com.lorvemex.core.releaseArtifactDownloader.ReleaseArtifactDeviceType;
import com.lorvemex.core.releaseArtifactDownloader.ReleaseArtifactOSType;

public class ReleaseArtifactUtils {
	/**
	 * POS and MASTER_POS share the POS folder, MOBILE_POS with ANDROID gives Thinclient-Android,
	 * and device types without a case give null.
	 */
	public static String mapDeviceType(ReleaseArtifactDeviceType deviceType, ReleaseArtifactOSType osType) {
		switch (deviceType) {
			case POS:
			case MASTER_POS:
				return "POS";
			case MOBILE_POS:
				return "Thinclient-" + mapOSType(osType);
			case PDP_SERVER:
				return "POSServer";
			case BACK_OFFICE:
				return "StoreServer";
			default:
				return null;
		}
	}

	/**
	 * WINDOWS maps to Swing; OS types without a case give null.
	 */
	public static String mapOSType(ReleaseArtifactOSType osType) {
		switch (osType) {
			case WINDOWS:
				return "Swing";
			case IOS:
				return "iOS";
			case ANDROID:
				return "Android";
			default:
				return null;
		}
	}
}
