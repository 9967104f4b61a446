/* Stand-in for the absent framework: process data meant to hold only values that can be written as XML
 * (callers check each value with XMLBindingUtils.checkSerializable). */
package com.lorvemex.core.application.process;

public class XMLApplicationProcessData extends ApplicationProcessData implements IXMLApplicationProcessData
{
	private static final long serialVersionUID = 1L;
}
