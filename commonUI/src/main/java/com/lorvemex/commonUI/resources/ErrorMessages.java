/*
 * Supplies the default English text for common UI error messages as a ListResourceBundle, with
 * public constants naming the keys that callers pass when they look messages up. getContents hands
 * back the single contents table, and each row pairs a key with its text.
 */
package com.lorvemex.commonUI.resources;

import com.lorvemex.core.resources.IMessageResourceBundle;

import java.util.ListResourceBundle;

public class ErrorMessages extends ListResourceBundle implements IMessageResourceBundle
{
    /**
     * The fully qualified class name is the base name ResourceBundle uses to locate this bundle
     * and any locale-specific variants.
     */
    public final static String BASE_NAME = ErrorMessages.class.getName();

    // resource names
    public static final String FAILED_TO_SEND_TRANSACTION = "FAILED_TO_SEND_TRANSACTION";
    public static final String FAILED_TO_INVOKE_WEB_SERVICE = "FAILED_TO_INVOKE_WEB_SERVICE";
    public static final String FAILED_TO_LIST = "FAILED_TO_LIST";
    public static final String FAILED_TO_UPDATE = "FAILED_TO_UPDATE";
    public static final String FAILED_TO_DELETE = "FAILED_TO_DELETE";
    public static final String FAILED_TO_LOAD_FILTERS = "FAILED_TO_LOAD_FILTERS";
    public static final String FAILED_TO_PRINT = "FAILED_TO_PRINT";
    public static final String ENDPOINT_NOT_FOUND = "ENDPOINT_NOT_FOUND";
    public static final String PROCESS_NOT_FOUND = "PROCESS_NOT_FOUND";
    public static final String UNEXPECTED_ERROR = "UNEXPECTED_ERROR";
    
    /**
     * Override this method to state any resources for this bundle.<BR>
     * 
     * Note that a standard application should have a resource named "RESOURCE_FRIENDLY_NAME"
     * which can be used as a description of the set of resources for this module.<BR>
     */
    @Override
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * The two PDF rows use literal phrases as keys, with no constant for either, so a lookup must
     * pass exactly that text.
     */
    private Object[][] contents =
    { 
        { FAILED_TO_SEND_TRANSACTION, "Failed to send transaction." },
        { FAILED_TO_INVOKE_WEB_SERVICE, "Failed to invoke web service." },
        { FAILED_TO_LIST, "An error occurred listing the requested data." },
        { FAILED_TO_UPDATE, "An error occurred updating the records." },
        { FAILED_TO_DELETE, "An error occurred deleting the requested data." },
        { FAILED_TO_LOAD_FILTERS, "Failed to load the list filters." },
        { FAILED_TO_PRINT, "Failed to print." },
        { ENDPOINT_NOT_FOUND, "Web Service Endpoint not found." },
        { PROCESS_NOT_FOUND, "Web Service Process not found." },
        { "Fail to merge PDF", "Failed to merge the PDF files." },
        { "Fail to concat ByteArrays of PDF", "Failed to join the PDF documents." },
        { UNEXPECTED_ERROR, "Unexpected error occurred." }
    };
}
