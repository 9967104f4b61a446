/*
 * Runs the random-number action fifty times with a floor of 5 and a limit of 8 and checks that
 * each result lands in 5 to 7, so the floor is inclusive and the limit exclusive.
 */
package com.lorvemex.commonUI.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.math.actions.GenerateRandomNumberAction;

class GenerateRandomNumberActionTest extends HostedTest
{
	@Test
	void generatesBetweenFloorAndLimit() throws Exception
	{
		data.put(GenerateRandomNumberAction.LIMIT_DATA_TYPE_NAME, 8);
		data.put(GenerateRandomNumberAction.FLOOR_DATA_TYPE_NAME, 5);
		for (int i = 0; i < 50; i++)
		{
			assertEquals("Success", run(new GenerateRandomNumberAction()));
			int n = (Integer) data.get(GenerateRandomNumberAction.RANDOM_NUMBER_DATA_TYPE_NAME);
			assertTrue(n >= 5 && n < 8, "out of range: " + n);
		}
	}
}
