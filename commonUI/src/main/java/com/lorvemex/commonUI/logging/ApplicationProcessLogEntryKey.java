/*
 * Identifies an ApplicationProcessLogEntry by its log entry id. Storing, marking dirty and listing
 * the id as a component all come from LogEntryKey, and this class overrides only the two qualified
 * names.
 */
package com.lorvemex.commonUI.logging;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ApplicationProcessLogEntryKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "applicationProcessLogEntryKey", namespace = "http://www.lorvemex.com/core")
public class ApplicationProcessLogEntryKey extends LogEntryKey implements IApplicationProcessLogEntryKey {

	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "applicationProcessLogEntryKey";
	public static final QName ENTITY_QNAME = new QName(
			"http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/**
	 * Leaves the id as the empty string set by LogEntryKey; JAXB needs a no-argument constructor
	 * to unmarshal.
	 */
	public ApplicationProcessLogEntryKey() {
		
	}

	public ApplicationProcessLogEntryKey(String id) {
		super(id);
	}

	/**
	 * Names the entity type this key points to, as opposed to getEntityQName, which names the key
	 * type itself.
	 */
	@Override
	public QName getKeyedEntityQName() {
		return ApplicationProcessLogEntry.ENTITY_QNAME;
	}

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
}
