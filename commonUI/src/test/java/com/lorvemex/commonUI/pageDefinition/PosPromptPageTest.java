package com.lorvemex.commonUI.pageDefinition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

class PosPromptPageTest
{
	@Test
	void aPromptPageIsReadFromItsRetailXml() throws Exception
	{
		String xml = "<r:posPromptPage xmlns:r='http://www.lorvemex.com/retail'><r:scannerEnabled>always</r:scannerEnabled>"
			+ "<r:scannerDataName>scan</r:scannerDataName><r:mSREnabled>true</r:mSREnabled><r:mSRDataName>card</r:mSRDataName></r:posPromptPage>";
		PosPromptPage page = (PosPromptPage) JAXBContext.newInstance(PosPromptPage.class).createUnmarshaller().unmarshal(new StringReader(xml));
		assertEquals("always", page.getScannerEnabled());
		assertEquals("scan", page.getScannerDataName());
		assertTrue(page.getMSREnabled());
		assertEquals("card", page.getMSRDataName());
	}
}
