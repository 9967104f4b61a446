/*
 * Resolves a resource from its type, name and resolve type, which are set in the data map before
 * each test. The theme comes either from data or from the view. RELATIVE yields a
 * classpath-relative path, ABSOLUTE the class loader's URL, and STREAM an open stream under a
 * separate data name.
 */
package com.lorvemex.commonUI.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;

class ResolveResourceActionTest extends HostedTest
{
	@BeforeEach
	void resource()
	{
		data.put("lorvemex.commonUI.ResourceType", "skins");
		data.put("lorvemex.commonUI.ResourceName", "site.css");
		data.put("lorvemex.commonUI.ResolveType", "RELATIVE");
	}

	@Test
	void findsTheResourceInTheThemeThenTheParentTheme() throws Exception
	{
		data.put("lorvemex.commonUI.ThemeName", "blue");
		data.put("lorvemex.commonUI.ParentThemeName", "base");
		// site.css is found in the blue theme, so the relative path names blue and not base.
		assertEquals("Success", run(new ResolveResourceAction()));
		assertEquals("skins/blue/site.css", data.get("lorvemex.commonUI.ResourceURL"));
		data.put("lorvemex.commonUI.ResourceName", "base.css");
		data.put("lorvemex.commonUI.ResolveType", "STREAM");
		// base.css is read through STREAM, which relies on the fallback to the parent theme named
		// in the method. try-with-resources closes the stream.
		assertEquals("Success", run(new ResolveResourceAction()));
		try (InputStream in = (InputStream) data.get("lorvemex.commonUI.Resource"))
		{
			assertEquals("body{}\n", new String(in.readAllBytes()));
		}
	}

	@Test
	void themeComesFromTheViewAndAMissingResourceIsNotFound() throws Exception
	{
		host.getView().setTheme("blue");
		data.put("lorvemex.commonUI.ResolveType", "ABSOLUTE");
		assertEquals("Success", run(new ResolveResourceAction()));
		// With no theme name in the data, the view's theme blue is used. The absolute form equals
		// the class loader's URL for the same file.
		assertEquals(getClass().getClassLoader().getResource("skins/blue/site.css").toExternalForm(),
			data.get("lorvemex.commonUI.ResourceURL"));
		data.put("lorvemex.commonUI.ResourceName", "missing.css");
		assertEquals("NotFound", run(new ResolveResourceAction()));
		data.put("lorvemex.commonUI.ResolveType", "COPY");
		// With COPY the missing resource gives Fail instead of NotFound.
		assertEquals("Fail", run(new ResolveResourceAction()));
	}
}
