/*
 * Models the SMS server's reply to a send request: an overall details text and error code, plus a
 * list of per-message SMSResponseMessege entries. JAXB binds the fields directly in propOrder
 * order. The getters turn a missing details string into "" and a missing error code into 0. The
 * message list, however, is returned exactly as stored and may be null.
 */
package com.lorvemex.commonUI.sms;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Represents the response from the SMS server from the SendSMSRequest call.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "SendSMSResponse",
    namespace = "http://www.lorvemex.com/core",
    propOrder = { "details", "errorCode", "messages"
    })
@XmlRootElement(name = "sendSMSResponse", namespace = "http://www.lorvemex.com/core")
public class SendSMSResponse
    implements ISendSMSResponse
{

  private final static Logger logger = Logger.getLogger(SendSMSResponse.class);
  private static final long serialVersionUID = 1L;
  public static final String ENTITY_NAME = "sendSMSResponse";
  public static final QName ENTITY_QNAME =
      new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
  public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.commonUI.sms.SendSMSResponse";
  public static final IApplicationProcessDataType ENTITY_DATA_TYPE =
      new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, ISendSMSResponse.class.getName());

  private String details = null;

  // Boxed so that an absent error code stays null until getErrorCode maps it to 0.
  private Integer errorCode = null;

  // The wrapper nests the entries as a messages element that holds one smsResponseMessege element
  // for each list item, all in the package's qualified core namespace.
  @XmlElementWrapper(name = "messages")
  @XmlElement(name = "smsResponseMessege", type = SMSResponseMessege.class)
  private List<SMSResponseMessege> messages = null;

  @Override
  public void setDetails(String details)
      throws PropertyValidationException
  {
    this.details = details;
  }

  @Override
  public String getDetails()
  {
    return this.details == null ? "" : this.details;
  }

  @Override
  public void setErrorCode(int errorCode)
      throws PropertyValidationException
  {
    this.errorCode = errorCode;
  }

  @Override
  public int getErrorCode()
  {
    return this.errorCode == null ? 0 : this.errorCode;
  }

  @Override
  public void setMessages(List<SMSResponseMessege> messages)
      throws PropertyValidationException
  {
    // Keeps the caller's list itself, so any later change to that list shows up in this response.
    this.messages = messages;
  }

  @Override
  public List<SMSResponseMessege> getMessages()
  {
    // Returns the stored reference, which is null if no list was set or unmarshalled.
    return this.messages;
  }

  @Override
  public QName getEntityQName()
  {
    return ENTITY_QNAME;
  }
}
