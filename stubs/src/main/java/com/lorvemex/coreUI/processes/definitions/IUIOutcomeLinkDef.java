/* Stand-in for the absent framework: a link from an outcome of a state to the next state. */
package com.lorvemex.coreUI.processes.definitions;

public interface IUIOutcomeLinkDef extends java.io.Serializable
{
	String getOutcomeName();

	String getTargetStateId();
}
