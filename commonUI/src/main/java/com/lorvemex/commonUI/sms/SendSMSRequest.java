/*
 * Wraps one SMSMessages batch as the root element of a send request, which is the payload
 * CreateSendSMSRequestAction builds and places in its output data. JAXB binds the single messages
 * field directly, and the getter and setter pass the same reference through with no default value.
 */
package com.lorvemex.commonUI.sms;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Represents a SMS request with a list of messages to send.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "SendSMSRequest",
    namespace = "http://www.lorvemex.com/core",
    propOrder = { "messages"
    })
@XmlRootElement(name = "sendSMSRequest", namespace = "http://www.lorvemex.com/core")
public class SendSMSRequest
    implements ISendSMSRequest
{

  private final static Logger logger = Logger.getLogger(SendSMSRequest.class);
  private static final long serialVersionUID = 1L;
  public static final String ENTITY_NAME = "sendSMSRequest";
  public static final QName ENTITY_QNAME =
      new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
  public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.commonUI.sms.SendSMSRequest";
  public static final IApplicationProcessDataType ENTITY_DATA_TYPE =
      new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, ISendSMSRequest.class.getName());

  // The field is typed as the interface, so type = SMSMessages.class tells JAXB which concrete
  // class to create when unmarshalling and which mapping to use when marshalling.
  @XmlElement(name = "messages", type = SMSMessages.class)
  private ISMSMessages messages = null;

  @Override
  public void setMessages(ISMSMessages messages)
      throws PropertyValidationException
  {
    this.messages = messages;
  }

  @Override
  public ISMSMessages getMessages()
  {
    // Unlike the string getters in the sibling classes, this returns null when no messages were
    // set.
    return this.messages;
  }

  @Override
  public QName getEntityQName()
  {
    return ENTITY_QNAME;
  }
}
