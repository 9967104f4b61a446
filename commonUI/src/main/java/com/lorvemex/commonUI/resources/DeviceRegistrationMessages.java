package com.lorvemex.commonUI.resources;

import com.lorvemex.core.resources.IMessageResourceBundle;

import java.util.ListResourceBundle;

/**
 * Message bundle for the device registration screen. The constants are keys into the contents
 * table.
 */
public class DeviceRegistrationMessages extends ListResourceBundle implements IMessageResourceBundle
{
    public final static String BASE_NAME = DeviceRegistrationMessages.class.getName();

    // resource names
    public static final String SUB_TITLE = "SUB_TITLE";
    public static final String USER_ID = "USER_ID";
    public static final String PASSWORD = "PASSWORD";
    public static final String DEVICE_ID = "DEVICE_ID";
    public static final String BUTTON_REGISTER = "BUTTON_REGISTER";
    public static final String HELP_TEXT = "HELP_TEXT";
    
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
     * Unlike the other bundles, this table has no "RESOURCE_FRIENDLY_NAME" row.
     */
    private Object[][] contents =
    { 
        { SUB_TITLE, "Please register this device." },
        { USER_ID, "User ID" },
        { PASSWORD, "Password" },
        { DEVICE_ID, "Device ID" },
        { BUTTON_REGISTER, "Register" },
        { HELP_TEXT, "Need Help?" }
    };
}
