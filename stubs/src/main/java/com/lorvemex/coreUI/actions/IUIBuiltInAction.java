/* Stand-in for the absent framework: marks an action built into the engine. */
package com.lorvemex.coreUI.actions;

public interface IUIBuiltInAction extends IUIAction
{
}
