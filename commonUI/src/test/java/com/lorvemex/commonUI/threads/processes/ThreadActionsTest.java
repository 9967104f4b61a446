/*
 * Checks thread actions on real threads. CheckThreadGroupInactive looks a group up by name and
 * reports whether it has live threads, and WakeUpThreadAction interrupts a thread found by its id.
 * Latches fix when the workers block, start or end, so that each outcome can be predicted.
 */
package com.lorvemex.commonUI.threads.processes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;

class ThreadActionsTest extends HostedTest
{
	@Test
	void checksWhetherAThreadGroupIsInactive() throws Exception
	{
		ThreadGroup group = new ThreadGroup("i3-workers");
		CountDownLatch release = new CountDownLatch(1);
		Thread worker = new Thread(group, () -> {
			try
			{
				release.await();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		});
		worker.start();
		data.put("lorvemex.coreUI.ThreadGroupName", "i3-workers");
		data.put("lorvemex.commonUI.RetryCount", 2);
		data.put("lorvemex.commonUI.RetryDelayMs", 10L);
		// The worker is still blocked on the latch, so the group is active and the check gives
		// False with RetryCount 2 and RetryDelayMs 10 set.
		assertEquals("False", run(new CheckThreadGroupInactive()));
		release.countDown();
		// join returns only after the worker has ended, so the group has no live thread when it is
		// checked again.
		worker.join();
		assertEquals("True", run(new CheckThreadGroupInactive()));
		data.put("lorvemex.coreUI.ThreadGroupName", "none");
		// A group name that matches no group gives NotFound.
		assertEquals("NotFound", run(new CheckThreadGroupInactive()));
	}

	@Test
	void wakesUpAThreadByItsId() throws Exception
	{
		CountDownLatch woken = new CountDownLatch(1);
		CountDownLatch started = new CountDownLatch(1);
		Thread sleeper = new Thread(() -> {
			started.countDown();
			try
			{
				Thread.sleep(60000);
			}
			catch (InterruptedException e)
			{
				woken.countDown();
			}
		});
		sleeper.start();
		// Waiting for started ensures that the sleeper is running before the wake-up is sent.
		started.await();
		assertEquals("Success", run(new GetCurrentThreadIdAction()));
		// The action records the id of the thread that runs it, which is the test thread.
		assertEquals(Thread.currentThread().getId(), data.get("lorvemex.coreUI.ThreadId"));
		data.put("lorvemex.coreUI.ThreadId", sleeper.getId());
		assertEquals("Success", run(new WakeUpThreadAction()));
		// woken counts down only in the catch of InterruptedException, so passing here shows that
		// the action interrupted the sleeper.
		assertTrue(woken.await(5, TimeUnit.SECONDS));
	}
}
