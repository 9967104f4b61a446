/*
 * A JAXB-bound ISMSMessageBody, written as an smsMessageBody element with type and content
 * children in that order. JAXB binds the fields directly, so a null field is left out of the XML,
 * while the getters return an empty string for it. getEntityQName returns the shared static QName,
 * whose name and namespace match the XmlRootElement.
 */
package com.lorvemex.commonUI.sms;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SMSMessageBody", namespace="http://www.lorvemex.com/core", propOrder={"type","content"})
@XmlRootElement(name = "smsMessageBody", namespace = "http://www.lorvemex.com/core")
public class SMSMessageBody implements ISMSMessageBody {
	
	private static final Logger logger = Logger.getLogger (SMSMessageBody.class);
	private static final long serialVersionUID = 1L;
	
	/**
	 * The entity name.
	 */
	public static final String ENTITY_NAME = "smsMessageBody";

	/**
	 * The entity qualified name.
	 */
	public static final QName ENTITY_QNAME = new QName ("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	/**
	 * The entity data type name.
	 */
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.commonUI.sms.SMSMessageBody";
	
	/**
	 * The data type
	 */
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType (ENTITY_DATA_TYPE_NAME, ISMSMessageBody.class.getName ());

	
	// Both fields start as null, and the setters store whatever is passed, null included, without
	// any check despite the declared exception.
	private String type = null;
	private String content = null;

	@Override
	public void setType(String type) throws PropertyValidationException {
		this.type = type;
	}

	@Override
	public String getType() {
		// Turns null into an empty string, so an unmarshalled body with no type element still
		// yields a non-null value.
		return this.type == null?"":this.type;
	}

	@Override
	public void setContent(String content) throws PropertyValidationException {
		this.content = content;
	}

	@Override
	public String getContent() {
		// Content follows the same rule: a missing content element reads as an empty string, not
		// null.
		return this.content == null?"":this.content;
	}
	

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}


}
