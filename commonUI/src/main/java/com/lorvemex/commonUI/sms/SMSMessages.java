/*
 * A JAXB-bound root for a batch of SMS messages, written as an smsMessages element with an
 * authentication child followed by a msg wrapper of smsMessage entries. The fields are bound
 * directly and declared as interfaces. The XmlElement type attributes therefore name
 * SMSAuthentication and SMSMessage as the classes JAXB creates when reading. Messages either
 * accumulate through addMsg or are replaced as a whole list by setMsg.
 */
package com.lorvemex.commonUI.sms;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SMSMessages", namespace="http://www.lorvemex.com/core", propOrder={"authentication","msg"})
@XmlRootElement(name = "smsMessages", namespace = "http://www.lorvemex.com/core")
public class SMSMessages implements ISMSMessages {

	private static final Logger logger = Logger.getLogger (SMSMessages.class);
	private static final long serialVersionUID = 1L;
	
	/**
	 * The entity name.
	 */
	public static final String ENTITY_NAME = "smsMessages";

	/**
	 * The entity qualified name.
	 */
	public static final QName ENTITY_QNAME = new QName ("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	/**
	 * The entity data type name.
	 */
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.commonUI.sms.SMSMessages";
	
	/**
	 * The data type
	 */
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType (ENTITY_DATA_TYPE_NAME, ISMSMessages.class.getName ());

	// Without the type attribute, JAXB could not map the ISMSAuthentication interface to a
	// concrete class when unmarshalling.
	@XmlElement(name = "authentication", type = SMSAuthentication.class)
	private ISMSAuthentication authentication = null; 
	// The wrapper is written only when msg is not null, and an empty list still produces an empty
	// msg element.
	@XmlElementWrapper(name = "msg")
	@XmlElement(name = "smsMessage", type = SMSMessage.class)
	private List<ISMSMessage> msg = null;
	
	@Override
	public void setAuthentication(ISMSAuthentication authentication)
			throws PropertyValidationException {
		this.authentication = authentication;
	}

	@Override
	public ISMSAuthentication getAuthentication() {
		// Returns null until an authentication is set, since no default object is created.
		return authentication;
	}

	@Override
	public void setMsg(List<ISMSMessage> msg)
			throws PropertyValidationException {
		this.msg = msg;
	}

	@Override
	public List<ISMSMessage> getMsg() {
		// Returns the live list, or null. Unlike the leaf getters, it substitutes no empty
		// default.
		return this.msg;
	}

	@Override
	public void addMsg(final ISMSMessage smsMessage) {
		
		// The first addMsg creates an ArrayList. After setMsg, additions go straight into the
		// caller's list, which must therefore accept them.
		if (this.msg == null) {
			this.msg = new ArrayList<ISMSMessage>();
		}
		
		this.msg.add(smsMessage);
		
	}

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
	

}
