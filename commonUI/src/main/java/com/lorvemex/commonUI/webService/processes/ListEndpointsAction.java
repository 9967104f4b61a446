/*
 * Lists every endpoint reference registered under a process connections definition id and stores
 * the array as the list output. The id is required: if it is missing or null, a UIProcessException
 * is raised before any lookup. Any exception from the lookup, checked or runtime, is wrapped in an
 * ApplicationProcessException whose message carries the id, so Success is the only outcome this
 * action returns.
 */
package com.lorvemex.commonUI.webService.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.queues.connection.ProcessConnectionResolver;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.List;

/**
 * Lists the endpoints for a process connection definition.
 */
@SuppressWarnings("nls")
@Inputs(
@Input(name = "lorvemex.coreUI.ProcessConnectionsDefinitionId", type = String.class, required = true))
@Outputs(
@Output(name = "lorvemex.coreUI.List", type = List.class))
@Outcomes("Success")
public class ListEndpointsAction implements IUIAction
{
	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(ListEndpointsAction.class.getName());
	
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData indata, IApplicationProcessData outdata)
			throws UIProcessException, ApplicationProcessException
	{
		String processConnectionsDefinitionId = null;
		
		// get the process connections definition id
		if (indata.containsNotNullData("lorvemex.coreUI.ProcessConnectionsDefinitionId"))
		{
			// The id is read by its literal data name rather than through a data type constant.
			processConnectionsDefinitionId = (String) indata.getData("lorvemex.coreUI.ProcessConnectionsDefinitionId");
		}
		else
		{
			// Raised rather than returned as an outcome, because the only declared outcome is
			// Success.
			throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.ProcessConnectionsDefinitionId' is required as an input");
		}	

		try
		{
			// The resolver returns an array, and this array is stored as the list data without
			// conversion.
			IEndpointReference[] endpointList = ProcessConnectionResolver.listEndpoints(processConnectionsDefinitionId);
			
			// set the result onto the output data
			outdata.setData(CoreUIDataTypes.LIST_DATA, endpointList);
		}
		catch (Exception ex)
		{
			// The id is appended to the message so a failure can be traced to the definition that
			// was being looked up.
			throw new ApplicationProcessException(ex,  "GeneralError", "Exception attempting to list endpoints for process connection def: " +
					processConnectionsDefinitionId);
		}
		
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
	
}
