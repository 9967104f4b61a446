/*
 * Process action that builds a field count request from a plain facet name rather than a search
 * facet object. It creates a mapping that uses that name as both the index field and the facet
 * field, sets the minimum count, and publishes the request. When a request set is given, it also
 * appends the request to that set. No count order or contains value is set here, so the request
 * keeps the defaults of FacetFieldCountRequest.
 */
package com.lorvemex.commonUI.facet.action;

import com.lorvemex.commonUI.SearchDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.index.facet.FacetCountDataTypes;
import com.lorvemex.core.index.facet.FacetFieldCountRequest;
import com.lorvemex.core.index.facet.FacetedFilterMapping;
import com.lorvemex.core.index.facet.IFacetCountRequests;
import com.lorvemex.core.index.facet.IFacetFieldCountRequest;
import com.lorvemex.core.index.facet.IFacetedFilterMapping;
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
        @Input(name = "lorvemex.search.FacetName", type = String.class, required = true)
    })

@Outputs({
    @Output(name = "lorvemex.facet.FieldCountRequest", type = IFacetFieldCountRequest.class)
})

@Outcomes("Success")
public class CreateFacetNameCountRequestAction implements IUIAction {

	private static final long serialVersionUID = 1L;

	@Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException,
                                                                                                                             ApplicationProcessException {

        String facetName = (String) UIActionFunctions.getRequiredDataItem(inputData, SearchDataTypes.FACET_NAME_DATA);

        IFacetCountRequests countRequests = (IFacetCountRequests) UIActionFunctions.getOptionalDataItem(inputData,
                                                                                  FacetCountDataTypes.FACET_COUNT_REQUESTS_DATA);

        // A missing minimum count becomes -1, the same default the search facet variant uses.
        Number minCount = (Number) UIActionFunctions.getOptionalDataItem(inputData, FacetCountDataTypes.FACET_MIN_COUNT_DATA, Integer
            .valueOf(-1));

        // One name fills both field lists, so for the facet name colour the mapping reads and
        // counts the field colour.
        IFacetedFilterMapping mapping = new FacetedFilterMapping();
        mapping.getFieldNames().add(facetName);
        mapping.getFacetFieldNames().add(facetName);

        // The request's name and its mapping both come from the same facet name.
        IFacetFieldCountRequest facetRequest = new FacetFieldCountRequest();
        facetRequest.setMinCount(minCount.intValue());
        facetRequest.setName(facetName);
        facetRequest.setMapping(mapping);

        // Appending here lets one request set, created earlier, collect requests from several
        // actions; without a set the request is only published as output.
        if (countRequests != null) {
            countRequests.getFacetFieldRequests().add(facetRequest);
        }
        outputData.setData(FacetCountDataTypes.FACET_FIELD_COUNT_REQUEST_DATA, facetRequest);
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
