/*
 * Holds one per-recipient entry of an SMS server reply as a JAXB bean. JAXB reads and writes the
 * fields directly, in the order given by propOrder, while other code goes through the
 * ISMSResponseMessege getters and setters. The getters never return null: an unset string comes
 * back as "" and an unset number as 0, so callers cannot tell a missing value from an empty or
 * zero one. The static constants name the XML element and the process data type for this entity.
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

/**
 * Represents a single message in a response from the SMS server.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "SMSResponseMessege",
    namespace = "http://www.lorvemex.com/core",
    propOrder = { "to", "status", "reference", "parts", "messageDetails", "messageErrorCode"
    })
@XmlRootElement(name = "smsResponseMessege", namespace = "http://www.lorvemex.com/core")
public class SMSResponseMessege
    implements ISMSResponseMessege
{
  private final static Logger logger = Logger.getLogger(SMSResponseMessege.class);
  private static final long serialVersionUID = 1L;
  public static final String ENTITY_NAME = "smsResponseMessege";
  public static final QName ENTITY_QNAME =
      new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
  public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.commonUI.sms.SMSResponseMessege";
  // Pairs the data type name with the interface's class name rather than this concrete class.
  public static final IApplicationProcessDataType ENTITY_DATA_TYPE =
      new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, ISMSResponseMessege.class.getName());

  private String to = null;

  private String status = null;

  private String reference = null;

  // Boxed Integer so that an element missing from the XML leaves the field null instead of forcing
  // a value.
  private Integer parts = null;

  private String messageDetails = null;

  private Integer messageErrorCode = null;

  @Override
  public void setTo(String to)
      throws PropertyValidationException
  {
    this.to = to;
  }

  @Override
  public String getTo()
  {
    return this.to == null ? "" : this.to;
  }

  @Override
  public void setStatus(String status)
      throws PropertyValidationException
  {
    this.status = status;
  }

  @Override
  public String getStatus()
  {
    return this.status == null ? "" : this.status;
  }

  @Override
  public void setReference(String reference)
      throws PropertyValidationException
  {
    this.reference = reference;
  }

  @Override
  public String getReference()
  {
    return this.reference == null ? "" : this.reference;
  }

  @Override
  public void setParts(int parts)
      throws PropertyValidationException
  {
    this.parts = parts;
  }

  @Override
  public int getParts()
  {
    // The null check matters because unboxing a null Integer would throw NullPointerException.
    return this.parts == null ? 0 : this.parts;
  }

  @Override
  public void setMessageDetails(String messageDetails)
      throws PropertyValidationException
  {
    this.messageDetails = messageDetails;
  }

  @Override
  public String getMessageDetails()
  {
    return this.messageDetails == null ? "" : this.messageDetails;
  }

  @Override
  public void setMessageErrorCode(int messageErrorCode)
      throws PropertyValidationException
  {
    this.messageErrorCode = messageErrorCode;
  }

  @Override
  public int getMessageErrorCode()
  {
    // For example, a reply with no error code element leaves the field null, and this returns 0.
    return this.messageErrorCode == null ? 0 : this.messageErrorCode;
  }

  @Override
  public QName getEntityQName()
  {
    return ENTITY_QNAME;
  }
}
