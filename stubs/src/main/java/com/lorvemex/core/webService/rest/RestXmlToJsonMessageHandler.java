/* Stand-in for the absent framework: sends an entity as JSON and reads a JSON reply into a Map. */
package com.lorvemex.core.webService.rest;

import com.lorvemex.core.json.rest.RestJsonMessageHandler;

public class RestXmlToJsonMessageHandler extends RestJsonMessageHandler<Object>
{
}
