package com.lorvemex.commonUI.client.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.actions.UIBuiltInAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * This action is used to request a client resource from the process view.
 */
@Inputs(
	@Input(name=RequestClientResourceAction.CLIENT_RESOURCE_IDENTIFIER_DATA_NAME, type=String.class, required=true)
	)
public class RequestClientResourceAction extends UIBuiltInAction {

	

	/**
	 * Constant for the version of the serialised form of this class.
	 */
	private static final long serialVersionUID = 1L;
	
	/** The data type name for the parameter for the identifier of the client resource */
	public final static String CLIENT_RESOURCE_IDENTIFIER_DATA_NAME = "lorvemex.client.ClientResourceIdentifier";
	/** The data type for the parameter for the string identifier of the client resource */
	public final static IApplicationProcessDataType CLIENT_RESOURCE_NAME = new ApplicationProcessDataType(CLIENT_RESOURCE_IDENTIFIER_DATA_NAME, String.class.getName());
	
	/**
	 * Requests the resource named by the Client Resource Identifier from the current view.
	 * Fails if the process has no view.
	 */
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException {
		// getRequiredDataItem is relied on to reject a missing identifier before the view is
		// looked at.
		String resourceName = (String) UIActionFunctions.getRequiredDataItem(inputData, CLIENT_RESOURCE_IDENTIFIER_DATA_NAME);
		
		// Without a view there is nothing to request the resource from, so a MissingData exception
		// is raised instead of an outcome being returned.
		if (getProcess().getView() != null) {
			try {
				getProcess().getView().getResource(resourceName);
			} catch (Exception ex) {
				// Any failure from the view is wrapped, so callers only ever see a
				// UIProcessException. The value returned by getResource is not used.
				throw new UIProcessException(ex);
			}
			return CoreUIOutcomes.SUCCESS_OUTCOME;
		} else {
			throw new UIProcessException("MissingData", "View could not be empty.");
		}
	}

}
