/*
 * Reports whether the entity named by the input key exists in the data store, as the True or False
 * outcome. execute reads the key and skips any lookup when it is null or empty. Otherwise it calls
 * checkExists, which runs the check on the current data access session inside a transaction that
 * is committed afterwards. A DatabaseException from the check is logged and replaced by a
 * LocalizedUIProcessException.
 */
package com.lorvemex.commonUI.entities.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.DataSessionManagementType;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.annotations.SessionManagement;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.resources.ErrorMessages;

@Inputs({@Input(name="lorvemex.coreUI.Key",type=IEntityKey.class)})
@Outputs({})
@Outcomes({"True","False"})
@SessionManagement(DataSessionManagementType.MAKE_SESSION_IF_NO_CURRENT)
public class CheckEntityExistsAction implements IUIAction {

	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(CheckEntityExistsAction.class.getName());

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
			throws UIProcessException, ApplicationProcessException {
		try{
			IEntityKey entityKey = (IEntityKey)inputData.getData(CoreUIDataTypes.ENTITY_KEY_DATA);
			// A null or empty key gives False without touching the database, so True means a real
			// key was found to exist.
			if(null!=entityKey&&!entityKey.isEmpty()&&checkExists(entityKey)){
				return CoreUIOutcomes.TRUE_OUTCOME;
			}
		} catch (DatabaseException de) {
			logger.log(1000, "CheckExistsAction.execute()", de);
			// The caller only gets the localized message key FAILED_TO_RUN_ACTION. The database
			// detail goes to the log alone.
			throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_RUN_ACTION");
		}
		return CoreUIOutcomes.FALSE_OUTCOME;
	}

	private boolean checkExists(IEntityKey entityKey) throws DatabaseException{
		IDataAccessSession session = DataAccessContext.getCurrentSession();
		IDataAccessTransaction transaction = null;
		try {
			// The transaction is opened before the check, and the finally block commits it whether
			// checkExists returns or throws. If beginTransaction itself throws, transaction stays
			// null and nothing is committed.
			transaction = session.beginTransaction();
			return session.checkExists(entityKey);
		} catch (DatabaseException de) {
			throw de;
		} finally {
			if (transaction != null) {
				transaction.commit();
			}
		}
	}

}
