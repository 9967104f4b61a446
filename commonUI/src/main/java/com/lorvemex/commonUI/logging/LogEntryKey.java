package com.lorvemex.commonUI.logging;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * This is the base key holding a single logEntryId component.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LogEntryKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name= "logEntryKey", namespace="http://www.lorvemex.com/core")
public class LogEntryKey extends BaseEntityKey  implements ILogEntryKey{
	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "logEntryKey";
	public static final QName ENTITY_QNAME = new QName(
			"http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	@XmlTransient
	private String logEntryId = "";

	public LogEntryKey() {
		
	}
	
	/**
	 * The id is stored as given, with no validation and no dirty marking, unlike setLogEntryId.
	 */
	public LogEntryKey(String logEntryId) {
		this.logEntryId = logEntryId;
	}

	/**
	 * Returns the QName of the type of entity this key identifies
	 */
	@Override
	public QName getKeyedEntityQName() {
		return LogEntry.ENTITY_QNAME;
	}
	
	/**
	 * Sets this keys logEntryId
	 */
	@Key
	public void setLogEntryId(String logEntryId)
			throws PropertyValidationException {
		this.logEntryId = logEntryId;
		// Flags the key as changed so that the base key class can tell it has been modified.
		this.markDirty();
	}
	
	/**
	 * Get this keys logEntryId
	 */
	@Override
	public String getLogEntryId() {
		return this.logEntryId;
	}

	/**
	 * Get the primary id property
	 */
	protected String getPrimaryId() {
		return getLogEntryId();
	}

	/**
	 * Set the primary id property to the passed in value
	 */
	protected void setPrimaryId(String values)
			throws PropertyValidationException {
		setLogEntryId(values);
	}

	/**
	 * Get a list of the components of this key
	 */
	public String[][] getComponents() {
		// Returns one name/value pair. A null id appears as a null value.
		String components[][] = {
				{ "logEntryId", this.logEntryId }
				};
		return components;
	}
	
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
}
