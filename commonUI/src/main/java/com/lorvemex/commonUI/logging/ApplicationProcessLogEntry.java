/*
 * Holds one application process log record on top of the id, timestamp and level kept by LogEntry,
 * and maps it to XML in the core namespace. Each string property has a setter marked with
 * @ValidateString, whose bounds mostly come from the length constants. Each getter turns a null
 * field into an empty string. The exception summary and detail setters also cut over-long input
 * themselves. getKey and getEntityQName link the entry to ApplicationProcessLogEntryKey and to its
 * own qualified name.
 */
package com.lorvemex.commonUI.logging;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * propOrder names only the eleven fields declared here; the inherited fields are ordered by the
 * XmlType on LogEntry.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ApplicationProcessLogEntry", namespace = "http://www.lorvemex.com/core", propOrder = {
		"deviceId", "entryType", "locationId", "messageBase","messageId", "messageText",
		"processId", "referenceId", "userId", "exceptionSummary", "exceptionDetail" })
@XmlRootElement(name = "applicationProcessLogEntry", namespace = "http://www.lorvemex.com/core")
public class ApplicationProcessLogEntry extends LogEntry implements
		IApplicationProcessLogEntry {

	private static final long serialVersionUID = 1L;
	public static final String ENTITY_NAME = "applicationProcessLogEntry";
	public static final QName ENTITY_QNAME = new QName(
			"http://www.lorvemex.com/core", ENTITY_NAME, "core");

	public static final int MAX_ENTRY_TYPE_LENGTH = 255;
	public static final int MAX_MESSAGE_TEXT_LENGTH = 512;
	public static final int MAX_SUMMARY_TEXT_LENGTH = 2000;
	// 1048576 is 1024 × 1024 characters.
	public static final int MAX_DETAIL_TEXT_LENGTH = 1048576;
	public static final int MAX_REFERENCE_ID_LENGTH = 128;
	public static final int MAX_DEVICE_ID_LENGTH = 40;
	public static final int MAX_LOCATION_ID_LENGTH = 20;
	public static final int MAX_USER_ID_LENGTH = 20;

	// Fields start as null, and the getters report null as an empty string, so a caller cannot
	// tell an unset value from one set to an empty string.
	private String deviceId = null;
	private String entryType = null;
	private String locationId = null;
	private String messageBase = null;
	private String messageId = null;
	private String messageText = null;
	private String exceptionSummary = null;
	private String exceptionDetail = null;
	private String processId = null;
	private String referenceId = null;
	private String userId = null;
	
	@Override
	@ValidateString(maxLength = MAX_DEVICE_ID_LENGTH, minLength = 0)
	public void setDeviceId(String deviceId) throws PropertyValidationException {
		this.deviceId = deviceId;
	}

	public String getDeviceId() {
		return (deviceId == null) ? "" : deviceId; 
	}
	
	

	@Override
	@ValidateString(maxLength = MAX_ENTRY_TYPE_LENGTH)
	public void setEntryType(String entryType) throws PropertyValidationException {
		this.entryType = entryType;
	}

	public String getEntryType() {
		return (entryType == null) ? "" : entryType;
	}
	
	@ValidateString(maxLength = MAX_LOCATION_ID_LENGTH, minLength = 0)
	public void setLocationId(String locationId) throws PropertyValidationException {
		this.locationId = locationId;
	}

	public String getLocationId() {
		return (locationId == null) ? "" : locationId; 
	}
	
	@Override
	@ValidateString(maxLength = 100, minLength = 0)
	public void setMessageBase(String messageBase) throws PropertyValidationException {
		this.messageBase = messageBase;
	}

	@Override
	public String getMessageBase() {
		return (messageBase == null) ? "" : messageBase; 
	}
	
	@Override
	@ValidateString(maxLength = 200, minLength = 0)
	public void setMessageId(String messageId) throws PropertyValidationException {
		this.messageId = messageId;
	}

	@Override
	public String getMessageId() {
		return (messageId == null) ? "" : messageId; 
	}
	
	@Override
	@ValidateString(maxLength = MAX_MESSAGE_TEXT_LENGTH, minLength = 0)
	public void setMessageText(String messageText) throws PropertyValidationException {
		this.messageText = messageText;
	}

	@Override
	public String getMessageText() {
		return (messageText == null) ? "" : messageText; 
	}
	
	/**
	 * Stores the summary, truncated to MAX_SUMMARY_TEXT_LENGTH characters.
	 */
	@Override
	@ValidateString(maxLength = MAX_SUMMARY_TEXT_LENGTH, minLength = 0)
	public void setExceptionSummary(String exceptionSummary) throws PropertyValidationException {
		// Example: a 2500-character summary is stored as its first 2000 characters. A summary of
		// up to 2000 characters is kept whole, and null is stored as null and read back as an
		// empty string.
		if (exceptionSummary != null && exceptionSummary.length() > MAX_SUMMARY_TEXT_LENGTH) {
			this.exceptionSummary = exceptionSummary.substring(0, MAX_SUMMARY_TEXT_LENGTH);
		}else{
			this.exceptionSummary = exceptionSummary;
		}
	}

	@Override
	public String getExceptionSummary() {
		return (exceptionSummary == null) ? "" : exceptionSummary; 
	}
	
	/**
	 * Stores the detail, truncated to MAX_DETAIL_TEXT_LENGTH characters.
	 */
	@Override
	@ValidateString(maxLength = MAX_DETAIL_TEXT_LENGTH, minLength = 0)
	public void setExceptionDetail(String exceptionDetail) throws PropertyValidationException {
		// Example: a detail of 1048577 characters loses its last character. Anything up to
		// MAX_DETAIL_TEXT_LENGTH is stored unchanged.
		if (exceptionDetail != null && exceptionDetail.length() > MAX_DETAIL_TEXT_LENGTH) {
			this.exceptionDetail = exceptionDetail.substring(0, MAX_DETAIL_TEXT_LENGTH);
		}else{
			this.exceptionDetail = exceptionDetail;
		}
	}

	public String getExceptionDetail() {
		return (exceptionDetail == null) ? "" : exceptionDetail; 
	}
	
	@Override
	@ValidateString(maxLength = 200, minLength = 0)
	public void setProcessId(String processId) throws PropertyValidationException {
		this.processId = processId;
	}

	public String getProcessId() {
		return (processId == null) ? "" : processId; 
	}
	
	@Override
	@ValidateString(maxLength = MAX_REFERENCE_ID_LENGTH, minLength = 1)
	public void setReferenceId(String referenceId) throws PropertyValidationException {
		this.referenceId = referenceId;
	}

	public String getReferenceId() {
		return (referenceId == null) ? "" : referenceId; 
	}
	
	@Override
	@ValidateString(maxLength = MAX_USER_ID_LENGTH, minLength = 1)
	public void setUserId(String userId) throws PropertyValidationException {
		this.userId = userId;
	}

	public String getUserId() {
		return (userId == null) ? "" : userId; 
	}
	

	@Override
	public IApplicationProcessLogEntryKey getKey() {
		// Builds a new key on each call, so it always reflects the current id. Unlike
		// LogEntry.getKey, which passes the raw field, this passes getLogEntryId, so a null id
		// becomes an empty-string key.
		return new ApplicationProcessLogEntryKey(this.getLogEntryId());
	}

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
}
