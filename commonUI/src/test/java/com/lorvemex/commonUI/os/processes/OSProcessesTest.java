/*
 * Tests the OS-level process actions in the hosted application. Each test puts its inputs into the
 * shared data map, runs one action through run(), and checks the outcome name it returns and any
 * data it writes. Process look-up and kill work on a copy of /bin/sleep renamed with this JVM's
 * pid. The reboot and browser commands are set through system properties to a shell script in the
 * temp directory, so the file it writes shows what ran. clearSettings removes both properties
 * after every test so they don't carry into later tests.
 */
package com.lorvemex.commonUI.os.processes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorvemex.commonUI.HostedTest;

/**
 * Process look-up and kill on a process that the test starts under a name of its own; the reboot and the
 * browser are devices here, so their commands are set to a script that only records that it ran.
 */
class OSProcessesTest extends HostedTest
{
	/**
	 * JUnit injects a temporary directory and deletes it afterwards; the renamed sleeper,
	 * record.sh and ran.txt all live here.
	 */
	@TempDir
	Path tmp;

	@AfterEach
	void clearSettings()
	{
		System.clearProperty("OS.RebootCommand");
		System.clearProperty("OS.BrowserCommand");
	}

	/** A script that writes its arguments to the file ran.txt beside it. */
	private String recorder() throws Exception
	{
		Path script = tmp.resolve("record.sh");
		// The script overwrites ran.txt with "ran " followed by all its arguments, so being called
		// with "reboot" leaves exactly "ran reboot\n", which is what the reboot test compares.
		Files.writeString(script, "#!/bin/sh\necho \"ran $*\" > " + tmp.resolve("ran.txt") + "\n");
		// Without the execute bit the command that names this path could not be started.
		script.toFile().setExecutable(true);
		return script.toString();
	}

	@Test
	void findsAndKillsAProcessByName() throws Exception
	{
		// Adding the pid makes the name unlikely to match any other running process, so the
		// existence check sees only this one.
		String name = "i3sleeper" + ProcessHandle.current().pid();
		Path sleeper = Files.copy(Path.of("/bin/sleep"), tmp.resolve(name));
		sleeper.toFile().setExecutable(true);
		// A 300-second sleep keeps the process alive through the checks until the kill action ends
		// it.
		Process process = new ProcessBuilder(sleeper.toString(), "300").start();
		try
		{
			data.put("lorvemex.commonUI.ExternalProcessName", name);
			// Order matters: found while running, killed, awaited for up to 10 s, then no longer
			// found, and a second kill fails because nothing with that name is left.
			assertEquals("True", run(new CheckProcessExistsAction()));
			assertEquals("Success", run(new ExecuteKillCommandAction()));
			assertTrue(process.waitFor(10, java.util.concurrent.TimeUnit.SECONDS));
			assertEquals("False", run(new CheckProcessExistsAction()));
			assertEquals("Fail", run(new ExecuteKillCommandAction()));
		}
		finally
		{
			// Ends the sleeper even when an assertion failed before the kill action ran.
			process.destroyForcibly();
		}
	}

	@Test
	void rebootsByTheSetCommand() throws Exception
	{
		// The property holds the script path plus " reboot", so the action's command runs the
		// script with "reboot" as its argument.
		System.setProperty("OS.RebootCommand", recorder() + " reboot");
		assertEquals("Success", run(new RebootMachineAction()));
		assertEquals("ran reboot\n", Files.readString(tmp.resolve("ran.txt")));
		// With "machine" as the process name in the data, the reboot action still returns Success.
		data.put("lorvemex.commonUI.ExternalProcessName", "machine");
		assertEquals("Success", run(new RebootMachineAction()));
	}

	@Test
	void opensTheBrowserOnTheViewsThread() throws Exception
	{
		System.setProperty("OS.BrowserCommand", recorder());
		data.put("lorvemex.pos.Url", "http://127.0.0.1/help");
		assertEquals("Success", run(new LaunchOSBrowserAction()));
		File ran = tmp.resolve("ran.txt").toFile();
		// The action returns Success before the script has surely run, so this waits up to 100 ×
		// 50 ms = 5 s for ran.txt to gain content.
		for (int i = 0; i < 100 && ran.length() == 0; i++)
		{
			Thread.sleep(50);
		}
		assertEquals("ran http://127.0.0.1/help\n", Files.readString(ran.toPath()));
	}

	@Test
	void raisesTheOperatingSystemAsOutcome() throws Exception
	{
		// Expects a Linux host; the action raises the OS name as its outcome and also stores the
		// name and the os.version property in the data.
		assertEquals("Linux", run(new SwitchOnOSNameAction()));
		assertEquals("Linux", data.get("lorvemex.commonUI.OSName"));
		assertEquals(System.getProperty("os.version"), data.get("lorvemex.commonUI.OSVersion"));
	}
}
