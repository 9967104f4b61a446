/*
 * Process action that creates an empty facet count request set with a minimum count and publishes
 * it as output, so later actions can add field requests to it. The minimum count is an optional
 * input and falls back to zero when it is absent.
 */
package com.lorvemex.commonUI.facet.action;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.index.facet.FacetCountDataTypes;
import com.lorvemex.core.index.facet.FacetCountRequests;
import com.lorvemex.core.index.facet.IFacetCountRequests;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

@Inputs({ @Input(name = "lorvemex.facet.MinCount", type = Integer.class) })

@Outputs({ @Output(name = "lorvemex.facet.FacetCountRequests", type = IFacetCountRequests.class) })

@Outcomes("Success")
public class CreateFacetCountRequestsAction implements IUIAction {

	private static final long serialVersionUID = 1L;

	@Override
	public IApplicationProcessOutcome execute(
			IApplicationProcessData inputData,
			IApplicationProcessData outputData) throws UIProcessException,
			ApplicationProcessException {

		// The value is read as a Number rather than an Integer, so any numeric value stored under
		// the key is accepted; intValue below truncates it, so 2.7 becomes 2.
		Number minCount = (Number) UIActionFunctions.getOptionalDataItem(
				inputData, FacetCountDataTypes.FACET_MIN_COUNT_DATA,
				Integer.valueOf(0));

		IFacetCountRequests facetRequests = new FacetCountRequests();
		facetRequests.setMinCount(minCount.intValue());

		// Later field request actions can take this set as their optional FacetCountRequests input
		// and append their requests to it.
		outputData.setData(FacetCountDataTypes.FACET_COUNT_REQUESTS_DATA,
				facetRequests);
		// Success is the only outcome this action declares.
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

}
