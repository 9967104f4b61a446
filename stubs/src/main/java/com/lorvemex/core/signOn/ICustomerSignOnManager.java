/* Stand-in for the absent framework: a sign-on manager for customers rather than operators. */
package com.lorvemex.core.signOn;

public interface ICustomerSignOnManager extends ISignOnManager
{
}
