/*
 * Key for log entries, identified by the logEntryId string that ILogEntry also exposes.
 */
package com.lorvemex.commonUI.logging;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

public interface ILogEntryKey extends IEntityKey
{
    public final static String  PROPERTY_LOG_ENTRY_ID         = "logEntryId";
 
    public void setLogEntryId(String logEntryId) throws PropertyValidationException;

    public String getLogEntryId();

}
