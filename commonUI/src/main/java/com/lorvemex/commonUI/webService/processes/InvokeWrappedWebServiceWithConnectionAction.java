/*
 * Resolves a connected process's endpoint, fills in a default operation name, and then hands the
 * call on to the inherited web service invocation, with its own rules for building the argument
 * list. execute runs the endpoint resolver on the same input and output data and stops with the
 * resolver's outcome unless it is Success. The resolved reference is then copied from output to
 * input, and the name is derived from the connection point id only when none was supplied.
 * getOperationArguments orders argument data by a comma-separated sequence, and
 * isValidOperationArguement keeps the connection-routing inputs out of that list.
 */
package com.lorvemex.commonUI.webService.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.processConnections.IProcessConnectionsContext;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processConnections.actions.ResolveConnectedProcessEndpointReferenceAction;
import com.lorvemex.coreUI.processConnections.actions.ResolveConnectionProviderAction;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Uses the WSIF API to invoke the default interface to an application's web
 * service method.
 */
@SuppressWarnings({"nls", "javadoc"})
@Inputs(
{
	@Input(name = "lorvemex.coreUI.ConnectedProcessClientId", type = String.class, required = true),
	@Input(name = "lorvemex.coreUI.ConnectedProcessHostId", type = String.class, required = false),
	@Input(name = "lorvemex.coreUI.ConnectedProcessId", type = String.class, required = true),
	@Input(name = "lorvemex.coreUI.ConnectionPointId", type = String.class, required = true),
	@Input(name = "lorvemex.coreUI.ProcessConnectionsDefinitionId", type = String.class, required = true),
	@Input(name = "lorvemex.coreUI.ProcessConnectionsContext", type = IProcessConnectionsContext.class, required = false),
	@Input(name = "lorvemex.webService.OperationName", type = String.class, required = false),
	@Input(name = "lorvemex.webService.argument.Sequence", type = String.class, required = false),
	@Input(name = "lorvemex.webService.ActionUrl", type = String.class, required = false),
	@Input(name = "lorvemex.webService.ErrorOnFault", type = Boolean.class, required = false),
	@Input(name = "lorvemex.coreUI.InactivityTimeoutMS", type = Long.class, required = false),
	@Input(name = "lorvemex.coreUI.TrainingMode", type = Boolean.class, required = false)
})
@Outputs(
{
	// The endpoint reference is a declared output because the resolver writes it into outputData,
	// and it stays there after being copied to the input.
	@Output(name = "lorvemex.coreUI.Object", type = Object.class),
	@Output(name = "lorvemex.coreUI.EndpointReference", type = IEndpointReference.class)
})
@Outcomes(
{
	"Success",
	"Fail"
})
public class InvokeWrappedWebServiceWithConnectionAction extends InvokeWrappedWebServiceAction
{
	private static final long serialVersionUID = 1L;

	@SuppressWarnings("deprecation")
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
			throws UIProcessException, ApplicationProcessException
	{
		// resolve the endpoint
		ResolveConnectedProcessEndpointReferenceAction resolveEndpointAction = new ResolveConnectedProcessEndpointReferenceAction();
		// The resolver reads the connection ids from inputData and, on success, leaves the
		// endpoint reference in outputData.
		IApplicationProcessOutcome outcome = resolveEndpointAction.execute(inputData, outputData);

		// was there an error
		if (outcome.equals(CoreUIOutcomes.SUCCESS_OUTCOME) == false)
		{
			// A non-success outcome is passed back unchanged, so no web service call is made
			// without a resolved endpoint.
			return outcome;
		}
		
		// set the endpoint reference onto the input data
		IEndpointReference endpoint = (IEndpointReference) outputData.getData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
		// Copied onto the input data so that later steps reading from the input see the endpoint
		// just resolved.
		inputData.setData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA, endpoint);
		
		// set the operation name data from the connection point id
		if (inputData.containsNotNullData(InvokeWrappedWebServiceAction.WEB_SERVICE_OPERATION_NAME_DATA) == false)
		{
			String connectionPointId = (String) inputData.getData(CoreUIDataTypes.CONNECTION_POINT_ID_DATA);
			// Lower-cases only the first character, so a connection point id of "GetStatus"
			// becomes the operation "getStatus"; an empty id makes charAt(0) throw
			// StringIndexOutOfBoundsException, and a null id throws NullPointerException.
			String operationName = Character.toLowerCase(connectionPointId.charAt(0)) + connectionPointId.substring(1);
			inputData.setData(InvokeWrappedWebServiceAction.WEB_SERVICE_OPERATION_NAME_DATA, operationName);
		}
		// An operation name already present and not null is kept as given; the default is only
		// filled in when it is absent.
		return super.execute(inputData, outputData);
	}

	@Override
	protected Object[] getOperationArguments(IApplicationProcessData inputData, boolean isXML)
			throws ApplicationProcessException
	{
		List<Object> args = new ArrayList<Object>();
		// With no sequence given, indexOf on this empty list returns -1 for every item, so all
		// arguments are appended in input iteration order.
		List<String> sequence = Collections.emptyList();
		if (inputData.containsNotNullData(InvokeWrappedWebServiceAction.WEB_SERVICE_ARGUMENT_SEQUENCE_DATA))
		{
			// Splits on commas without trimming, so "amount, currency" yields " currency", which
			// only matches a variable whose short name has that leading space. One null slot is
			// reserved per listed name.
			sequence = Arrays.asList(((String) inputData.getData(InvokeWrappedWebServiceAction.WEB_SERVICE_ARGUMENT_SEQUENCE_DATA)).split(","));
			for (int i = 0; i < sequence.size(); i++)
			{
				args.add(null);
			}
		}
		for (IApplicationProcessDataType data : inputData)
		{
			if (isValidOperationArguement(data))
			{
				// For the sequence "amount,currency", data named currency lands at index 1 and
				// amount at index 0. If a name is listed twice, only its first slot is filled. A
				// listed name with no matching data leaves a null in its slot.
				int index = sequence.indexOf(data.getShortVariableName());
				Object value = inputData.getData(data);
				if (isXML)
				{
					// The conversion runs before placement, so positioned and appended values are
					// converted alike.
					value = convertToXMLObject(value);
				}
				if (index != -1)
				{
					args.set(index, value);
				}
				else
				{
					// Valid data not named in the sequence goes after all sequence slots, in the
					// order the input data is iterated.
					args.add(value);
				}
			}
		}
		// With no sequence and no valid data, this returns an empty array.
		return args.toArray(new Object[args.size()]);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected boolean isValidOperationArguement(IApplicationProcessDataType type)
	{
		// Each input this action needs only to locate the endpoint is refused here, so none of
		// them is sent to the service as an operation argument.
		if (CoreUIDataTypes.CONNECTED_PROCESS_CLIENT_ID_DATA.equals(type))
		{
			return false;
		}
		else if (CoreUIDataTypes.CONNECTED_PROCESS_HOST_ID_DATA.equals(type))
		{
			return false;
		}
		else if (CoreUIDataTypes.CONNECTED_PROCESS_ID_DATA.equals(type))
		{
			return false;
		}
		else if (CoreUIDataTypes.CONNECTION_POINT_ID_DATA.equals(type))
		{
			return false;
		}
		else if (CoreUIDataTypes.PROCESS_CONNECTIONS_DEFINITION_ID_DATA.equals(type))
		{
			return false;
		}
		else if (CoreUIDataTypes.PROCESS_CONNECTIONS_CONTEXT_DATA.equals(type))
		{
			return false;
		}
		else if (ResolveConnectionProviderAction.IGNORE_UNDEFINED_CONNECTION_POINT_DATA.equals(type))
		{
			return false;
		}
		else if (ResolveConnectionProviderAction.IGNORE_UNDEFINED_CONNECTION_LINK_DATA.equals(type))
		{
			return false;
		}
		// Any other type falls through to the inherited rule, which can still reject it.
		return super.isValidOperationArguement(type);
	}

}
