/*
 * Extends the base log entry with the string fields an application process log records: device,
 * location, process, user and reference identifiers, a message base, id and text, an entry type,
 * and an exception summary and detail. The PROPERTY_ constants name each property, including the
 * inherited entry date-time, log entry id and log entry type, and give the type's ordinal a name
 * of its own. Each setter declares PropertyValidationException, which lets an implementation
 * refuse a value.
 */
package com.lorvemex.commonUI.logging;

import com.lorvemex.core.entities.PropertyValidationException;

public interface IApplicationProcessLogEntry   extends ILogEntry
{
    public final static String  PROPERTY_DEVICE_ID              = "deviceId";
    public final static String  PROPERTY_ENTRY_DATE_TIME        = "entryDateTime";
    public final static String  PROPERTY_ENTRY_TYPE             = "entryType";
    public final static String  PROPERTY_LOCATION_ID            = "locationId";
    public final static String  PROPERTY_LOG_ENTRY_ID           = "logEntryId";
    public final static String  PROPERTY_LOG_ENTRY_TYPE         = "logEntryType";
    /**
     * Names the LogEntryType ordinal as a property separate from the enum value itself; by
     * declaration order ERROR is 0, WARNING 1, INFORMATION 2 and DEBUG 3.
     */
    public final static String  PROPERTY_LOG_ENTRY_TYPE_ORDINAL = "logEntryTypeOrdinal";
    public final static String  PROPERTY_MESSAGE_BASE           = "messageBase";
    public final static String  PROPERTY_MESSAGE_ID             = "messageId";
    public final static String  PROPERTY_MESSAGE_TEXT           = "messageText";
    public final static String  PROPERTY_PROCESS_ID             = "processId";
    public final static String  PROPERTY_REFERENCE_ID           = "referenceId";
    public final static String  PROPERTY_USER_ID                = "userId";
    public final static String  PROPERTY_EXCEPTION_DETAIL       = "exceptionDetail";
    public final static String  PROPERTY_EXCEPTION_SUMMARY      = "exceptionSummary";
    
    public void setDeviceId(String deviceId) throws PropertyValidationException;

    public String getDeviceId();

    /**
     * entryType is a free String, distinct from the inherited accessors that take and return the
     * LogEntryType enum.
     */
    public void setEntryType(String entryType) throws PropertyValidationException;

    public String getEntryType();

    public void setLocationId(String locationId) throws PropertyValidationException;

    public String getLocationId();

    public void setMessageBase(String messageBase) throws PropertyValidationException;

    public String getMessageBase();

    public void setMessageId(String messageId) throws PropertyValidationException;

    public String getMessageId();

    public void setMessageText(String messageText) throws PropertyValidationException;

    public String getMessageText();

    /**
     * The summary and the detail are both plain strings, and this interface fixes no length or
     * format for either.
     */
    public void setExceptionDetail(String exceptionDetail) throws PropertyValidationException;

    public String getExceptionDetail();

    public void setExceptionSummary(String exceptionSummary) throws PropertyValidationException;

    public String getExceptionSummary();

    public void setProcessId(String processId) throws PropertyValidationException;

    public String getProcessId();

    public void setReferenceId(String referenceId) throws PropertyValidationException;

    public String getReferenceId();

    public void setUserId(String userId) throws PropertyValidationException;

    public String getUserId();
}
