/*
 * Opens a URL in the operating system's browser without holding up the action. execute fetches the
 * required URL item and wraps it in a daemon thread that calls OSBrowserLauncher.openURL. It hands
 * that thread to the event executor taken from the owning process's view. It then returns Success
 * at once, so Success does not mean the browser has opened.
 */
package com.lorvemex.commonUI.os.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.events.IEventExecutor;
import com.lorvemex.core.os.OSBrowserLauncher;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.actions.UIBuiltInAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

@Inputs(
{
		@Input(name = LaunchOSBrowserAction.URL_DATA_NAME, type = String.class, required = true)
})
@Outputs(
{
})
@Outcomes(
{ "Success"
})
public class LaunchOSBrowserAction extends UIBuiltInAction
{
	
	private static final long serialVersionUID = 1L;
	
	// The same key is used by the input declaration and by the lookup in execute, so changing it
	// changes the data item callers must supply.
	public static final String URL_DATA_NAME = "lorvemex.pos.Url";
	
	public LaunchOSBrowserAction()
	{
	}

	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
	{
		String url = (String)UIActionFunctions.getRequiredDataItem(inputData, URL_DATA_NAME);
	
		// The view is cast without a check; a view that is not an IEventExecutor raises
		// ClassCastException here.
		IEventExecutor executor = (IEventExecutor) getProcess().getView();
		executor.execute(new BrowserThread(url));
		
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
	
	// Lists only Success, the single outcome execute can return.
	protected IApplicationProcessOutcome[] getActionOutcomes()
	{
		return new IApplicationProcessOutcome[]{CoreUIOutcomes.SUCCESS_OUTCOME};
	}

	private class BrowserThread extends Thread
	{
		private String url;
		
		public BrowserThread(String url)
		{
			this.url = url;
			// Marked daemon so that, if it is started as a thread, it does not keep the JVM from
			// exiting.
			setDaemon(true);
		}
		
		public void run()
		{
			
			OSBrowserLauncher.openURL(url);
			
		}
		
	}
	
}
