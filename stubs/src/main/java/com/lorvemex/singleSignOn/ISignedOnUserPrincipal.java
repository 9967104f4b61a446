/* Stand-in for the absent single-sign-on framework: the principal of a user signed on through it. */
package com.lorvemex.singleSignOn;

import com.lorvemex.core.signOn.IUserPrincipal;

public interface ISignedOnUserPrincipal extends IUserPrincipal
{
}
