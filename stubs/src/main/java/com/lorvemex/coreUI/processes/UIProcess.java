/* Stand-in for the absent framework: the base of a UI process. start checks authorisation and the
 * declared inputs, keeps the state data in the view's process data and publishes the declared outputs. */
package com.lorvemex.coreUI.processes;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.coreUI.views.IProcessView;

public abstract class UIProcess implements IUIProcess
{
	private static final long serialVersionUID = 1L;

	public static final IApplicationProcessDataType[] NO_INPUTS = new IApplicationProcessDataType[0];
	public static final IApplicationProcessDataType[] NO_OUTPUTS = new IApplicationProcessDataType[0];

	private transient IProcessView view;
	private CallType callType = CallType.EXECUTE_PROCESS;
	private IApplicationProcessData outputData = new ApplicationProcessData();

	public UIProcess() throws Exception
	{
	}

	protected abstract void checkAuthorisation() throws UIProcessException;

	protected abstract IApplicationProcessDataType[] getInputTypes();

	protected abstract IApplicationProcessDataType[] getOutputTypes();

	protected abstract IApplicationProcessDataType[] getStateDataTypes();

	public void initialise() throws UIProcessException
	{
		outputData = new ApplicationProcessData();
	}

	public void setView(IProcessView view)
	{
		this.view = view;
	}

	public IProcessView getView()
	{
		return view;
	}

	public void setCallType(CallType callType)
	{
		this.callType = callType;
	}

	public CallType getCallType()
	{
		return callType;
	}

	public String getProcessID()
	{
		return getClass().getName();
	}

	public void start(IApplicationProcessData inputData) throws UIProcessException
	{
		checkAuthorisation();
		for (IApplicationProcessDataType type : getInputTypes())
		{
			if (!inputData.containsNotNullData(type))
			{
				throw new UIProcessException("MissingData", "Process " + getProcessID() + " requires the input '" + type.getName() + "'");
			}
		}
		IApplicationProcessData state = view != null ? view.getProcessData() : new ApplicationProcessData();
		for (IApplicationProcessDataType type : getStateDataTypes())
		{
			state.put(type.getName(), inputData.get(type.getName()));
		}
		for (IApplicationProcessDataType type : getOutputTypes())
		{
			outputData.put(type.getName(), state.get(type.getName()));
		}
	}

	public IApplicationProcessData getOutputData()
	{
		return outputData;
	}

	/** A process here has no state definitions, so no outcome links. */
	public com.lorvemex.coreUI.processes.definitions.IUIOutcomeLinkDef getOutcomeLink(UIProcessState state, Object actionDefinition,
		com.lorvemex.core.application.process.IApplicationProcessOutcome outcome)
	{
		return outcomeLinks.get(java.util.Arrays.asList(actionDefinition, outcome.getName()));
	}

	private final java.util.Map<java.util.List<Object>, com.lorvemex.coreUI.processes.definitions.IUIOutcomeLinkDef> outcomeLinks =
		new java.util.HashMap<>();

	/** Links an outcome of the action (by its definition) to the state that follows it. */
	public void addOutcomeLink(Object actionDefinition, final String outcomeName, final String targetStateId)
	{
		outcomeLinks.put(java.util.Arrays.asList(actionDefinition, outcomeName), new com.lorvemex.coreUI.processes.definitions.IUIOutcomeLinkDef()
		{
			private static final long serialVersionUID = 1L;

			public String getOutcomeName()
			{
				return outcomeName;
			}

			public String getTargetStateId()
			{
				return targetStateId;
			}
		});
	}
}
