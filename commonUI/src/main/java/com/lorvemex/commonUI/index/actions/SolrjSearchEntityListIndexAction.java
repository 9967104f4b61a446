/*
 * Runs a list search against one Solr core and returns the hits as a paged list of keyed elements,
 * plus facet counts when facet requests are given. execute reads the inputs, and only when some
 * list filter reports a value does it open an HTTP client, load the core's schema field types and
 * fields, build the query string from the applicable filters, then page, sort and run it. The
 * loaded schema maps steer later choices: sort copy fields, text versus string handling, and which
 * phonetic, contains and startsWith copy fields are OR'ed in. Building the query also adds
 * exclusion tags to matching facet requests, which addFacetsToQuery reads afterwards.
 */
package com.lorvemex.commonUI.index.actions;

import com.lorvemex.commonUI.SearchDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.IPagedList;
import com.lorvemex.core.database.list.ListElement;
import com.lorvemex.core.database.list.PagedArrayList;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IEntityList;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.index.facet.FacetCount;
import com.lorvemex.core.index.facet.FacetCountDataTypes;
import com.lorvemex.core.index.facet.FacetResult;
import com.lorvemex.core.index.facet.IFacetCount;
import com.lorvemex.core.index.facet.IFacetCountRequests;
import com.lorvemex.core.index.facet.IFacetField;
import com.lorvemex.core.index.facet.IFacetFieldCountRequest;
import com.lorvemex.core.index.facet.IFacetResult;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.listFilters.ICompoundListFilter;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.IMonetaryValueFilter;
import com.lorvemex.core.persistence.KeyType;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IOrderByProperty;
import com.lorvemex.core.servers.IPageInfo;
import com.lorvemex.core.servers.PageInfo;
import com.lorvemex.core.servers.SortDirection;
import com.lorvemex.core.utilities.ListUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.MapUtils;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.client.solrj.request.schema.AnalyzerDefinition;
import org.apache.solr.client.solrj.request.schema.SchemaRequest;
import org.apache.solr.client.solrj.response.FacetField;
import org.apache.solr.client.solrj.response.FacetField.Count;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.response.schema.FieldTypeRepresentation;
import org.apache.solr.client.solrj.response.schema.SchemaResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.SolrInputField;

/**
 * Action for using Solrj to search the Solr indexes held in the Common.Solr Server
 *
 * @input {@link SearchEntityListIndexAction#INDEX_NAME_DATA}: String, the name of the Solr core
 * to search
 *
 * @input {@link CoreUIDataTypes#LIST_NAME_DATA}, optional, the name of the list
 *
 * @input {@link CoreUIDataTypes#ENTITY_NAME_DATA}, the name of the entity, e.g. Contact
 *
 * @input {@link CoreUIDataTypes#ENTITY_NAMESPACE_DATA}, the namespace of the entity
 *
 * @input {@link CoreUIDataTypes#LIST_CRITERIA_DATA}, the list criteria, this should match
 * the filter properties for the entity
 *
 * @input {@link FacetCountDataTypes#FACET_COUNT_REQUESTS_DATA}, optional, the list of fields
 * for which to get faceted search counts
 *
 * @output {@link CoreUIDataTypes#LIST_DATA}, the list of results
 *
 * @output {@link SearchDataTypes#FACET_RESULT_DATA}, if facet requests data are passed
 * in this will contain the facet result
 *
 */
@Inputs({@Input(name = "lorvemex.search.IndexName", type = String.class, required = true),
         @Input(name = "lorvemex.coreUI.ListName", type = String.class),
         @Input(name = "lorvemex.coreUI.EntityName", type = String.class, required = true),
         @Input(name = "lorvemex.coreUI.EntityNamespace", type = String.class, required = true),
         @Input(name = "lorvemex.facet.FacetCountRequests", type = IFacetCountRequests.class),
         @Input(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class),
         @Input(name = "lorvemex.coreUI.EndpointReference", type = IEndpointReference.class, required = true)})
@Outputs({@Output(name = "lorvemex.coreUI.List", type = List.class),
          @Output(name = "lorvemex.search.FacetResult", type = IFacetResult.class)})
@Outcomes({"Success", "Error", "Fail"})
public class SolrjSearchEntityListIndexAction extends BaseSearchEntityListIndexAction implements IUIAction
{
   // The spaces around each keyword are part of the separator; getFilterExpression(IListFilter,
   // ...) strips trailing separators by the literal lengths 4 for OR and 5 for AND, and
   // buildExpressionForStringValue strips by OR.length(), so changing these strings shifts those
   // cuts.
   private static final String OR                      = " OR ";
   private static final String NOT                     = " NOT ";
   private static final String AND                     = " AND ";
   // Attribute keys of the maps returned by the Solr schema API: name keys both field types and
   // fields in the lookup maps, type links a field to its field type's name, and class names the
   // implementing class, also used as the tokenizer attribute key in the analyzer helpers.
   private static final String SCHEMA_NAME_FIELD_NAME  = "name";
   private static final String SCHEMA_FIELD_TYPE       = "type";
   private static final String SCHEMA_FIELD_TYPE_CLASS = "class";
   /**
    * Characters with a meaning in the Solr query syntax, other than whitespace and the wildcards
    */
   private static final String QUERY_SYNTAX_CHARACTERS = "\\+-!():^[]\"{}~&|/;";

   /**
    * Text field type class in the schema
    */
   private static final String SCHEMA_FIELD_TYPE_CLASS_TEXT       = "solr.TextField";
   /**
    * Copy field suffix for a sortable field
    */
   private static final String SOLR_SORT_FIELD_SUFFIX             = "_sortField";
   /**
    * Copy field suffix for fuzzy searching on a field or set of fields
    */
   private static final String SOLR_FUZZY_FIELD_SUFFIX            = "_phonetic";
   /**
    * Copy field suffix for the "contains" expression on a field or set of fields
    */
   private static final String SOLR_CONTAINS_FIELD_SUFFIX         = "_contains";
   /**
    * Copy field suffix for the "begins with" expression on a field or set of fields
    */
   private static final String SOLR_STARTS_WITH_FIELD_SUFFIX      = "_startsWith";
   private static final long   serialVersionUID                   = 1L;
   // Name of the extra column holding the whole SolrDocument, placed second to last in each row's
   // values.
   public static final String  DOCUMENT_ID_PROPERTY               = "luceneDocumentId";
   // Set from the required index name input and appended to the configured base Solr URL after a
   // slash, so it selects the core that is both queried and read for its schema.
   private String              solrCoreName                       = null;
   private static Logger       logger                             = Logger.getLogger(SolrjSearchEntityListIndexAction.class.getName());
   // With entityNamespace, forms the QName used to fetch the entity mapping that ties Solr fields
   // to entity properties and key roles.
   private String              entityName                         = null;
   private String              entityNamespace                    = null;
   // Optional list name, read only by getListName.
   private String listName;
   // Required criteria supplying the filters, paging, the row cap and the sort order used by
   // execute.
   private IListCriteria       listCriteria                       = null;
   @SuppressWarnings("unused")
   private IEndpointReference  endpointReference                  = null;
   // The criteria's filters; execute scans them to decide whether to search at all, and getQuery
   // turns the applicable ones into the query string.
   private List<IListFilter>   listFilters                        = null;
   // Optional; null means no facets. While getQuery builds filter expressions, matching requests
   // get the filter id added to their excluded tags, and that change stays on the request object
   // taken from the input data.
   private IFacetCountRequests facetRequests                      = null;

   /**
    * Schema fields keyed by their field name, so for example this field can be used to look up what
    * <tt>type</tt> the field is an instance of
    *
    */
   private Map<String, Map<String, Object>>         solrSchemaFields = MapUtils.newHashMap();
   // Schema field types keyed by their name attribute, reached through a field's type attribute to
   // tell text fields from string fields. retrieveSchemaFields adds to this map and to
   // solrSchemaFields without clearing them, so entries from an earlier execute on the same
   // instance remain.
   private Map<String, FieldTypeRepresentation> solrSchemaFieldTypes = MapUtils.newHashMap();

   /**
    * Execute the action
    *
    * @param inputData the {@link IApplicationProcessData} of the parent process, if any
    * @param outputData the {@link IApplicationProcessData} of the parent process, if any
    * @return Success, output data will contain the list
    *
    * @see IUIAction#execute(IApplicationProcessData, IApplicationProcessData)
    */
   @Override
   public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
      throws UIProcessException, ApplicationProcessException
   {
      // Must come first: every field read below, including listCriteria, listFilters and the
      // entity names, is set here from the input data.
      populateValuesFromInputData(inputData);
      IPagedList<IKeyedListElement> list      = null;
      SolrClient                    solrClient = null;
      QName                         entityQName          = new QName(entityNamespace, entityName);

      try
      {
         // Fetched before any search so that result columns can be tied to entity property
         // mappings and their key roles.
         IEntityMapping mappings     = MappingManager.getInstance().getMapping(entityQName);
         boolean                        hasFilter = false;

         // hasFilter ends true as soon as any filter reports one; the break keeps a later filter
         // from resetting it to false.
         for (IListFilter filter : listFilters)
         {
            hasFilter = hasFilter(filter);
            if (hasFilter)
               break;
         }

         // May be null; the search branch swaps in a default PageInfo, while the no-filter branch
         // simply skips paging.
         IPageInfo pageInfo = listCriteria.getPageInfo();

         // Without any filter no Solr request is made and the empty list built below is returned.
         if (hasFilter)
         {
            String solrUrl = PropertyRegistry.getCoreConfigs().getProperty("Common.SolrUrl", "");

            // The core name is joined to the configured base URL with a slash; with no
            // Common.SolrUrl configured the base is an empty string.
            String solrUrlString = solrUrl + "/" + solrCoreName;
            solrClient = new HttpSolrClient(solrUrlString);
            logger.log(300, "solrUrlString: " + solrUrlString);
            // Loads the schema maps before getQuery, because sort copy fields, text versus string
            // handling and copy field variants are all chosen from them.
            retrieveSchemaFields(solrClient);
            SolrQuery query = getQuery();

            if (pageInfo == null)
               pageInfo = new PageInfo();
            // The row count is the smaller of the page size and the criteria's row cap, with 5000
            // used when that is zero or negative; for example a page of 20 and a cap of 100 give
            // 20, while a page of 20 and a cap of 0 give 0 and so 5000.
            int maxRows = Math.min(pageInfo.getRowCount(), listCriteria.getMaxRows());
            if (maxRows <= 0)
               maxRows = 5000;
            query.setStart(pageInfo.getRowOffset());
            query.setRows(maxRows);

            // Sorts are added in the order of the order-by properties, so the first one is the
            // primary sort key.
            if ((listCriteria.getOrderByProperties() != null) && (listCriteria.getOrderByProperties().size() != 0))
            {
               String[] sortFields = new String[listCriteria.getOrderByProperties().size()];
               int      counter    = 0;
               for (IOrderByProperty orderByProperty : listCriteria.getOrderByProperties())
               {
                  // Uses the property's _sortField copy field when the schema has one, otherwise
                  // the property name itself.
                  String fieldNameToUseForSort = getSortFieldName(orderByProperty);

                  // Any direction other than DESCENDING sorts ascending.
                  if (orderByProperty.getSortDirection().equals(SortDirection.DESCENDING))
                     query.addSort(fieldNameToUseForSort, SolrQuery.ORDER.desc);
                  else
                     query.addSort(fieldNameToUseForSort, SolrQuery.ORDER.asc);

                  sortFields[counter] = orderByProperty.getPropertyName();
                  counter++;
               }
            }

            SolrDocumentList docs     = null;

            logger.log(300, "Running solr query: " + query + " on solrUrlString: " + solrUrlString);
            QueryResponse response = solrClient.query(query);
            docs = response.getResults();

            // Facet counts are written to the output before the list is built, so they are already
            // set if building the list later throws.
            setFacetResult(outputData, response);

            // Columns are the schema's field names in the key set's iteration order.
            // SearchProperties is built before the two extra columns are appended, so only schema
            // fields get a SearchProperty and an index.
            List<String>  propertyNames = ListUtils.newArrayList(solrSchemaFields.keySet());
            SearchProperties searchProperties = SearchProperties.create(propertyNames, mappings);
            // The raw document and the row number become the last two columns, matching the
            // values[length - 2] and values[length - 1] writes in convertDocToKeyedListElement.
            propertyNames.add(DOCUMENT_ID_PROPERTY);
            propertyNames.add("rowNum");

            list = new PagedArrayList<>(propertyNames.toArray(new String[] {}));

            // Row numbers restart at 0 for every page rather than continuing from the row offset.
            int rowNum = 0;
            for (int i = 0; i < docs.size(); i++)
            {
               SolrDocument       doc            = docs.get(i);
               IKeyedListElement currentElement = convertDocToKeyedListElement(list, searchProperties, mappings, propertyNames,
                                                                               doc, rowNum++);
               list.add(currentElement);
            }

            if (list != null)
            {
               // Total rows come from Solr's numFound, the full match count cast to int, while the
               // offset and page size come from the possibly defaulted pageInfo.
               list.setTotalRows((int)docs.getNumFound());
               list.setCurrentRowOffset(pageInfo.getRowOffset());
               list.setRowsPerPage(pageInfo.getRowCount());
            }
         }

         // list is null only when no filter was found; the result is then an empty list with a
         // single rowNum column and zero total rows.
         if (list == null)
         {
            String[] properties = new String[1];
            properties[properties.length - 1] = "rowNum";
            list = new PagedArrayList<>(properties);
            list.setTotalRows(0);
            // Paging is echoed only when the criteria carried page info.
            if (pageInfo != null)
            {
               list.setCurrentRowOffset(pageInfo.getRowOffset());
               list.setRowsPerPage(pageInfo.getRowCount());
            }
            outputData.setData(CoreUIDataTypes.LIST_DATA, list);
         }
         else
            outputData.setData(CoreUIDataTypes.LIST_DATA, list);
      }
      catch (Exception e)
      {
         // Any failure, from the schema requests, the query or row conversion, is wrapped as a
         // UIProcessException; the client is still closed in the finally block.
         throw new UIProcessException(e, "ErrorRunningAction", "Error searching index.");
      }
      finally
      {
         try
         {
            if (solrClient != null)
               solrClient.close();
         }
         catch (Exception e)
         {
            // An exception thrown here replaces any exception already propagating from the try
            // block.
            throw new UIProcessException(e, "ErrorRunningAction", "Error while closing solr client.");
         }
      }

      // Only the success outcome is returned; failures leave by exception.
      return CoreUIOutcomes.SUCCESS_OUTCOME;
   }

   // Builds one row: values go to each schema field's index, document fields without a
   // SearchProperty are skipped, and schema fields missing from the document stay null. Key-role
   // fields are also written into the entity key, and the last description-role field seen names
   // the description property.
   private IKeyedListElement<?> convertDocToKeyedListElement(IPagedList<IKeyedListElement> list, SearchProperties searchProperties,
         IEntityMapping mappings, List<String> propertyNames, SolrDocument doc, int rowNum)
      throws UnknownEntityException
   {
      IEntityKey entityKey = EntityFactory.getInstance().getEntityKeyByName(mappings.getMappedEntityQName());

      Object[] values = new Object[propertyNames.size()];
      String   descriptionProperty = null;
      for (Entry<String, Object> fld : doc.entrySet())
      {
         SearchProperty searchProperty = searchProperties.get(fld.getKey());
         if (searchProperty == null)
            continue;

         Object fieldValue = getFieldValue(fld);
         values[searchProperty.getIndex()] = fieldValue;
         if (searchProperty.isKeyProperty())
         {
            IPropertyMapping mapping = searchProperty.getPropertyMapping();
            // For an identity primary key the raw value, which may still be a multi-valued list,
            // is also set on the id property.
            if (mapping.getIsPrimaryKey() && (mappings.getPrimaryKeyType() == KeyType.IDENTITY))
            {
               PropertyAccessFunctions.invokeSetter(entityKey, "id", fld.getValue(), ".");
            }
            // The converted value is used here, so an unsupported value type yields an empty
            // string as the key value.
            String stringFieldValue = fieldValue.toString();

            PropertyAccessFunctions.invokeSetter(entityKey, mapping.getPropertyName(), stringFieldValue, ".");
         }
         if (searchProperty.isDescriptionProperty())
            descriptionProperty = searchProperty.getPropertyName();
      }

      // The two trailing slots were reserved for these when propertyNames was extended in execute.
      values[values.length - 2] = doc;
      values[values.length - 1] = rowNum;
      return (IKeyedListElement)new ListElement(list, values, entityKey, descriptionProperty);
   }

   /**
    * Returns the first value of a field, or an empty string for an unsupported value type
    */
   protected Object getFieldValue(Entry<String, Object> fld)
   {
      // Multi-valued fields come back as a List and only their first element is kept.
      Object fieldValue = fld.getValue();

      if (fieldValue instanceof List)
      {
         fieldValue = ((List<?>)fieldValue).get(0);
      }
      // Only String, Long and Date values pass through; anything else, such as an Integer or
      // Double, is logged at level 800 and replaced by an empty string.
      if ((fieldValue instanceof String) ||(fieldValue instanceof Long)||(fieldValue instanceof Date))
         return fieldValue;
      else
      {
         logger.log(800, "Unexpected value type returned from solr: " + fieldValue.getClass());
         return "";
      }
   }

   @SuppressWarnings("unchecked")
   private void retrieveSchemaFields(SolrClient solrClient) throws SolrServerException, IOException
   {
      // Field types are fetched first and then fields, as two separate schema API requests;
      // entries whose name attribute is not a String are skipped.
      SchemaRequest.FieldTypes fieldTypesSchemaRequest = new SchemaRequest.FieldTypes();
      SchemaResponse.FieldTypesResponse fieldTypes = (SchemaResponse.FieldTypesResponse) fieldTypesSchemaRequest.process(solrClient);
      for (FieldTypeRepresentation fieldTypeRepresentation : fieldTypes.getFieldTypes())
      {
         Object nameObject = fieldTypeRepresentation.getAttributes().get(SCHEMA_NAME_FIELD_NAME);
         if (nameObject instanceof String)
         {
            solrSchemaFieldTypes.put((String)nameObject, fieldTypeRepresentation);
         }
      }
      SchemaRequest.Fields fieldsSchemaRequest = new SchemaRequest.Fields();
      SchemaResponse.FieldsResponse fields = (SchemaResponse.FieldsResponse) fieldsSchemaRequest.process(solrClient);
      // Each field is stored as its full attribute map, so later lookups can read its type or just
      // test that a copy field exists.
      for (Map<String, Object> map : fields.getFields())
      {
         Object nameObject = map.get(SCHEMA_NAME_FIELD_NAME);
         if (nameObject instanceof String)
         {
            solrSchemaFields.put((String)nameObject, map);
         }
      }
   }
   private String getSortFieldName(IOrderByProperty orderByProperty)
   {
      String fieldNameToUseForSort = orderByProperty.getPropertyName();
      return getSortFieldName(fieldNameToUseForSort);
   }
   // For example surname becomes surname_sortField when the schema defines that field, and stays
   // surname otherwise.
   protected String getSortFieldName(String fieldNameToUseForSort)
   {
      String solrSortCopyFieldName = fieldNameToUseForSort+SOLR_SORT_FIELD_SUFFIX;
      if (fieldInSolrSchema(solrSortCopyFieldName))
      {
         fieldNameToUseForSort = solrSortCopyFieldName;
      }
      return fieldNameToUseForSort;
   }
   // An existence test only; the field's attributes are not checked.
   private boolean fieldInSolrSchema(String fieldNameSearchingFor)
   {
      Map<String, Object> fieldInSolrSchema = solrSchemaFields.get(fieldNameSearchingFor);
      return fieldInSolrSchema != null;
   }

   /**
    * Copies the Solr facet counts into the facet result output
    */
   private void setFacetResult(IApplicationProcessData outputData, QueryResponse response) throws ApplicationProcessException
   {
      // Does nothing unless at least one facet field request was passed, so FACET_RESULT_DATA is
      // left unset otherwise.
      if ((facetRequests != null) && (facetRequests.getFacetFieldRequests().size() > 0))
      {
         List<FacetField> solrFacetFields = response.getFacetFields();
         FacetResult      result          = new FacetResult();

         List<IFacetField> facetFields = new ArrayList<>();
         for (FacetField solrFacetField : solrFacetFields)
         {
            // Each Solr facet field is copied into the core FacetField type, keeping its name and
            // each value with its hit count in the order Solr returned them.
            IFacetField facetField = new com.lorvemex.core.index.facet.FacetField();

            String solrFacetFieldName = solrFacetField.getName();
            facetField.setName(solrFacetFieldName);

            List<IFacetCount> facetCounts = new ArrayList<>();
            List<Count>       solrCounts  = solrFacetField.getValues();
            for (Count solrCount : solrCounts)
            {
               IFacetCount facetCount = new FacetCount();
               facetCount.setHitCount(solrCount.getCount());
               facetCount.setFacetValue(solrCount.getName());
               facetCounts.add(facetCount);
            }
            facetField.setFacetCounts(facetCounts);
            facetFields.add(facetField);
         }

         ((IFacetResult)result).setFacetFields(facetFields);
         outputData.setData(SearchDataTypes.FACET_RESULT_DATA, result);
      }
   }

   // String form of an input field's value.
   protected Object getFieldValue(SolrInputField field)
   {
      return field.getValue().toString();
   }

   protected void populateValuesFromInputData(IApplicationProcessData inputData) throws UIProcessException, ApplicationProcessException
   {
      // Index name, entity name, entity namespace and list criteria are fetched as required items;
      // list name and facet requests are optional and may be null.
      solrCoreName = (String)UIActionFunctions.getRequiredDataItem(inputData, SearchEntityListIndexAction.INDEX_NAME_DATA);
      entityName = (String)UIActionFunctions.getRequiredDataItem(inputData, CoreUIDataTypes.ENTITY_NAME_DATA);
      entityNamespace = (String)UIActionFunctions.getRequiredDataItem(inputData, CoreUIDataTypes.ENTITY_NAMESPACE_DATA);
      listName = (String) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.LIST_NAME_DATA);
      listCriteria = (IListCriteria)UIActionFunctions.getRequiredDataItem(inputData, CoreUIDataTypes.LIST_CRITERIA_DATA);
      // Filters are taken from the criteria once here and reused by execute and getQuery.
      listFilters = listCriteria.getFilters();
      logger.log(300, "listFilters: " + listFilters);
      facetRequests = (IFacetCountRequests)UIActionFunctions.getOptionalDataItem(inputData,
                                                                                 FacetCountDataTypes.FACET_COUNT_REQUESTS_DATA);
   }

   protected String getListName()
   {
      return listName;
   }

   /**
    * Builds the Solr query from the applicable list filters and facet requests
    */
   protected SolrQuery getQuery()
   {
      StringBuilder expression = new StringBuilder();
      // The q.op=AND local parameter makes AND the default operator between clauses of the query
      // string that carry no explicit operator.
      expression.append("{!q.op=AND}");

      List<String> fields = new ArrayList<>();

      boolean addAnd = false;

      SolrQuery query = new SolrQuery();
      for (IListFilter filter : listFilters)
      {
         // Filters that are not applicable contribute nothing and do not affect the AND joining.
         if (!filter.isApplicable())
            continue;

         // fields collects the ids of simple filters that produced an expression.
         String filterExpression = getFilterExpression(filter, fields, query);

         if (StringUtils.notEmpty(filterExpression))
         {
            // AND joins each non-empty expression to the previous one. Only when the first
            // expression comes from a filter isFilterNotEquals reports as not-equals is it
            // preceded by id:* AND, giving the leading NOT a set of documents having the field to
            // subtract from; for a status filter this starts status:* AND  NOT.
            if (addAnd)
            {
               expression.append(AND);
            }
            else if (isFilterNotEquals(filter))
            {
               expression.append(filter.getId());
               expression.append(":");
               expression.append( "*");
               expression.append(AND);
            }
            expression.append(filterExpression);
            addAnd = true;
         }
      }
      logger.log(300, "Solr Expression: " + expression.toString());

      // With no usable filters the query is just the local parameter prefix.
      query.setQuery(expression.toString());

      // Facets are added after the filter loop because building filter expressions may add
      // excluded tags to the facet requests that constructFacetFieldRequest reads.
      if (facetRequests != null)
         addFacetsToQuery(query, facetRequests);

      return query;
   }

   private void addFacetsToQuery(SolrQuery query, IFacetCountRequests facetRequests)
   {
      query.setFacet(true);
      // A global minimum count is set only when positive; per-field minimums travel in each
      // field's local parameters.
      if (facetRequests.getMinCount() > 0)
         query.setFacetMinCount(facetRequests.getMinCount());

      for (IFacetFieldCountRequest facetRequest : facetRequests.getFacetFieldRequests())
      {
         // One facet field is requested for each mapped facet field name, so a request mapped to
         // several fields yields several facet results.
         for (String fieldName : facetRequest.getMapping().getFacetFieldNames())
         {
            String facetField = constructFacetFieldRequest(facetRequest, fieldName);
            query.addFacetField(facetField);
         }
      }
   }

   /**
    * Builds the facet field request, prefixed with its local parameters
    */
   private String constructFacetFieldRequest(IFacetFieldCountRequest facetRequest, String fieldName)
   {
      StringBuilder localParams = new StringBuilder();
      // ex lists the tags whose filter queries are ignored when counting this facet; for tags a
      // and b the trailing comma is dropped to give ex=a,b.
      if (!facetRequest.getExcludedTags().isEmpty())
      {
         localParams.append("ex=");
         for (String tag : facetRequest.getExcludedTags())
         {
            localParams.append(tag).append(",");
         }
         localParams.deleteCharAt(localParams.length() - 1);
         localParams.append(" ");
      }

      String name = facetRequest.getName();
      // key renames the facet in the response to the request name when it differs from the Solr
      // field name.
      if (!name.equals(fieldName))
      {
         localParams.append("key").append("=").append(facetRequest.getName());
         localParams.append(" ");
      }
      // A zero minimum count is sent too; only a negative value leaves it to the global setting.
      if (facetRequest.getMinCount() >= 0)
      {
         localParams.append("facet.mincount").append("=").append(facetRequest.getMinCount());
         localParams.append(" ");
      }
      if (StringUtils.notEmpty(facetRequest.getContains()))
      {
         localParams.append("facet.contains").append("=").append(quoteLocalParamValue(facetRequest.getContains()));
         localParams.append(" ");
      }
      // Any order other than COUNT or INDEX sends no facet.sort, leaving Solr's default.
      switch (facetRequest.getFacetCountOrder())
      {
         case COUNT:
            localParams.append("facet.sort").append("=").append("count");
            break;

         case INDEX:
            localParams.append("facet.sort").append("=").append("index");
            break;

         default:
            break;
      }

      StringBuilder facetField = new StringBuilder();
      // Example result: "{!ex=colour key=Colour facet.mincount=1 facet.sort=count}colour_s"; with
      // no parameters only the bare field name is returned.
      if (localParams.length() > 0)
      {
         facetField.append("{!").append(localParams).append("}");
      }
      facetField.append(fieldName);
      return facetField.toString();
   }

   private static String quoteLocalParamValue(String value)
   {
      // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes are
      // not doubled again; it's becomes 'it\'s'.
      return "'" + value.replace("\\", "\\\\").replace("'", "\\'") + "'";
   }

   private static String escapeQueryValue(String value)
   {
      // Puts a backslash before every query syntax character, including the backslash itself, but
      // leaves spaces and the * and ? wildcards alone; for example a+b becomes a\+b.
      StringBuilder escaped = new StringBuilder(value.length());
      for (char c : value.toCharArray())
      {
         if (QUERY_SYNTAX_CHARACTERS.indexOf(c) >= 0)
            escaped.append('\\');
         escaped.append(c);
      }
      return escaped.toString();
   }

   protected String getFilterExpression(String filterId, IListFilter filter, SolrQuery query)
   {
      StringBuilder expression = new StringBuilder();

      // The NOT prefix is written before the value type is examined, so a not-equals filter of any
      // type starts with it.
      if (filter.getComparisonOperator().equals(ComparisonOperators.NOT_EQUALS))
      {
         expression.append(NOT);
      }

      // Monetary filters need a Long value; any other value adds nothing after the optional NOT.
      if (filter instanceof IMonetaryValueFilter)
      {
         if (filter.getValue() instanceof Long)
         {
            String value = ((Long)filter.getValue()).toString();
            expression.append(filterId);
            expression.append(":");
            // Open bounds use Long.MIN_VALUE or Long.MAX_VALUE; GREATER_THAN 500 on amount gives
            // amount:{500 TO 9223372036854775807}, braces excluding the end points and brackets
            // including them.
            if (filter.getComparisonOperator().equals(ComparisonOperators.GREATER_THAN))
            {
               expression.append("{");
               expression.append(value);
               expression.append(" TO ");
               expression.append(Long.MAX_VALUE);
               expression.append("}");
            }
            else if (filter.getComparisonOperator().equals(ComparisonOperators.GREATER_THAN_OR_EQUALS))
            {
               expression.append("[");
               expression.append(value);
               expression.append(" TO ");
               expression.append(Long.MAX_VALUE);
               expression.append("]");
            }
            else if (filter.getComparisonOperator().equals(ComparisonOperators.LESS_THAN))
            {
               expression.append("{");
               expression.append(Long.MIN_VALUE);
               expression.append(" TO ");
               expression.append(value);
               expression.append("}");
            }
            else if (filter.getComparisonOperator().equals(ComparisonOperators.EQUALS) ||
                     filter.getComparisonOperator().equals(ComparisonOperators.NOT_EQUALS))
            {
               // Equality and not-equality both use the one-value range [v TO v]; the NOT prefix
               // turns the latter into an exclusion, e.g. NOT amount:[500 TO 500].
               expression.append("[");
               expression.append(value);
               expression.append(" TO ");
               expression.append(value);
               expression.append("]");
            }
            else
            {
               // Any other operator gives the inclusive range [Long.MIN_VALUE TO value].
               expression.append("[");
               expression.append(Long.MIN_VALUE);
               expression.append(" TO ");
               expression.append(value);
               expression.append("]");
            }
         }

         logger.log(300, "filter expression: " + expression);
      }
      else if ((filter.getValue() instanceof String) && StringUtils.notEmpty((Object) filter.getValue()))
      {
         // Non-empty strings go through the schema lookup that picks text or string field
         // handling.
         constructExpressionForStringValue(filterId, filter, (String)filter.getValue(), expression);
      }
      else if (filter.getValue() instanceof Boolean)
      {
         // Booleans become a plain field:true or field:false clause.
         expression.append(filterId);
         expression.append(":");
         Boolean value = (Boolean)filter.getValue();
         expression.append(value);
      }
      else if (null != facetRequests)
      {
         // Reached for any other value, such as an empty string or null; without a facet request
         // whose name equals the filter id, only the optional NOT prefix is returned.
         for (IFacetFieldCountRequest facetRequest : facetRequests.getFacetFieldRequests())
         {
            // A filter with no scalar value that matches a facet request is tagged with its own id
            // and sent as a filter query. The facet can then exclude it with ex=<id> and still
            // count all values. The list expression carries its own NOT, so the prefix above is
            // left out. The empty return keeps it out of the main query.
            if (filterId.equals(facetRequest.getName()))
            {
               query.addFilterQuery("{!tag=" + filterId + "}" + getExpressionForList(filterId, filter));
               return "";
            }
         }
      }

      return expression.toString();
   }

   /* Expression for all String Values when using SOLR.
    */
   @Override
   protected void constructExpressionForStringValue(String filterId, IListFilter filter, String value, StringBuilder expression)
   {
      // A field counts as text when any attribute of its schema field type, normally the class,
      // equals solr.TextField; an unknown field or type falls back to string-field handling.
      Map<String, Object> field = solrSchemaFields.get(filterId);
      if (field != null)
      {
         FieldTypeRepresentation fieldType = solrSchemaFieldTypes.get(field.get(SCHEMA_FIELD_TYPE));
         if (fieldType != null)
         {
            if (fieldType.getAttributes().containsValue(SCHEMA_FIELD_TYPE_CLASS_TEXT))
            {
               constructExpressionForTextField(filterId, filter, value, expression);
            }
            else
            {
               constructExpressionForStringField(filterId, filter, value, expression);
            }
         }
         else
         {
            constructExpressionForStringField(filterId, filter, value, expression);
         }

      }
      else
      {
         constructExpressionForStringField(filterId, filter, value, expression);
      }
   }

   /**
    * For Solr Text Fields, build the expression
    */
   protected void constructExpressionForTextField(String filterId, IListFilter filter, String value, StringBuilder expression)
   {
      StringBuilder localParams = new StringBuilder();
      List<String>  fieldNames  = Collections.emptyList();
      // When a facet request shares the filter's name, the filter id is added once to its excluded
      // tags and the request's mapped field names are searched instead of the filter id.
      if (facetRequests != null)
      {
         for (IFacetFieldCountRequest facetRequest : facetRequests.getFacetFieldRequests())
         {
            if (filterId.equals(facetRequest.getName()))
            {
               if (!facetRequest.getExcludedTags().contains(filterId))
                  facetRequest.getExcludedTags().add(filterId);
               fieldNames = facetRequest.getMapping().getFieldNames();
               break;
            }
         }
      }
      ComparisonOperators comparisonOperator = filter.getComparisonOperator();
      // A fuzzy level of 10 switches off the phonetic variant; any other level allows it unless
      // the operator is EQUALS.
      boolean includeFuzzySearch  = filter.getFuzzyLevel() != 10;
      // Single-field case: the plain clause plus any phonetic and contains or startsWith copy
      // field clauses, all OR'ed.
      if (fieldNames.isEmpty())
      {
         buildStandardTextExpression(filterId, value, expression, localParams);

         buildVariantExpressions(filterId, value, expression, localParams, comparisonOperator, includeFuzzySearch);
      }
      else
      {
         String fieldName = fieldNames.get(0);
         buildStandardTextExpression(fieldName, value, expression, localParams);

         buildVariantExpressions(fieldName, value, expression, localParams, comparisonOperator, includeFuzzySearch);
         // Each further mapped field is OR'ed on and repeats the NOT for not-equals filters, since
         // getFilterExpression prefixed only the first; with fields a and b, CONTAINS jo, and
         // a_contains as the only copy field, the result is (a:(jo)) OR (a_contains:(jo)) OR
         // (b:(jo)).
         for (int i = 1; i < fieldNames.size(); i++)
         {
            fieldName = fieldNames.get(i);

            expression.append(OR);
            if (comparisonOperator.equals(ComparisonOperators.NOT_EQUALS))
               expression.append(NOT);
            buildStandardTextExpression(fieldName, value, expression, localParams);

            buildVariantExpressions(fieldName, value, expression, localParams, comparisonOperator, includeFuzzySearch);
         }
      }
   }

   private void buildVariantExpressions(String fieldName, String value, StringBuilder expression, StringBuilder localParams,
         ComparisonOperators comparisonOperator, boolean includeFuzzySearch)
   {
      String fuzzyField    = "";
      String wildcardField = "";

      // EQUALS drops the phonetic variant, CONTAINS and STARTS_WITH pick their copy field, and
      // other operators keep the fuzzy choice with no wildcard variant.
      switch (comparisonOperator)
      {
         case EQUALS:
            includeFuzzySearch = false;
            break;

         case CONTAINS:
            wildcardField = getCopyFieldName(fieldName, SOLR_CONTAINS_FIELD_SUFFIX);
            break;

         case STARTS_WITH:
            wildcardField = getCopyFieldName(fieldName, SOLR_STARTS_WITH_FIELD_SUFFIX);
            break;

         default:
            break;
      }

      if (includeFuzzySearch)
         fuzzyField = getCopyFieldName(fieldName, SOLR_FUZZY_FIELD_SUFFIX);

      // Each variant is added only when its copy field exists in the schema, the phonetic clause
      // before the wildcard one.
      if (StringUtils.notEmpty(fuzzyField))
      {
         expression.append(OR);

         buildStandardTextExpression(fuzzyField, value, expression, localParams);
      }
      if (StringUtils.notEmpty(wildcardField))
      {
         expression.append(OR);

         buildStandardTextExpression(wildcardField, value, expression, localParams);
      }
   }

   private String getCopyFieldName(String fieldName, String copyFieldSuffix)
   {
      // For example city with _phonetic gives city_phonetic when the schema has it; the empty
      // string tells the caller to skip the variant.
      String copyField = fieldName + copyFieldSuffix;
      if (solrSchemaFields.containsKey(copyField))
         return copyField;

      return "";
   }

   /**
    * Appends "(field:(value))", or "(field:*)" when the value is empty
    */
   private void buildStandardTextExpression(String filterId, String value, StringBuilder expression, StringBuilder localParams)
   {
      expression.append("(");
      if (localParams.length() > 0)
      {
         expression.append(localParams);
      }
      expression.append(filterId);

      // Blank or null values match any document with the field, so a value of spaces on city gives
      // (city:*); otherwise the value is escaped and grouped, e.g. a+b gives (city:(a\+b)).
      if (value == null || StringUtils.isEmpty(value.trim()))
         expression.append(":*");
      else
         expression.append(":(").append(escapeQueryValue(value)).append(")");

      expression.append(")");
   }

   /**
    * For Solr String Fields, build the expression
    */
   protected void constructExpressionForStringField(String filterId, IListFilter filter, String value, StringBuilder expression)
   {
      // Fuzzy matching applies to every operator but EQUALS unless the fuzzy level is 10; wildcard
      // matching applies only to CONTAINS and STARTS_WITH.
      boolean useFuzzySearch = !filter.getComparisonOperator().equals(ComparisonOperators.EQUALS) && filter.getFuzzyLevel() != 10;
      boolean wildcardSearch = filter.getComparisonOperator().equals(ComparisonOperators.CONTAINS) || filter.getComparisonOperator().equals(ComparisonOperators.STARTS_WITH);
      if (useFuzzySearch)
      {
         // Fuzzy wildcard searches use the lowercased value; fuzzy searches without wildcards keep
         // its case.
         if (wildcardSearch)
         {
            value = value.toLowerCase(); // lower case the value for fuzzy wildcard searches
         }
      }
      else
      {
         // Without fuzzy matching the value is passed through removeWildcardCharacters before
         // terms are built.
         value = removeWildcardCharacters(value);
      }
      StringBuilder localParams = new StringBuilder();
      List<String>  fieldNames  = Collections.emptyList();
      // As for text fields, a same-named facet request gains the filter id as an excluded tag and
      // supplies the field names to search.
      if (null != facetRequests)
      {
         for (IFacetFieldCountRequest facetRequest : facetRequests.getFacetFieldRequests())
         {
            if (filterId.equals(facetRequest.getName()))
            {
               if (!facetRequest.getExcludedTags().contains(filterId))
                  facetRequest.getExcludedTags().add(filterId);
               fieldNames = facetRequest.getMapping().getFieldNames();
               break;
            }
         }
      }
      if (fieldNames.isEmpty())
      {
         buildExpressionForStringValue(filterId, filter, value, expression, useFuzzySearch, wildcardSearch, localParams);
      }
      else
      {
         String fieldName = fieldNames.get(0);
         buildExpressionForStringValue(fieldName, filter, value, expression, useFuzzySearch, wildcardSearch, localParams);

         // Further fields are OR'ed on, each with its own NOT for not-equals filters, because the
         // NOT from getFilterExpression covers only the first.
         for (int i = 1; i < fieldNames.size(); i++)
         {
            fieldName = fieldNames.get(i);

            expression.append(OR);
            if (filter.getComparisonOperator().equals(ComparisonOperators.NOT_EQUALS))
               expression.append(NOT);
            buildExpressionForStringValue(fieldName, filter, value, expression, useFuzzySearch, wildcardSearch, localParams);
         }
      }
   }

   private void buildExpressionForStringValue(String filterId, IListFilter filter, String value, StringBuilder expression,
      boolean useFuzzySearch, boolean wildcardSearch, StringBuilder localParams)
   {
      // Splits on single spaces: a value made only of spaces gives zero terms and the match-any
      // clause (field:*), one term is written bare, and several are OR'ed inside parentheses, so
      // ann lee gives one clause for ann OR one for lee.
      String[] terms = value.split(" ");

      if (terms.length == 0)
      {
         expression.append("(");
         if (localParams.length() > 0)
         {
            expression.append(localParams);
         }
         expression.append(filterId);
         expression.append(":");
         expression.append( "*");
         expression.append(")");
      }
      else if (terms.length == 1)
      {
         String term = terms[0];
         buildExpressionForTerm(filterId, filter, expression, useFuzzySearch, wildcardSearch, localParams, term);
      }
      else
      {
         expression.append("(");
         for (String term : terms)
         {
            buildExpressionForTerm(filterId, filter, expression, useFuzzySearch, wildcardSearch, localParams, term);
            expression.append(OR);
         }
         // Cuts the final separator, whose length is OR.length().
         expression.setLength(expression.length() - OR.length());
         expression.append(")");
      }
   }

   /**
    * Appends the fuzzy and/or wildcard expression for a single term
    */
   private void buildExpressionForTerm(String filterId, IListFilter filter, StringBuilder expression, boolean useFuzzySearch,
      boolean wildcardSearch, StringBuilder localParams, String term)
   {
      // Escaping happens before the term is quoted or wrapped in wildcards, so the added quote and
      // * characters keep their query meaning.
      term = escapeQueryValue(term);
      StringBuilder fuzzyExp = new StringBuilder();
      // The quoted phrase clause is used for fuzzy searches and for searches without wildcards.
      if (useFuzzySearch || !wildcardSearch)
      {
         if (localParams.length() > 0)
         {
            fuzzyExp.append(localParams);
         }
         fuzzyExp.append(filterId);
         fuzzyExp.append(":\"");
         fuzzyExp.append(term);
         fuzzyExp.append("\"");
         if (useFuzzySearch)
         {
            fuzzyExp.append("~");
            // Levels 0 to 9 become a similarity suffix, so level 7 gives name:"smith"~0.7; a
            // negative level or one above 10 leaves a bare ~.
            if (filter.getFuzzyLevel() >= 0 && filter.getFuzzyLevel() <= 9)
               fuzzyExp.append("0." + String.valueOf(filter.getFuzzyLevel()));
         }
      }

      StringBuilder wildExp = new StringBuilder();
      if (wildcardSearch)
      {
         if (localParams.length() > 0)
         {
            wildExp.append(localParams);
         }
         wildExp.append(filterId);
         wildExp.append(":");
         // STARTS_WITH puts the wildcard after the term, and the other wildcard operator,
         // CONTAINS, puts one on both sides.
         switch (filter.getComparisonOperator())
         {
            case STARTS_WITH:
               wildExp.append(term + "*");
               break;

            default:

               wildExp.append("*" + term + "*");
               break;
         }
      }
      // With both kinds the two clauses are OR'ed in parentheses; CONTAINS on Ann at level 5 gives
      // (name:"ann"~0.5 OR name:*ann*).
      if (useFuzzySearch && wildcardSearch)
      {
         expression.append("(").append(fuzzyExp).append(OR).append(wildExp).append(")");
      }
      else if (wildcardSearch)
      {
         expression.append(wildExp);
      }
      else
      {
         expression.append(fuzzyExp);
      }
   }


   /**
    * Analyzer definition using the standard tokenizer
    */
   protected AnalyzerDefinition getStandardAnalyzer()
   {
      // Only a tokenizer is set, through its class attribute; no char or token filters are added.
      AnalyzerDefinition indexAnalyzerDefinition = new AnalyzerDefinition();
      Map<String, Object> iTokenizerAttributes    = new LinkedHashMap<>();
        iTokenizerAttributes.put(SCHEMA_FIELD_TYPE_CLASS, "solr.StandardTokenizerFactory");
        indexAnalyzerDefinition.setTokenizer(iTokenizerAttributes);

      return indexAnalyzerDefinition;
   }

   /**
    * Analyzer definition using the keyword tokenizer
    */
   protected AnalyzerDefinition getKeywordAnalyzer()
   {
      // Same shape as getStandardAnalyzer, but the keyword tokenizer keeps the whole input as one
      // token.
      AnalyzerDefinition indexAnalyzerDefinition = new AnalyzerDefinition();
      Map<String, Object> iTokenizerAttributes    = new LinkedHashMap<>();
        iTokenizerAttributes.put(SCHEMA_FIELD_TYPE_CLASS, "solr.KeywordTokenizerFactory");
        indexAnalyzerDefinition.setTokenizer(iTokenizerAttributes);

      return indexAnalyzerDefinition;
   }

   protected String getFilterExpression(IListFilter filter, List<String> fields, SolrQuery query)
   {
      if (filter instanceof ICompoundListFilter)
      {
         // The base class's getCompoundFilterFieldMap fills the two maps, keyed by field id, from
         // the compound filter and its OR filters.
         Map<String, Set<IListFilter>> andFieldMap = new HashMap<>();
         Map<String, Set<IListFilter>> orFieldMap  = new HashMap<>();
         getCompoundFilterFieldMap((ICompoundListFilter)filter, andFieldMap, orFieldMap,
            ((ICompoundListFilter)filter).getOrFilters());

         StringBuilder expression = new StringBuilder();

         if (!andFieldMap.isEmpty())
         {
            // Within an entry the sub-filters are OR'ed and entries are joined by AND; the cuts of
            // 4 and 5 match the lengths of the trailing OR and AND. For example a status entry
            // with open and pending gives (open clause OR pending clause).
            for (Entry<String, Set<IListFilter>> entry : andFieldMap.entrySet())
            {
               expression.append("(");
               for (IListFilter subfilter : entry.getValue())
               {
                  expression.append(getFilterExpression(entry.getKey(), subfilter, query));
                  expression.append(OR);
               }
               expression.setLength(expression.length() - 4);
               expression.append(")").append(AND);
            }
            expression.setLength(expression.length() - 5);
         }

         // The OR group follows the AND group after a plain AND, giving for instance ((A) AND (B)
         // OR (C)); the order of entries follows map iteration.
         if (!andFieldMap.isEmpty() && !orFieldMap.isEmpty())
         {
            expression.append(AND);
         }
         if (!orFieldMap.isEmpty())
         {
            for (Entry<String, Set<IListFilter>> entry : orFieldMap.entrySet())
            {
               expression.append("(");
               for (IListFilter subfilter : entry.getValue())
               {
                  expression.append(getFilterExpression(entry.getKey(), subfilter, query));
                  expression.append(OR);
               }
               expression.setLength(expression.length() - 4);
               expression.append(")").append(OR);
            }
            expression.setLength(expression.length() - 4);
         }

         // A compound filter that produced nothing returns the empty string, which getQuery skips.
         if (expression.length() > 0)
            return "(" + expression.toString() + ")";
      }
      else if (filter != null)
      {
         // A simple filter uses its own id as the field name; the id is recorded in fields only
         // when an expression resulted.
         String filterExpression = getFilterExpression(filter.getId(), filter, query);
         if (StringUtils.notEmpty(filterExpression))
         {
            fields.add(filter.getId());
            return filterExpression;
         }
      }

      return "";
   }

   private static class SearchProperties
   {
      /**
       * Maps each result column name to its SearchProperty.
       */
      private Map<String, SearchProperty> properties = MapUtils.newHashMap();

      public static SearchProperties create(List<String> propertyNames, IEntityMapping mappings)
      {
         SearchProperties searchProperties = new SearchProperties();
         // Each property's index is its position in propertyNames, which is also its slot in a
         // row's values array.
         for (int i = propertyNames.size() - 1; i >= 0; i--)
         {
            String         propertyName   = propertyNames.get(i);
            SearchProperty searchProperty = new SearchProperty(propertyName, i);
            searchProperties.properties.put(propertyName, searchProperty);
         }

         // Mappings attach only to columns whose name equals a mapped property name; other columns
         // keep a null mapping and so have no key or description role.
         IEntityList<IPropertyMapping> propertyMappings = mappings.getPropertyMappings();
         for (IPropertyMapping propertyMapping : propertyMappings)
         {
            SearchProperty searchProperty = searchProperties.properties.get(propertyMapping.getPropertyName());
            if (searchProperty != null)
            {
               searchProperty.setPropertyMapping(propertyMapping);
            }
         }
         return searchProperties;
      }

      public SearchProperty get(String propertyName)
      {
         return properties.get(propertyName);
      }
   }

   private static class SearchProperty
   {
      private String              propertyName;
      private IPropertyMapping mapping;
      private int                 index;

      SearchProperty(String propertyName, int i)
      {
         this.propertyName = propertyName;
         index = i;
      }

      /**
       * Equality and hashing use only the property name, not the index or mapping.
       */
      @Override
      public int hashCode()
      {
         return propertyName.hashCode();
      }

      @Override
      public boolean equals(Object obj)
      {
         if (this == obj)
            return true;
         if (!(obj instanceof SearchProperty))
            return false;
         SearchProperty other = (SearchProperty)obj;
         return propertyName.equals(other.propertyName);
      }

      /**
       * Primary keys and other key properties both count; without a mapping the column is never a
       * key.
       */
      public boolean isKeyProperty()
      {
         if (mapping == null)
            return false;

         return mapping.getIsPrimaryKey() || mapping.getIsKey();
      }

      public boolean isDescriptionProperty()
      {
         if (mapping == null)
            return false;

         return mapping.getIsDescriptionProperty();
      }

      public String getPropertyName()
      {
         return propertyName;
      }

      public IPropertyMapping getPropertyMapping()
      {
         return mapping;
      }

      public void setPropertyMapping(IPropertyMapping mapping)
      {
         this.mapping = mapping;
      }

      public int getIndex()
      {
         return index;
      }
   }
}
