/*
 * Exercises stand-alone actions that need neither a database nor a remote service: Base64
 * decoding, date conversion and elapsed-time checks, currency formatting, caches, collections,
 * properties, an in-memory JNDI context, tones, credential loading and outcome raising. Most tests
 * put inputs into the shared data map under the action's name constants or literal keys, run the
 * action and assert both the returned outcome and the entries it wrote back. Tests that change
 * JVM-wide state, the default time zone or system properties, restore it in a finally block so
 * later tests start from the usual settings.
 */
package com.lorvemex.commonUI.actions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.naming.InitialContext;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.CommonUIDataTypesBase;
import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.dates.DateTimeWithTimeZone;
import com.lorvemex.core.objectCache.CacheManager;
import com.lorvemex.core.signOn.IUserPrincipal;
import com.lorvemex.core.signOn.SettingsCredentialsProvider;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.coreUI.format.IDataFormatter;
import com.lorvemex.coreUI.peripherals.toneIndicator.IToneIndicator;
import com.lorvemex.coreUI.peripherals.toneIndicator.ToneIndicator;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.processes.UIProcessState;

/** The general actions of actions/ that need neither a database nor a service. */
class GeneralActionsTest extends HostedTest
{
	@Test
	void decodesBase64AndReportsEmpty() throws Exception
	{
		// The embedded newline is accepted, as the decoded "hello" shows; an empty string gives
		// the Empty outcome, while a single character, which is not valid Base64, raises
		// UIProcessException.
		data.put(DecodeBase64StringAction.STRING_TO_DECODE_NAME, "aGVs\nbG8=");
		assertEquals("Success", run(new DecodeBase64StringAction()));
		assertArrayEquals("hello".getBytes(StandardCharsets.US_ASCII), (byte[]) data.get(DecodeBase64StringAction.DECODED_BYTES_NAME));
		data.put(DecodeBase64StringAction.STRING_TO_DECODE_NAME, "");
		assertEquals("Empty", run(new DecodeBase64StringAction()));
		data.put(DecodeBase64StringAction.STRING_TO_DECODE_NAME, "a");
		assertThrows(UIProcessException.class, () -> run(new DecodeBase64StringAction()));
	}

	@Test
	void convertsADateKeepingItsZone() throws Exception
	{
		TimeZone zone = TimeZone.getDefault();
		// A fixed default zone makes the expected offset known: Asia/Kolkata is UTC plus five and
		// a half hours with no daylight saving, which is 330 minutes at any instant.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try
		{
			Date date = new Date(1_700_000_000_000L);
			data.put(ConvertDateToDateTimeWithTimeZoneAction.DATE_DATA_NAME, date);
			assertEquals("Success", run(new ConvertDateToDateTimeWithTimeZoneAction()));
			Calendar calendar = ((DateTimeWithTimeZone) data.get(ConvertDateToDateTimeWithTimeZoneAction.DATETIME_WITH_TIMEZONE_DATA_NAME)).getCalendar();
			assertEquals(date, calendar.getTime());
			// Besides keeping the instant, the calendar must carry the default zone in force at
			// conversion time, not UTC.
			assertEquals(TimeUnit.MINUTES.toMillis(330), calendar.getTimeZone().getOffset(date.getTime()));
		}
		finally
		{
			TimeZone.setDefault(zone);
		}
	}

	@Test
	void timeElapsesAfterTheDuration() throws Exception
	{
		Calendar start = Calendar.getInstance();
		// The start lies two hours back. With PT1H the end, start plus one hour, is already past,
		// so True, and that end is left in TimeExpression; with P1D about 22 hours remain, so
		// False.
		start.add(Calendar.HOUR, -2);
		data.put("lorvemex.coreUI.StartDate", DateTimeWithTimeZone.getInstance(start));
		data.put("lorvemex.coreUI.TimeDuration", "PT1H");
		assertEquals("True", run(new CheckTimeElapsedAction()));
		assertEquals(start.getTimeInMillis() + TimeUnit.HOURS.toMillis(1), ((Date) data.get("lorvemex.coreUI.TimeExpression")).getTime());
		data.put("lorvemex.coreUI.TimeDuration", "P1D");
		assertEquals("False", run(new CheckTimeElapsedAction()));
		// The remaining time is 24 minus 2 hours, less the few milliseconds since setup, so
		// typically P0DT21H59M59.9S; the pattern also allows 22H.
		assertTrue(((String) data.get("lorvemex.coreUI.RemainingTimeDuration")).matches("P0DT2[12]H\\d+M[\\d.]+S"));
	}

	@Test
	void formatterTakesTheLocaleCurrency() throws Exception
	{
		// With a German locale and no currency code, the formatter takes euros from the locale;
		// 123456 minor units prints as 1.234,56 with the sign after. Only start and end are
		// compared, leaving open the character between amount and sign.
		data.put(CoreUIDataTypes.LOCALE_DATA.getName(), Locale.GERMANY);
		assertEquals("Success", run(new CreateDataFormatterAction()));
		String euros = ((IDataFormatter) data.get(CoreUIDataTypes.DATA_FORMATTER_DATA.getName())).formatCurrencyAmount(123456);
		assertTrue(euros.startsWith("1.234,56") && euros.endsWith("€"), euros);
		// The explicit currency code and US locale give 1205 minor units as $12.05, with the sign
		// in front.
		data.put(CoreUIDataTypes.CURRENCY_CODE_DATA.getName(), "USD");
		data.put(CoreUIDataTypes.LOCALE_DATA.getName(), Locale.US);
		run(new CreateDataFormatterAction());
		assertEquals("$12.05", ((IDataFormatter) data.get(CoreUIDataTypes.DATA_FORMATTER_DATA.getName())).formatCurrencyAmount(1205));
	}

	@Test
	void clearsOneCacheOrAll() throws Exception
	{
		// Two caches each hold one entry. With neither a cache id nor the clear-all flag the
		// action returns Error; the id a empties only cache a, and the clear-all flag then empties
		// b as well.
		CacheManager.putCacheEntity("a", "k", "v");
		CacheManager.putCacheEntity("b", "k", "v");
		assertEquals("Error", run(new ClearCacheAction()));
		data.put(ClearCacheAction.RESOURCE_CACHE_ID_DATA_NAME, "a");
		assertEquals("Success", run(new ClearCacheAction()));
		assertNull(CacheManager.getCacheEntity("a", "k"));
		assertEquals("v", CacheManager.getCacheEntity("b", "k"));
		data.put(ClearCacheAction.CLEAR_ALL_CACHE_DATA_NAME, true);
		assertEquals("Success", run(new ClearCacheAction()));
		assertNull(CacheManager.getCacheEntity("b", "k"));
	}

	@Test
	void clearsACollectionOrMap() throws Exception
	{
		// Mutable copies are needed because the action clears the object in place; the same data
		// name accepts a List or a Map.
		List<String> list = new ArrayList<>(Arrays.asList("a", "b"));
		data.put(ClearCollectionAction.COLLECTION_DATA_NAME, list);
		assertEquals("Success", run(new ClearCollectionAction()));
		assertTrue(list.isEmpty());
		Map<String, String> map = new HashMap<>(Map.of("a", "b"));
		data.put(ClearCollectionAction.COLLECTION_DATA_NAME, map);
		run(new ClearCollectionAction());
		assertTrue(map.isEmpty());
	}

	@Test
	void readsAPropertyWithItsDefault() throws Exception
	{
		System.setProperty("test.general.colour", "blue");
		try
		{
			// The core configs are the property map here, and the assertion shows that a system
			// property set above is visible through them.
			data.put(CoreUIDataTypes.PROPERTY_MAP_DATA.getName(), PropertyRegistry.getCoreConfigs());
			data.put(CoreUIDataTypes.PROPERTY_NAME_DATA.getName(), "test.general.colour");
			assertEquals("Success", run(new GetPropertyAction()));
			assertEquals("blue", data.get(CoreUIDataTypes.PROPERTY_VALUE_DATA.getName()));
			// A name with no property falls back to DEFAULT_VALUE_DATA, which the action copies
			// into the value entry.
			data.put(CoreUIDataTypes.PROPERTY_NAME_DATA.getName(), "test.general.none");
			data.put(CoreUIDataTypes.DEFAULT_VALUE_DATA.getName(), "red");
			run(new GetPropertyAction());
			assertEquals("red", data.get(CoreUIDataTypes.PROPERTY_VALUE_DATA.getName()));
		}
		finally
		{
			System.clearProperty("test.general.colour");
		}
	}

	@Test
	void inMemoryJndiBindsAndLooksUp() throws Exception
	{
		// After the initialiser, a fresh InitialContext can bind and read under java:comp/env,
		// which shows new contexts reach the in-memory store.
		assertEquals("Success", run(new InitialiseInMemoryJNDIInitialiser()));
		new InitialContext().rebind("java:comp/env/test", "bound");
		assertEquals("bound", new InitialContext().lookup("java:comp/env/test"));
	}

	@Test
	void givesTheStateException() throws Exception
	{
		GetStateExceptionAction action = new GetStateExceptionAction();
		// The action reads the exception from its UI process state, so a state has to be attached
		// before run; assertSame shows it copies the same instance into the Exception entry.
		action.setState(new UIProcessState());
		IllegalStateException failure = new IllegalStateException("x");
		action.getState().setStateException(failure);
		assertEquals("Success", run(action));
		assertSame(failure, data.get("Exception"));
	}

	@Test
	void soundsAToneOnTheDeviceAndReleasesIt() throws Exception
	{
		// Two runs, one with the known style ERROR and one with an unknown name: the sounded list
		// shows the unknown name falls back to DEFAULT, and getClaimed false shows the device was
		// released.
		ToneIndicator tone = new ToneIndicator();
		data.put("ToneIndicator", tone);
		data.put(SoundToneAction.TONE_STYLE_DATA_NAME, "ERROR");
		assertEquals("Success", run(new SoundToneAction()));
		data.put(SoundToneAction.TONE_STYLE_DATA_NAME, "NoSuchStyle");
		run(new SoundToneAction());
		assertEquals(Arrays.asList(IToneIndicator.ToneStyle.ERROR, IToneIndicator.ToneStyle.DEFAULT), tone.getTonesSounded());
		assertFalse(tone.getClaimed());
	}

	@Test
	void loadsAccountCredentialsForTheLocation() throws Exception
	{
		// A general ftp user id plus a user id and password for location L1. L1 gets shop1 and
		// secret; L2 has no entries of its own and falls back to the general user; account none
		// has no entries at all and gives Fail.
		System.setProperty("Credentials.ftp.userId", "general");
		System.setProperty("Credentials.ftp.L1.userId", "shop1");
		System.setProperty("Credentials.ftp.L1.password", "secret");
		try
		{
			data.put(CommonUIDataTypesBase.CREDENTIALS_PROVIDER_NAME, SettingsCredentialsProvider.class.getName());
			data.put(CommonUIDataTypesBase.ACCOUNT_CREDENTIALS_ID_NAME, "ftp");
			data.put(CommonUIDataTypesBase.LOCATION_ID_NAME, "L1");
			assertEquals("Success", run(new LoadAccountCredentialsAction()));
			IUserPrincipal principal = (IUserPrincipal) data.get(CommonUIDataTypesBase.USER_PRINCIPAL_NAME);
			assertEquals("shop1", principal.getUserId());
			assertEquals("secret", principal.getCredentialProperties().get("password"));
			data.put(CommonUIDataTypesBase.LOCATION_ID_NAME, "L2");
			run(new LoadAccountCredentialsAction());
			assertEquals("general", ((IUserPrincipal) data.get(CommonUIDataTypesBase.USER_PRINCIPAL_NAME)).getUserId());
			data.put(CommonUIDataTypesBase.ACCOUNT_CREDENTIALS_ID_NAME, "none");
			assertEquals("Fail", run(new LoadAccountCredentialsAction()));
		}
		finally
		{
			Arrays.asList("Credentials.ftp.userId", "Credentials.ftp.L1.userId", "Credentials.ftp.L1.password").forEach(System::clearProperty);
		}
	}

	@Test
	void raisesOutcomesFromValuesAndEnums() throws Exception
	{
		// RaiseOutcomeAction returns the name of the outcome held in CurrentOutcome.
		data.put("lorvemex.coreUI.CurrentOutcome", new ApplicationProcessOutcome("Next"));
		assertEquals("Next", run(new RaiseOutcomeAction()));
		data.put("lorvemex.commonUI.EnumValue", TimeUnit.SECONDS);
		assertEquals("SECONDS", run(new RaiseEnumAsOutcomeAction()));
		data.put("lorvemex.commonUI.EnumClassname", TimeUnit.class.getName());
		// With the enum class name given, an integer is taken as an ordinal: TimeUnit lists
		// NANOSECONDS at 0 and MICROSECONDS at 1. A string is taken as the constant's name.
		data.put("lorvemex.commonUI.EnumValue", 1);
		assertEquals("MICROSECONDS", run(new RaiseEnumAsOutcomeAction()));
		data.put("lorvemex.commonUI.EnumValue", "DAYS");
		assertEquals("DAYS", run(new RaiseEnumAsOutcomeAction()));
	}

	@Test
	void smallChecksOfDebugAndBundles() throws Exception
	{
		// The logger test.general has debug off in this setup, and the answer is left in
		// logger.debugEnabled; the bundle check answers True for the sign-on messages and False
		// for a name with no bundle.
		data.put("logger.classname", "test.general");
		assertEquals("Success", run(new CheckDebugEnabledAction()));
		assertEquals(Boolean.FALSE, data.get("logger.debugEnabled"));
		data.put("lorvemex.coreUI.MessageBasename", "com.lorvemex.commonUI.signOn.resources.SignOnMessages");
		assertEquals("True", run(new CheckExistsResourceBundleAction()));
		data.put("lorvemex.coreUI.MessageBasename", "no.such.Bundle");
		assertEquals("False", run(new CheckExistsResourceBundleAction()));
	}
}
