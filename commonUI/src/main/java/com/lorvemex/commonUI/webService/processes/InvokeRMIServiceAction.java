/*
 * Calls a web service operation over an RMI endpoint and publishes its return value to the process
 * output. execute gathers the endpoint, operation name, transforms, headers, connection
 * parameters, timeout and flags from the input data, builds the call arguments with
 * InvokeWrappedWebServiceAction, and hands everything to invokeViaEndpoint. invokeViaEndpoint
 * records the endpoint as healthy or failed with EndpointMonitor after each attempt. When
 * ErrorOnFault is false, a failed call yields null instead of an exception. Whenever no exception
 * escapes, execute returns the success outcome, whether or not an output was set.
 */
package com.lorvemex.commonUI.webService.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.application.process.IParameterDef;
import com.lorvemex.core.endpoint.EndpointMonitor;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.webService.epr.IRMIEndpoint;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.processes.remote.RMIWebServiceInvoker;

import java.util.List;
import java.util.Map;

/**
 * Invokes a web service operation through an RMI endpoint and exposes a single returned object as
 * lorvemex.coreUI.Object.
 */
@Inputs({
	@Input(name = "lorvemex.coreUI.EndpointReference", type = IEndpointReference.class, required=true),
	@Input(name = "lorvemex.webService.OperationName",     type = String.class,  required=true),
	@Input(name = "lorvemex.webService.argument.Sequence", type = String.class, required=true),
	@Input(name = "lorvemex.webService.RequestTransform",  type = String.class),
	@Input(name = "lorvemex.webService.RequestTransformParams", type = Map.class),
	@Input(name = "lorvemex.webService.ResponseTransform", type = String.class),
	@Input(name = "lorvemex.webService.ResponseTransformParams", type = Map.class),
	@Input(name = "lorvemex.webService.FaultTransform", type = String.class),
	@Input(name = "lorvemex.webService.FaultTransformParams", type = Map.class),
	@Input(name = "lorvemex.webService.ErrorOnFault", type = Boolean.class),
	@Input(name = "lorvemex.webService.OperationConnectionParameters", type = List.class),
	@Input(name = "lorvemex.coreUI.InactivityTimeoutMS", type = Long.class)
})
@Outputs({@Output(name="lorvemex.coreUI.Object",type=Object.class)})
@Outcomes("Success")
public class InvokeRMIServiceAction implements IUIAction
	{
	private static final long serialVersionUID = 1L;
	private static final Logger logger=Logger.getLogger(InvokeRestServiceAction.class);

	@Override
	public IApplicationProcessOutcome execute(
			IApplicationProcessData inputData,
			IApplicationProcessData outputData)
			throws UIProcessException, ApplicationProcessException
		{
		Object[] result = null;
		// ErrorOnFault defaults to true when the input lacks it, so failures throw unless the
		// caller sets it to false explicitly.
		Boolean errorOnFault = inputData.getBooleanData("lorvemex.webService.ErrorOnFault", true);
		// Without an endpoint reference no call is made and result stays null, so the action
		// returns success with no output set.
		if (inputData.containsNotNullData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA))
			{
			IEndpointReference epr = (IEndpointReference)inputData.getData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
			String operationName = (String)UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.OPERATION_NAME_DATA);
			// The operation name falls back to the wrapped-action key only when the CoreUI key
			// yields null.
			if (operationName == null && inputData.containsNotNullData(InvokeWrappedWebServiceAction.WEB_SERVICE_OPERATION_NAME_DATA))
				{
				operationName = (String)inputData.getData(InvokeWrappedWebServiceAction.WEB_SERVICE_OPERATION_NAME_DATA);
				}
			String requestTransform = (String)UIActionFunctions.getOptionalDataItem(inputData,InvokeWrappedWebServiceAction.REQUEST_TRANSFORM_DATA);
			@SuppressWarnings("unchecked")
			Map<String,String> requestTransformParams = (Map<String, String>) UIActionFunctions.getOptionalDataItem(inputData,InvokeWrappedWebServiceAction.REQUEST_TRANSFORM_PARAMS_DATA);
			String responseTransform = (String) UIActionFunctions.getOptionalDataItem(inputData,InvokeWrappedWebServiceAction.RESPONSE_TRANSFORM_DATA);
			@SuppressWarnings("unchecked")
			Map<String,String> responseTransformParams = (Map<String, String>) UIActionFunctions.getOptionalDataItem(inputData,InvokeWrappedWebServiceAction.RESPONSE_TRANSFORM_PARAMS_DATA);
			String faultTransform = (String) UIActionFunctions.getOptionalDataItem(inputData,InvokeWrappedWebServiceAction.FAULT_TRANSFORM_DATA);
			@SuppressWarnings("unchecked")
			Map<String,String> faultTransformParams = (Map<String, String>) UIActionFunctions.getOptionalDataItem(inputData,InvokeWrappedWebServiceAction.FAULT_TRANSFORM_PARAMS_DATA);
			@SuppressWarnings("unchecked")
			List<IParameterDef> operationConnectionParameters = 
				(List<IParameterDef>) UIActionFunctions.getOptionalDataItem(inputData, InvokeWrappedWebServiceAction.OPERATION_CONNECTION_PARAMETERS_DATA);	
			@SuppressWarnings("unchecked")
			List<Object> omHeaders = (List<Object>)UIActionFunctions.getOptionalDataItem(inputData, InvokeWrappedWebServiceAction.OPERATION_HEADER_PARAMETERS_DATA);
			// A missing timeout becomes 0L and is passed to the invoker as is.
			Long timeoutMillis = (Long)UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.INACTIVITY_TIMEOUT_MS, 0L);
		
			// Both flags default to false and are only overwritten when a non-null Boolean is
			// present, which avoids unboxing a null.
			boolean wrapped = false;
			if (inputData.containsNotNullData(InvokeWrappedWebServiceAction.WRAPPED_DATA))
				{
				wrapped = (Boolean)inputData.getData(InvokeWrappedWebServiceAction.WRAPPED_DATA);
				}
			boolean isXML = false;
			if (inputData.containsNotNullData(InvokeWrappedWebServiceAction.IS_XML_DATA))
				{
				isXML = (Boolean)inputData.getData(InvokeWrappedWebServiceAction.IS_XML_DATA);
				}
			// A fresh InvokeWrappedWebServiceAction is created only to reuse its argument
			// extraction, with isXML steering how the arguments are built.
			Object[] args = new InvokeWrappedWebServiceAction().getOperationArguments(inputData, isXML);
		
			result = invokeViaEndpoint(epr, operationName, args, wrapped, errorOnFault,
					omHeaders,
					requestTransform, requestTransformParams, responseTransform,
					responseTransformParams, faultTransform, faultTransformParams,
					operationConnectionParameters,
					timeoutMillis);
			}

		// Only a single-element result is published; an empty array or, for example, a two-element
		// array leaves the output unset.
		if (result != null && result.length == 1)
			{
			outputData.setData(CoreUIDataTypes.OBJECT_DATA, result[0]);
			}
		return CoreUIOutcomes.SUCCESS_OUTCOME;
		}

	// Performs the call and maps failures according to errorOnFault, returning the invoker's raw
	// result array on success.
	private Object[] invokeViaEndpoint(IEndpointReference epr, String operationName, Object[] args, boolean wrapped, boolean errorOnFault,
			List<Object> omHeaders, 
			String requestTransform, Map<String, String> requestParams, String responseTransform, Map<String, String> responseParams,
			String faultTransform, Map<String, String> faultParams,
			List<IParameterDef> operationConnectionParameters,
			Long timeoutMillis) throws UIProcessException
		{
		// A new invoker is created per call, so no invoker state is shared between executions.
		RMIWebServiceInvoker invoker = new RMIWebServiceInvoker();
		try
			{
			// The cast to IRMIEndpoint sits inside the try, so a reference of another type raises
			// a ClassCastException that is handled like any other invocation failure. The invoker
			// takes the timeout before the transform arguments, unlike this method's parameter
			// order.
			Object[] result = invoker.doInvoke((IRMIEndpoint)epr, operationName, args, wrapped, 
					omHeaders,
					timeoutMillis, requestTransform, requestParams, responseTransform, responseParams,
					faultTransform, faultParams, operationConnectionParameters);
			// Healthy status is logged only after doInvoke returns without throwing.
			EndpointMonitor.logHealthyStatus(epr.getMonitoringTag());
			return result;
			}
		catch (Exception e)
			{
			// Every caught exception, including a failed cast, marks the endpoint as failed before
			// errorOnFault is consulted.
			EndpointMonitor.logFailedStatus(epr.getMonitoringTag());
			if (errorOnFault)
				{
				// The original exception is kept as the cause of the thrown UIProcessException and
				// logged with the operation name.
				logger.log(1000, "RMI invocation exception, '"+operationName, e);
				throw new UIProcessException(e, "RMI invocation exception");
				}
			else
				{
				// Returning null makes execute skip the output yet still report success, so
				// callers see a failed call only through the missing output.
				return null;
				}
			}
		}
	}
