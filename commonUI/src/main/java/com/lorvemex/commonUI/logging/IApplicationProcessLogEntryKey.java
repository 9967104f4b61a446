/*
 * Marker key type that adds nothing to ILogEntryKey and its log entry id.
 */
package com.lorvemex.commonUI.logging;

public interface IApplicationProcessLogEntryKey extends ILogEntryKey
{

}
