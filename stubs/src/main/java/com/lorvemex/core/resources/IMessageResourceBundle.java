<<<<<<< HEAD
/* Stand-in for the absent framework: a resource bundle of message texts. */
=======
/* Stand-in for the absent framework: marks a resource bundle of messages. */
>>>>>>> main
package com.lorvemex.core.resources;

public interface IMessageResourceBundle
{
}
