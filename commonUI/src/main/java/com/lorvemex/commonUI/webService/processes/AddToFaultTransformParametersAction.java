/*
 * Collects fault transform parameters for a wrapped web service call as a map of strings. The map
 * is seeded from a SOAP endpoint's request transformer parameters. Every other input is then added
 * under its full data type name, and the result is published as the fault transform parameters
 * output.
 */
package com.lorvemex.commonUI.webService.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.StringValueMap;
import com.lorvemex.core.webService.epr.ISoapHttpEndpoint;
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

import java.util.Map;

/**
 * Only the endpoint reference is declared; any further inputs present in the process data are
 * picked up by the loop below rather than through these annotations.
 */
@Inputs({
		@Input(name = "lorvemex.coreUI.EndpointReference", type = IEndpointReference.class,
				required = true) })
@Outputs({ @Output(name = "lorvemex.webService.FaultTransformParams", type = Map.class) })
@Outcomes({ "Success" })
public class AddToFaultTransformParametersAction implements IUIAction
{
	private static final Logger logger = Logger.getLogger(AddToFaultTransformParametersAction.class);
	private static final long serialVersionUID = 1L;

	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.coreUI.actions.IUIAction#execute(com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)
	 */
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
			IApplicationProcessData outputData) throws UIProcessException,
			ApplicationProcessException
	{
		IEndpointReference epr = UIActionFunctions.getRequiredDataItem(inputData,
				CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
		// A fresh map is made per execution, so values from an earlier run never leak into this
		// one.
		Map<String, String> faultTransformerParams = new StringValueMap();
		// Endpoints that are not SOAP over HTTP contribute nothing, leaving the map to hold only
		// the other inputs.
		if (epr instanceof ISoapHttpEndpoint)
		{
			faultTransformerParams.putAll(((ISoapHttpEndpoint) epr).getRequestTransformerParams());
		}
		// Inputs override seeded entries with the same key; keys keep the whole name, so
		// lorvemex.webService.StoreId stays as it is rather than being shortened.
		for (IApplicationProcessDataType dataType : inputData)
		{
			String dataTypeName = dataType.getName();
			if (!"lorvemex.coreUI.EndpointReference".equals(dataTypeName))
			{
				Object dataItem = UIActionFunctions.getOptionalDataItem(inputData, dataType);
				if (dataItem instanceof String)
				{
					faultTransformerParams.put(dataTypeName, (String) dataItem);
				}
				else
				{
					// Non-string items are stored as their StringUtils text form, so the map holds
					// only strings.
					faultTransformerParams.put(dataTypeName, StringUtils.toString(dataItem));
				}
			}
		}
		outputData.setData(InvokeWrappedWebServiceAction.FAULT_TRANSFORM_PARAMS_DATA,
				faultTransformerParams);
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

}
