/*
 * Reads the client agent type, client agent and client operating system strings from the view's
 * process data and returns them as this action's outputs with the success outcome.
 * SetClientDetailsAction stores the same three entries, so the two actions share these data keys.
 */
package com.lorvemex.commonUI.view.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.actions.UIBuiltInAction;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.views.IProcessView;

@Inputs({})

@Outputs({
	@Output(name=GetClientDetailsAction.CLIENT_AGENT_TYPE_DATA_NAME, type=String.class),
	@Output(name=GetClientDetailsAction.CLIENT_AGENT_DATA_NAME, type=String.class),
	@Output(name=GetClientDetailsAction.CLIENT_OPERATING_SYSTEM_DATA_NAME, type=String.class)
})

@Outcomes({"Success"})

public class GetClientDetailsAction extends UIBuiltInAction
{
	private static final long serialVersionUID = 1L;
	
	// The name constants are compile-time constants so the @Output annotations here and the @Input
	// annotations of SetClientDetailsAction can refer to them; each data type pairs a name with
	// the String class name.
	public final static String CLIENT_AGENT_TYPE_DATA_NAME = "lorvemex.coreUI.ClientAgentType";
	public final static IApplicationProcessDataType CLIENT_AGENT_TYPE_DATA = new ApplicationProcessDataType(CLIENT_AGENT_TYPE_DATA_NAME, String.class.getName());
	
	public final static String CLIENT_AGENT_DATA_NAME = "lorvemex.coreUI.ClientAgent";
	public final static IApplicationProcessDataType CLIENT_AGENT_DATA = new ApplicationProcessDataType(CLIENT_AGENT_DATA_NAME, String.class.getName());
	
	public final static String CLIENT_OPERATING_SYSTEM_DATA_NAME = "lorvemex.coreUI.ClientOperatingSystem";
	public final static IApplicationProcessDataType CLIENT_OPERATING_SYSTEM_DATA = new ApplicationProcessDataType(CLIENT_OPERATING_SYSTEM_DATA_NAME, String.class.getName());
	
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
	{
		IProcessView view = this.getProcess().getView();
		
		// An entry that is missing or null in the view leaves the local null, so the matching
		// output is set to null rather than left out.
		String clientAgentType = null;
		if (view.getProcessData().containsNotNullData(CLIENT_AGENT_TYPE_DATA))
		{
			clientAgentType = (String)view.getProcessData().getData(CLIENT_AGENT_TYPE_DATA);
		}
		
		String clientAgent = null;
		if (view.getProcessData().containsNotNullData(CLIENT_AGENT_DATA))
		{
			clientAgent = (String)view.getProcessData().getData(CLIENT_AGENT_DATA);
		}
		
		String clientOperatingSystem = null;
		if (view.getProcessData().containsNotNullData(CLIENT_OPERATING_SYSTEM_DATA))
		{
			clientOperatingSystem = (String)view.getProcessData().getData(CLIENT_OPERATING_SYSTEM_DATA);
		}
		
		// All three outputs are set on every call, matching the three declared @Output entries.
		outputData.setData(CLIENT_AGENT_TYPE_DATA, clientAgentType);
		outputData.setData(CLIENT_AGENT_DATA, clientAgent);
		outputData.setData(CLIENT_OPERATING_SYSTEM_DATA, clientOperatingSystem);
		
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
