/*
 * Loads one entity by its key through the loadEntity method of LoadEntityAction and writes both
 * the key and the loaded entity to the output data. Besides the required key it reads an optional
 * endpoint reference, two cache flags and an optional server QName, and passes them all to
 * loadEntity. Success is its only outcome: every failure, down to any Throwable, is rethrown as a
 * LocalizedUIProcessException whose message key depends on the kind of failure.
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

@Inputs( {
	// Required key input. The endpoint, cache and server-name inputs read in execute are not
	// declared here.
	@Input( name = "lorvemex.coreUI.Key", type = IEntityKey.class, required = true)
})
@Outputs( {
	// Both outputs are written only after loadEntity returns.
	@Output( name = "lorvemex.coreUI.Entity", type = IEntity.class),
	@Output( name = "lorvemex.coreUI.Key", type = IEntityKey.class)})
@Outcomes( "Success")
public class ExtendedLoadEntityAction
	extends LoadEntityAction
	implements IUIAction
{
	
	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger( ExtendedLoadEntityAction.class.getName());

	@Override
	public IApplicationProcessOutcome execute(
		IApplicationProcessData inputData,
		IApplicationProcessData outputData)
		throws ApplicationProcessException, UIProcessException
	{

		// The key is required, and it supplies the message parameters for every failure below.
		IEntityKey key = (IEntityKey)UIActionFunctions.getRequiredDataItem(
			inputData,
			CoreUIDataTypes.ENTITY_KEY_DATA);

		IServiceEndpointReference endpointRef = (IServiceEndpointReference)
			UIActionFunctions.getOptionalDataItem( 
				inputData,
				CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);

		// Defaults to true, so the entity cache is used unless the input turns it off; the view
		// cache below defaults to false.
		boolean useEntityCache = ((Boolean)UIActionFunctions.getOptionalDataItem( 
			inputData,
			CoreUIDataTypes.USE_ENTITY_CACHE_DATA,
			true)).booleanValue();

		boolean useViewCache = ((Boolean)UIActionFunctions.getOptionalDataItem( 
			inputData,
			CoreUIDataTypes.USE_VIEW_CACHE_DATA,
			false)).booleanValue();

		// Read by its name string. When absent, the server QName passed to loadEntity is null.
		QName serverQName = (QName)UIActionFunctions.getOptionalDataItem( 
			inputData,
			"lorvemex.coreUI.EntityServerName");

		try
		{
	
			// The key, the endpoint (possibly null), both cache flags and the server QName are
			// passed as read, with no further checks.
			IEntity entity = loadEntity(
				key,
				endpointRef,
				useEntityCache,
				useViewCache,
				serverQName);
	
			// Neither output is set when loading fails, since both assignments follow the load
			// inside the try.
			outputData.setData( CoreUIDataTypes.ENTITY_KEY_DATA, key);
			outputData.setData( CoreUIDataTypes.ENTITY_DATA, entity);
		}
		catch ( NoSuchRecordException e)
		{
			// Message parameters are the entity QName's local part and the key's string form; for
			// a key of entity type Order, the first parameter is "Order".
			throw new LocalizedUIProcessException(
				e,
				ErrorMessages.BASE_NAME,
				"NO_SUCH_RECORD_DATA",
				new String[] {
					key.getKeyedEntityQName().getLocalPart(),
					key.toString()
				});
		}	
		catch ( DatabaseException e)
		{
			// Caught after NoSuchRecordException, so only other database failures map to
			// FAILED_TO_LOAD_DATA.
			throw new LocalizedUIProcessException(
				e,
				ErrorMessages.BASE_NAME,
				"FAILED_TO_LOAD_DATA",
				new String[] {
					key.getKeyedEntityQName().getLocalPart(),
					key.toString()
				});
		}
		catch ( UnknownEntityException e)
		{
			throw new LocalizedUIProcessException(
				e,
				ErrorMessages.BASE_NAME,
				"FAILED_TO_LOAD_DATA",
				new String[] {
					key.getKeyedEntityQName().getLocalPart(),
					key.toString()
				});
		}
		catch ( UnknownServerException e)
		{
			// Only the entity QName's local part is passed, since the failure concerns the server
			// rather than the record.
			throw new LocalizedUIProcessException(
				e,
				ErrorMessages.BASE_NAME,
				"UNKNOWN_SERVER",
				new String[] { key.getKeyedEntityQName().getLocalPart()});
		}
		catch ( LockedByUserException e)
		{
			// Neither the cause nor any parameters are attached, so the message is the same for
			// every key.
			throw new LocalizedUIProcessException(
				ErrorMessages.BASE_NAME,
				"RECORD_LOCKED");
		}
		catch (Throwable t)
		{
			// Catches anything left, including runtime exceptions and errors, as
			// FAILED_TO_LOAD_DATA with the cause attached.
			throw new LocalizedUIProcessException(
				t,
				ErrorMessages.BASE_NAME,
				"FAILED_TO_LOAD_DATA",
				new String[] {
					key.getKeyedEntityQName().getLocalPart(),
					key.toString()
				});
		}
		
		// Reached only after both outputs are written.
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
