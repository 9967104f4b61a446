/* Stand-in for the absent framework: process data meant to hold only values that can be written as XML. */
package com.lorvemex.core.application.process;

public interface IXMLApplicationProcessData extends IApplicationProcessData
{
}
