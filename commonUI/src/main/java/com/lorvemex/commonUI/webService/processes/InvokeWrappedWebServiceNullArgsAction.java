package com.lorvemex.commonUI.webService.processes;

import com.lorvemex.commonUI.resources.ErrorMessages;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.endpoint.EndpointMonitor;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.webService.OptimisedWsdl11EprWsifServiceInvoker;
import com.lorvemex.core.webService.WebServiceInvocationException;
import com.lorvemex.core.webService.Wsdl11EprWsifServiceInvoker;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;
import com.lorvemex.core.webService.epr.SoapHttpEndpoint;
import com.lorvemex.core.webService.epr.WebServiceConstants;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processConnections.actions.ResolveConnectedProcessEndpointReferenceAction;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * Uses the WSIF API to invoke the default interface to an application's web
 * service method with no arguments.
 */
@SuppressWarnings("nls")
@Inputs(
{
	@Input(name = "lorvemex.coreUI.EndpointReference", type = IEndpointReference.class, required = true),
	@Input(name = InvokeWrappedWebServiceNullArgsAction.WEB_SERVICE_OPERATION_NAME_DATA_NAME, type = String.class, required = true),
	@Input(name = InvokeWrappedWebServiceNullArgsAction.WEB_SERVICE_ARGUMENT_SEQUENCE_DATA_NAME, type = String.class, required = true),
	@Input(name = InvokeWrappedWebServiceNullArgsAction.ACTION_URL_DATA_NAME, type = String.class, required = false),
	@Input(name = InvokeWrappedWebServiceNullArgsAction.ERROR_ON_FAULT_DATA_NAME, type = Boolean.class, required = false)
})
@Outputs(
{
	@Output(name = "lorvemex.coreUI.Object", type = Object.class)
})
@Outcomes("Success")
@Deprecated
public class InvokeWrappedWebServiceNullArgsAction implements IUIAction
{
	private final static Logger logger = Logger.getLogger(InvokeWrappedWebServiceNullArgsAction.class);

	private static final long serialVersionUID = 1L;

	/**
	 * The data name for the WS action url.
	 */
	public static final String ACTION_URL_DATA_NAME = "lorvemex.webService.ActionUrl";

	/**
	 * The process data type for the WS action url.
	 */
	public static final IApplicationProcessDataType ACTION_URL_DATA = new ApplicationProcessDataType(ACTION_URL_DATA_NAME, String.class.getName());

	/**
	 * The data name for the WS operation name.
	 */
	public static final String WEB_SERVICE_OPERATION_NAME_DATA_NAME = "lorvemex.webService.OperationName";

	/**
	 * The process data type for the WS operation name.
	 */
	public static final IApplicationProcessDataType WEB_SERVICE_OPERATION_NAME_DATA = new ApplicationProcessDataType(WEB_SERVICE_OPERATION_NAME_DATA_NAME, String.class.getName());

	/**
	 * The data name for the error on fault flag.
	 */
	public static final String ERROR_ON_FAULT_DATA_NAME = "lorvemex.webService.ErrorOnFault";

	/**
	 * The process data type for the error on fault flag.
	 */
	public static final IApplicationProcessDataType ERROR_ON_FAULT_DATA = new ApplicationProcessDataType(ERROR_ON_FAULT_DATA_NAME,
			Boolean.class.getName());

	/**
	 * The data prefix for an argument to the operation.
	 */
	public static final String WEB_SERVICE_ARGUMENT_PREFIX = "lorvemex.webService.argument.";

	/**
	 * The data name for an argument to the operation.
	 */
	public static final String WEB_SERVICE_ARGUMENT_SEQUENCE_DATA_NAME = WEB_SERVICE_ARGUMENT_PREFIX
			+ "Sequence";

	/**
	 * The process data type for an argument to the operation.
	 */
	public static final IApplicationProcessDataType WEB_SERVICE_ARGUMENT_SEQUENCE_DATA = new ApplicationProcessDataType(
			WEB_SERVICE_ARGUMENT_SEQUENCE_DATA_NAME, String.class.getName());

	// Resolves the connected endpoint, derives the operation name if missing, and invokes it with
	// no arguments.
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
			throws UIProcessException, ApplicationProcessException
	{
		Object[] result = null;

		// whether a fault should raise an error
		Boolean errorOnFault = inputData.getBooleanData(ERROR_ON_FAULT_DATA_NAME, true);

		// resolve the endpoint action
		ResolveConnectedProcessEndpointReferenceAction resolveEndpointAction = new ResolveConnectedProcessEndpointReferenceAction();
		IApplicationProcessOutcome outcome = resolveEndpointAction.execute(inputData, outputData);

		// was there an error
		if (outcome.equals(CoreUIOutcomes.SUCCESS_OUTCOME) == false)
		{
			// Any outcome other than success from endpoint resolution is passed back unchanged and
			// nothing is invoked.
			return outcome;
		}

		// set the endpoint reference onto the input data
		IEndpointReference endpoint = (IEndpointReference) outputData.getData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
		// Copies the resolved endpoint into the input data so the check and lookup below see it.
		inputData.setData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA, endpoint);

		// get the inactivity timeout
		Long timeoutMillis = (Long) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.INACTIVITY_TIMEOUT_MS, Long.valueOf(0));

		// set the operation name data from the connection point id
		if (inputData.containsNotNullData(InvokeWrappedWebServiceAction.WEB_SERVICE_OPERATION_NAME_DATA) == false)
		{
			String connectionPointId = (String) inputData.getData(CoreUIDataTypes.CONNECTION_POINT_ID_DATA);
			// Lower-cases only the first character, so a connection point id "GetStatus" becomes
			// operation "getStatus"; an empty id throws here.
			String operationName = Character.toLowerCase(connectionPointId.charAt(0)) + connectionPointId.substring(1);
			inputData.setData(InvokeWrappedWebServiceAction.WEB_SERVICE_OPERATION_NAME_DATA, operationName);
		}

		// query the web service
		if (inputData.containsNotNullData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA))
		{
			IEndpointReference epr = (IEndpointReference) inputData.getData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);

			// get the detail of the operation from the input parameters
			String action = null;
			if (inputData.containsNotNullData(ACTION_URL_DATA))
			{
				action = (String) inputData.getData(ACTION_URL_DATA);
			}

			String operationName = null;
			// The core UI operation name takes precedence; the web service operation name,
			// possibly derived above from the connection point id, is only a fallback.
			if (inputData.containsNotNullData(CoreUIDataTypes.OPERATION_NAME_DATA))
			{
				operationName = (String) inputData.getData(CoreUIDataTypes.OPERATION_NAME_DATA);
			}
			// fall back to the web service operation name data
			if (operationName == null && inputData.containsNotNullData(WEB_SERVICE_OPERATION_NAME_DATA))
			{
				operationName = (String) inputData.getData(WEB_SERVICE_OPERATION_NAME_DATA);
			}

			boolean wrapped = false;
			// The operation is always sent unwrapped and with an empty argument array, whatever
			// the argument sequence input holds.
			result = invokeViaEndpoint(epr, action, operationName, wrapped, errorOnFault, timeoutMillis);
		}

		// set the result onto the output data
		if ((result != null) && (result.length == 1))
		{
			outputData.setData(CoreUIDataTypes.OBJECT_DATA, result[0]);
		}

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

	/**
	 * Invokes the operation via the specified endpoint.
	 *
	 * @param epr
	 * 		The endpoint to invoke via.
	 * @param action
	 * 		The soap action to use.
	 * @param operationName
	 * 		The web service operation name.
	 * @param wrapped
	 * 		Whether or not the web service message must be wrapped.
	 * @param errorOnFault
	 * 		If a fault is detected whether an error
	 * 		should be raised, false will simply return null.
	 * @param timeoutMillis
	 * 		The inactivity timeout.
	 *
	 * @return
	 * 		The result of the invocation.
	 *
	 * @throws UIProcessException
	 * 		In case of any web service exception during the invocation.
	 */
	private Object[] invokeViaEndpoint(IEndpointReference epr, String action, String operationName, boolean wrapped, boolean errorOnFault, Long timeoutMillis)
			throws UIProcessException
	{
		Wsdl11EprWsifServiceInvoker invoker = new OptimisedWsdl11EprWsifServiceInvoker();
		if (epr instanceof SoapHttpEndpoint)
		{
			// Overrides the SOAP action on the endpoint object itself, so the change persists on
			// that instance; a null action keeps its existing value.
			if (action != null)
			{
				((SoapHttpEndpoint) epr).setAction(action);
			}
		}
		try
		{
			// invoke
			Object[] result = invoker.invokeInputOutputSync(null, (IServiceEndpointReference) epr, operationName,
					new Object[0], getClass().getClassLoader(), wrapped,
					WebServiceConstants.BindingMnemonic.SOAP_HTTP.transportUri, timeoutMillis);
			// Endpoint health is recorded on every call, healthy on return and failed on a
			// WebServiceInvocationException, before the fault flag is consulted.
			EndpointMonitor.logHealthyStatus(epr.getMonitoringTag());
			return result;
		}
		catch (WebServiceInvocationException e)
		{
			EndpointMonitor.logFailedStatus(epr.getMonitoringTag());
			if (errorOnFault)
			{
				logger.log(1000, "Exception while invoking web service", e);
				throw new LocalizedUIProcessException(e, "WebServiceInvocationException", ErrorMessages.BASE_NAME, "FAILED_TO_INVOKE_WEB_SERVICE");
			}
			// With errorOnFault false a fault is only recorded in the monitor and yields null,
			// which the caller treats as no result.
			return null;
		}
	}

}
