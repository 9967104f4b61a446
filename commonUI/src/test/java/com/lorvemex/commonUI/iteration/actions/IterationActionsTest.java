/*
 * Checks the iterator actions. One action prepares the iteration from lorvemex.coreUI.Iterable,
 * and each later run of the iterate action puts the next item in lorvemex.coreUI.IteratorItem.
 * Once the items run out, it reports Completed.
 */
package com.lorvemex.commonUI.iteration.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.core.application.process.ApplicationProcessException;

class IterationActionsTest extends HostedTest
{
	@Test
	void iteratesACopyOfAList() throws Exception
	{
		List<String> items = new ArrayList<>(List.of("a", "b"));
		data.put("lorvemex.coreUI.Iterable", items);
		data.put("lorvemex.coreUI.MakeCopy", true);
		assertEquals("Success", run(new GetIteratorAction()));
		// The source list is emptied after preparation, yet both items still come back, which
		// shows that MakeCopy took a copy.
		items.clear();
		assertEquals("Next", run(new IterateAction()));
		assertEquals("a", data.get("lorvemex.coreUI.IteratorItem"));
		assertEquals("Next", run(new IterateAction()));
		// After the last item, the action reports Completed and sets the current item to null.
		assertEquals("Completed", run(new IterateAction()));
		assertNull(data.get("lorvemex.coreUI.IteratorItem"));
	}

	@Test
	void iteratesAnArrayAndRefusesOtherObjects() throws Exception
	{
		// A primitive int array is accepted, and its element comes back boxed as 7.
		data.put("lorvemex.coreUI.Iterable", new int[] { 7 });
		assertEquals("Success", run(new GetIteratorAction()));
		assertEquals("Next", run(new IterateAction()));
		assertEquals(7, data.get("lorvemex.coreUI.IteratorItem"));
		data.put("lorvemex.coreUI.Iterable", "text");
		// A String is neither an Iterable nor an array, so preparing the iteration throws an
		// ApplicationProcessException.
		assertThrows(ApplicationProcessException.class, () -> run(new GetIteratorAction()));
	}
}
