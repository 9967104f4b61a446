/*
 * A JAXB-bound ISMSAuthentication that writes its product token as the only child of an
 * smsAuthentication root element in the core namespace. Field access lets JAXB read and write
 * productToken directly, without the accessors. As a result, a null token is left out of the XML,
 * while getproductToken reports it to Java callers as an empty string.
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
@XmlType(name = "SMSAuthentication", namespace="http://www.lorvemex.com/core", propOrder={"productToken"})
@XmlRootElement(name = "smsAuthentication", namespace = "http://www.lorvemex.com/core")
public class SMSAuthentication implements ISMSAuthentication {
	
	private static final Logger logger = Logger.getLogger (SMSAuthentication.class);
	private static final long serialVersionUID = 1L;
	
	/**
	 * The entity name.
	 */
	public static final String ENTITY_NAME = "smsAuthentication";

	/**
	 * The entity qualified name.
	 */
	public static final QName ENTITY_QNAME = new QName ("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	/**
	 * The entity data type name.
	 */
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.commonUI.sms.SMSAuthentication";
	
	/**
	 * The data type
	 */
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType (ENTITY_DATA_TYPE_NAME, ISMSAuthentication.class.getName ());

	
	// Starts as null. JAXB fills it directly when unmarshalling, so an absent element leaves it
	// null.
	private String productToken = null;

	@Override
	public void setproductToken(String productToken)
			throws PropertyValidationException {
		// Stores the value, null included, without any check, even though
		// PropertyValidationException is declared.
		this.productToken = productToken;
		
	}

	@Override
	public String getproductToken() {
		// Turns null into an empty string so callers never receive null. A token set to an empty
		// string reads back the same way, so the two cases look identical to callers.
		return this.productToken == null?"":productToken;
	}
	

	@Override
	public QName getEntityQName() {
		// Every instance returns the shared static QName, which matches the name and namespace
		// given in XmlRootElement.
		return ENTITY_QNAME;
	}


}
