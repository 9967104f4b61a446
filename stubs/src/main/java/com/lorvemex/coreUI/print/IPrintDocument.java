/* Stand-in for the absent framework: a device-neutral document: a title, the page definition it came from, and
 * its pages of text lines. */
package com.lorvemex.coreUI.print;

import java.util.List;

public interface IPrintDocument extends java.io.Serializable
{
	String getTitle();

	String getPageDefinitionUrl();

	List<List<String>> getPages();
}
