/* Stand-in for the absent framework: the privileges of the signed-on users. */
package com.lorvemex.core.signOn;

public interface IPrivilegeManager
{
}
