package com.lorvemex.commonUI;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.group.IGroupKey;
import com.lorvemex.core.index.facet.IFacetResult;

import java.util.List;
import java.util.Map;

/**
 * Common UI Search data item constants.
 */
public class SearchDataTypes {

    /**
     * The search results data.
     */
    public static final String SEARCH_RESULTS_DATA_NAME = "lorvemex.search.SearchResults";

    /**
     * The search results data.
     */
    public static final IApplicationProcessDataType SEARCH_RESULTS_DATA = new ApplicationProcessDataType(
        SEARCH_RESULTS_DATA_NAME, List.class.getName());

    /**
     * The search expression.
     */
    public static final String EXPRESSION_DATA_NAME = "lorvemex.search.Expression";

    /**
     * The search expression.
     */
    public static final IApplicationProcessDataType EXPRESSION_DATA = new ApplicationProcessDataType(
        EXPRESSION_DATA_NAME, String.class.getName());

    /**
     * The search index name. This is the Entity type name.
     */
    public static final String INDEX_NAME_DATA_NAME = "lorvemex.search.IndexName";

    /**
     * The indexed entity name type data.
     */
    public static final IApplicationProcessDataType INDEX_NAME_DATA = new ApplicationProcessDataType(INDEX_NAME_DATA_NAME,
        String.class.getName());

    /**
     * The index directory where the index exists.
     */
    public static final String INDEX_DIRECTORY_NAME_DATA_NAME = "lorvemex.search.IndexDirectoryName";

    /**
     * The index directory data.
     */
    public static final IApplicationProcessDataType INDEX_DIRECTORY_DATA = new ApplicationProcessDataType(
        INDEX_DIRECTORY_NAME_DATA_NAME, String.class.getName());

    /**
     * The Solr core name.
     */
    public static final String INDEX_SOLR_CORE_NAME = "lorvemex.search.SolrCoreName";

    /**
     * The Solr core name data.
     */
    public static final IApplicationProcessDataType INDEX_SOLR_CORE_DATA = new ApplicationProcessDataType(
        INDEX_SOLR_CORE_NAME, String.class.getName());

    /**
     * The selected list of facet names to include on facet queries.
     */
    public static final String FACET_NAMES_DATA_NAME = "lorvemex.search.FacetNames";

    /**
     * The list of names to include on facet queries or restrict results to those
     * on a facet query.
     */
    public static final IApplicationProcessDataType FACET_NAMES_DATA = new ApplicationProcessDataType(FACET_NAMES_DATA_NAME,
        List.class.getName());

    /**
     * The name to display for a facet in a user interface.
     */
    public static final String FACET_DISPLAY_NAME_DATA_NAME = "lorvemex.search.FacetDisplayName";

    /**
     * The name to display for a facet in a user interface.
     */
    public static final IApplicationProcessDataType FACET_DISPALY_NAME_DATA = new ApplicationProcessDataType(
        FACET_DISPLAY_NAME_DATA_NAME, String.class.getName());

    /**
     * The facet name.
     */
    public static final String FACET_NAME_DATA_NAME = "lorvemex.search.FacetName";

    /**
     * The facet name.
     */
    public static final IApplicationProcessDataType FACET_NAME_DATA = new ApplicationProcessDataType(
        FACET_NAME_DATA_NAME, String.class.getName());

    /**
     * The facet results data.
     */
    public static final String FACET_RESULT_DATA_NAME = "lorvemex.search.FacetResult";

    /**
     * The facet result data.
     */
    public static final IApplicationProcessDataType FACET_RESULT_DATA = new ApplicationProcessDataType(FACET_RESULT_DATA_NAME,
        IFacetResult.class.getName());

    /**
     * The parent group key.
     */
    public static final String PARENT_GROUP_KEY_DATA_NAME = "lorvemex.search.ParentGroupKey";

    /**
     * The parent group key data.
     */
    public static final IApplicationProcessDataType PARENT_GROUP_KEY_DATA = new ApplicationProcessDataType(
        PARENT_GROUP_KEY_DATA_NAME, IGroupKey.class.getName());

    /**
     * A list of parent group key data.
     */
    public static final String PARENT_GROUP_KEYS_DATA_NAME = "lorvemex.search.ParentGroupKeys";

    /**
     * The parent group key data.
     */
    public static final IApplicationProcessDataType PARENT_GROUP_KEYS_DATA = new ApplicationProcessDataType(
        PARENT_GROUP_KEYS_DATA_NAME, List.class.getName());

    /**
     * The group facet count data. This are the facet count for facets in the
     * group.
     */
    public static final String GROUP_FACET_COUNTS_DATA_NAME = "lorvemex.search.GroupFacetCounts";

    /**
     * The group facet count data. This are the facet count for facets in the
     * group.
     */
    public static final IApplicationProcessDataType GROUP_FACET_COUNTS_DATA = new ApplicationProcessDataType(
        GROUP_FACET_COUNTS_DATA_NAME, Map.class.getName());
}
