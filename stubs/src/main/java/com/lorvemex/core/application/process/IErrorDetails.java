/* Stand-in for the absent framework: the details of an error: code, message and cause. */
package com.lorvemex.core.application.process;

public interface IErrorDetails extends java.io.Serializable
{
	String getErrorCode();

	void setErrorCode(String errorCode);

	String getMessageText();

	void setMessageText(String messageText);

	String getMessageBase();

	void setMessageBase(String messageBase);

	String getMessageId();

	void setMessageId(String messageId);

	Throwable getException();

	void setException(Throwable exception);

	/** A copy of the process data at the time of the error. */
	IXMLApplicationProcessData getApplicationProcessData();

	void setApplicationProcessData(IXMLApplicationProcessData data);

	/** The exception, for a cause that carries an error code (it is a Throwable then). */
	default void setException(com.lorvemex.core.utilities.IException exception)
	{
		setException((Throwable) exception);
	}
}
