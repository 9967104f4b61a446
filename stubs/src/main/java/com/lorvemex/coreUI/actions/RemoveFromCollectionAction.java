/* Stand-in for the absent framework: the engine's built-in action that removes items from a collection
 * (commonUI names it only as its logger's name). */
package com.lorvemex.coreUI.actions;

public class RemoveFromCollectionAction extends UIBuiltInAction
{
	private static final long serialVersionUID = 1L;
}
