/*
 * Resolves the endpoint of a connected process and then runs the inherited web service call
 * against it. ResolveConnectedProcessEndpointReferenceAction runs first on the same input and
 * output data; any outcome other than Success is returned at once and no call is made. On Success
 * the resolved endpoint is copied from the output data into the input data, because the inherited
 * execute reads it only from there. When no operation name is given, one is derived from the
 * connection point id before delegating to the superclass.
 */
package com.lorvemex.commonUI.webService.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.processConnections.IProcessConnectionsContext;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processConnections.actions.ResolveConnectedProcessEndpointReferenceAction;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

@Inputs({
      @Input(name = "lorvemex.coreUI.ConnectedProcessClientId", type = String.class, required = true),
      @Input(name = "lorvemex.coreUI.ConnectedProcessHostId", type = String.class),
      @Input(name = "lorvemex.coreUI.ConnectedProcessId", type = String.class, required = true),
      @Input(name = "lorvemex.coreUI.ConnectionPointId", type = String.class, required = true),
      @Input(name = "lorvemex.coreUI.ProcessConnectionsDefinitionId", type = String.class, required = true),
      @Input(name = "lorvemex.coreUI.ProcessConnectionsContext", type = IProcessConnectionsContext.class),
      @Input(name = "lorvemex.coreUI.OperationName", type = String.class),
      @Input(name = "lorvemex.commonUI.WebService.Request", type = IXMLSerializable.class),
      @Input(name = "lorvemex.webService.ActionUrl", type = String.class),
      @Input(name = "lorvemex.webService.ErrorOnFault", type = Boolean.class),
      @Input(name = "lorvemex.coreUI.InactivityTimeoutMS", type = Long.class),
      @Input(name = "lorvemex.coreUI.TrainingMode", type = Boolean.class)
})
@Outputs(
      @Output(name = "lorvemex.commonUI.WebService.Response", type = IXMLSerializable.class)
)
@Outcomes({"Success", "Fail"})
public class InvokeWebServiceWithConnectionAction extends InvokeWebServiceAction {

	private static final long serialVersionUID = 1L;
	
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
			IApplicationProcessData outputData) throws UIProcessException,
			ApplicationProcessException {
		
		ResolveConnectedProcessEndpointReferenceAction resolveEndpointAction =
				new ResolveConnectedProcessEndpointReferenceAction();
		
		// Resolution reads the connection inputs declared above and writes the endpoint reference
		// into outputData.
		IApplicationProcessOutcome outcome = resolveEndpointAction.execute(inputData, outputData);
		
		// Returns the resolver's outcome, such as Fail, unchanged and skips the call.
		if (!outcome.equals(CoreUIOutcomes.SUCCESS_OUTCOME)) {
			return outcome;
		}
		
		IEndpointReference endpoint = (IEndpointReference)outputData.getData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
		inputData.setData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA, endpoint);
		
		// Operation name defaults to the name of the Connection Point with the first character in lower case.
		if (!inputData.containsNotNullData(CoreUIDataTypes.OPERATION_NAME_DATA)) {
			// The connection point id must be non-empty here, because charAt(0) throws on an empty
			// string.
			String connectionPointId = (String)inputData.getData(CoreUIDataTypes.CONNECTION_POINT_ID_DATA);			
			// For example, "GetPrices" becomes "getPrices".
			String operationName = Character.toLowerCase(connectionPointId.charAt(0)) + 
										connectionPointId.substring(1);
			inputData.setData(CoreUIDataTypes.OPERATION_NAME_DATA, operationName);
		}
		
		// The inherited execute now takes the endpoint path, since the endpoint reference is
		// present in the input data.
		return super.execute(inputData, outputData);
	}

}
