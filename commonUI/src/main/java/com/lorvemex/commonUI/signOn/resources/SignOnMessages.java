/*
 * A ListResourceBundle that supplies the English text for the sign-on and sign-off screens, the
 * prompt for an authorising user, and the names and descriptions of several privileges. Each
 * public constant is the lookup key for one row of the table that getContents returns. A
 * ResourceBundle lookup finds text only if the constant's string matches the first column of a row
 * exactly. Adding a key therefore means adding both a constant and a row.
 */
package com.lorvemex.commonUI.signOn.resources;

import com.lorvemex.core.resources.IMessageResourceBundle;

import java.util.ListResourceBundle;

/**
 * The message resource bundle for signing on.
 */
public class SignOnMessages extends ListResourceBundle implements IMessageResourceBundle
{
	/**
	 * The full name of this class.
	 */
	public static final String BASE_NAME = SignOnMessages.class.getName();
	
	/**
	 * Each simple UI key is the same as its constant's name, so a caller can look it up with
	 * either the constant or the literal string.
	 */
	public static final String USER_ID = "USER_ID";
	public static final String PASSWORD = "PASSWORD";
	public static final String BUTTON_SIGNON = "BUTTON_SIGNON";
	public static final String BUTTON_SIGNOFF = "BUTTON_SIGNOFF";
	public static final String ENTER_USER_NAME_AND_PASSWORD = "ENTER_USER_NAME_AND_PASSWORD";
	public static final String ENTER_USER_NAME = "ENTER_USER_NAME";
	public static final String ENTER_PIN = "ENTER_PIN";
	public static final String BUTTON_PRINT = "BUTTON_PRINT";
	public static final String BUTTON_DISPLAY = "BUTTON_DISPLAY";
	public static final String USER = "USER";
	/**
	 * These three keys label the buttons and explanatory text that ask an authorising user to sign
	 * in on behalf of someone who lacks a privilege.
	 */
	public static final String BUTTON_AUTHORISE = "BUTTON_AUTHORISE";
	public static final String BUTTON_CANCEL = "BUTTON_CANCEL";	
	public static final String ENTER_AUTHORISING_USER_MESSAGE = "ENTER_AUTHORISING_USER_MESSAGE";
	/**
	 * Privilege keys are dotted names rather than bare words. Each name key has a matching
	 * description key with the same prefix and a Description suffix.
	 */
	public static final String CHANGE_PASSWORD_RUN_PRIVILEGE_NAME = "lorvemex.changeUserPassword.Run.Name";
	public static final String CHANGE_A_USERS_PASSWORD_RUN_PRIVILEGE_NAME = "lorvemex.changeAUsersPassword.Run.Name";
	public static final String USER_REMAINS_ACTIVE_PRIVILEGE_NAME = "lorvemex.pos.AuthorisingUserRemainsActive.Name";
	public static final String CHANGE_PASSWORD_RUN_PRIVILEGE_DESCRIPTION = "lorvemex.changeUserPassword.Run.Description";
	public static final String CHANGE_A_USERS_PASSWORD_RUN_PRIVILEGE_DESCRIPTION = "lorvemex.changeAUsersPassword.Run.Description";
	public static final String USER_REMAINS_ACTIVE_PRIVILEGE_DESCRIPTION = "lorvemex.pos.AuthorisingUserRemainsActive.Description";
	/**
	 * The pos and signOn prefixes keep apart two variants of the associated-locations privilege,
	 * one for POS and one for Maintenance, so that neither key overwrites the other in the table.
	 */
	public static final String ALLOW_SIGNON_POS_ASSOCIATED_LOCATIONS_DESCRIPTION = "lorvemex.pos.AllowSignOnUserAssociatedLocations.Description";
	public static final String ALLOW_SIGNON_POS_ASSOCIATED_LOCATIONS_NAME = "lorvemex.pos.AllowSignOnUserAssociatedLocations.Name";
	public static final String ALLOW_SIGNON_ASSOCIATED_LOCATIONS_DESCRIPTION = "lorvemex.signOn.AllowSignOnUserAssociatedLocations.Description";
	public static final String ALLOW_SIGNON_ASSOCIATED_LOCATIONS_NAME = "lorvemex.signOn.AllowSignOnUserAssociatedLocations.Name";
	
	/**
	 * @see java.util.ListResourceBundle#getContents()
	 */
	@Override
	public Object[][] getContents()
	{
		// ListResourceBundle calls this when it first needs a lookup and builds its key map from
		// the array. Returning the same field each time is enough, because the rows never change
		// after construction.
		return contents;
	}
	
	/**
	 * Each row is a key and its value, and ListResourceBundle treats the key as a String. The
	 * RESOURCE_FRIENDLY_NAME row uses a literal key with no matching constant. Row order does not
	 * affect lookups.
	 */
	private Object[][] contents = {
		{"RESOURCE_FRIENDLY_NAME", "Sign On"},
		
		{USER_ID, "User ID"},
		{PASSWORD, "Password"},
		{BUTTON_SIGNON, "Sign On"},
		{BUTTON_SIGNOFF, "Sign Off"},
		{ENTER_USER_NAME_AND_PASSWORD, "Please enter your user ID and password below."},
		{ENTER_USER_NAME, "Please enter your user name"},
		{ENTER_PIN, "Please enter your password"},
		{USER, "User:"},
		{BUTTON_PRINT , "Print User"},
		{BUTTON_DISPLAY, "Display User"},
		{BUTTON_AUTHORISE, "Authorise"},
		{BUTTON_CANCEL, "Cancel"},
		{ENTER_AUTHORISING_USER_MESSAGE, "You are not authorised to perform this function. Please ask an authorising user to authorise this function by logging in below."},
		{CHANGE_PASSWORD_RUN_PRIVILEGE_NAME, "Change Password"},
		{CHANGE_A_USERS_PASSWORD_RUN_PRIVILEGE_NAME, "Change a User's Password"},
		{USER_REMAINS_ACTIVE_PRIVILEGE_NAME, "Authorising User Remains Active"},
		{ALLOW_SIGNON_POS_ASSOCIATED_LOCATIONS_NAME, "Allow sign on POS with associated locations"},
		{ALLOW_SIGNON_ASSOCIATED_LOCATIONS_NAME, "Allow sign on Maintenance with associated locations"},
		{CHANGE_PASSWORD_RUN_PRIVILEGE_DESCRIPTION, "The user can change her own password" },
		{CHANGE_A_USERS_PASSWORD_RUN_PRIVILEGE_DESCRIPTION, "The user can change the password of other users" },
		{USER_REMAINS_ACTIVE_PRIVILEGE_DESCRIPTION, "The authorising user remains active" },
		{ ALLOW_SIGNON_ASSOCIATED_LOCATIONS_DESCRIPTION, "Allow to sign in to Maintenance with associated locations" },
		{ ALLOW_SIGNON_POS_ASSOCIATED_LOCATIONS_DESCRIPTION, "Allow to sign in to POS with associated locations" }
	};
}
