/* Stand-in for the absent sign-on service (not rebuilt): the operators, their PINs, flags and
 * privileges come from a settings file, signOnUsers.properties on the classpath (or the file that the
 * setting SignOn.UsersFile names). Each user has lines user.<ID>.<property>: pin, disabled, cardOnly,
 * passwordExpired, accessHours (from-to, whole hours, e.g. 8-18), locale (a language tag), ssoId (the
 * id a single-sign-on service knows the user by), source and privileges (comma separated names).
 * A PIN is checked before the flags: an unknown id, a missing PIN and a wrong PIN come first. */
package com.lorvemex.core.signOn;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import com.lorvemex.core.localisation.Locale;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;

public class SettingsSignOnManager extends SignOnManager
{
	public static final String USERS_FILE_SETTING = "SignOn.UsersFile";

	private ISignedOnUser signedOnUser;

	protected SignOnResponse validateUserCredentials(String userId, String pin, boolean cardInput, boolean cardInputAvailable)
		throws SignOnManagerException
	{
		Properties users = readUsers();
		String id = findUser(users, userId);
		if (id == null)
		{
			return new SignOnResponse(SignOnResponse.Result.INVALID_USER, null, null);
		}
		ISignedOnUser user = createUser(users, id);
		String source = source(users, id);
		SignOnResponse.Result result;
		if (StringUtils.isEmpty(pin))
		{
			result = SignOnResponse.Result.PIN_REQUIRED;
		}
		else if (!pin.equals(users.getProperty("user." + id + ".pin")))
		{
			result = SignOnResponse.Result.INVALID_PIN;
		}
		else
		{
			result = checkFlags(users, id, cardInput);
		}
		// an expired password is still the user's: the user may be signed on to change it
		if (result == SignOnResponse.Result.SUCCESS || result == SignOnResponse.Result.PASSWORD_EXPIRED)
		{
			signedOnUser = user;
		}
		return new SignOnResponse(result, user, source);
	}

	protected SignOnResponse validateUserCredentials(String userId) throws SignOnManagerException
	{
		Properties users = readUsers();
		String id = findUser(users, userId);
		if (id == null)
		{
			return new SignOnResponse(SignOnResponse.Result.INVALID_USER, null, null);
		}
		ISignedOnUser user = createUser(users, id);
		SignOnResponse.Result result = flag(users, id, "disabled") ? SignOnResponse.Result.USER_DISABLED : SignOnResponse.Result.SUCCESS;
		if (result == SignOnResponse.Result.SUCCESS)
		{
			signedOnUser = user;
		}
		return new SignOnResponse(result, user, source(users, id));
	}

	protected ISignedOnUser retrieveUser()
	{
		return signedOnUser;
	}

	public Map<String, ?> getUserPrivileges(ISignedOnUser user) throws SignOnManagerException
	{
		Map<String, Boolean> privileges = new HashMap<>();
		String id = user == null ? null : findUser(readUsers(), user.getUserId());
		if (id == null)
		{
			throw new SignOnManagerException("InvalidUser", "No such user: " + (user == null ? null : user.getUserId()));
		}
		for (String name : StringUtils.splitCommaDelimitedString(readUsers().getProperty("user." + id + ".privileges", "")))
		{
			if (!name.trim().isEmpty())
			{
				privileges.put(name.trim(), Boolean.TRUE);
			}
		}
		return privileges;
	}

	public Map<String, ?> getUserPrivileges() throws SignOnManagerException
	{
		return getUserPrivileges(signedOnUser);
	}

	public void clearCache(String userId)
	{
		// the users are read afresh on every attempt: nothing is cached
	}

	private SignOnResponse.Result checkFlags(Properties users, String id, boolean cardInput)
	{
		if (flag(users, id, "disabled"))
		{
			return SignOnResponse.Result.USER_DISABLED;
		}
		String hours = users.getProperty("user." + id + ".accessHours");
		if (hours != null)
		{
			String[] range = hours.split("-");
			int hour = LocalTime.now().getHour();
			if (hour < Integer.parseInt(range[0].trim()) || hour >= Integer.parseInt(range[1].trim()))
			{
				return SignOnResponse.Result.OUTSIDE_ACCESS_TIME;
			}
		}
		if (flag(users, id, "cardOnly") && !cardInput)
		{
			return SignOnResponse.Result.CARD_SIGNON_ONLY;
		}
		if (flag(users, id, "passwordExpired"))
		{
			return SignOnResponse.Result.PASSWORD_EXPIRED;
		}
		return SignOnResponse.Result.SUCCESS;
	}

	/** The id as written in the file: the user id itself, else the user whose ssoId it is. */
	private static String findUser(Properties users, String userId)
	{
		if (userId == null)
		{
			return null;
		}
		if (users.containsKey("user." + userId + ".pin") || users.containsKey("user." + userId + ".privileges"))
		{
			return userId;
		}
		for (String name : users.stringPropertyNames())
		{
			if (name.endsWith(".ssoId") && userId.equalsIgnoreCase(users.getProperty(name)))
			{
				return name.substring("user.".length(), name.length() - ".ssoId".length());
			}
		}
		return null;
	}

	private static ISignedOnUser createUser(Properties users, String id)
	{
		SignedOnUser user = new SignedOnUser(id);
		user.setLocale(new Locale(java.util.Locale.forLanguageTag(users.getProperty("user." + id + ".locale", "en-GB"))));
		return user;
	}

	private static String source(Properties users, String id)
	{
		return users.getProperty("user." + id + ".source", "LOCAL");
	}

	private static boolean flag(Properties users, String id, String name)
	{
		return Boolean.parseBoolean(users.getProperty("user." + id + "." + name, "false"));
	}

	private static Properties readUsers() throws SignOnManagerException
	{
		Properties users = new Properties();
		String file = PropertyRegistry.getCoreConfigs().getProperty(USERS_FILE_SETTING);
		try (InputStream in = file != null ? new FileInputStream(file)
			: Thread.currentThread().getContextClassLoader().getResourceAsStream("signOnUsers.properties"))
		{
			if (in == null)
			{
				throw new SignOnManagerException("ConfigurationError", "No signOnUsers.properties on the class path");
			}
			users.load(in);
		}
		catch (IOException e)
		{
			throw new SignOnManagerException(e, "ConfigurationError", "Cannot read the users file " + file);
		}
		return users;
	}
}
