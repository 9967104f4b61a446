package com.lorvemex.commonUI.resources;

import com.lorvemex.core.resources.IMessageResourceBundle;

import java.util.ListResourceBundle;

/**
 * Bundle of display names for entities. Keys use the form entity.Name rather than upper-case ids.
 */
public class EntityNameMessages extends ListResourceBundle implements IMessageResourceBundle
{
    public final static String BASE_NAME = EntityNameMessages.class.getName();

    // resource names
    public final static String APPLICATION_PROCESS_LOG_ENTRY_NAME = "applicationProcessLogEntry.Name";
    public final static String SEARCH_INDEX_CONFIGURATION_NAME = "searchIndexConfiguration.Name";
    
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
     * Each row is a key and its display name, plus a friendly name for this set of resources.
     */
    private Object[][] contents =
    { 
        { "RESOURCE_FRIENDLY_NAME", "Common UI Entity Names" },
        { APPLICATION_PROCESS_LOG_ENTRY_NAME, "Application Process Log Entry" },
        { SEARCH_INDEX_CONFIGURATION_NAME, "Search Index Configuration" }
    };
}
