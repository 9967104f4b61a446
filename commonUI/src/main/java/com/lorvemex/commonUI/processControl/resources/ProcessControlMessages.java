package com.lorvemex.commonUI.processControl.resources;

import com.lorvemex.core.resources.IMessageResourceBundle;

import java.util.ListResourceBundle;

/**
 * Message bundle for the process control screens. The constants are lookup keys and must match the
 * first column of the contents table.
 */
public class ProcessControlMessages extends ListResourceBundle implements IMessageResourceBundle
{
    public final static String BASE_NAME = ProcessControlMessages.class.getName();

    // resource names
    public static final String SELECT_PROCESS_TITLE = "SELECT_PROCESS_TITLE";
    public static final String PAUSED_PROCESSES = "PAUSED_PROCESSES";
    public static final String RECENT = "RECENT";
    public static final String RUNNING = "RUNNING";
    public static final String ALL = "ALL";
    public static final String OPTIONS = "OPTIONS";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String REMOVE = "REMOVE";
    public static final String SKIP = "SKIP";
    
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
     * Each row is a key and its default text. "RESOURCE_FRIENDLY_NAME" names this set of resources
     * and has no constant.
     */
    private Object[][] contents =
    { 
        { "RESOURCE_FRIENDLY_NAME", "Process Control" },
            
        { SELECT_PROCESS_TITLE, "Select Process" },
        { PAUSED_PROCESSES, "Paused Processes" },
        { RECENT, "Recent" },
        { RUNNING, "Running" },
        { ALL, "All" },
        { OPTIONS, "Options" },
        { DESCRIPTION, "Description" },
        { REMOVE, "Remove" },
        { SKIP, "Skip" }
    };
}
