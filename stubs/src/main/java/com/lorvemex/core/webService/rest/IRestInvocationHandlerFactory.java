/* Stand-in for the absent framework: chooses the handlers of a REST call. */
package com.lorvemex.core.webService.rest;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.webService.epr.IRestEndpoint;
import com.lorvemex.coreUI.processes.UIProcessException;

public interface IRestInvocationHandlerFactory
{
	IRestAuthenticationHandler getRestAuthenticationHandler(IRestEndpoint restEndpoint) throws ApplicationProcessException;

	IRestMessageHandler getRestMessageHandler(IRestEndpoint restEndpoint, IApplicationProcessData inputData) throws UIProcessException;

	IRestRequestMessageHandler getRestRequestMessageHandler(IRestEndpoint restEndpoint);

	IRestResponseMessageHandler getRestResponseMessageHandler(IRestEndpoint restEndpoint, IApplicationProcessData inputData) throws UIProcessException;
}
