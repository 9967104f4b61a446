/* Stand-in for the absent framework: the HTTP request of one REST call, as handlers see it. */
package com.lorvemex.core.webService.rest;

public interface IRestHttpClient
{
}
