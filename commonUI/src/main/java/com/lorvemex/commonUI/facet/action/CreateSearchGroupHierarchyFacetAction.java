/*
 * Process action that assembles a group hierarchy search facet from separate input values and
 * publishes it for later facet actions. The required facet name and the group type, group and
 * hierarchy ids form the core of the facet. An optional region key adds region parts to the root
 * group key. An optional display name defaults to the facet name, and an optional depth defaults
 * to one. The count order comes from a typed order value or, if that is absent, from the order's
 * name given as text. The mapping field is read through a deprecated data type that the input
 * declarations do not list.
 */
package com.lorvemex.commonUI.facet.action;

import com.lorvemex.commonUI.SearchDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.group.GroupKey;
import com.lorvemex.core.group.GroupKeyDataTypes;
import com.lorvemex.core.group.IGroupKey;
import com.lorvemex.core.index.facet.FacetCountDataTypes;
import com.lorvemex.core.index.facet.FacetCountOrder;
import com.lorvemex.core.index.facet.FacetedFilterMapping;
import com.lorvemex.core.index.facet.IFacetedFilterMapping;
import com.lorvemex.core.index.facet.ISearchGroupHierarchyFacet;
import com.lorvemex.core.index.facet.SearchGroupHierarchyFacet;
import com.lorvemex.core.utilities.Logger;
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

@Inputs({
        @Input(name = "lorvemex.search.FacetName", type = String.class, required = true),
        @Input(name = "lorvemex.search.FacetDisplayName", type = String.class),
        @Input(name = "lorvemex.facet.MaxGroupDepth", type = Integer.class),
        @Input(name = "lorvemex.facet.FacetOrder", type = String.class),
        @Input(name = "lorvemex.mfc.GroupTypeId", type = String.class, required = true),
        @Input(name = "lorvemex.mfc.GroupId", type = String.class, required = true),
        @Input(name = "lorvemex.mfc.GroupHierarchyId", type = String.class, required = true),
        @Input(name = "lorvemex.mfc.RegionKey", type = IGroupKey.class)
        })

@Outputs({
        @Output(name = "lorvemex.search.SearchGroupHierarchyFacet", type = ISearchGroupHierarchyFacet.class),
        })

@Outcomes("Success")
public class CreateSearchGroupHierarchyFacetAction implements IUIAction {

    private static final Logger logger = Logger.getLogger(CreateSearchGroupHierarchyFacetAction.class);

    private static final long serialVersionUID = 1L;

    // Deprecated key that execute still reads to get the field name for the facet's mapping.
    @Deprecated
    public final static String FACET_FIELD_DATA_NAME = "lorvemex.search.FacetField";

    @Deprecated
    public final static IApplicationProcessDataType FACET_FIELD_DATA = new ApplicationProcessDataType(
                                                                                                     FACET_FIELD_DATA_NAME,
                                                                                                     String.class.getName());

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
                                              IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException {

        String facetName = (String) UIActionFunctions.getRequiredDataItem(inputData, SearchDataTypes.FACET_NAME_DATA);

        // Without a display name, the facet name is shown instead.
        String facetDisplayName = (String) UIActionFunctions.getOptionalDataItem(inputData, SearchDataTypes.FACET_DISPALY_NAME_DATA, facetName);

        // These three required identifiers become the first three parts of the root group key.
        String groupTypeId = (String) UIActionFunctions.getRequiredDataItem(inputData, GroupKeyDataTypes.GROUP_TYPE_ID_DATA);
        String groupId = (String) UIActionFunctions.getRequiredDataItem(inputData, GroupKeyDataTypes.GROUP_ID_DATA);
        String groupHierarchyId = (String) UIActionFunctions.getRequiredDataItem(inputData, GroupKeyDataTypes.GROUP_HIERARCHY_ID_DATA);

        // The mapping below reads and counts this field name, not the facet name.
        String facetField = (String) UIActionFunctions.getOptionalDataItem(inputData, FACET_FIELD_DATA);
        // The maximum group depth defaults to 1 when the item is absent.
        Integer maxDepth = (Integer) UIActionFunctions.getOptionalDataItem(inputData, FacetCountDataTypes.MAX_GROUP_DEPTH_DATA, Integer.valueOf(1));

        FacetCountOrder facetCountOrder = extractFacetCountOrder(inputData);

        // The same field name fills both the index field list and the facet field list of the
        // mapping.
        IFacetedFilterMapping mapping = new FacetedFilterMapping();
        mapping.getFieldNames().add(facetField);
        mapping.getFacetFieldNames().add(facetField);

        // The region key is optional; without it the group key has no region
        IGroupKey regionKey = (IGroupKey) UIActionFunctions.getOptionalDataItem(inputData, "lorvemex.mfc.RegionKey");
        // With no region key, the last three group key parts are all null; with one, its type,
        // group and hierarchy ids fill those parts in that order.
        IGroupKey groupKey = new GroupKey(groupTypeId, groupId, groupHierarchyId,
                                          regionKey != null ? regionKey.getGroupTypeId() : null,
                                          regionKey != null ? regionKey.getGroupId() : null,
                                          regionKey != null ? regionKey.getGroupHierarchyId() : null);

        ISearchGroupHierarchyFacet searchFacet = new SearchGroupHierarchyFacet();
        searchFacet.setName(facetName);
        searchFacet.setDisplayName(facetDisplayName);
        searchFacet.setFacetOrder(facetCountOrder);
        searchFacet.setMapping(mapping);
        searchFacet.setRootGroupKey(groupKey);
        searchFacet.setMaxDepth(maxDepth);

        // The facet is published under the data type of the facet entity itself, not under a key
        // defined in this action.
        outputData.setData(SearchGroupHierarchyFacet.ENTITY_DATA_TYPE, searchFacet);
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

    // Resolves the count order in two steps: a typed FacetCountOrder item takes priority, and the
    // text order is parsed only when that item is absent. Returns null when neither source gives a
    // usable value.
    private FacetCountOrder extractFacetCountOrder(IApplicationProcessData inputData) {
        FacetCountOrder facetCountOrder = (FacetCountOrder) UIActionFunctions.getOptionalDataItem(inputData,
                                                                                FacetCountDataTypes.FACET_COUNT_ORDER_DATA);

        if (facetCountOrder == null) {
            String facetOrder = (String) UIActionFunctions.getOptionalDataItem(inputData, FacetCountDataTypes.FACET_ORDER_DATA);
            // The text is parsed only when StringUtils.notEmpty accepts it; otherwise the order
            // stays null.
            if (StringUtils.notEmpty(facetOrder)) {
                try {
                    // valueOf needs the exact name of an enum constant; text such as bogus throws
                    // IllegalArgumentException, which is logged, and the order stays null so the
                    // facet simply has no order instead of failing the action.
                    facetCountOrder = FacetCountOrder.valueOf(facetOrder);
                } catch (IllegalArgumentException e) {
                    logger.log(800, "Unknown facet ordering. Ordering " + facetOrder + " will be ignored");
                }
            }
        }
        return facetCountOrder;
    }
}
