/* Stand-in for the absent framework: a resource bundle of message texts. */
package com.lorvemex.core.resources;

public interface IMessageResourceBundle
{
}
