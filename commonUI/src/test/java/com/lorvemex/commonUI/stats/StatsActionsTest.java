/*
 * Runs a stats session through three actions that share the data map. StartStatsSessionAction puts
 * a Stats object under lorvemex.core.Stats, UpdateStatsAction adds counts and times to it, and
 * WriteStatsToFileAction saves it. A later start can continue from the saved file. The application
 * data home points at a temporary directory for each test.
 */
package com.lorvemex.commonUI.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.core.stats.Stats;

/** A stats session started, updated, written to its file and continued from it. */
class StatsActionsTest extends HostedTest
{
	@TempDir
	Path tmp;

	@BeforeEach
	void useTemporaryHome()
	{
		System.setProperty("Common.ApplicationDataHome", tmp.toString());
	}

	@AfterEach
	void clearHome()
	{
		// Cleared so that the temporary directory never leaks into later tests.
		System.clearProperty("Common.ApplicationDataHome");
	}

	@Test
	void countsSavesAndContinues() throws Exception
	{
		data.put("lorvemex.commonUI.StatsRecordType", "RESET");
		data.put("lorvemex.coreUI.ApplicationId", "till");
		assertEquals("Success", run(new StartStatsSessionAction()));
		Stats started = (Stats) data.get("lorvemex.core.Stats");

		data.put("lorvemex.core.StatsEntryId", "sale");
		data.put("lorvemex.core.TimeElapsed", 40L);
		data.put("lorvemex.core.Integer", 2);
		assertEquals("Success", run(new UpdateStatsAction()));
		data.put("lorvemex.core.Long", 3L);
		assertEquals("Success", run(new UpdateStatsAction()));
		// The first update adds 2 from Integer and 40 ms. The second, with Long 3 set and Integer
		// 2 still present, adds 3 and another 40 ms. That gives 5 and 80, so Long is used in place
		// of Integer.
		assertEquals(5, started.getTotalCount());
		assertEquals(80, started.getTotalTime());
		assertEquals(5L, started.getCounts().get("sale"));

		assertEquals("Success", run(new WriteStatsToFileAction()));
		data.put("lorvemex.commonUI.StatsRecordType", "CONTINUOUS");
		assertEquals("Success", run(new StartStatsSessionAction()));
		Stats continued = (Stats) data.get("lorvemex.core.Stats");
		// CONTINUOUS reads the written file into a new Stats object that has the same start time,
		// counts and times.
		assertNotSame(started, continued);
		assertEquals(started.getStartTime(), continued.getStartTime());
		assertEquals(5L, continued.getCounts().get("sale"));
		assertEquals(80L, continued.getTimes().get("sale"));
	}
}
