/*
 * Looks up an entity through the inherited lookupEntity, which goes through the server's lookup
 * method, and reports a null key or a missing record as outcomes instead of errors. The key item
 * must be present in the input, otherwise INVALID_KEY is thrown. A successful lookup writes the
 * key and the entity to the output. The other failures map to the same localized messages as the
 * parent action.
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
import com.lorvemex.coreUI.actions.IUIAction;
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

@Inputs({
	@Input(name="lorvemex.coreUI.Key",type=IEntityKey.class)
})
@Outputs({
	@Output(name="lorvemex.coreUI.Entity",type=IEntity.class),
	@Output(name="lorvemex.coreUI.Key",type=IEntityKey.class)
})
@Outcomes({
	"Success",
	"InputEmpty",
	"NoSuchRecord"
})


public class LookupEntityLenientAction extends LookupEntityAction implements IUIAction {

	private static final long serialVersionUID = 1L;

	
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData input,
			IApplicationProcessData output) throws ApplicationProcessException,
			UIProcessException {
		
		IApplicationProcessOutcome outcome;
		
		// containsData checks only presence, so a key stored as null passes here and becomes
		// InputEmpty below, whereas the parent's containsNotNullData check would throw
		// INVALID_KEY.
		if( ! input.containsData(CoreUIDataTypes.ENTITY_KEY_DATA) )
		{
			throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,"INVALID_KEY");
		}
		
		IEntityKey key = (IEntityKey)input.getData(CoreUIDataTypes.ENTITY_KEY_DATA);
		IEntity entity;
		// Only null is tested; unlike the lenient load action, an empty key still goes to
		// lookupEntity.
		if( null != key )
		{
			try
			{
				// lookupEntity reuses the open data access session or opens one and closes it
				// afterwards. It throws DatabaseException when the entity's server is not
				// region-keyed.
				entity = lookupEntity( key );
				output.setData(CoreUIDataTypes.ENTITY_KEY_DATA, key);
				output.setData(CoreUIDataTypes.ENTITY_DATA, entity);
				outcome = CoreUIOutcomes.SUCCESS_OUTCOME;
			}
			catch(NoSuchRecordException e )
			{
				// No output is written for a missing record, unlike the lenient load action, which
				// sets the entity to null.
				outcome = CoreUIOutcomes.NO_SUCH_RECORD_OUTCOME;
			}
			catch( DatabaseException e )
			{
				throw new LocalizedUIProcessException(e, ErrorMessages.BASE_NAME,
						"FAILED_TO_LOAD_DATA",
						new String[] {
							key.getKeyedEntityQName().getLocalPart(),
							key.toString()
						});
			}
			catch( UnknownEntityException e )
			{
				throw new LocalizedUIProcessException(e, ErrorMessages.BASE_NAME,
						"FAILED_TO_LOAD_DATA",
						new String[] {
							key.getKeyedEntityQName().getLocalPart(),
							key.toString()
						});
			}	
			catch( UnknownServerException e )
			{
				throw new LocalizedUIProcessException(e, ErrorMessages.BASE_NAME,
						"UNKNOWN_SERVER",
						new String[] {
							key.getKeyedEntityQName().getLocalPart()
						});
			}
			catch(LockedByUserException e)
			{
				// There is no catch-all after this one, so runtime exceptions from the lookup
				// propagate unwrapped.
				throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,"RECORD_LOCKED");
			}
		}
		else
		{
			outcome = CoreUIOutcomes.INPUT_EMPTY_OUTCOME;
		}
		
		// Success is returned only after both outputs have been set.
		return outcome;
	}

}
