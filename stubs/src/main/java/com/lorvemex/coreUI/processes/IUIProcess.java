/* Stand-in for the absent framework: a UI process that a view runs. */
package com.lorvemex.coreUI.processes;

import java.io.Serializable;

import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.coreUI.views.IProcessView;

public interface IUIProcess extends Serializable
{
	enum CallType
	{
		EXECUTE_PROCESS,
		CALL_PROCESS
	}

	void initialise() throws UIProcessException;

	void setView(IProcessView view);

	IProcessView getView();

	void setCallType(CallType callType);

	void start(IApplicationProcessData inputData) throws UIProcessException;

	IApplicationProcessData getOutputData();

	String getProcessID();

	/** The link that the outcome of the state's action follows, or null when the process has none. */
	com.lorvemex.coreUI.processes.definitions.IUIOutcomeLinkDef getOutcomeLink(UIProcessState state, Object actionDefinition,
		com.lorvemex.core.application.process.IApplicationProcessOutcome outcome) throws UIProcessException;
}
