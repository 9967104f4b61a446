package com.lorvemex.commonUI.entities.working;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.list.JoinType;
import com.lorvemex.core.database.list.PropertyJoinProperty;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef;
import com.lorvemex.core.workingCopy.def.WorkingCopyEntityDef;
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

import javax.xml.namespace.QName;

/**
 * A UI Action that creates a working copy entity definition.
 * <p>
 * </p>
 */
@Inputs( 
{ 
	@Input( name = "lorvemex.coreUI.EntityName", type = String.class, required = true),
	@Input( name = "lorvemex.coreUI.EntityNamespace", type = String.class, required = true),
	@Input( name = "lorvemex.commonUI.ParentWorkingCopyEntityDef", type = IWorkingCopyEntityDef.class),
	@Input( name = "lorvemex.commonUI.FromProperties", type = String.class),
	@Input( name = "lorvemex.commonUI.ToProperties", type = String.class),
	@Input( name = "lorvemex.coreUI.JoinType", type = String.class),
	@Input( name = CreateWorkingCopyEntityDefAction.IS_FILTER_ONLY_DATA_NAME, type = Boolean.class),
	@Input( name = CreateWorkingCopyEntityDefAction.IS_MANUAL_LIST_DATA_NAME, type = Boolean.class),
	@Input( name = CreateWorkingCopyEntityDefAction.DELETE_ORIGINAL_ON_KEY_CHANGE_DATA_NAME, type = Boolean.class, required = false)
} )
@Outputs( 
{ 
	@Output( name = "lorvemex.commonUI.WorkingCopyEntityDef", type = IWorkingCopyEntityDef.class )
} )
@Outcomes( 
{ 
	"Success" 
} )
public class CreateWorkingCopyEntityDefAction implements IUIAction
{

	/**
	 * Holds the version state of this class.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The name of the local data item for the IsFilterOnly process data item.
	 */
	public static final String IS_FILTER_ONLY_DATA_NAME = "lorvemex.commonUI.IsFilterOnly";
	
	/**
	 * IApplicationProcessDataType for the IsFilterOnly process data item.
	 */
	public static final IApplicationProcessDataType IS_FILTER_ONLY_DATA = new ApplicationProcessDataType( IS_FILTER_ONLY_DATA_NAME, Boolean.class.getName() );

	/**
	 * The name of the local data item for the IsManualList process data item.
	 */
	public static final String IS_MANUAL_LIST_DATA_NAME = "lorvemex.commonUI.IsManualList";
	
	/**
	 * IApplicationProcessDataType for the IsManualList process data item.
	 */
	public static final IApplicationProcessDataType IS_MANUAL_LIST_DATA = new ApplicationProcessDataType( IS_MANUAL_LIST_DATA_NAME, Boolean.class.getName() );
	
	/**
	 * The name of the local data item for the DeleteOriginalOnKeyChange process data item.
	 */
	public static final String DELETE_ORIGINAL_ON_KEY_CHANGE_DATA_NAME = "lorvemex.commonUI.DeleteOriginalOnKeyChange";
	
	/**
	 * IApplicationProcessDataType for the DeleteOriginalOnKeyChange process data item.
	 */
	public static final IApplicationProcessDataType DELETE_ORIGINAL_ON_KEY_CHANGE_DATA = new ApplicationProcessDataType( DELETE_ORIGINAL_ON_KEY_CHANGE_DATA_NAME, Boolean.class.getName() );
	
	/**
	 * The instance of the logger.
	 */
	private static Logger logger = Logger.getLogger( CreateWorkingCopyEntityDefAction.class.getName() );
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.application.process.IApplicationProcess#execute(com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)
	 */
	@Override
	public IApplicationProcessOutcome execute( IApplicationProcessData inputData, IApplicationProcessData outputData ) throws UIProcessException, ApplicationProcessException
	{
		// Get the entity name
		//	
		String entityName = null;
		// Every other input is read only inside this branch, so a missing entity name fails before
		// any other input is checked and before any definition is created.
		if ( inputData.containsNotNullData( CoreUIDataTypes.ENTITY_NAME_DATA ) == true )
		{
			entityName = (String)inputData.getData( CoreUIDataTypes.ENTITY_NAME_DATA );
			//
			// Get entity namespace
			// 
			String entityNamespace = null;
			if ( inputData.containsNotNullData( CoreUIDataTypes.ENTITY_NAMESPACE_DATA ) == true )
			{
				entityNamespace = (String)inputData.getData( CoreUIDataTypes.ENTITY_NAMESPACE_DATA );
			}
			else
			{
				// A missing namespace throws rather than defaulting, so the qualified name built
				// below always has both parts supplied by the caller.
				throw new UIProcessException( "MissingData", "The variable 'lorvemex.coreUI.EntityNamespace' is required as an input" );
			}
			//
			// Get the parent entity definition (if there is one)
			//
			IWorkingCopyEntityDef parentEntityDef = null;
			if ( inputData.containsNotNullData( CommonUIDataTypes.PARENT_WORKING_COPY_ENTITY_DEF_DATA ) == true )
			{
				parentEntityDef = (IWorkingCopyEntityDef)inputData.getData( CommonUIDataTypes.PARENT_WORKING_COPY_ENTITY_DEF_DATA );
			}
			//
			// Get join from properties 
			//
			String joinFromProperties =null;
			if ( inputData.containsNotNullData( CommonUIDataTypes.FROM_PROPERTIES_DATA ) == true )
			{
				joinFromProperties = (String)inputData.getData( CommonUIDataTypes.FROM_PROPERTIES_DATA );
			}
			//
			// Get join to properties
			//
			String joinToProperties = null;
			if ( inputData.containsNotNullData( CommonUIDataTypes.TO_PROPERTIES_DATA ) == true )
			{
				joinToProperties = (String)inputData.getData( CommonUIDataTypes.TO_PROPERTIES_DATA );
			}
			//
			// Get join type (default to LEFT_OUTER_JOIN if not specified)
			//
			JoinType joinType = JoinType.LEFT_OUTER_JOIN;
			if ( inputData.containsNotNullData( CoreUIDataTypes.JOIN_TYPE_DATA ) == true )
			{
				String joinTypeStr = (String)inputData.getData( CoreUIDataTypes.JOIN_TYPE_DATA );
				// JoinType.valueOf needs the exact constant name, e.g. "LEFT_OUTER_JOIN"; any
				// other spelling or case throws IllegalArgumentException, which the
				// PropertyValidationException handler below does not catch.
				joinType = JoinType.valueOf( joinTypeStr );
			}
			//
			// Get whether or not this is a filter only working copy entity (default to false if not specified)
			//
			boolean filterOnly = false;
			if ( inputData.containsNotNullData( CreateWorkingCopyEntityDefAction.IS_FILTER_ONLY_DATA ) == true )
			{
				// Unboxing is safe here only because containsNotNullData has already excluded
				// null.
				filterOnly = (Boolean)inputData.getData( CreateWorkingCopyEntityDefAction.IS_FILTER_ONLY_DATA );
			}
			//
			// Get whether or not this is a manual list working copy entity (default to false if not specified)
			//
			boolean manualList = false;
			if ( inputData.containsNotNullData( CreateWorkingCopyEntityDefAction.IS_MANUAL_LIST_DATA ) == true )
			{
				manualList = (Boolean)inputData.getData( CreateWorkingCopyEntityDefAction.IS_MANUAL_LIST_DATA );
			}
			//
			// Get whether or not this is to delete the original row when a change to the key fields is made
			//
			boolean deleteOriginalOnKeyChange = (Boolean)UIActionFunctions.getOptionalDataItem( inputData, CreateWorkingCopyEntityDefAction.DELETE_ORIGINAL_ON_KEY_CHANGE_DATA, Boolean.valueOf( false ) );
			//
			// Create the entity definition
			//
			IWorkingCopyEntityDef entityDef = new WorkingCopyEntityDef();
			try
			{
				// Namespace goes first and local name second, which is the QName(namespaceURI,
				// localPart) order.
				QName entityQName = new QName( entityNamespace, entityName );
				entityDef.setWorkingCopyEntityName( entityQName );
				entityDef.setJoinType( joinType );
				entityDef.setFilterOnly( filterOnly );
				entityDef.setManualList( manualList );
				entityDef.setDeleteOriginalOnKeyChange( deleteOriginalOnKeyChange );
				if ( parentEntityDef != null )
				{
					// The new definition is attached to the parent before the join properties are
					// validated, so a later mismatch exception still leaves it in the parent's
					// associated entities.
					parentEntityDef.getAssociatedEntities().add( entityDef );
				}
				// Only the from-properties decide whether a join is built; if they are set and the
				// to-properties are not, the split below throws NullPointerException.
				if ( joinFromProperties != null )
				{
					// Each list is split on commas without trimming, so "a, b" yields " b" with a
					// leading space; from and to pair up by position.
					String[] fromProperties = joinFromProperties.split( "," );
					String[] toProperties   = joinToProperties.split( "," );
					
					// Example: "a,b" against "x" gives lengths 2 and 1, so no join properties are
					// added and the action fails.
					if ( fromProperties.length != toProperties.length )
					{
						throw new UIProcessException( "InvalidData", "Must have the same number of from properties as to properties" );
					}
					
					for ( int i = 0 ; i < fromProperties.length ; i++ )
					{
						// Join properties are appended to any already on the definition, and index
						// i pairs each from-property with the to-property in the same position.
						entityDef.getJoinProperties().add( new PropertyJoinProperty( fromProperties[ i ], toProperties[ i ] ) );
					}
				}
			}
			catch ( PropertyValidationException ex )
			{
				// Validation failures from the setters are rethrown as a general process exception
				// rather than a UI one.
				throw new ApplicationProcessException( (Throwable)ex );
			}
			//
			// Set the entity definition in the output data
			//
			outputData.setData( CommonUIDataTypes.WORKING_COPY_ENTITY_DEF_DATA, entityDef );
			
		}
		else
		{
			// This is where the required entity name is reported missing, since the whole body
			// depends on it.
			throw new UIProcessException( "MissingData", "The variable 'lorvemex.coreUI.EntityName' is required as an input" );
		}
		
		// Success
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

}
