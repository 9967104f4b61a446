/*
 * Base keyed log entry that holds a date-time, a string id and a LogEntryType. ILogEntryKey
 * carries the same id under the same property name. Any setter may throw
 * PropertyValidationException.
 */
package com.lorvemex.commonUI.logging;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Date;

public interface ILogEntry extends IKeyedEntity<ILogEntryKey>
{
    public final static String  PROPERTY_LOG_ENTRY_ID         = "logEntryId";
    
    public void setEntryDateTime(Date entryDateTime) throws PropertyValidationException;

    public Date getEntryDateTime();

    public void setLogEntryId(String logEntryId) throws PropertyValidationException;

    public String getLogEntryId();

    public void setLogEntryType(LogEntryType logEntryType) throws PropertyValidationException;

    public LogEntryType getLogEntryType();

}
