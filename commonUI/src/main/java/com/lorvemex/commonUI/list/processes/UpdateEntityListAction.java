package com.lorvemex.commonUI.list.processes;

import com.lorvemex.commonUI.resources.ErrorMessages;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.ConfiguredFilterClause;
import com.lorvemex.core.database.query.UpdateQuery;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * An action to update the database directly via JDBC
 * This should only be used in exceptional circumstances
 * where the underlying Mapping system cannot be used
 * 
 * Most application developers should use the standard list loading
 * Design Studio Actions
 */
@Inputs(
		{
			@Input(name="lorvemex.coreUI.EntityName",type=String.class,required=true),
			@Input(name="lorvemex.coreUI.EntityNamespace",type=String.class,required=true),
			@Input(name="lorvemex.coreUI.FilterList",type=List.class,required=true),
			@Input(name="lorvemex.coreUI.UpdateValuesMap",type=Map.class,required=true)
		}
	)
@Outcomes({"Success"})
@Deprecated
public class UpdateEntityListAction implements IUIAction {

	private static final long serialVersionUID = 1l;
	
	//Filter list data
	public static final String FILTER_LIST_DATA_NAME = "lorvemex.coreUI.FilterList";
	public static final IApplicationProcessDataType FILTER_LIST_DATA = 
		new ApplicationProcessDataType(FILTER_LIST_DATA_NAME,List.class.getName());

	
	public static final String UPDATE_MAP_DATA_NAME = "lorvemex.coreUI.UpdateValuesMap";
	public static final IApplicationProcessDataType UPDATE_MAP_DATA = 
		new ApplicationProcessDataType(UPDATE_MAP_DATA_NAME,Map.class.getName());
	
	private static Logger logger = Logger.getLogger(LoadEntityListAction.class.getName());
	
	// Reads the entity name, namespace, filters and update map, then runs one UPDATE. Any
	// DatabaseException is logged and rethrown as a localized UI error.
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
			IApplicationProcessData outputData) throws UIProcessException,
			ApplicationProcessException {
		if(inputData != null && outputData != null){
			String entityName = (String)UIActionFunctions.getRequiredDataItem(inputData, CoreUIDataTypes.ENTITY_NAME_DATA);
			String entityNamespace = (String)UIActionFunctions.getRequiredDataItem(inputData, CoreUIDataTypes.ENTITY_NAMESPACE_DATA);
			List<IListFilter> filtersList = (List<IListFilter>)UIActionFunctions.getRequiredDataItem(inputData, FILTER_LIST_DATA);
			Map valuesToUpdate = (Map)UIActionFunctions.getRequiredDataItem(inputData, UPDATE_MAP_DATA);
			
			QName entityQName = new QName(entityNamespace,entityName);
			try{
				updateEntityListAction(entityQName,valuesToUpdate,filtersList);
			}catch(DatabaseException e){
				logger.log(1000,"Failed to load list for '" + entityName + "'",e);
				throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,
						"FAILED_TO_LIST");
			}
			
			return CoreUIOutcomes.SUCCESS_OUTCOME;
			
		}
		throw new NullPointerException("Input and output data cannot be null.");
	}
	
	/**
	 * Performs the actual update using the data access layer
	 * @param entityName qualified name of the entity to update
	 * @param valuesToUpdate property names mapped to their new values
	 * @param filters filters selecting the rows to update
	 * @throws DatabaseException 
	 */
	@SuppressWarnings("unchecked")
	protected void updateEntityListAction(QName entityName,Map valuesToUpdate,List<IListFilter> filters) 
	throws DatabaseException{

		IEntityMapping mapping = MappingManager.getInstance().getMapping(entityName);
		boolean success = false;
		boolean newSession = false;
		

		List results = new ArrayList();
		// JDBC parameters are 1-based. Binding must follow the order of placeholders in the SQL:
		// all SET values first, then the filter values.
		int currentBinding = 1;
		
		// get JDBC connection
		IDataAccessSession session = null;
		// Reuses the current session when one is open, so the update runs on the caller's session.
		// Otherwise a new session is opened, and closed in the finally block.
		if (DataAccessContext.isSessionOpen()) {
			session = DataAccessContext.getCurrentSession();
		} else {
			session = DataAccessContext.openSession();
			newSession = true;
		}
		PreparedStatement updateStatement = null;

		IDataAccessTransaction transaction = session.beginTransaction();
		try {
			IDBConnection connection = (IDBConnection) session.getConnection();
			
			//build Update SQL
			IQueryTranslator translator = session.getQueryTranslator();
			UpdateQuery updateQuery = new UpdateQuery(translator, 
					LockType.UPDATE_LOCK);
			updateQuery.setTableName(mapping.getTableName());
			//Add the filters
			//The column is taken from the first filter's id
			String filterId = filters.get(0).getId();
			ConfiguredFilterClause filterCaluse = null;
			
			//If we have more than one filter...
			if(filters.size() > 1){
				//...build an IN SQL clause using the first filter
				filterCaluse = new ConfiguredFilterClause(mapping.getPropertyMapping(filterId).getColumnName(),
						ComparisonOperators.IN,DataType.STRING);
			//if we have only one filter create an '=' SQL clause and add the filter
			//to the SQL
			} else if(filters.size() == 1){
				// A single filter gives an equality test. Several filters give an IN test over all
				// their values, e.g. three filters with values a, b, c match rows whose column is
				// a, b or c.
				filterCaluse = new ConfiguredFilterClause(mapping.getPropertyMapping(filterId).getColumnName(),
						ComparisonOperators.EQUALS,DataType.STRING);
			}
			//Get the values from all filters
			List<Object> values = new ArrayList<Object>();
			// Filter values are collected once and used twice: as the clause values and again for
			// binding below.
			for(IListFilter listFilter:filters){
				values.add(listFilter.getValue());
			}
			filterCaluse.setValues(values.toArray());
			updateQuery.addFilter(filterCaluse);
			
			//add columns for the values to update
			Set keys = valuesToUpdate.keySet();
			// SET columns are added in key-set iteration order. The binding loop walks the same
			// set again, so each value lines up with its column only while both passes see the
			// same order.
			for(Iterator iterator = keys.iterator(); iterator.hasNext();){
				String key = (String) iterator.next();
				updateQuery.addColumn(mapping.getPropertyMapping(key).getColumnName());
			}
			

			updateStatement = connection.prepareStatement(updateQuery.getSQL(), false);
			
			//bind updated values
			for(Iterator iterator = keys.iterator(); iterator.hasNext();){
				String key = (String) iterator.next();
				// Every update value is cast to String and bound as STRING, so a map value of any
				// other type throws ClassCastException.
				translator.bindVariable(updateStatement, currentBinding, (String)valuesToUpdate.get(key), DataType.STRING);
				currentBinding++;
			}
			
			//bind filter values
			for(int i=0; i< values.size(); i++){
				translator.bindVariable(updateStatement, currentBinding, values.get(i), DataType.STRING);
				currentBinding++;
			}
			
			updateStatement.execute();
			// Set only after execute succeeds. Any exception thrown earlier leaves it false, so
			// the finally block rolls back.
			success = true;
		}
		catch(SQLException e){
			throw new DatabaseException("SQLException","SQL Exception - please see error log for details."
					,e);
		}
		finally{
			// The statement is closed first, then the transaction is committed or rolled back
			// according to success, then a session opened here is closed.
			DatabaseUtils.safeCloseStatement(updateStatement);
			if (success){
				transaction.commit();
			}
			else{
				transaction.rollback();
			}
			if (newSession){
				DatabaseUtils.safeClose(session);
			}
		}
	}

}
