/* Stand-in for the absent framework: the user signed on to the application. */
package com.lorvemex.core.signOn;

import java.io.Serializable;

public interface ISignedOnUser extends Serializable
{
	String getUserId();
}
