/* Stand-in for the absent framework: how the connection to a mail server is secured. */
package com.lorvemex.core.mail;

public enum EncryptionType
{
	/** Plain SMTP. */
	NONE,
	/** SMTP over SSL/TLS from the start (SMTPS). */
	SSL,
	/** Plain SMTP upgraded with STARTTLS. */
	TLS;

	/** The type by its name, in any case; an unknown name is NONE. */
	public static EncryptionType parse(String name)
	{
		for (EncryptionType type : values())
		{
			if (type.name().equalsIgnoreCase(name == null ? "" : name.trim()))
			{
				return type;
			}
		}
		return NONE;
	}
}
