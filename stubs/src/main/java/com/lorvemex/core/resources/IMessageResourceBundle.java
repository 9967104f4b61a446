/* Stand-in for the absent framework: marks a resource bundle of messages. */
package com.lorvemex.core.resources;

public interface IMessageResourceBundle
{
}
