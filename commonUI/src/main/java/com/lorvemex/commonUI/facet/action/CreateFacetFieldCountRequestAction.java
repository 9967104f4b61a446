/*
 * Process action that builds one field count request from a required search facet, copying the
 * facet's name, count order and mapping, and publishes the request. When a request set is
 * supplied, the new request is also appended to it, so several of these actions can fill one set
 * created earlier. A group hierarchy facet also gets a contains value built from its root key.
 */
package com.lorvemex.commonUI.facet.action;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.group.IGroupKey;
import com.lorvemex.core.index.facet.FacetCountDataTypes;
import com.lorvemex.core.index.facet.FacetFieldCountRequest;
import com.lorvemex.core.index.facet.IFacetCountRequests;
import com.lorvemex.core.index.facet.IFacetFieldCountRequest;
import com.lorvemex.core.index.facet.ISearchFacet;
import com.lorvemex.core.index.facet.ISearchGroupHierarchyFacet;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

@Inputs({
		@Input(name = "lorvemex.facet.MinCount", type = Integer.class),
		@Input(name = "lorvemex.facet.FacetCountRequests", type = IFacetCountRequests.class),
		@Input(name = "lorvemex.search.SearchFacet", type = ISearchFacet.class, required = true) })

@Outputs({ @Output(name = "lorvemex.facet.FieldCountRequest", type = IFacetFieldCountRequest.class) })

@Outcomes("Success")
public class CreateFacetFieldCountRequestAction implements IUIAction {

	private static final long serialVersionUID = 1L;

	@Override
	public IApplicationProcessOutcome execute(
			IApplicationProcessData inputData,
			IApplicationProcessData outputData) throws UIProcessException,
			ApplicationProcessException {

		ISearchFacet<?> searchFacet = (ISearchFacet<?>) UIActionFunctions.getRequiredDataItem(
				inputData, FacetCountDataTypes.SEARCH_FACET_DATA);

		IFacetCountRequests countRequests = (IFacetCountRequests) UIActionFunctions
				.getOptionalDataItem(inputData,
						FacetCountDataTypes.FACET_COUNT_REQUESTS_DATA);

		// Unlike the set-level action, this one defaults a missing minimum count to -1 rather than
		// zero.
		Number minCount = (Number) UIActionFunctions.getOptionalDataItem(
				inputData, FacetCountDataTypes.FACET_MIN_COUNT_DATA,
				Integer.valueOf(-1));

		IFacetFieldCountRequest facetRequest = new FacetFieldCountRequest();
		facetRequest.setMinCount(minCount.intValue());
		facetRequest.setName(searchFacet.getName());
		facetRequest.setFacetCountOrder(searchFacet.getFacetOrder());
		facetRequest.setMapping(searchFacet.getMapping());
		// For a group hierarchy facet, the request gets a contains value built from the root key's
		// hierarchy id; for hierarchy id H1 the value is groupHierarchyId=H1.
		if (searchFacet instanceof ISearchGroupHierarchyFacet) {
			IGroupKey rootGroupKey = ((ISearchGroupHierarchyFacet) searchFacet)
					.getRootGroupKey();
			facetRequest.setContains("groupHierarchyId="
					+ rootGroupKey.getGroupHierarchyId());
		}
		// The set's own list is changed in place, so anything holding the same set sees the added
		// request; with no set, the request is only published as output.
		if (countRequests != null) {
			countRequests.getFacetFieldRequests().add(facetRequest);
		}
		// The request is published whether or not it was also added to a set.
		outputData.setData(FacetCountDataTypes.FACET_FIELD_COUNT_REQUEST_DATA,
				facetRequest);
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
