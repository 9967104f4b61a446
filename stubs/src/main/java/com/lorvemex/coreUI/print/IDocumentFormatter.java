/* Stand-in for the absent framework: makes a print document from an item. */
package com.lorvemex.coreUI.print;

public interface IDocumentFormatter
{
	IPrintDocument format(Object item, String documentTableId) throws DocumentFormatException;
}
