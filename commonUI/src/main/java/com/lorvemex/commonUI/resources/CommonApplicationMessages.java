package com.lorvemex.commonUI.resources;

import com.lorvemex.core.resources.IMessageResourceBundle;

import java.util.ListResourceBundle;

/**
 * Message bundle for general application labels. The constants are lookup keys that must match the
 * first column of the contents table.
 */
public class CommonApplicationMessages extends ListResourceBundle implements IMessageResourceBundle
{
    public final static String BASE_NAME = CommonApplicationMessages.class.getName();

    // resource keys (IDs)
    public static final String EXIT = "EXIT";
    public static final String VIEW = "VIEW";
    public static final String REMOVE = "REMOVE";
    public static final String CONFIRM_DELETE = "CONFIRM_DELETE";
    public static final String BACK = "BACK";
    public static final String NEXT = "NEXT";
    public static final String REFRESH = "REFRESH";
    public static final String SCHEDULE = "SCHEDULE";
    public static final String RESET_FILTERS = "RESET_FILTERS";
    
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
     * Each row is a key and its default text. "RESOURCE_FRIENDLY_NAME" describes this set of
     * resources.
     */
    private Object[][] contents =
    { 
        { "RESOURCE_FRIENDLY_NAME", "General Application" },

        { EXIT, "Exit" },
        { VIEW, "View" },
        { REMOVE, "Remove" },
        { CONFIRM_DELETE, "Are you sure you wish to delete this item?" },
        { BACK, "Back" },
        { NEXT, "Next" },
        { REFRESH, "Refresh" },
        { SCHEDULE, "Schedule" },
        { RESET_FILTERS, "Reset Filters" }
    };
}
