/*
 * Turns an image URL into an image key and back into a prefixed URL through the shared data, then
 * checks that a missing URL makes the key action throw.
 */
package com.lorvemex.commonUI.image.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.core.image.IImageKey;
import com.lorvemex.coreUI.processes.UIProcessException;

class ImageActionsTest extends HostedTest
{
	@Test
	void turnsAnImageUrlIntoAKeyAndBack() throws Exception
	{
		data.put(GetImageKeyFromImageUrl.IMAGE_URL_DATA_NAME, "http://shop.example/images/shoes/red.png?v=2");
		assertEquals("Success", run(new GetImageKeyFromImageUrl()));
		// The key id keeps the path after /images/ and drops the host and the query string.
		assertEquals("shoes/red.png", ((IImageKey) data.get(GetImageKeyFromImageUrl.IMAGE_KEY_DATA_NAME)).getImageId());
		data.remove(GetImageKeyFromImageUrl.IMAGE_URL_DATA_NAME);
		// With the URL removed, the prefix action rebuilds a root-relative URL from the key alone.
		assertEquals("Success", run(new GetImageUrlWithPrefixAction()));
		assertEquals("/images/shoes/red.png", data.get(GetImageUrlWithPrefixAction.IMAGE_URL_DATA_NAME));
		data.remove(GetImageKeyFromImageUrl.IMAGE_URL_DATA_NAME);
		// With no URL in the data, the key action throws a UIProcessException instead of returning
		// an outcome.
		assertThrows(UIProcessException.class, () -> run(new GetImageKeyFromImageUrl()));
	}
}
