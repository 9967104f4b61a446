/* Stand-in for the absent framework: sends and returns plain text (text/plain, text/csv). */
package com.lorvemex.core.webService.rest;

public class RestTextMessageHandler extends RestRawMessageHandler
{
}
