/*
 * Loads an entity for a key taken from the process data, treating a missing or empty key and a
 * missing record as ordinary outcomes instead of errors. execute reads the key, the optional
 * endpoint, the cache flags and the server name, then passes them to the inherited loadEntity. On
 * success it writes both the key and the entity to the output data. A missing record gives the
 * NoSuchRecord outcome with a null entity, and every other failure is rethrown as a
 * LocalizedUIProcessException whose message key depends on the exception type. loadLenient gives
 * the same missing-record leniency as a static call that returns null.
 */
package com.lorvemex.commonUI.entities.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.LockedByUserException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.resources.ErrorMessages;

import javax.xml.namespace.QName;

@Inputs({
	@Input(name="lorvemex.coreUI.Key", type=IEntityKey.class),
	@Input(name="lorvemex.coreUI.EndpointReference", type=IServiceEndpointReference.class, required=false),
	@Input(name="lorvemex.coreUI.UseEntityCache", type=Boolean.class, required=false),
	@Input(name="lorvemex.coreUI.UseViewCache", type=Boolean.class, required=false),
	@Input(name="lorvemex.coreUI.EntityServerName", type=QName.class, required=false)})
@Outputs({
	@Output(name="lorvemex.coreUI.Entity", type=IEntity.class),
	@Output(name="lorvemex.coreUI.Key",type=IEntityKey.class)})
@Outcomes({"Success", "InputEmpty", "NoSuchRecord"})
public class LoadEntityLenientAction extends LoadEntityAction implements IUIAction {

	private static final long serialVersionUID = 1L;
	// Only loadLenient writes to this logger; execute reports through outcomes and exceptions
	// instead.
	private static final Logger logger = Logger.getLogger(LoadEntityLenientAction.class.getName());
	
	@Override
	public IApplicationProcessOutcome execute(final IApplicationProcessData processData, final IApplicationProcessData outputData)
		throws ApplicationProcessException,
		UIProcessException {
		
		IEntityKey key = (IEntityKey) UIActionFunctions.getOptionalDataItem(processData, CoreUIDataTypes.ENTITY_KEY_DATA);
		IServiceEndpointReference endpointRef = (IServiceEndpointReference) UIActionFunctions.getOptionalDataItem(processData, CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
		// When these items are absent, the entity cache defaults to on and the view cache to off.
		boolean useEntityCache = (Boolean) UIActionFunctions.getOptionalDataItem(processData, CoreUIDataTypes.USE_ENTITY_CACHE_DATA, true);
		boolean useViewCache = (Boolean) UIActionFunctions.getOptionalDataItem(processData, CoreUIDataTypes.USE_VIEW_CACHE_DATA, false);
		// This item is read by its literal name rather than a CoreUIDataTypes constant, so the
		// string must match the EntityServerName input declared above.
		QName serverQName = (QName)UIActionFunctions.getOptionalDataItem(processData, "lorvemex.coreUI.EntityServerName");
		
		// A null key and an empty key both lead to InputEmpty. The key is dereferenced only inside
		// this branch, which lets the catch blocks below call key methods without a null check.
		if( null != key && ! key.isEmpty() )
		{
			try
			{
				IEntity entity = loadEntity( key, endpointRef, useEntityCache, useViewCache, serverQName );
				// The key is written back only on success; the two other outcomes set only the
				// entity output.
				outputData.setData(CoreUIDataTypes.ENTITY_KEY_DATA, key);
				outputData.setData(CoreUIDataTypes.ENTITY_DATA, entity);
				return CoreUIOutcomes.SUCCESS_OUTCOME;
			}
			catch(NoSuchRecordException e )
			{
				// A missing record is not an error here: the entity output is set to null and the
				// NoSuchRecord outcome lets the process branch on it.
				outputData.setData(CoreUIDataTypes.ENTITY_DATA, null);
				return CoreUIOutcomes.NO_SUCH_RECORD_OUTCOME;

			}
			catch( DatabaseException e )
			{
				// The message arguments are the local part of the entity's QName and the key text.
				throw new LocalizedUIProcessException(e, ErrorMessages.BASE_NAME,
						"FAILED_TO_LOAD_DATA", new String[]{ key.getKeyedEntityQName().getLocalPart(), key.toString() });
			}
			catch( UnknownEntityException e )
			{
				throw new LocalizedUIProcessException(e, ErrorMessages.BASE_NAME,
						"FAILED_TO_LOAD_DATA", new String[]{ key.getKeyedEntityQName().getLocalPart(), key.toString() });
			}	
			catch( UnknownServerException e )
			{
				// UNKNOWN_SERVER carries only the entity type name as its argument.
				throw new LocalizedUIProcessException(e, ErrorMessages.BASE_NAME,
						"UNKNOWN_SERVER", new String[]{ key.getKeyedEntityQName().getLocalPart()});
			}

			catch(LockedByUserException e)
			{
				// The locking exception is not passed on as a cause, so its detail does not reach
				// the caller.
				throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,"RECORD_LOCKED");
			}
			catch(Throwable th)
			{
				// This catch-all also wraps runtime exceptions and errors, so a failed load
				// reaches callers only as a LocalizedUIProcessException.
				throw new LocalizedUIProcessException(th, ErrorMessages.BASE_NAME, "FAILED_TO_LOAD_DATA",
						new String[]{ key.getKeyedEntityQName().getLocalPart(), key.toString() });
			}
			
			
		}
		else
		{
			// Setting the entity to null here matches the missing-record case, so both non-success
			// outcomes leave the same entity output.
			outputData.setData(CoreUIDataTypes.ENTITY_DATA, null);
			return CoreUIOutcomes.INPUT_EMPTY_OUTCOME;
		}
	}
	
	/**
	 * Loads an entity that is returned from this method. If the entity cannot
	 * be found, this method returns null. 
	 * <p>
	 * Note: this method can also throw the following exceptions...
	 * <ul>
	 * 	<li> {@link LockedByUserException}
	 * 	<li> {@link DatabaseException}
	 * 	<li> {@link UnknownEntityException}
	 * 	<li> {@link UnknownServerException}
	 * </ul>
	 * 
	 * @param key The key of the entity that you want to load.
	 * @param endpointRef The endpoint reference of the entity. 
	 * @return The loaded entity instance or null if the entity could not be found.
	 */
	public static IEntity loadLenient(IEntityKey key, IServiceEndpointReference endpointRef)
		throws LockedByUserException,
		   		 UnknownEntityException, 
		   		 DatabaseException, 
		   		 UnknownServerException
	{
		// No empty-key check is made here; the key goes to the inherited load as given, and only
		// NoSuchRecordException is absorbed while the declared exceptions propagate unchanged.
		try
		{
			return load( key, endpointRef );
		}
		catch(NoSuchRecordException e)
		{
			// The record's absence is logged at level 300 together with the key and its cause
			// before null is returned.
			logger.log(300,"No records found for entity key : " + key, e);
		}
		
		return null;
	}
}
