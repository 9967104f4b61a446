/* Stand-in for the absent framework: the token that names a single-sign-on session. */
package com.lorvemex.core.signOn;

import java.io.Serializable;

public interface ISignedOnUserMoniker extends Serializable
{
	String getMonikerString();
}
