/*
 * Copies the three client detail inputs, keyed by the data types of GetClientDetailsAction, into
 * the view's process data so a later GetClientDetailsAction can read them back, then reports the
 * success outcome.
 */
package com.lorvemex.commonUI.view.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.actions.UIBuiltInAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.views.IProcessView;

@Inputs({
	@Input(name=GetClientDetailsAction.CLIENT_AGENT_TYPE_DATA_NAME, type=String.class),
	@Input(name=GetClientDetailsAction.CLIENT_AGENT_DATA_NAME, type=String.class),
	@Input(name=GetClientDetailsAction.CLIENT_OPERATING_SYSTEM_DATA_NAME, type=String.class)
})

@Outputs({})

@Outcomes({"Success"})

public class SetClientDetailsAction extends UIBuiltInAction
{
	private static final long serialVersionUID = 1L;
	
	// Each input is written only when present and non-null, so an absent input leaves the view's
	// existing value in place instead of clearing it; the locals hold the value only for that
	// write.
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
	{
		IProcessView view = this.getProcess().getView();
		
		String clientAgentType = null;
		// Because the view data is shared with GetClientDetailsAction, supplying only the agent
		// input updates that one entry while the other two keep what was stored before.
		if (inputData.containsNotNullData(GetClientDetailsAction.CLIENT_AGENT_TYPE_DATA))
		{
			clientAgentType = (String)inputData.getData(GetClientDetailsAction.CLIENT_AGENT_TYPE_DATA);
			view.getProcessData().setData(GetClientDetailsAction.CLIENT_AGENT_TYPE_DATA, clientAgentType);
		}
		
		String clientAgent = null;
		if (inputData.containsNotNullData(GetClientDetailsAction.CLIENT_AGENT_DATA))
		{
			clientAgent = (String)inputData.getData(GetClientDetailsAction.CLIENT_AGENT_DATA);
			view.getProcessData().setData(GetClientDetailsAction.CLIENT_AGENT_DATA, clientAgent);
		}
		
		String clientOperatingSystem = null;
		if (inputData.containsNotNullData(GetClientDetailsAction.CLIENT_OPERATING_SYSTEM_DATA))
		{
			clientOperatingSystem = (String)inputData.getData(GetClientDetailsAction.CLIENT_OPERATING_SYSTEM_DATA);
			view.getProcessData().setData(GetClientDetailsAction.CLIENT_OPERATING_SYSTEM_DATA, clientOperatingSystem);
		}
		
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
