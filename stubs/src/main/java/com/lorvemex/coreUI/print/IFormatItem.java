/* Stand-in for the absent framework: an item to format together with process data. */
package com.lorvemex.coreUI.print;

import com.lorvemex.core.application.process.IApplicationProcessData;

public interface IFormatItem extends java.io.Serializable
{
	void addData(IApplicationProcessData data);
}
