/* Stand-in for the absent framework: the identity and credentials of a user or account. */
package com.lorvemex.core.signOn;

import java.io.Serializable;

public interface IUserPrincipal extends Serializable
{
}
