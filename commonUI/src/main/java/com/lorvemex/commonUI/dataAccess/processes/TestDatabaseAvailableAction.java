/*
 * Probes whether the data store for one entity type can be reached and maps the answer to a
 * Success or Fail outcome. It reuses the thread's open data-access session when there is one, and
 * otherwise opens its own. It begins a transaction and asks the session whether the store for the
 * entity's QName is available. The finally block always tries to commit any transaction it began
 * and closes only a session it opened itself, swallowing errors from both steps.
 */
package com.lorvemex.commonUI.dataAccess.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import javax.xml.namespace.QName;

@Inputs({
        @Input(name = "lorvemex.coreUI.EntityName", type = String.class, required = true),
        @Input(name = "lorvemex.coreUI.EntityNamespace", type = String.class, required = true)
})
@Outputs({
})
@Outcomes({
        "Success",
        "Fail"
})
public class TestDatabaseAvailableAction implements IUIAction {

    private static final long serialVersionUID = 1L;
    // Errors are logged through a restricted-volume logger, so repeated failures of this check do
    // not flood the log.
    private static Logger logger = Logger.getRestrictedVolumeLogger(TestDatabaseAvailableAction.class.getName(), 10, 60);

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
            throws UIProcessException, ApplicationProcessException {
        boolean newSession = false;
        IDataAccessSession session = null;
        IDataAccessTransaction transaction = null;
        // Although the annotations mark these inputs as required, the code reads them as optional
        // and falls back to a built-in entity name and namespace when they are absent.
        String entityName = (String) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.ENTITY_NAME_DATA, "deploymentArtefact");
        String entityNamespace = (String) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.ENTITY_NAMESPACE_DATA, "http://www.lorvemex.com/core");
        QName testQName = new QName(entityNamespace, entityName);

        try {
            // A session that is already open belongs to the surrounding code; the newSession flag
            // records ownership so that only a session opened here gets closed.
            if (DataAccessContext.isSessionOpen()) {
                session = DataAccessContext.getCurrentSession();
            } else {
                session = DataAccessContext.openSession();
                newSession = true;
            }

            transaction = session.beginTransaction();

            // Returning from inside the try still runs the finally block, so on success the
            // transaction is committed and any session opened here is closed.
            if (session.isStoreAvailable(testQName)) {
                return CoreUIOutcomes.SUCCESS_OUTCOME;
            }

        } catch (Throwable wrappedException) {
            // Any Throwable, errors included, is logged and then falls through to the Fail
            // outcome, so callers never see the exception.
            logger.log(1000, "Database error", wrappedException);

        } finally {
            if (transaction != null) {
                try {
                    // The commit runs on both the success path and the failure path, and a failure
                    // to commit is ignored and does not change the outcome.
                    transaction.commit();
                } catch (Throwable wrappedException) {
                    // not propagating
                }
            }
            if (session != null) {
                // Closing a session that was already open would take it away from the caller, so a
                // reused session is left open.
                if (newSession) {
                    try {
                        session.close();
                    } catch (Throwable wrappedException) {
                        // not propagating
                    }
                }
            }
        }
        // Reached when the store reports itself unavailable or when any step in the try threw.
        return CoreUIOutcomes.FAIL_OUTCOME;
    }

}
