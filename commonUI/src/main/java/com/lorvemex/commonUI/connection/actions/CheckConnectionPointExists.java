/*
 * Resolves the connection provider for a connected process and connection point, adjusts the
 * endpoint reference it returns, and puts that endpoint into the output data. execute first
 * settles the client, host and definition ids, falling back to PropertyRegistry values when an
 * input is null or empty. It then uses a supplied connections context or builds one, and resolves
 * the provider with an EL evaluator. A web service provider gets per-operation transforms through
 * setupTransforms. A REST provider gets transforms and parameters through configureRestEndpoint,
 * with EL expressions evaluated. A QueueException with one of two not-found error codes gives
 * NotFound; any other QueueException is logged and gives Fail.
 */
package com.lorvemex.commonUI.connection.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.application.process.IParameterDef;
import com.lorvemex.core.el.ApplicationProcessELEvaluator;
import com.lorvemex.core.el.ELUtils;
import com.lorvemex.core.el.IApplicationProcessELEvaluator;
import com.lorvemex.core.processConnections.IConnectionMessageTransformsDef;
import com.lorvemex.core.processConnections.IConnectionProviderDef;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.processConnections.IProcessConnectionsContext;
import com.lorvemex.core.processConnections.IRestConnectionProviderDef;
import com.lorvemex.core.processConnections.IWebServiceConnectionDef;
import com.lorvemex.core.processConnections.ProcessConnectionsContext;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.queues.connection.ProcessConnectionResolver;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.webService.epr.IRestEndpoint;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;
import com.lorvemex.core.webService.epr.ISoapHttpEndpoint;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessContext;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Map;

@Inputs ({
	@Input (name="lorvemex.coreUI.ConnectedProcessClientId", type=String.class, required=true),
	@Input (name="lorvemex.coreUI.ConnectedProcessHostId", type=String.class),
	@Input (name="lorvemex.coreUI.ConnectedProcessId", type=String.class, required=true), // Need process Id
	@Input (name="lorvemex.coreUI.ConnectionPointId", type=String.class, required=true), // Defining webService Interface to be called
	@Input (name="lorvemex.coreUI.ProcessConnectionsDefinitionId", type=String.class, required=true),
	@Input (name="lorvemex.coreUI.ProcessConnectionsContext", type=IProcessConnectionsContext.class),
	@Input (name="lorvemex.coreUI.OperationName", type=String.class)
})

@Outputs ({
	// This output is written only on the path that returns Success.
	@Output (name="lorvemex.coreUI.EndpointReference", type=IEndpointReference.class)
})
/**
 * This Action can be used to check if there is a process connections definition available for a connection point and optionally to get the endpoint referenced with any transforms/parameters used by that endpoint
 */
@Outcomes ({"Success", "NotFound", "Fail"})
public class CheckConnectionPointExists implements IUIAction {

	/**
	 * Constant for the version of the serialised form of this class.
	 */
	private static final long serialVersionUID = 1L;

	// Endpoint details are logged at level 300 and errors at level 1000.
	private static Logger logger = Logger.getLogger(CheckConnectionPointExists.class.getName());
	
	/**
	 * This will fetch an endpoint reference from the connection point and decorate it with any operation transforms or parameters.
	 * 
	 * If an operation name is defined it will look for the operation transforms for that operation from the endpoint, else it will try and find a transformation specific to the connection point
	 */
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException {
		
		String clientId = null; // Defaults to the service device id if not defined
		
		if (inputData.containsNotNullData(CoreUIDataTypes.CONNECTED_PROCESS_CLIENT_ID_DATA)) {
			clientId = (String) inputData.getData(CoreUIDataTypes.CONNECTED_PROCESS_CLIENT_ID_DATA);
		}
		// A null or empty string both fall back to the service device id, so passing "" is the
		// same as leaving the input out.
		if (StringUtils.isEmpty(clientId)) {
			clientId = PropertyRegistry.getServiceDeviceId();
		}
		
		String hostId = null;
		if (inputData.containsNotNullData(CoreUIDataTypes.CONNECTED_PROCESS_HOST_ID_DATA)) {
			hostId = (String) inputData.getData(CoreUIDataTypes.CONNECTED_PROCESS_HOST_ID_DATA);
		}
		// The host falls back to the service device type, not the device id.
		if (StringUtils.isEmpty(hostId)) {
			hostId = PropertyRegistry.getServiceDeviceType();
		}
		
		String processConnectionsDefinitionId = null;
		
		if (inputData.containsNotNullData(CoreUIDataTypes.PROCESS_CONNECTIONS_DEFINITION_ID_DATA)) {
			processConnectionsDefinitionId = (String) inputData.getData(CoreUIDataTypes.PROCESS_CONNECTIONS_DEFINITION_ID_DATA);
		}
		// The definition id is resolved the same way, falling back to the registry's process
		// connections definition id.
		if (StringUtils.isEmpty(processConnectionsDefinitionId)) {
			processConnectionsDefinitionId = PropertyRegistry.getProcessConnectionsDefinitionId();
		}
		
		// Unlike the inputs above, these two are read without a presence check and have no
		// fallback. Their values go straight to the resolver and into the error message.
		String connectedProcessId = (String) inputData.getData(CoreUIDataTypes.CONNECTED_PROCESS_ID_DATA);
		String connectionPointId = (String) inputData.getData(CoreUIDataTypes.CONNECTION_POINT_ID_DATA);
		
		IProcessConnectionsContext context = null;
		// A supplied context is used as it is. The clientId and hostId fallbacks then only shape
		// the context when none is given, though clientId still appears in the error message.
		if (inputData.containsNotNullData(CoreUIDataTypes.PROCESS_CONNECTIONS_CONTEXT_DATA)) {
			context = (IProcessConnectionsContext) inputData.getData(CoreUIDataTypes.PROCESS_CONNECTIONS_CONTEXT_DATA);
		} else {
			context = new ProcessConnectionsContext(clientId, hostId);
		}
		
		try {
			// Look up connection point and resolve the EndpointReference that is returned
			
			IApplicationProcessELEvaluator eval = new ApplicationProcessELEvaluator(UIProcessContext.getContext().getELExpressionFactory());
			
			// Any failure in the lookup surfaces as a QueueException, which the handler below
			// turns into NotFound or Fail.
			IConnectionProviderDef provider = ProcessConnectionResolver.resolveConnectionProvider (
					processConnectionsDefinitionId, 
					connectedProcessId, 
					connectionPointId, 
					context,
					eval);
			
			// The endpoint is fetched once, and the branches below change this same object in
			// place. That changed object is what gets written to the output.
			IEndpointReference endpointReference = provider.getEndpointReference();
			
			if (provider instanceof IWebServiceConnectionDef) {
			
				IWebServiceConnectionDef webServiceProvider = (IWebServiceConnectionDef) provider;
			
				// Transforms are only applied when the provider has a non-empty operation
				// transforms map; otherwise the endpoint is left as resolved.
				if (webServiceProvider.getOperationTransforms() != null && !webServiceProvider.getOperationTransforms().isEmpty()) {
					// Use the operation name if given, else the connection point id
					
					String operationName = null;
					if (inputData.containsNotNullData(CoreUIDataTypes.OPERATION_NAME_DATA)) {
						operationName = (String) inputData.getData(CoreUIDataTypes.OPERATION_NAME_DATA);
					}
					// For example, with no OperationName input and connection point "X", the
					// transforms are looked up under the key "X".
					if (operationName == null) {
						operationName = connectionPointId;
					}
					if (operationName != null) {
						// The cast requires a web service provider's endpoint to be an
						// ISoapHttpEndpoint. A ClassCastException here is not caught by the
						// QueueException handler and leaves execute.
						setupTransforms ((ISoapHttpEndpoint)endpointReference, webServiceProvider, operationName);
					}
				}
			} else if (provider instanceof IRestConnectionProviderDef) {
				IRestConnectionProviderDef restProvider = (IRestConnectionProviderDef) provider;
				// This cast happens outside configureRestEndpoint, so its own exception handling
				// does not cover a failed cast.
				IRestEndpoint restEndpoint = (IRestEndpoint) endpointReference;
				
				configureRestEndpoint (restProvider, restEndpoint, eval);
			}
		
			if (endpointReference instanceof IServiceEndpointReference) {
				logger.log(300, "Service Name: " + ((IServiceEndpointReference) endpointReference).getServiceName());
			}
			if (endpointReference instanceof ISoapHttpEndpoint) {
				logger.log(300, "URL: " + ((ISoapHttpEndpoint) endpointReference).getUrl());
			}
			
			
			outputData.setData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA, endpointReference);
		} catch (QueueException qx) {
			
			// These two codes mean no matching definition exists, so NotFound is returned without
			// logging.
			if (qx.getErrorCode().equals("NoSuchConnectionPoint") || qx.getErrorCode().equals("NoSuchConnectionLink")) {
				return CoreUIOutcomes.NOT_FOUND_OUTCOME;
			} else {
				String errorMessage = "Error reading Endpoint Reference for Definition: " + processConnectionsDefinitionId + ", Client: " + clientId + ", Connected Process: " + connectedProcessId + ", Connection Point: " + connectionPointId + " - " + qx.getMessage();
				logger.log(1000, errorMessage);
			}
			// Reached only for the other error codes, after the details have been logged.
			return CoreUIOutcomes.FAIL_OUTCOME;
		}
		
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}


	// Copies the REST provider's inbound and outbound transforms, their parameters and its plain
	// parameters onto the endpoint. Values are evaluated as EL first where they are expressions.
	// Any exception is logged and swallowed, so execute can still return Success with a partly
	// configured endpoint.
	private void configureRestEndpoint(IRestConnectionProviderDef restProvider, IRestEndpoint restEndpoint, IApplicationProcessELEvaluator evaluator) {
		
		try {
			if (restProvider.getTransforms() != null) {
				// The outbound transform is set as the request transformer, and the inbound
				// transform below is set as the response transformer.
				restEndpoint.setRequestTransformer(restProvider.getTransforms().getOutboundTransform());
				for (Map.Entry<String, String> entry : restProvider.getTransforms().getOutboundTransformParameters().entrySet()) {
					String value = entry.getValue();
					// Only values that ELUtils marks as expressions are evaluated; literal strings
					// are copied unchanged.
					if (ELUtils.isExpression(value)) {
						value = (String)evaluator.evaluate(value, String.class.getName());
					}
					// Entries go into the endpoint's existing parameter map, so a key already
					// present is overwritten.
					restEndpoint.getRequestTransformerParams().put(entry.getKey(), value);
				}
				
				restEndpoint.setResponseTransformer(restProvider.getTransforms().getInboundTransform());
				for (Map.Entry<String, String> entry : restProvider.getTransforms().getInboundTransformParameters().entrySet()) {
					String value = entry.getValue();
					if (ELUtils.isExpression(value)) {
						value = (String)evaluator.evaluate(value, String.class.getName());
					}
					restEndpoint.getResponseTransformerParams().put(entry.getKey(), value);
				}
			}
			
			// Configure other parameters in the rest connection
			if (restProvider.getParameters() != null && restProvider.getParameters().getParameters() != null) {
				// Each parameter becomes a named property on the endpoint, after any EL
				// evaluation.
				for (IParameterDef parameter : restProvider.getParameters().getParameters()) {
					String value = parameter.getValue();
					if (ELUtils.isExpression(value)) {
						value = (String)evaluator.evaluate(value, String.class.getName());
					}
					restEndpoint.setProperty(parameter.getName(), value);
				}
			}
			
			
		} catch (Exception ex) {
			// Steps that ran before the failure stay applied; later ones are skipped.
			logger.log(1000, "Exception populating rest endpoint", ex);
		}
	}


	// Copies the request, response and fault transforms for one operation onto a SOAP endpoint.
	// Unlike the REST path, parameter values are added with putAll and no EL evaluation.
	private void setupTransforms(ISoapHttpEndpoint endpointReference, IWebServiceConnectionDef provider, String operationName) {
		IConnectionMessageTransformsDef transform = provider.getOperationTransforms().get(operationName);
		// When the map has no entry for operationName, the endpoint is left unchanged and execute
		// still succeeds.
		if (transform != null) {
			endpointReference.setRequestTransformer(transform.getOutboundTransform());
			endpointReference.getRequestTransformerParams().putAll(transform.getOutboundTransformParameters());
			endpointReference.setResponseTransformer(transform.getInboundTransform());
			endpointReference.getResponseTransformerParams().putAll(transform.getInboundTransformParameters());
			endpointReference.setFaultTransformer(transform.getFaultTransform());
			endpointReference.getFaultTransformerParams().putAll(transform.getFaultTransformParameters());
		}
	}

}
