<<<<<<< HEAD
/* Stand-in for the absent framework: a failure to read an object from XML. */
package com.lorvemex.core.entities;

import com.lorvemex.core.utilities.XMLException;

public class XMLParseException extends XMLException
{
	private static final long serialVersionUID = 1L;

	public XMLParseException(String description)
	{
		super(description);
	}

	public XMLParseException(Throwable cause, String description)
	{
		super(cause, "XMLParseError", description);
=======
/* Stand-in for the absent framework: XML that cannot be read into an object. */
package com.lorvemex.core.entities;

public class XMLParseException extends Exception
{
	private static final long serialVersionUID = 1L;

	public XMLParseException(String message, Throwable cause)
	{
		super(message, cause);
>>>>>>> main
	}
}
