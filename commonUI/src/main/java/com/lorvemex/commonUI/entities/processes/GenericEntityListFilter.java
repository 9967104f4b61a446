package com.lorvemex.commonUI.entities.processes;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.listFilters.EntityListFilter;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.ListFilterException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IListMetaData;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.utilities.StringUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Create list filter that access a generic server
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GenericEntityListFilter" , namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "GenericEntityListFilter" , namespace = "http://www.lorvemex.com/core")


public class GenericEntityListFilter extends EntityListFilter 
                                     implements IGenericEntityListFilter 
{
	private static final long serialVersionUID = 1L;
	
    public  static final String  FILTER_ID	                      = "GenericEntityListFilter";
    public  static final String  FILTER_ENTITY_NAME               = "lorvemex.coreUI.FilterEntityName";
    public  static final String  FILTER_ENTITY_NAMESPACE          = "lorvemex.coreUI.FilterEntityNamespace";

    public  static final String  ENTITY_QNAME_CONFIGURATION_NAME    = "entityQName";
    
    public  static final String DEFAULT_LIST_ALL_METHOD           = "listAll";
   
    private QName  entityQName     = null;
    private String listMethod      = DEFAULT_LIST_ALL_METHOD;
	
    /**
     * Constructor for use by JAXB.
     */
    public GenericEntityListFilter(){}

	/**
	 * Creates an entity filter capable of filtering by a single
	 * variable.
	 * 
	 * @param id
	 * 		The id of the filter.
	 * @param value
	 * 		The value to filter by.
	 * @param variableName
	 * 		The name of the variable which needs to have the value
	 * 		filtered on.
	 */
	public GenericEntityListFilter(String id, 
							       Object value, 
							       String variableName)
	{
		super();
		setId(id);
		setVariableNames(new String[] {variableName});
		setValue(value);
	}
	
	
	   /**
     * Creates an entity filter capable of filtering by the input variable names.
     * 
     * @param id
     *          The id of the filter.
     * @param value
     *          The value to filter by.
     * @param variableNames
     *      The names of the variables which need to match that value for 
     *      a successful filter match.
     */
    public GenericEntityListFilter(String   id, 
                                   Object   value, 
                                   String[] variableNames)
    {
        super();
        setId(id);
        setVariableNames(variableNames);
        setValue(value);
    }

		
	/**
	 * Sets the qualified name of the entity to filter.
	 * @param qName
	 * 		The qName of the type.
	 */
	@Override
	public void setEntityQName(QName qName){
	    this.entityQName = qName;
	}
	 	 
	public QName getEntityQName(){
        return entityQName;
    }

	/**
	 * Set the (server) name of the entity to filter
	 */
	@Override
   public void configure(Map<String, Object> configurations)
    {
        super.configure(configurations);
        
        // The entity may be given either as a QName or as separate name and namespace strings.
        
        Object qName = configurations.get(ENTITY_QNAME_CONFIGURATION_NAME);
        // Both values are cast to String, so a non-String value under either name throws
        // ClassCastException.
        String name  = (String)configurations.get(FILTER_ENTITY_NAME);
        String ns    = (String)configurations.get(FILTER_ENTITY_NAMESPACE);
        
        // A QName under entityQName takes precedence. The name and namespace pair is used only
        // when both are non-empty; otherwise any earlier entity QName is kept.
        if(qName instanceof QName){
            setEntityQName((QName) qName);
        }else if(!StringUtils.isEmpty(name) && !StringUtils.isEmpty(ns)) {
            setEntityQName(new QName(ns, name));
        }
    }
	
	
	/**
	 * Retrieves a list of entities filtered by the specified filter criteria.
	 * 
	 * @param filters
	 * 		The list of filters to apply to the list.
	 * @param clientLocale
	 * 		null is acceptable for this list filter
	 * @return
	 * 		List of entities matching the specified filter criteria.
	 * @throws ListFilterException
	 * 		If loading fails.
	 */
	@SuppressWarnings("unchecked")
	protected List<?> loadList(List<IListFilter> filters,
							       Locale clientLocale)
		throws ListFilterException
	{
		// Fails fast, because the server lookup below needs an entity QName.
		if(entityQName == null)
		{
			throw new ListFilterException("Filter entity name not set on entity list filter");
		}
		
		List<IKeyedListElement> list       = null;
		boolean                 newSession = false;
		IDataAccessSession      session    = null; 
		try
		{
		    // Reuses an already open session and opens one only if none exists. newSession records
		    // ownership so that only a session opened here is closed.
		    if(DataAccessContext.isSessionOpen())
            {
                session = DataAccessContext.getCurrentSession();
            }
            else
            {
                session = DataAccessContext.openSession();
                newSession = true;
            }

			IServer<?, ?>     server = EntityServerProxy.getServer(entityQName); 
			IListCriteria criteria = new ListCriteria();
			// The metadata for the configured list method, listAll by default, decides which of
			// the given filters apply.
			IListMetaData metaData = server.getListMetaData(listMethod);
			criteria.setFilters(getAppropriateFilters(metaData, filters));
			list = (List<IKeyedListElement>)server.listAll(criteria);
		}		
		catch(UnknownServerException ue)
		{
	        throw new ListFilterException("Failed to load " 
	            		                      + "entity list for '"
	                                      + entityQName 
	                                      + "'",
	                                      ue);			    
		}
		catch(DatabaseException de)
		{
	        throw new ListFilterException("Failed to load " 
	            		                      + "entity list for '"
	                                      + entityQName 
	                                      + "'",
	                                      de);			    
		}
		finally
		{
			// Close errors are swallowed so they cannot hide the original exception or the loaded
			// list.
			try
			{
				if(newSession)
				{
					session.close();
				}
			}
			catch(Exception ignore){}
			
		}
		return list;
	}
}
