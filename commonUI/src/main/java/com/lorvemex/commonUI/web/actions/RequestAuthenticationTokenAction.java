/*
 * Asks the current view to request an authentication token when that view is a web view. Success
 * means the request was issued. A view of any other kind yields Fail without throwing. A
 * ViewException from the web view is wrapped in an ApplicationProcessException. No inputs are read
 * and no outputs are written.
 */
package com.lorvemex.commonUI.web.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.UIBuiltInAction;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.views.ViewException;
import com.lorvemex.coreUI.web.IWebView;

/**
 * Requests an authentication token from the web view.
 * 
 */
@Inputs({  })
@Outputs({  })
@Outcomes({ "Success", "Fail" })
public class RequestAuthenticationTokenAction extends UIBuiltInAction {

	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(RequestAuthenticationTokenAction.class.getName());

	public RequestAuthenticationTokenAction() {
	}

	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException {
		// getProcess() is called twice, once for the type check and once for the cast, so both
		// must return the same view for the cast to succeed.
		if (getProcess().getView() instanceof IWebView) {
			IWebView webView = (IWebView) getProcess().getView();
			try {
				// Success is returned as soon as the request call returns without throwing; this
				// action does not wait for or read a token.
				webView.requestAuthenticationToken();
				return CoreUIOutcomes.SUCCESS_OUTCOME;
			} catch (ViewException ex) {
				// The ViewException becomes the cause, so callers see an
				// ApplicationProcessException rather than Fail.
				throw new ApplicationProcessException(ex);
			}
		}
        // Reached only when the view is not an IWebView.
        return CoreUIOutcomes.FAIL_OUTCOME;
    }

}
