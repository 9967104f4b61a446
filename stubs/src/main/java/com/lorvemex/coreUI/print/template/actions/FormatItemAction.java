/* Stand-in for the absent framework: the data names of formatting an item. */
package com.lorvemex.coreUI.print.template.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

public final class FormatItemAction
{
	public static final IApplicationProcessDataType DOCUMENT_TABLE_ID_DATA = new ApplicationProcessDataType("lorvemex.coreUI.DocumentTableId", String.class.getName());

	public static final IApplicationProcessDataType WRAP_DATA = new ApplicationProcessDataType("lorvemex.coreUI.Wrap", Boolean.class.getName());

	private FormatItemAction()
	{
	}
}
