/*
 * Checks that a SOAP-over-HTTP endpoint responds by calling its no-argument ping operation
 * synchronously. The endpoint reference is required and must be a SoapHttpEndpoint; a missing
 * value or any other endpoint type raises a UIProcessException instead of giving the Fail outcome.
 * A WebServiceInvocationException is logged and turned into Fail. Any completed call counts as
 * Success, whatever it returns, and nothing is written to the output data.
 */
package com.lorvemex.commonUI.webService.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.webService.OptimisedWsdl11EprWsifServiceInvoker;
import com.lorvemex.core.webService.WebServiceInvocationException;
import com.lorvemex.core.webService.Wsdl11EprWsifServiceInvoker;
import com.lorvemex.core.webService.epr.SoapHttpEndpoint;
import com.lorvemex.core.webService.epr.WebServiceConstants;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * Pings a web service.
 */
@SuppressWarnings("nls")
@Inputs(
{
	@Input(name = "lorvemex.coreUI.EndpointReference", type = IEndpointReference.class, required = true),
	@Input(name = "lorvemex.coreUI.InactivityTimeoutMS", type = Long.class, required = false)
})
@Outputs(
{
})
@Outcomes(
{
	"Success",
	"Fail"
})
public class PingWebserviceAction implements IUIAction
{
	private static final long serialVersionUID = 1L;

	// The fixed operation name sent to every endpoint pinged by this action.
	private static final String PING_OPERATION = "ping";

	private static Logger logger = Logger.getLogger(PingWebserviceAction.class.getName());

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData indata, IApplicationProcessData outdata)
			throws UIProcessException, ApplicationProcessException
	{
		IEndpointReference endpointReference = null;

		if (indata.containsNotNullData("lorvemex.coreUI.EndpointReference"))
		{
			endpointReference = (IEndpointReference) indata.getData("lorvemex.coreUI.EndpointReference");

			// get the inactivity timeout
			Long timeoutMillis = (Long) UIActionFunctions.getOptionalDataItem(indata, CoreUIDataTypes.INACTIVITY_TIMEOUT_MS, Long.valueOf(0));

			// The type is checked before an invoker is created, so a wrongly typed endpoint costs
			// no network call.
			if (!(endpointReference instanceof SoapHttpEndpoint))
			{
				throw new UIProcessException("InvalidData", "The variable 'lorvemex.coreUI.EndpointReference' must be an instance of SoapHttpEndpoint");
			}
			Wsdl11EprWsifServiceInvoker invoker = new OptimisedWsdl11EprWsifServiceInvoker();
			SoapHttpEndpoint soapEndpoint = (SoapHttpEndpoint) endpointReference;
			try
			{
				// Sends an empty argument array, unwrapped, over the SOAP HTTP transport. The
				// returned values are discarded because only whether the call completes matters
				// here.
				invoker.invokeInputOutputSync(null, soapEndpoint, PING_OPERATION, new Object[0],
						getClass().getClassLoader(), false, WebServiceConstants.BindingMnemonic.SOAP_HTTP.transportUri,
						timeoutMillis);
			}
			catch (WebServiceInvocationException e)
			{
				// Only invocation exceptions are mapped to Fail; any other runtime exception from
				// the invoker propagates to the caller.
				logger.log(300, "Exception while invoking web service", e);
				return CoreUIOutcomes.FAIL_OUTCOME;
			}
			return CoreUIOutcomes.SUCCESS_OUTCOME;
		}
		else
		{
			// A missing or null endpoint reference is an input error and is thrown, not reported
			// as Fail.
			throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.EndpointReference' is required as an input");
		}
	}
}
