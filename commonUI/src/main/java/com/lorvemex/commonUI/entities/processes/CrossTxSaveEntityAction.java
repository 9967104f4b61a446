/*
 * Saves an entity the way SaveEntityAction does, but overrides saveEntity so the save runs in a
 * session from DataAccessContext.getCrossTxSession. The inputs declared here are the required
 * entity and two optional Boolean flags. Errors from the save propagate unchanged.
 */
package com.lorvemex.commonUI.entities.processes;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;

@Inputs({
	@Input(name = "lorvemex.coreUI.Entity", type = IEntity.class, required = true),
	@Input(name = "lorvemex.coreUI.UpdateLastUpdated", type = Boolean.class),
	@Input(name = "lorvemex.coreUI.SaveIfNewer", type = Boolean.class)})
@Outputs({})
@Outcomes({"Success"})
public class CrossTxSaveEntityAction  extends SaveEntityAction {

	private static final long serialVersionUID = 1L;
	

	@Override
	protected <T extends IEntityKey> void saveEntity(IKeyedEntity<T> entity,
			IServiceEndpointReference endpointRef, boolean saveIfNew)
			throws DatabaseException, UnknownServerException {
		// try-with-resources closes the session whether the save returns or throws. If both the
		// save and close fail, the close exception is attached as suppressed to the save
		// exception.
		try(IDataAccessSession session = DataAccessContext.getCrossTxSession()) {
			// Delegates to the inherited overload that takes an explicit session, passing the
			// other arguments through as received.
			saveEntity(session, entity, endpointRef, saveIfNew);
		} 
	}

}
