package com.lorvemex.commonUI.index.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.IPagedList;
import com.lorvemex.core.database.list.ListElement;
import com.lorvemex.core.database.list.PagedArrayList;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.listFilters.ICompoundListFilter;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.IMonetaryValueFilter;
import com.lorvemex.core.persistence.KeyType;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IOrderByProperty;
import com.lorvemex.core.servers.PageInfo;
import com.lorvemex.core.servers.SortDirection;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.lucene.analysis.ASCIIFoldingFilter;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.KeywordAnalyzer;
import org.apache.lucene.analysis.PerFieldAnalyzerWrapper;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.NumberTools;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

/**
 * CoreUI Action which accepts a list criteria object, applies the filters using
 * a search index instead of a data source, and returns a paginated list which
 * is compatible with a search list.
 */
@Inputs( {

    @Input( name = SearchEntityListIndexAction.INDEX_DIRECTORY_NAME_DATA_NAME,
            type = String.class, required = true ),

    @Input( name = SearchEntityListIndexAction.INDEX_NAME_DATA_NAME,
            type = String.class, required = true ),

    @Input( name = "lorvemex.coreUI.EntityName",
            type = String.class, required = true ),

    @Input( name = "lorvemex.coreUI.EntityNamespace",
            type = String.class, required = true ),

    @Input( name = "lorvemex.coreUI.ListCriteria",
            type = IListCriteria.class )
} )
@Outputs(
        @Output( name = "lorvemex.coreUI.List", type = List.class )
)
@Outcomes( {
        "Success",
        "Error",
        "Fail",
        "NotFound"
})
public class SearchEntityListIndexAction
    extends BaseSearchEntityListIndexAction
    implements IUIAction
{
    /** Serial Version UID */
    private static final long serialVersionUID = 1L;

    /** The process data name of the directory holding the search indexes */
    public static final String INDEX_DIRECTORY_NAME_DATA_NAME = "lorvemex.search.IndexDirectoryName";

    /** The stock data type for the directory holding the search indexes */
    public static final IApplicationProcessDataType INDEX_DIRECTORY_NAME_DATA = new ApplicationProcessDataType( INDEX_DIRECTORY_NAME_DATA_NAME, String.class.getName() );

    /** The process data name of the index name */
    public static final String INDEX_NAME_DATA_NAME = "lorvemex.search.IndexName";

    /** The stock data type for the index name */
    public static final IApplicationProcessDataType INDEX_NAME_DATA = new ApplicationProcessDataType( INDEX_NAME_DATA_NAME, String.class.getName() );

    /** The property in a list element which specifies the document Id */
    public static final String DOCUMENT_ID_PROPERTY = "luceneDocumentId";

    /** The log */
    private static Logger logger = Logger.getLogger( SearchEntityListIndexAction.class.getName() );

    /** The index directory */
    private String indexDirectory = null;

    /** The index name */
    private String indexName = null;

    /** The entity name */
    private String entityName = null;

    /** The entity namespace */
    private String entityNamespace  = null;

    /** The list criteria */
    private IListCriteria listCriteria = null;

    /** The list filters */
    private List<IListFilter> listFilters = null;

    /**
     * {@inheritDoc}
     */
    @Override
    public IApplicationProcessOutcome execute( IApplicationProcessData inputData, IApplicationProcessData outputData )
        throws UIProcessException,
               ApplicationProcessException
    {
        // Reads every required input first, so a missing value raises a MissingData exception
        // before any index is opened.
        populateValuesFromInputData( inputData );

        IPagedList<IKeyedListElement> list = null;

        Directory directory = null;
        IndexSearcher isearcher = null;
        QName entityQName = new QName( entityNamespace, entityName );

        try
        {
            IEntityMapping mappings = MappingManager.getInstance().getMapping( entityQName );

            // Determine whether any filters are actually set.  If not, then there are no search criteria and the search should return no results.
            boolean hasFilter = false;

            // Stops at the first filter that hasFilter accepts. With no such filter, no index is
            // opened and an empty list is returned.
            for ( IListFilter filter : listFilters )
            {
                hasFilter = hasFilter( filter );

                if ( hasFilter )
                {
                    break;
                }
            }

            if ( hasFilter )
            {
                directory = getDirectory( indexDirectory,
                                          indexName );

                try
                {
                    // The second argument opens the searcher read-only, so the search never
                    // modifies the index.
                    isearcher = new IndexSearcher( directory,
                                                   true );
                }
                catch ( CorruptIndexException cie )
                {
                    // A corrupt index gives Error, a missing index gives NotFound, and any other
                    // read failure gives Fail. None of these reaches the generic catch below.
                    logger.log( 1000,
                                "ProductSearchMessages",
                                cie );
                    return CoreUIOutcomes.ERROR_OUTCOME;
                }
                catch ( FileNotFoundException fnfe )
                {
                    logger.log( 600,
                                "Index file not found: " + indexDirectory + " - " + indexName );
                    logger.log( 300,
                                "Exception",
                                fnfe );
                    return CoreUIOutcomes.NOT_FOUND_OUTCOME;
                }
                catch ( IOException ioe )
                {
                    logger.log( 1000,
                                "Failed to read index",
                                ioe );
                    return CoreUIOutcomes.FAIL_OUTCOME;
                }

                // Ensure there is page information to work from
                if ( this.listCriteria.getPageInfo() == null )
                {
                    // Gives a default PageInfo so the offset and count reads below never see null.
                    listCriteria.setPageInfo( new PageInfo() );
                }

                // numRows is the index one past the end of the requested page. For example, offset
                // 20 and count 10 give 30.
                int numRows = this.listCriteria.getPageInfo().getRowOffset() + this.listCriteria.getPageInfo().getRowCount();
                int maxRows = this.listCriteria.getMaxRows();

                int rowsToGet = numRows;

                if ( maxRows > rowsToGet )
                {
                    rowsToGet = maxRows;
                }

                // A maxRows of 0 means no limit was given. The search then fetches at most 5000
                // hits, which also caps how far into the results a page can reach.
                if ( maxRows == 0 )
                {
                    maxRows = 5000;
                }

                Query query = getQuery();

                // If necessary, set up a sort
                Sort sort = null;

                if ( this.listCriteria != null &&
                     this.listCriteria.getOrderByProperties() != null &&
                     this.listCriteria.getOrderByProperties().size() != 0 )
                {
                    SortField[] sortFields = new SortField[ this.listCriteria.getOrderByProperties().size() ];
                    int counter = 0;

                    for ( IOrderByProperty orderByProperty : listCriteria.getOrderByProperties() )
                    {
                        // Every sort field is compared as a string, whatever its stored type. The
                        // boolean reverses the order for DESCENDING.
                        SortField sortField = new SortField( orderByProperty.getPropertyName(),
                                                             SortField.STRING,
                                                             orderByProperty.getSortDirection().equals( SortDirection.DESCENDING ) );

                        sortFields[counter] = sortField;
                        counter++;
                    }

                    sort = new Sort( sortFields );
                }

                TopDocs docs = null;

                // Without order-by properties, hits come back in Lucene relevance order.
                if ( sort == null )
                {
                    docs = isearcher.search( query,
                                             null,
                                             maxRows );
                }
                else
                {
                    docs = isearcher.search( query,
                                             null,
                                             maxRows,
                                             sort );
                }

                int lastRowToReturn = docs.scoreDocs.length;
                // The last row to return is the end of the requested page
                lastRowToReturn = this.listCriteria.getPageInfo().getRowOffset() + this.listCriteria.getPageInfo().getRowCount();

                List<String> propertyNames = new ArrayList<String>();
                Map<String, Integer> indexMap = new HashMap<String, Integer>();

                // First pass over the requested page only: it collects each stored field name
                // once, in the order first seen, so every name gets a fixed column index. A name
                // found only outside the page gets no column.
                for ( int i = this.listCriteria.getPageInfo().getRowOffset();
                          i < docs.scoreDocs.length && i < lastRowToReturn;
                          i++ )
                {
                    ScoreDoc hitDoc = docs.scoreDocs[i];
                    Document doc = isearcher.doc( hitDoc.doc );

                    for ( Object field : doc.getFields() )
                    {
                        if ( field instanceof Field )
                        {
                            String name = ((Field)field).name();

                            if ( !propertyNames.contains( name ) )
                            {
                                propertyNames.add( name );
                                // The column index is the name's position in propertyNames,
                                // because both grow together here. The second pass relies on this
                                // to put each value under the right name.
                                indexMap.put( name, indexMap.size() );
                            }
                        }
                    }
                }

                // These two columns must stay last. Each row writes the Lucene document number and
                // the row counter into the final two slots by position.
                propertyNames.add( DOCUMENT_ID_PROPERTY );
                propertyNames.add( "rowNum" );
                list = new PagedArrayList( propertyNames.toArray( new String[0] ) );

                int outputCount = 0;
                int rowNum = 0;
                // Start at the requested row offset and stop at the end of the page or when the maximum number of rows has been output.
                for ( int i =  this.listCriteria.getPageInfo().getRowOffset();
                          i < docs.scoreDocs.length && i < lastRowToReturn;
                          i++ )
                {
                    ScoreDoc hitDoc = docs.scoreDocs[i];
                    Document doc = null;
                    doc = isearcher.doc( hitDoc.doc );
                    Object[] values = new Object[ propertyNames.size() ];
                    String descriptionProperty = null;
                    IEntity key = null;
                    // A fresh key entity is built for every row, so key values set from one
                    // document never carry over to the next.
                    key = EntityFactory.getInstance().getEntityByName( mappings.getMappedEntityKeyQName() );

                    // The mapping's key QName must produce an IEntityKey, because the list element
                    // is keyed by it. Anything else aborts the whole search.
                    if ( !( key instanceof IEntityKey ) )
                    {
                        throw new UnknownEntityException( "Failed to find entity key object for " +
                                                          mappings.getMappedEntityKeyQName() );
                    }

                    for ( Object field : doc.getFields() )
                    {
                        if ( field instanceof Field )
                        {
                            Integer index = indexMap.get( ((Field)field).name() );

                            if ( index != null )
                            {
                                values[index] = getFieldValue( (Field)field );
                            }

                            IPropertyMapping mapping = mappings.getPropertyMapping( ((Field)field).name() );

                            if ( mapping != null )
                            {
                                // Both primary and other key properties are copied into the key by
                                // their property names. An identity primary key is also written to
                                // "id", which is where identity keys hold their value.
                                if ( mapping.getIsPrimaryKey() || mapping.getIsKey() )
                                {
                                    // Identity keys have a specific field for the ID value
                                    if ( mapping.getIsPrimaryKey() &&
                                         mappings.getPrimaryKeyType() == KeyType.IDENTITY )
                                    {
                                        PropertyAccessFunctions.invokeSetter( key,
                                                                              "id",
                                                                              ((Field)field).stringValue(),
                                                                              "." );
                                    }

                                    PropertyAccessFunctions.invokeSetter( key,
                                                                          mapping.getPropertyName(),
                                                                          ((Field)field).stringValue(),
                                                                          "." );
                                }

                                // If several fields are description properties, the last one seen
                                // in the document wins.
                                if ( mapping.getIsDescriptionProperty() )
                                {
                                    descriptionProperty = mapping.getPropertyName();
                                }
                            }
                        }
                    }

                    // The last two slots are DOCUMENT_ID_PROPERTY and "rowNum", as added after the
                    // first pass. rowNum counts from 0 within this page, not from the row offset.
                    values[values.length-2] = hitDoc.doc;
                    values[values.length-1] = rowNum++;
                    IKeyedListElement currentElement = (IKeyedListElement)new ListElement( list, values, (IEntityKey)key, descriptionProperty );
                    list.add( currentElement );
                    outputCount++;

                    // Stops the page early once maxRows elements have been output, with maxRows at
                    // its 5000 default when the criteria gave 0.
                    if ( maxRows > 0 )
                    {
                        if ( outputCount >= maxRows )
                        {
                            break;
                        }
                    }
                }

                if ( list != null )
                {
                    // The total is Lucene's full hit count, which can exceed the number of hits
                    // fetched or returned.
                    list.setTotalRows( docs.totalHits );
                    list.setCurrentRowOffset( listCriteria.getPageInfo().getRowOffset() );
                    list.setRowsPerPage( listCriteria.getPageInfo().getRowCount() );
                }
            }

            // Also reached when there are no filters at all. The empty result has only a "rowNum"
            // column and a total of 0.
            if ( list == null )
            {
                list = new PagedArrayList<IKeyedListElement>( new String[]{ "rowNum" } );
                list.setTotalRows( 0 );

                // Page info may still be null here, because a default PageInfo is created only
                // when a filter was present.
                if ( listCriteria.getPageInfo() != null )
                {
                    list.setCurrentRowOffset( listCriteria.getPageInfo().getRowOffset() );
                    list.setRowsPerPage( listCriteria.getPageInfo().getRowCount() );
                }
            }

            outputData.setData( CoreUIDataTypes.LIST_DATA,
                                list );
        }
        catch( Exception e )
        {
            // Any other failure, including an UnknownEntityException for the key, is wrapped as an
            // ErrorRunningAction process exception.
            throw new UIProcessException( e,
                                          "ErrorRunningAction",
                                          "Error searching index." );
        }
        finally
        {
            // The searcher is closed before the directory it reads from. A failure while closing
            // is also reported as ErrorRunningAction.
            try
            {
                if ( isearcher != null )
                {
                    isearcher.close();
                }

                if ( directory != null )
                {
                    directory.close();
                }
            }
            catch ( Exception ex )
            {
                throw new UIProcessException( ex,
                                              "ErrorRunningAction",
                                              "Error searching index." );
            }
        }

        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

    /**
     * This method returns the value of the field in the format required
     * by the entity mapping and the associated entity.
     *
     * @param field The field from which the values are retrieved
     * @return The value for the field
     */
    protected Object getFieldValue( Field field )
    {
      // Hook for subclasses that need typed values. Here every value is the field's stored string.
      return field.stringValue();
    }

    /**
     * This method populates the object's parameters from the input data and
     * throws an exception if any required data is missing.
     *
     * @param inputData The input data
     * @throws UIProcessException if any required data is missing
     * @throws ApplicationProcessException if an error occurs getting the
     * data values
     */
    protected void populateValuesFromInputData( IApplicationProcessData inputData )
       throws UIProcessException,
              ApplicationProcessException
    {
        // The nested checks run in a fixed order: index directory, index name, entity name,
        // namespace, then list criteria. Only the first missing input is reported.
        if ( inputData.containsNotNullData( INDEX_DIRECTORY_NAME_DATA ) )
        {
            indexDirectory = (String)inputData.getData( INDEX_DIRECTORY_NAME_DATA );

            if ( inputData.containsNotNullData( INDEX_NAME_DATA ) )
            {
                indexName = (String)inputData.getData( INDEX_NAME_DATA );

                if ( inputData.containsNotNullData( CoreUIDataTypes.ENTITY_NAME_DATA ) )
                {
                    entityName = (String)inputData.getData( CoreUIDataTypes.ENTITY_NAME_DATA );

                    if ( inputData.containsNotNullData( CoreUIDataTypes.ENTITY_NAMESPACE_DATA ) )
                    {
                        entityNamespace = (String)inputData.getData( CoreUIDataTypes.ENTITY_NAMESPACE_DATA );

                        if ( inputData.containsNotNullData( CoreUIDataTypes.LIST_CRITERIA_DATA ) )
                        {
                            listCriteria = (IListCriteria)inputData.getData( CoreUIDataTypes.LIST_CRITERIA_DATA );
                            // Filters come from the criteria, so the loops in execute and getQuery
                            // depend on getFilters returning a list.
                            listFilters = listCriteria.getFilters();
                        }
                        else
                        {
                            throw new UIProcessException( "MissingData",
                                                          "The variable '" +
                                                          "lorvemex.coreUI.ListCriteria" +
                                                          "' is required as an input" );
                        }
                    }
                    else
                    {
                        throw new UIProcessException( "MissingData",
                                                      "The variable '" +
                                                      "lorvemex.coreUI.EntityNamespace" +
                                                      "' is required as an input" );
                    }
                }
                else
                {
                    throw new UIProcessException( "MissingData",
                                                  "The variable '" +
                                                  "lorvemex.coreUI.EntityName" +
                                                  "' is required as an input" );
                }
            }
            else
            {
                throw new UIProcessException( "MissingData",
                                              "The variable '" +
                                              INDEX_NAME_DATA_NAME +
                                              "' is required as an input" );
            }
        }
        else
        {
            throw new UIProcessException( "MissingData",
                                          "The variable '" +
                                          INDEX_DIRECTORY_NAME_DATA_NAME +
                                          "' is required as an input" );
        }
    }

    /**
     * Retrieves the query which filters based on the listFilters.
     *
     * @throws ParseException Thrown when there is a problem parsing the query.
     * @return The query.
     */
    protected Query getQuery()
       throws ParseException
    {
        // Construct the query.
        StringBuilder expression = new StringBuilder();
        List<String> fields = new ArrayList<String>();
        boolean addAnd = false;

        // Loop for each filter in the list
        for ( IListFilter filter : listFilters )
        {
            // Inapplicable filters add nothing to the expression and do not set addAnd.
            if ( !filter.isApplicable() )
            {
                continue;
            }

            String filterExpression = getFilterExpression( filter,
                                                           fields );

            if ( StringUtils.notEmpty( filterExpression ) )
            {
                if ( addAnd )
                {
                    expression.append( " AND " );
                }
                else if ( isFilterNotEquals( filter ) )
                {
                    // If the first query is a NOT clause, then we need to add all records prior to removing anything selected
                    // through the NOT clause.  This is done by adding a * to search for anything where the filter id is not
                    // blank.
                    expression.append( filter.getId() );
                    expression.append( ":" );
                    expression.append( "*" );
                    expression.append( " AND " );
                }

                expression.append( filterExpression );
                addAnd = true;
            }
        }

        // Fields use the keyword analyzer by default, and the standard analyzer where filtered other than by equality
        PerFieldAnalyzerWrapper analyzerWrapper = new PerFieldAnalyzerWrapper( getKeywordAnalyzer() );

        for ( IListFilter filter : listFilters )
        {
            addAnalyzer( filter,
                         analyzerWrapper );
        }

        // The default field is the first simple filter that produced an expression. Compound
        // filters never add to fields, so it can be "".
        String defaultField = fields.size() > 0 ? fields.get( 0 ) : "";
        QueryParser parser = new QueryParser( Version.LUCENE_29,
                                              defaultField,
                                              analyzerWrapper );
        parser.setDefaultOperator( QueryParser.Operator.AND );
        // Required because CONTAINS terms and the "id:*" clauses begin with a wildcard, which the
        // parser rejects otherwise.
        parser.setAllowLeadingWildcard( true );
        // This allows us to force analysis not to change case if required for matching against identifiers.
        parser.setLowercaseExpandedTerms( false );
        logger.log( 300,
                    "Expression: " + expression.toString() );

        Query query = null;

        // Wildcards may expand into too many clauses for a BooleanQuery, which then throws a TooManyClauses
        // exception.  When that happens the maximum clause count is doubled and the parse is retried.
        boolean retry = true;

        // Each TooManyClauses failure doubles the limit and parses again. For example, a limit of
        // 1024 becomes 2048, then 4096. The new limit stays in force process-wide for later
        // queries.
        while ( retry )
        {
            try
            {
                retry = false;
                query = parser.parse( expression.toString() );
            }
            catch ( ParseException pe )
            {
                // Try to get the cause of the parse exception
                if ( pe.getCause() != null &&
                     pe.getCause() instanceof BooleanQuery.TooManyClauses )
                {
                    // Work out current limit (accounting for it changing)
                    String defaultQueries = Integer.toString( BooleanQuery.getMaxClauseCount() );
                    // Prefers the system property, because that is where earlier retries recorded
                    // the raised limit. It falls back to BooleanQuery's current maximum.
                    int oldQueries = Integer.parseInt( System.getProperty( "org.apache.lucene.maxClauseCount",
                                                                           defaultQueries ) );
                    int newQueries = oldQueries * 2;
                    logger.log( 800,
                                "Too many hits for query: " +
                                oldQueries +
                                ".  Increasing to " +
                                newQueries,
                                pe );
                    // Record the new limit in the system property as well as on BooleanQuery
                    System.setProperty( "org.apache.lucene.maxClauseCount",
                                        Integer.toString( newQueries ) );
                    BooleanQuery.setMaxClauseCount( newQueries );
                    // Now try again
                    retry = true;
                }
            }
        }

        return query;
    }

    /**
     * This method returns the filter expression to be used to apply the filter
     * specified.
     *
     * @param filterId The id of the field to which the filter is to be applied
     * @param filter The filter to convert into an expression
     * @return The filter expression, or an empty string if the expression
     * could not be created
     */
    protected String getFilterExpression( String filterId,
                                          IListFilter filter )
    {
        StringBuilder expression = new StringBuilder();

        // If the filter value is an array and has multiple values, they should be ANDed together
        if ( filter.getValues() instanceof Object[] && filter.getValues().length > 1 )
        {
            for ( int index = 0 ; index < filter.getValues().length ; index++ )
            {
                if ( index != 0 )
                {
                    expression.append( " AND " );
                }

                expression.append( getFilterExpression( filterId, filter, filter.getValues()[index] ) );
            }
        }
        else
        {
            expression.append( getFilterExpression( filterId, filter, filter.getValue() ) );
        }

        return expression.toString();
    }

    /**
     * This method returns the filter expression for a single filter value.
     *
     * @return The filter expression
     */
    protected String getFilterExpression( String filterId,
                                          IListFilter filter,
                                          Object filterValue )
    {
        StringBuilder expression = new StringBuilder();

        // NOT_EQUALS only adds a leading NOT. The rest is built exactly as for equality.
        if ( filter.getComparisonOperator().equals( ComparisonOperators.NOT_EQUALS ) )
        {
            expression.append( "NOT " );
        }

        if ( filter instanceof IMonetaryValueFilter )
        {
            // Only Long values are handled for monetary filters. NumberTools encodes a long as a
            // fixed-width string that sorts in numeric order, so the range queries below can
            // compare strings.
            if ( filterValue instanceof Long )
            {
                String value = NumberTools.longToString( (Long)filterValue );
                expression.append( filterId );
                expression.append( ":" );

                // Braces make a range bound exclusive and square brackets make it inclusive. The
                // fixed strings are the open end of each range, in the same NumberTools encoding.
                if ( filter.getComparisonOperator().equals( ComparisonOperators.GREATER_THAN ) )
                {
                    expression.append( "{" );
                    expression.append( value );
                    expression.append( " TO " );
                    expression.append( "01y2p0ij32e8e7" );
                    expression.append( "}" );
                }
                else if ( filter.getComparisonOperator().equals( ComparisonOperators.GREATER_THAN_OR_EQUALS ) )
                {
                    expression.append( "[" );
                    expression.append( value );
                    expression.append( " TO " );
                    expression.append( "01y2p0ij32e8e7" );
                    expression.append( "]" );
                }
                else if ( filter.getComparisonOperator().equals( ComparisonOperators.LESS_THAN ) )
                {
                    expression.append( "{" );
                    expression.append( "-0000000000000" );
                    expression.append( " TO " );
                    expression.append( value );
                    expression.append( "}" );
                }
                else if ( filter.getComparisonOperator().equals( ComparisonOperators.EQUALS ) ||
                          filter.getComparisonOperator().equals( ComparisonOperators.NOT_EQUALS ) )
                {
                    expression.append( "[" );
                    expression.append( value );
                    expression.append( " TO " );
                    expression.append( value );
                    expression.append( "]" );
                }
                else
                {
                    expression.append( "[" );
                    expression.append( "-0000000000000" );
                    expression.append( " TO " );
                    expression.append( value );
                    expression.append( "]" );
                }
            }
        }
        else
        {
            // Only string values are supported for other filter types
            if ( filterValue instanceof String && StringUtils.notEmpty( filterValue ) )
            {
                constructExpressionForStringValue( filterId,
                                                   filter,
                                                   (String)filterValue,
                                                   expression );
            }
        }

        return expression.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void constructExpressionForStringValue( String filterId,
                                                      IListFilter filter,
                                                      String value,
                                                      StringBuilder expression )
    {
        // Any operator other than EQUALS is fuzzy, unless the fuzzy level is 10, which turns
        // fuzziness off.
        boolean useFuzzySearch = !filter.getComparisonOperator().equals( ComparisonOperators.EQUALS ) &&
                                 filter.getFuzzyLevel() != 10;
        boolean wildcardSearch = filter.getComparisonOperator().equals( ComparisonOperators.CONTAINS ) ||
                                 filter.getComparisonOperator().equals( ComparisonOperators.STARTS_WITH );

        // Fuzzy wildcard searches are lowercased; non-fuzzy searches have wildcard characters removed
        if ( useFuzzySearch )
        {
            // Fuzzy CONTAINS and STARTS_WITH fields use the lowercasing standard analyzer. Since
            // expanded terms are not lowercased by the parser, the value is lowercased here to
            // match.
            if ( wildcardSearch )
            {
                value = value.toLowerCase();
            }
        }
        else
        {
            // Non-fuzzy values lose any wildcard characters, so user input cannot widen an exact
            // or wildcard match.
            value = removeWildcardCharacters( value );
        }

        // Escape query syntax characters and split the value into terms
        value = QueryParser.escape( value );
        String[] terms = value.split( " " );

        // A value of spaces alone splits into no terms, because String.split drops trailing empty
        // strings. It then matches any document that has the field.
        if ( terms.length == 0 )
        {
            expression.append( "(" );
            expression.append( filterId );
            expression.append( ":*" );
            expression.append( ")" );
        }
        else
        {
            // Add a bracketed clause per term.  The parser's default operator is AND, so every term
            // has to match.
            for ( String term : terms )
            {
                expression.append( "(" );

                // Phrase match, unless this is a non-fuzzy wildcard search
                if ( useFuzzySearch ||
                     !wildcardSearch )
                {
                    expression.append( filterId );
                    expression.append( ":\"" );
                    expression.append( term );
                    expression.append( "\"" );

                    // Apply fuzzy level - if appropriate
                    if ( useFuzzySearch )
                    {
                        expression.append( "~" );

                        // Levels 0 to 9 become a similarity from 0.0 to 0.9, so level 7 gives
                        // "~0.7". Any other level leaves a bare "~", which uses Lucene's default
                        // similarity.
                        if ( filter.getFuzzyLevel() >= 0 &&
                             filter.getFuzzyLevel() <= 9 )
                        {
                            expression.append( "0." + String.valueOf( filter.getFuzzyLevel() ) );
                        }
                    }
                }

                // A fuzzy wildcard search accepts either the fuzzy phrase or the wildcard pattern.
                if ( useFuzzySearch && wildcardSearch )
                {
                    expression.append( " OR " );
                }

                if ( wildcardSearch )
                {
                    expression.append( filterId );
                    expression.append( ":" );

                    switch( filter.getComparisonOperator() )
                    {
                        // STARTS_WITH gives "term*". Every other wildcard operator, in practice
                        // CONTAINS, gives "*term*".
                        case STARTS_WITH:
                        {
                            // Prefix query
                            expression.append( term + "*" );
                            break;
                        }

                        default:
                        {
                            // Wildcard query
                            expression.append( "*" + term + "*" );
                            break;
                        }
                    }
                }

                expression.append( ")" );
            }
        }
    }

    /**
     * Returns the analyzer to be used for a basic Lucene query
     *
     * @return The query analyser
     */
    protected Analyzer getStandardAnalyzer()
    {
        // The StandardAnalyzer lowercases tokens and splits on word-boundaries; the stop word set is empty
        return new StandardAnalyzer( Version.LUCENE_29,
                                     Collections.EMPTY_SET );
    }

    /**
     *
     * @return The query analyser
     */
    protected Analyzer getKeywordAnalyzer()
    {
        // The KeywordAnalyzer treats entire input tokens as keywords, so does not determine where word boundaries lie
        // within tokens and does not lowercase tokens
        return new CustomAnalyzer();
    }

    /**
     * The custom analyzer extends the Keyword analyzer to use an ASCII folding filter
     * in order to fold extended characters to their ASCII equivalents.
     */
    public class CustomAnalyzer
        extends KeywordAnalyzer
    {
        /**
         * Folds non-ASCII characters to their ASCII equivalents.
         */
        @Override
        public TokenStream tokenStream( String fieldName,
                                        Reader reader )
        {
            // The whole input stays one token, and accented characters are folded to ASCII.
            // Keyword-analyzed fields therefore still match case-sensitively, but ignore accents.
            return new ASCIIFoldingFilter( super.tokenStream( fieldName,
                                                              reader ) );
        }
    }

    /**
     * Retrieves the directory for the specified index name.
     *
     * @return The directory for the index.
     * @throws IOException Thrown when a filesystem access exception occurs.
     */
    protected Directory getDirectory( String indexDirectory,
                                      String indexName )
        throws IllegalStateException,
               IOException
    {
        // The index lives in a subdirectory named indexName under indexDirectory.
        File file = new File( indexDirectory + "/" + indexName );
        return FSDirectory.open( file );
    }
    
    /**
     * This method returns a filter expression for the specified filter and fields.
     *
     * @param filter The filter to translate
     * @param fields The fields used by the filter.
     * @return The filter expression
     */
    protected String getFilterExpression( IListFilter filter,
                                          List<String> fields )
    {
      if ( null != filter )
      {
        // Subfilters are grouped by field. Within a field, they are ORed. Across fields, the AND
        // map's groups are ANDed and the OR map's groups are ORed, and the two halves are joined
        // by AND.
        if ( filter instanceof ICompoundListFilter )
        {
          Map<String, Set<IListFilter>> andFieldMap = new HashMap<String, Set<IListFilter>>();
          Map<String, Set<IListFilter>> orFieldMap = new HashMap<String, Set<IListFilter>>();
          getCompoundFilterFieldMap( (ICompoundListFilter)filter,
                                     andFieldMap,
                                     orFieldMap,
                                     ((ICompoundListFilter)filter).getOrFilters() );
          StringBuilder expression = new StringBuilder();

          if ( !andFieldMap.isEmpty() )
          {
            for ( Map.Entry<String, Set<IListFilter>> entry : andFieldMap.entrySet() )
            {
              expression.append( "(" );

              for ( IListFilter subfilter : entry.getValue() )
              {
                expression.append( getFilterExpression( entry.getKey(),
                                                        subfilter ) );
                expression.append( " OR " );
              }

              // Removes the trailing " OR " (4 characters) left after the last subfilter.
              expression.setLength( expression.length() - 4 );
              expression.append( ") AND " );
            }

            // Removes the final " AND" (5 characters including the leading space) after the last
            // group, so the text ends with ")".
            expression.setLength( expression.length() - 5 );
          }

          if ( !andFieldMap.isEmpty() && !orFieldMap.isEmpty() )
          {
            expression.append( " AND " );
          }

          if ( !orFieldMap.isEmpty() )
          {
            for ( Map.Entry<String, Set<IListFilter>> entry : orFieldMap.entrySet() )
            {
              expression.append( "(" );

              for ( IListFilter subfilter : entry.getValue() )
              {
                expression.append( getFilterExpression( entry.getKey(),
                                                        subfilter ) );
                expression.append( " OR " );
              }

              expression.setLength( expression.length() - 4 );
              expression.append( ") OR " );
            }

            // ") OR " is 5 characters. Trimming 4 leaves the closing ")" of the last group.
            expression.setLength( expression.length() - 4 );
          }

          // A compound filter that yields nothing returns "". Its field names are never added to
          // fields, so they cannot become the default field.
          if ( expression.length() > 0 )
          {
            return "(" + expression.toString() + ")";
          }
        }
        else
        {
          String filterExpression = getFilterExpression( filter.getId(),
                                                         filter );

          if ( StringUtils.notEmpty( filterExpression ) )
          {
            // Only simple filters that produce an expression record their field, in filter order.
            // The first one recorded becomes the parser's default field.
            fields.add( filter.getId() );
            return filterExpression;
          }
        }
      }

      return "";
    }

    /**
     * This method adds an analyzer to the PerFieldAnalyzerWrapper for the specified filter.
     *
     * @param filter The filter to add
     * @param analyzer The analyzer
     */
    private void addAnalyzer( IListFilter filter,
                              PerFieldAnalyzerWrapper analyzer )
    {
      // Compound filters are walked recursively, so every nested field gets the analyzer that
      // matches its own operator.
      if ( filter instanceof ICompoundListFilter )
      {
        for ( IListFilter compoundFilter : ((ICompoundListFilter)filter).getFilters() )
        {
          addAnalyzer( compoundFilter,
                       analyzer );
        }
      }
      else
      {
        // Equals/not equals filters keep the default keyword analyzer; other filters use the standard analyzer
        if ( !filter.getComparisonOperator().equals( ComparisonOperators.EQUALS ) &&
             !filter.getComparisonOperator().equals( ComparisonOperators.NOT_EQUALS ) )
        {
          analyzer.addAnalyzer( filter.getId(),
                                getStandardAnalyzer() );
        }
      }
    }
}
