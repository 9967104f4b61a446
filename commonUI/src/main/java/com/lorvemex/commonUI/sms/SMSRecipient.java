/*
 * A JAXB-bound ISMSRecipient, written as an smsRecipient element with a single number child, and
 * used for each entry of an SMSMessage's to list. propOrder is given as one string rather than an
 * array, which Java annotations allow when there is a single element. The number field is bound
 * directly, so a null number is left out of the XML.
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
@XmlType(name = "SMSRecipient", namespace="http://www.lorvemex.com/core", propOrder="number")
@XmlRootElement(name = "smsRecipient", namespace = "http://www.lorvemex.com/core")
public class SMSRecipient implements ISMSRecipient {
	
	private static final Logger logger = Logger.getLogger (SMSRecipient.class);
	private static final long serialVersionUID = 1L;
	
	/**
	 * The entity name.
	 */
	public static final String ENTITY_NAME = "smsRecipient";

	/**
	 * The entity qualified name.
	 */
	public static final QName ENTITY_QNAME = new QName ("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	/**
	 * The entity data type name.
	 */
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.commonUI.sms.SMSRecipient";
	
	/**
	 * The data type
	 */
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType (ENTITY_DATA_TYPE_NAME, ISMSRecipient.class.getName ());
	
	private String number = null;

	@Override
	public void setNumber(String number) throws PropertyValidationException {
		// Stores the number as given. Nothing here normalises or validates its format.
		this.number = number;
	}

	@Override
	public String getNumber() {
		// Turns null into an empty string, so callers can use the result without a null check.
		return this.number == null?"":this.number;
	}

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
	

}
