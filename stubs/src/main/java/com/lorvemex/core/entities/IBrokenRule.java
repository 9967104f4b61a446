/* Stand-in for the absent framework: a validation rule that a value breaks, with the message that tells of it. */
package com.lorvemex.core.entities;

public interface IBrokenRule extends java.io.Serializable
{
	String getErrorCode();

	String getMessageBase();

	String getMessageKey();

	/** The property the rule is about; null for the whole object. */
	String getField();

	Object[] getMessageData();
}
