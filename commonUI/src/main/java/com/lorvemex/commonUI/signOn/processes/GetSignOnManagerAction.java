/*
 * Builds the sign-on manager for a UI process from two optional class names: a plain manager and a
 * single sign-on manager that wraps it. Missing names are filled from PropertyRegistry, and
 * ClassFactory creates the plain manager. If a single sign-on name is present, that class is
 * created with ISignOnManager as its parameter type and the plain manager as its argument. The
 * outermost manager is written under SIGN_ON_MANAGER_DATA, and any exception becomes a
 * UIProcessException.
 */
package com.lorvemex.commonUI.signOn.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.signOn.ISignOnManager;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * Gets a new signon manager.
 * 
 */
@Inputs({
        @Input(name = GetSignOnManagerAction.SIGN_ON_MANAGER_CLASS_NAME_DATA_NAME, type = String.class),
        @Input(name = GetSignOnManagerAction.SINGLE_SIGN_ON_MANAGER_CLASS_NAME_DATA_NAME, type = String.class) })
@Outputs(@Output(name = GetSignOnManagerAction.SIGN_ON_MANAGER_DATA_NAME, type = ISignOnManager.class))
@Outcomes("Success")
public class GetSignOnManagerAction implements IUIAction {

	private static final long serialVersionUID = 1L;

	// The @Input and @Output annotations use these name constants, so they set the data keys this
	// action reads and writes.
	public static final String SIGN_ON_MANAGER_CLASS_NAME_DATA_NAME = "lorvemex.signOn.SignOnManagerClassname";

	public static final IApplicationProcessDataType SIGN_ON_MANAGER_CLASS_NAME_DATA = new ApplicationProcessDataType(SIGN_ON_MANAGER_CLASS_NAME_DATA_NAME, String.class.getName());

	public static final String SINGLE_SIGN_ON_MANAGER_CLASS_NAME_DATA_NAME = "lorvemex.signOn.SingleSignOnManagerClassname";

	public static final IApplicationProcessDataType SINGLE_SIGN_ON_MANAGER_CLASS_NAME_DATA = new ApplicationProcessDataType(SINGLE_SIGN_ON_MANAGER_CLASS_NAME_DATA_NAME, String.class.getName());

	public static final String SIGN_ON_MANAGER_DATA_NAME = "lorvemex.signOn.SignOnManager";

	public static final IApplicationProcessDataType SIGN_ON_MANAGER_DATA = new ApplicationProcessDataType(SIGN_ON_MANAGER_DATA_NAME, ISignOnManager.class.getName());

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException {
		String signOnManagerClassname = (String) UIActionFunctions.getOptionalDataItem(inputData, SIGN_ON_MANAGER_CLASS_NAME_DATA);
		String singleSignOnManagerClassname = (String) UIActionFunctions.getOptionalDataItem(inputData, SINGLE_SIGN_ON_MANAGER_CLASS_NAME_DATA);

		// Fill in missing classnames from the property registry
		if (StringUtils.notEmpty(singleSignOnManagerClassname) && StringUtils.isEmpty(signOnManagerClassname)) {

			// Only the single sign-on name was given, so the plain manager class comes from the
			// registry and the given single sign-on name is kept.
			signOnManagerClassname = PropertyRegistry.getSignOnManager();

		} else if (StringUtils.isEmpty(singleSignOnManagerClassname) && StringUtils.isEmpty(signOnManagerClassname)) {

			// Neither name was given, so both come from the registry. If only the plain name is
			// given, or both are, nothing is filled. With only the plain name, no wrapper is
			// created.
			signOnManagerClassname = PropertyRegistry.getSignOnManager();
			singleSignOnManagerClassname = PropertyRegistry.getSingleSignOnManager();
		}

		try {

			ISignOnManager signOnManager = (ISignOnManager) ClassFactory.createInstance(signOnManagerClassname);

			// The single sign on manager wraps the plain sign on manager
			if (!StringUtils.isEmpty(singleSignOnManagerClassname)) {

				// For example, with plain=A and single=B, A is created first, then passed as the
				// sole argument when creating B, and B is what gets stored.
				signOnManager = (ISignOnManager) ClassFactory.createInstance(singleSignOnManagerClassname, new Class[] { ISignOnManager.class },
				        new Object[] { signOnManager });

			}

			outputData.setData(SIGN_ON_MANAGER_DATA, signOnManager);
		} catch (Exception e) {
			// Every exception is wrapped, including a ClassCastException when a created object is
			// not an ISignOnManager.
			throw new UIProcessException(e);
		}

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

}
