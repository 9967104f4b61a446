package com.lorvemex.commonUI;

/**
 * The package information for the Common User interface module. For all the UI 
 * elements that will commonly be used across projects.
 */
public class PackageInfo {

    /**
     * The namespace URI for the Common UI Schema.
     */
    public final static String NSURI_COMMON_UI = "http://www.retail-platform.example/core";
    /**
     * The schema prefix to be used for any Common UI namespace.
     */
    public final static String PREFIX_COMMON_UI = "core";
}
