/*
 * Copies three optional stylesheet inputs into the process data of the current process's view.
 * Each one is stored when present, and its entry is removed from the view when it is missing or
 * empty. Because the same data type keys are used for both setting and removing, every run
 * overwrites or clears what an earlier run left. The action has no failure outcome of its own and
 * returns success unless an exception escapes.
 */
package com.lorvemex.commonUI.pageDefinition.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.actions.UIBuiltInAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.web.css.IStyleSheet;

@Inputs
	({
		@Input(name="lorvemex.DefaultStylesheetName", type=String.class),
		@Input(name="lorvemex.StylesheetName", type=String.class),
		@Input(name="lorvemex.BrandingStylesheet", type=IStyleSheet.class)
	})

@Outcomes("Success")

public class SetStylesheetAction extends UIBuiltInAction
	{
	private static final long serialVersionUID = 1L;
	public static final IApplicationProcessDataType DEFAULT_STYLESHEET_DATA
		= new ApplicationProcessDataType("lorvemex.DefaultStylesheetName", String.class.getName());
	public static final IApplicationProcessDataType STYLESHEET_DATA
		= new ApplicationProcessDataType("lorvemex.StylesheetName", String.class.getName());
	public static final IApplicationProcessDataType BRANDING_STYLESHEET_DATA
		= new ApplicationProcessDataType("lorvemex.BrandingStylesheet", IStyleSheet.class.getName());
		
	public IApplicationProcessOutcome execute
			(
			IApplicationProcessData inputData,
			IApplicationProcessData outputData
			)
			throws UIProcessException, ApplicationProcessException
		{
		// Each item defaults to null when it is absent from the input data, so the checks below
		// see a missing input and a null input the same way.
		String defaultStylesheetName = UIActionFunctions.getOptionalDataItem(inputData, SetStylesheetAction.DEFAULT_STYLESHEET_DATA, null);
		String stylesheetName = UIActionFunctions.getOptionalDataItem(inputData, SetStylesheetAction.STYLESHEET_DATA, null);
		IStyleSheet brandingStylesheet = UIActionFunctions.getOptionalDataItem(inputData, SetStylesheetAction.BRANDING_STYLESHEET_DATA, null);
		
		
		// An empty name removes the view's entry instead of storing an empty string, so leaving
		// this input out clears a stylesheet name set earlier.
		if (StringUtils.isEmpty(defaultStylesheetName) == true)
			{
			getProcess().getView().getProcessData().remove(SetStylesheetAction.DEFAULT_STYLESHEET_DATA);
			}
		else
			{
			getProcess().getView().getProcessData().setData(SetStylesheetAction.DEFAULT_STYLESHEET_DATA, defaultStylesheetName);
			}
			
		if (StringUtils.isEmpty(stylesheetName) == true)
			{
			getProcess().getView().getProcessData().remove(SetStylesheetAction.STYLESHEET_DATA);
			}
		else
			{
			getProcess().getView().getProcessData().setData(SetStylesheetAction.STYLESHEET_DATA, stylesheetName);
			}
			
		// The branding stylesheet is an object rather than a name, so only null counts as absent
		// here.
		if (brandingStylesheet == null)
			{
			getProcess().getView().getProcessData().remove(SetStylesheetAction.BRANDING_STYLESHEET_DATA);
			}
		else
			{
			getProcess().getView().getProcessData().setData(SetStylesheetAction.BRANDING_STYLESHEET_DATA, brandingStylesheet);
			}
			
		
		return(CoreUIOutcomes.SUCCESS_OUTCOME);
		}

	}
