/* Stand-in for the absent framework: an exception that carries an error code. */
package com.lorvemex.core.utilities;

public interface IException
{
	String getErrorCode();

	String getMessage();
}
