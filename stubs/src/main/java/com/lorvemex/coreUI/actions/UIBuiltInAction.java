/* Stand-in for the absent framework: an action built into the engine; the host hands it its process,
 * state and definition before it runs. */
package com.lorvemex.coreUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.processes.IUIProcess;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.processes.UIProcessState;

public class UIBuiltInAction implements IUIAction
{
	private static final long serialVersionUID = 1L;

	protected static final IApplicationProcessDataType[] NO_INPUTS = new IApplicationProcessDataType[0];
	protected static final IApplicationProcessDataType[] NO_OUTPUTS = new IApplicationProcessDataType[0];
	protected static final IApplicationProcessOutcome[] NO_OUTCOMES = new IApplicationProcessOutcome[0];

	private transient IUIProcess process;
	private UIProcessState state;
	private Object definition;

	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
		throws UIProcessException, ApplicationProcessException
	{
		throw new UIProcessException("NotImplemented", getClass().getName() + " does not implement execute");
	}

	public void setProcess(IUIProcess process)
	{
		this.process = process;
	}

	public IUIProcess getProcess()
	{
		return process;
	}

	public void setState(UIProcessState state)
	{
		this.state = state;
	}

	public UIProcessState getState()
	{
		return state;
	}

	public void setDefinition(Object definition)
	{
		this.definition = definition;
	}

	public Object getDefinition()
	{
		return definition;
	}

	/** The data of the view that the process runs in. */
	protected IApplicationProcessData getProcessViewData()
	{
		return process != null && process.getView() != null ? process.getView().getProcessData() : new ApplicationProcessData();
	}

	protected IApplicationProcessOutcome[] getActionOutcomes()
	{
		return NO_OUTCOMES;
	}

	protected IApplicationProcessDataType[] getInputTypes()
	{
		return NO_INPUTS;
	}

	protected IApplicationProcessDataType[] getOutputTypes()
	{
		return NO_OUTPUTS;
	}
}
