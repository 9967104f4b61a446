/*
 * A JAXB-bound ISMSMessage that describes one outgoing SMS as an smsMessage element whose children
 * follow the propOrder sequence. JAXB reads and writes the fields directly, so an unset property
 * stays null and is left out of the XML. The scalar getters, by contrast, report null as an empty
 * string or as 0 to Java callers. Recipients and body are declared as interfaces, and the
 * XmlElement type attributes tell JAXB to create SMSRecipient and SMSMessageBody when reading. The
 * allowed-channel and recipient lists are created lazily by the add methods.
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
@XmlType(name = "SMSMessage", namespace="http://www.lorvemex.com/core", propOrder={"allowedChannels","from","to","minimumNumberOfMessageParts","maximumNumberOfMessageParts","body","dcs"})
@XmlRootElement(name = "smsMessage", namespace = "http://www.lorvemex.com/core")
public class SMSMessage implements ISMSMessage {
	
	private static final Logger logger = Logger.getLogger (SMSMessage.class);
	private static final long serialVersionUID = 1L;
	
	/**
	 * The entity name.
	 */
	public static final String ENTITY_NAME = "smsMessage";

	/**
	 * The entity qualified name.
	 */
	public static final QName ENTITY_QNAME = new QName ("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	/**
	 * The entity data type name.
	 */
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.commonUI.sms.SMSMessage";
	
	/**
	 * The data type
	 */
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType (ENTITY_DATA_TYPE_NAME, ISMSMessage.class.getName ());

	private List<String> allowedChannels = null;
	private String from = null;
	// Written as a to wrapper holding one smsRecipient child per entry. A null list leaves out the
	// wrapper entirely, while an empty list writes an empty wrapper.
	@XmlElementWrapper(name = "to")
	@XmlElement(name = "smsRecipient", type = SMSRecipient.class)
	private List<ISMSRecipient> to = null;
	// These fields are boxed Integers, so an unset value stays null and is left out of the XML. A
	// primitive int would always be written, as 0.
	private Integer minimumNumberOfMessageParts = null;
	private Integer maximumNumberOfMessageParts = null;
	// The type attribute is needed because JAXB cannot instantiate the ISMSMessageBody interface
	// when unmarshalling.
	@XmlElement(name = "body", type = SMSMessageBody.class)
	private ISMSMessageBody body = null;
	private Integer dcs = null;
	
	@Override
	public void setAllowedChannels(List<String> allowedChannels)
			throws PropertyValidationException {
		// Keeps the caller's list reference without copying it, so later changes made through
		// either reference are seen by both.
		this.allowedChannels = allowedChannels; 
	}

	@Override
	public List<String> getAllowedChannels() {
		return this.allowedChannels;
	}

	@Override
	public void setFrom(String from) throws PropertyValidationException {
		this.from = from;
	}

	@Override
	public String getFrom() {
		// Turns a null sender into an empty string for callers.
		return this.from == null?"":from;
	}

	@Override
	public void setTo(List<ISMSRecipient> to)
			throws PropertyValidationException {
		this.to = to;		
	}

	@Override
	public List<ISMSRecipient> getTo() {
		// May return null until setTo or addRecipient has run, unlike the string getters, which
		// never return null.
		return this.to;
	}

	@Override
	public void setMinimumNumberOfMessageParts(int minimumNumberOfMessageParts)
			throws PropertyValidationException {
		this.minimumNumberOfMessageParts = minimumNumberOfMessageParts;
	}
	

	@Override
	public int getMinimumNumberOfMessageParts() {
		// An unset count reads as 0, the same as an explicit 0, so Java callers cannot tell the
		// two apart. In the XML they differ, because null is left out and 0 is written.
		return this.minimumNumberOfMessageParts == null?0:minimumNumberOfMessageParts;
	}

	@Override
	public void setMaximumNumberOfMessageParts(int maximumNumberOfMessageParts)
			throws PropertyValidationException {
		this.maximumNumberOfMessageParts = maximumNumberOfMessageParts;
	}
	

	@Override
	public int getMaximumNumberOfMessageParts() {
		return this.maximumNumberOfMessageParts == null?0:maximumNumberOfMessageParts;
	}
	
	@Override
	public void setBody(ISMSMessageBody body) throws PropertyValidationException {
		this.body = body;
	}

	@Override
	public ISMSMessageBody getBody() {
		return this.body; 
	}

	@Override
	public void setDcs(int dcs) throws PropertyValidationException {
		this.dcs = dcs;
	}

	@Override
	public int getDcs() {
		// Uses the same null-to-0 rule as the part counts. For example, a new message reports a
		// dcs of 0 and writes no dcs element.
		return this.dcs == null ? 0 : this.dcs;
	}

	@Override
	public void addAllowedChannel(final String allowedChannel) {
		
		// The first call on a new message creates an ArrayList. If the list came from
		// setAllowedChannels, the add goes into the caller's list, which must therefore accept
		// additions.
		if (this.allowedChannels == null) {
			this.allowedChannels = new ArrayList<String>();
		}
		
		this.allowedChannels.add(allowedChannel);
		
	}
	
	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}

	@Override
	public void addRecipient(final ISMSRecipient recipient) {
		
		// Follows the same lazy pattern as addAllowedChannel. For example, two calls on a new
		// message leave to with a size of 2.
		if (this.to == null) {
			this.to = new ArrayList<ISMSRecipient>();
		}
		
		this.to.add(recipient);
		
	}
	

}
