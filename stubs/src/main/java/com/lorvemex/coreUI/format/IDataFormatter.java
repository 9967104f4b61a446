/* Stand-in for the absent framework: formats and parses values for a locale. */
package com.lorvemex.coreUI.format;

public interface IDataFormatter
{
}
