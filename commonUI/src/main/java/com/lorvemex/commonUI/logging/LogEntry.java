package com.lorvemex.commonUI.logging;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.validators.Key;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * This is the base for all log entries. Each new instance gets the current time, a generated id
 * and the ERROR level by default.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LogEntry", namespace = "http://www.lorvemex.com/core", propOrder = { "entryDateTime","logEntryId", "logEntryType" })
@XmlRootElement(name= "logEntry", namespace="http://www.lorvemex.com/core")
public abstract class LogEntry implements ILogEntry{
	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "logEntry";
	public static final QName ENTITY_QNAME = new QName(
			"http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	private Date entryDateTime = new Date();
	// Every entry gets a fresh id when it is created. setLogEntryId, setId and setKeyProperties
	// can replace it, for example when an entry is loaded.
	private String logEntryId = StringUtils.getReverseVMID();
	private LogEntryType logEntryType = LogEntryType.ERROR;

	/**
	 * Sets the log entries message level.
	 */
	public void setLogEntryType(LogEntryType logEntryType)
			throws PropertyValidationException {
		this.logEntryType = logEntryType;
	}

	public LogEntryType getLogEntryType() {
		return logEntryType;
	}

	/**
	 * Sets the date and time of the log entry
	 */
	public void setEntryDateTime(Date entryDateTime)
			throws PropertyValidationException {
		this.entryDateTime = entryDateTime;
	}

	public Date getEntryDateTime() {
		return entryDateTime;
	}

	/**
	 * Sets the logEntryId key property 
	 */
	@Key
	public void setLogEntryId(String logEntryId)
			throws PropertyValidationException {
		this.logEntryId = logEntryId;
	}

	/**
	 * Returns the logEntryId key property 
	 */
	public String getLogEntryId() {
		// Unlike getId, which returns the raw field, this returns "" when the id is null.
		return ( this.logEntryId == null ? "" : this.logEntryId ) ; 
	}

	/**
	 * Returns the log entry key for this entry
	 */
	@Override
	public ILogEntryKey getKey() {
		return new LogEntryKey(logEntryId);
	}

	/**
	 * Set the keys for this entry to the given key
	 */
	@Override
	public void setKeyProperties(ILogEntryKey key) {
		// This throws NullPointerException if key is null.
		this.logEntryId = key.getLogEntryId();
		// There is nothing else to do here as there is only one key property of interest.
	}

	/**
	 * Get the primary id of this object
	 */
	public String getId() {
		return logEntryId;
	}

	/**
	 * Sets the id (this is the logEntryId key property)
	 */
	public void setId(String id) {
		this.logEntryId = id;
	}

	/**
	 * Sets the log entries message level via it position/ordinal
	 */
	public void setLogEntryTypeOrdinal(int logEntryType)
			throws PropertyValidationException {
		// Go through each ordinal defined in the LogEntryType enum and look for a match.
		boolean isValid = false;
		// The loop accepts only ordinals from 0 to values().length - 1; anything else is rejected
		// below. Reordering the LogEntryType constants changes the meaning of any ordinals already
		// stored.
		LogEntryType[] messageTypes = LogEntryType.values();
		for (int i = 0; i < messageTypes.length; i++) {
			if(messageTypes[i].ordinal() == logEntryType){
				setLogEntryType(messageTypes[i]);
				isValid = true;
				break;
			}
		}
		if(isValid == false) { // Ordinal given is invalid, throw a validation error
			throw new PropertyValidationException("LogEntryTypeOrdinal", null, "InvalidType", "INVALID_TYPE");
		}
	}

	// This throws NullPointerException if the type was set to null.
	public int getLogEntryTypeOrdinal() {
		// Get the logEntryType and return its position/ordinal.
		return getLogEntryType().ordinal();
	}

}
