/* Stand-in for the absent framework: the form of a REST message body. */
package com.lorvemex.core.webService.epr;

public enum RestPayloadFormat
{
	ENTITY_JSON, JSON_CLASS, JSON, JSON_CLASS_INFERRED, JSON_QNAME, XML, ZIP, CSV, CONTENT_TYPE_INFERRED
}
