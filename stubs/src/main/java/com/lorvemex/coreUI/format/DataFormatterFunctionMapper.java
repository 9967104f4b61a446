/* Stand-in for the absent framework: EL functions of formatting; it hands the formatter to the EL context. */
package com.lorvemex.coreUI.format;

import javax.el.ELContext;

import com.lorvemex.core.el.StaticMethodsFunctionMapper;

public class DataFormatterFunctionMapper extends StaticMethodsFunctionMapper
{
	/** Sets the formatter that the format function of expressions in the context uses. */
	public static void setDataFormatter(ELContext context, IDataFormatter formatter)
	{
		context.putContext(IDataFormatter.class, formatter);
	}

}
