package com.lorvemex.commonUI.entities.working;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.entities.working.workingColumn.IWorkingColumn;
import com.lorvemex.commonUI.entities.working.workingColumnSet.IWorkingColumnSet;
import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.workingCopy.IWorkingCopySessionKey;
import com.lorvemex.core.workingCopy.IWorkingCopyTableManager;
import com.lorvemex.core.workingCopy.WorkingCopyTableManager;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry;
import com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef;
import com.lorvemex.core.workingCopy.def.IWorkingCopyTableDef;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.List;

/**
 * A UI Action used to list a working copy
 * 
 */
@Inputs(  
{
	@Input( name = "lorvemex.commonUI.WorkingCopySessionKey", type = IWorkingCopySessionKey.class, required = true ),
	@Input( name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class, required = true ),
	@Input( name = "lorvemex.commonUI.AddEmptyConstituents", type = Boolean.class ),
	@Input( name = "lorvemex.commonUI.WorkingColumnSet", type = IWorkingColumnSet.class )
} )
@Outputs( 
{ 
	@Output( name = "lorvemex.coreUI.List", type = List.class )
} )
@Outcomes( 
{ 
	"Success", "Fail" 
} )
public class ListWorkingCopyAction implements IUIAction
{

	/**
	 * The ids for serialisation.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The instance of the logger.
	 */
	private static Logger logger = Logger.getLogger( ListWorkingCopyAction.class.getName() );
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.application.process.IApplicationProcess#execute(com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)
	 */
	@Override
	public IApplicationProcessOutcome execute( IApplicationProcessData inputData, IApplicationProcessData outputData ) throws UIProcessException, ApplicationProcessException
	{
		// Get the working copy session key
		//
		IWorkingCopySessionKey workingCopySessionKey = null;
		if ( inputData.containsNotNullData( "lorvemex.commonUI.WorkingCopySessionKey" ) == true )
		{
			workingCopySessionKey = (IWorkingCopySessionKey)inputData.getData( "lorvemex.commonUI.WorkingCopySessionKey" );
		}
		else
		{
			throw new UIProcessException( "MissingData", "The variable 'lorvemex.commonUI.WorkingCopySessionKey' is required as an input" );
		}
		//
		// Get the list criteria
		//
		IListCriteria listCriteria = null;
		// ListCriteria is declared required but a missing value still falls back to default
		// criteria instead of throwing.
		if ( inputData.containsNotNullData( "lorvemex.coreUI.ListCriteria" ) == true )
		{
			listCriteria = (IListCriteria)inputData.getData( "lorvemex.coreUI.ListCriteria" );
		}
		//creates new list criteria if not specified
		else
		{
			listCriteria = new ListCriteria( );
			
		}
		//
		// Get info whether or not to populate empty constituents
		//
		boolean addEmptyConstituents = false;
		if ( inputData.containsNotNullData( "lorvemex.commonUI.AddEmptyConstituents" ) == true )
		{
			// Boolean.TRUE.equals treats any non-Boolean value as false rather than failing on a
			// cast.
			addEmptyConstituents = Boolean.TRUE.equals( inputData.getData( "lorvemex.commonUI.AddEmptyConstituents" ) );
		}
		//
		// Get the working column set (if there is one)
		//
		IWorkingColumnSet workingColumnSet = null;
		if ( inputData.containsNotNullData( "lorvemex.commonUI.WorkingColumnSet" ) == true )
		{
			workingColumnSet = (IWorkingColumnSet)inputData.getData( "lorvemex.commonUI.WorkingColumnSet" );
		}
		//
		// List the working copy
		//
		try
		{
			IWorkingCopyTableManager manager = WorkingCopyTableManager.getWorkingCopyTableManager();
			List< IWorkingCopyDataEntry > resultList = manager.listAll( workingCopySessionKey, listCriteria );
			// The table definition is looked up by the session key's table name and supplies the
			// entity definitions used to complete each row.
			IWorkingCopyTableDef tableDef = manager.getTableDefinition( workingCopySessionKey.getWorkingCopyTableName() );
			try
			{
				for ( IWorkingCopyDataEntry entry : resultList )
				{
					// Complete the constituents for all entity definitions
					//
					for ( IWorkingCopyEntityDef entityDef : tableDef.getAllEntityDefs() )
					{
						// Filter-only and manual-list entities never get constituents filled in
						// here, even when empty constituents are requested.
						if ( entityDef.isFilterOnly() == false && entityDef.isManualList() == false)
						{
							String name = entityDef.getWorkingCopyBaseEntityName().getLocalPart();
							// Constituents are keyed by the local part of the base entity name,
							// while new entities below are created from the working copy entity
							// name.
							IKeyedEntity< ? > entity = (IKeyedEntity)entry.getConstituents().get( name );
							// If there isn't an entity, then create one
							if ( entity == null && addEmptyConstituents == true )
							{
								// An existing constituent is never replaced; an empty one is
								// created only when the flag is set and none is stored under that
								// name.
								entity = (IKeyedEntity)EntityFactory.getInstance().getEntityByName( entityDef.getWorkingCopyEntityName() );
								entry.getConstituents().put( name, entity );
								//
								// If the user has specified any defaults, we want to initialise them
								//
								this.initialiseDefaults( entity, entry, workingColumnSet );
								
							}
						}
					}
					//
					// Add virtual columns to the data entry
					//
					this.initialiseVirtualColumns( entry, tableDef, workingColumnSet );
				}
				//
				// Sort out the foreign keys
				//
				this.updateForeignKeys( resultList, workingColumnSet );
				//
				// Calculate the entity hashes
				//
				for ( IWorkingCopyDataEntry entry : resultList )
				{
					// Hashes are calculated last so that they cover constituents, defaults,
					// virtual columns and foreign keys set above.
					entry.calculateEntityHash();
				}
			}
			catch ( UnknownEntityException e )
			{
				// A constituent that cannot be created is treated as a database failure so that it
				// reaches the Fail outcome below.
				throw new DatabaseException( "ConfigurationError", "Unknown entity while completing constituents", e );
			}
			//
			// Add the list to the output data
			//
			outputData.setData( CoreUIDataTypes.LIST_DATA, resultList );
		}
		catch ( DatabaseException e )
		{
			// The output list is set only after every step succeeds; on failure no list is
			// written.
			logger.log( 1000, "Failed to list working copy: " + workingCopySessionKey, e ); 
			return CoreUIOutcomes.FAIL_OUTCOME;
		}
		
		// Success
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
	
	/**
	 * Update the foreign keys.
	 * <p>
	 * </p>
	 * @param resultList The list of results.
	 * @param workingColumnSet The working column set.
	 * @throws ApplicationProcessException
	 */
	protected void updateForeignKeys( List< IWorkingCopyDataEntry > resultList, IWorkingColumnSet workingColumnSet ) throws ApplicationProcessException
	{
		IApplicationProcessData inputData = new ApplicationProcessData();
		inputData.setData( CoreUIDataTypes.LIST_DATA, resultList );
		inputData.setData( CommonUIDataTypes.WORKING_COLUMN_SET_DATA, workingColumnSet );
		IApplicationProcessData outputData = new ApplicationProcessData();
		// Do the action
		UpdateForeignKeysAction action = new UpdateForeignKeysAction();
		// The result list is handed over without copying, so the action can change the same
		// entries the caller gets back.
		action.execute( inputData, outputData );
	}
	
	/**
	 * Initialise the default values on the entity's properties.
	 * <p>
	 * </p>
	 * @param entity The entity to initialise.
	 * @param entry The containing entry (may be needed to look up other constituents).
	 * @param workingColumnSet The list of working columns.
	 */
	protected void initialiseDefaults( IKeyedEntity< ? > entity, IWorkingCopyDataEntry entry, IWorkingColumnSet workingColumnSet )
	{
		// The working column set is optional, so there may be no defaults
		if ( workingColumnSet == null )
		{
			return;
		}
		List< IWorkingColumn > workingColumns = workingColumnSet.getWorkingColumns();
		for ( IWorkingColumn column : workingColumns )
		{
			// A default applies only when it is non-empty and the column maps to this entity's
			// qualified name; columns for other constituents are skipped.
			if ( StringUtils.isEmpty( (Object)column.getEffectiveDefaultValue() ) == false && column.getMappedEntityQName().equals( entity.getEntityQName() ) == true )
			{
				PropertyAccessFunctions.invokeSetter( entity, column.getPropertyName(), column.getEffectiveDefaultValue() );
			}
		}
	}
	
	/**
	 * Initialise the values in any virtual columns.
	 * <p>
	 * </p>
	 * @param entry The entry row to update.
	 * @param tableDef The definition of the table from which this row came.
	 * @param workingColumnSet The working column set.
	 */
	protected void initialiseVirtualColumns( IWorkingCopyDataEntry entry, IWorkingCopyTableDef tableDef, IWorkingColumnSet workingColumnSet )
	{
		// Nothing to do (no virtual columns in base class)
	}
	
}
