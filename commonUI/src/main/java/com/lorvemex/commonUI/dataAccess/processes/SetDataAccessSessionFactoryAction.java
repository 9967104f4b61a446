/*
 * Installs a data access session factory, taken from the process input, on both the current
 * process's view and the UIProcessContext, then returns Success. The factory input is optional:
 * when it is missing or null, null is passed to both setters. getInputTypes, getOutputTypes and
 * getActionOutcomes report the same single input, no outputs and the lone Success outcome that the
 * annotations declare.
 */
package com.lorvemex.commonUI.dataAccess.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.factories.ISessionFactory;
import com.lorvemex.coreUI.actions.IUIBuiltInAction;
import com.lorvemex.coreUI.actions.UIBuiltInAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessContext;
import com.lorvemex.coreUI.processes.UIProcessException;

@Inputs
({
	@Input (name="lorvemex.coreUI.DataAccessSessionFactory", type=ISessionFactory.class)
})
@Outputs
({
	
})
@Outcomes
({
	"Success"
})
public class SetDataAccessSessionFactoryAction extends UIBuiltInAction
    implements IUIBuiltInAction
{
	private static final long serialVersionUID = 1L;

	@Override
	public IApplicationProcessOutcome execute (
	    IApplicationProcessData inputData,
	    IApplicationProcessData outputData) throws
	        UIProcessException,
	        ApplicationProcessException
	{
		ISessionFactory sessionFactory = null;
		// containsNotNullData guards the cast, so an absent entry and an explicit null both leave
		// sessionFactory null.
		if (inputData.containsNotNullData(CoreUIDataTypes.DATA_ACCESS_SESSION_FACTORY_DATA))
		{
			sessionFactory = (ISessionFactory)inputData.getData(CoreUIDataTypes.DATA_ACCESS_SESSION_FACTORY_DATA);
		}
		
		// The view is set first and then the context; both receive the same reference, including
		// null. getProcess() comes from UIBuiltInAction.
		this.getProcess ().getView ().setDataAccessSessionFactory (sessionFactory);		
		UIProcessContext.getContext ().setDataAccessSessionFactory (sessionFactory);
		
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

	@Override
	protected IApplicationProcessDataType[] getInputTypes ()
	{
		return new IApplicationProcessDataType[]{
				CoreUIDataTypes.DATA_ACCESS_SESSION_FACTORY_DATA
		};
	}

	@Override
	protected IApplicationProcessDataType[] getOutputTypes ()
	{
		return NO_OUTPUTS;
	}

	@Override
	protected IApplicationProcessOutcome[] getActionOutcomes ()
	{
		return new IApplicationProcessOutcome[]{CoreUIOutcomes.SUCCESS_OUTCOME};
	}
}
