/*
 * Tests the date actions that read and write shared process data under string keys. They add days
 * and seconds to a stored date, check expiry against the current time, derive start and end dates,
 * and split a date into calendar parts for a given offset. Each test fills the inherited `data`,
 * runs one action through `run`, and checks the outcome string and the values written back.
 */
package com.lorvemex.commonUI.dates;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;

class DateActionsTest extends HostedTest
{
	@Test
	void addsDaysAndSeconds() throws Exception
	{
		data.put("Date", new Date(0));
		data.put("lorvemex.commonUI.DaysToAdd", 2);
		// Both actions change the same "Date" entry in turn, so the second action starts from the
		// result of the first.
		assertEquals("Success", run(new AddDaysAction()));
		data.put("lorvemex.commonUI.SecondsToAdd", -30);
		assertEquals("Success", run(new AddSecondsAction()));
		// Worked: 0 ms plus 2 days is 172,800,000 ms, and less 30 s gives 172,770,000 ms.
		assertEquals(new Date(2 * 86400000L - 30000), data.get("Date"));
	}

	@Test
	void checksExpiry() throws Exception
	{
		// The date lies 60 s in the past, so a 30 s period has run out and a 120 s period has not.
		data.put("Date", new Date(System.currentTimeMillis() - 60000));
		data.put("lorvemex.commonUI.ExpiryPeriodSecs", 30);
		assertEquals("True", run(new CheckDateExpiredAction()));
		data.put("lorvemex.commonUI.ExpiryPeriodSecs", 120);
		assertEquals("False", run(new CheckDateExpiredAction()));
	}

	@Test
	void givesStartAndEndDates() throws Exception
	{
		// With no "Date" entry, the test expects the start and end values to be equal.
		assertEquals("Success", run(new GetStartEndDatesAction()));
		assertEquals(data.get("lorvemex.commonUI.StartDate"), data.get("lorvemex.commonUI.EndDate"));
		data.put("Date", new Date(5));
		assertEquals("Success", run(new GetStartEndDatesAction()));
		assertEquals(new Date(5), data.get("lorvemex.commonUI.StartDate"));
		assertEquals(new Date(5), data.get("lorvemex.commonUI.EndDate"));
	}

	@Test
	void splitsADateInTheGivenZone() throws Exception
	{
		GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		utc.clear();
		// Calendar months are zero-based, so 11 is December. The checks below hold only if the
		// offset of 60 is taken as minutes, giving 00:30 on Wednesday 1 January 2025, which is
		// month 0 and Calendar.WEDNESDAY (4).
		utc.set(2024, 11, 31, 23, 30);
		data.put("Date", utc.getTime());
		data.put("lorvemex.commonUI.TimeZoneOffset", 60);
		assertEquals("Success", run(new SplitDateParametersAction()));
		assertEquals(2025, data.get("lorvemex.commonUI.Year"));
		assertEquals(0, data.get("lorvemex.commonUI.Month"));
		assertEquals(1, data.get("lorvemex.commonUI.DayOfYear"));
		assertEquals(4, data.get("lorvemex.commonUI.DayOfWeek"));
	}
}
