/* Stand-in for the absent framework: a handler of REST bodies both ways. */
package com.lorvemex.core.webService.rest;

public interface IRestMessageHandler extends IRestRequestMessageHandler, IRestResponseMessageHandler
{
}
