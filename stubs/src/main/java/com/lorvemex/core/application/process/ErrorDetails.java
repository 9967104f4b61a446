/* Stand-in for the absent framework: the details of an error: code, message and cause (a JSON or XML error body reads into it). */
package com.lorvemex.core.application.process;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.namespace.QName;

@XmlRootElement(name = "errorDetails")
@XmlAccessorType(XmlAccessType.FIELD)
public class ErrorDetails implements IErrorDetails, com.lorvemex.core.entities.IEntity
{
	private static final long serialVersionUID = 1L;

	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", "errorDetails");
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType("lorvemex.core.ErrorDetails", ErrorDetails.class.getName());

	private String errorCode;
	private String messageText;
	private String messageBase;
	private String messageId;
	@XmlTransient
	@com.fasterxml.jackson.annotation.JsonIgnore
	private Throwable exception;

	@Override
	public String getErrorCode()
	{
		return errorCode;
	}

	@Override
	public void setErrorCode(String errorCode)
	{
		this.errorCode = errorCode;
	}

	@Override
	public String getMessageText()
	{
		return messageText;
	}

	@Override
	public void setMessageText(String messageText)
	{
		this.messageText = messageText;
	}

	@Override
	public String getMessageBase()
	{
		return messageBase;
	}

	@Override
	public void setMessageBase(String messageBase)
	{
		this.messageBase = messageBase;
	}

	@Override
	public String getMessageId()
	{
		return messageId;
	}

	@Override
	public void setMessageId(String messageId)
	{
		this.messageId = messageId;
	}

	@Override
	@com.fasterxml.jackson.annotation.JsonIgnore
	public Throwable getException()
	{
		return exception;
	}

	@Override
	@com.fasterxml.jackson.annotation.JsonIgnore
	public void setException(Throwable exception)
	{
		this.exception = exception;
	}

	@XmlTransient
	@com.fasterxml.jackson.annotation.JsonIgnore
	private IXMLApplicationProcessData applicationProcessData;

	@Override
	@com.fasterxml.jackson.annotation.JsonIgnore
	public IXMLApplicationProcessData getApplicationProcessData()
	{
		return applicationProcessData;
	}

	@Override
	@com.fasterxml.jackson.annotation.JsonIgnore
	public void setApplicationProcessData(IXMLApplicationProcessData applicationProcessData)
	{
		this.applicationProcessData = applicationProcessData;
	}

	@Override
	@com.fasterxml.jackson.annotation.JsonIgnore
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
