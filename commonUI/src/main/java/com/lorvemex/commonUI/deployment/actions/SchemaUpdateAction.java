/*
 * Runs a database schema update as a process step with no inputs or outputs. Each call to execute
 * creates a new SchemaManager and asks it to update the schema. Success is returned only after
 * updateSchema returns normally.
 */
package com.lorvemex.commonUI.deployment.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.schema.SchemaManager;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * Updates the database schema.
 */
@Inputs({})
@Outputs({})
@Outcomes({"Success"})
public class SchemaUpdateAction implements IUIAction
{
    private static final long serialVersionUID = 1L;
    
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
    {
        try
        {
            SchemaManager manager = new SchemaManager();            
            manager.updateSchema();            
        }
        catch (DatabaseException e)
        {
            // A DatabaseException is wrapped in UIProcessException, so the failure leaves through
            // the exception type that execute declares, and the process gets no outcome.
            throw new UIProcessException(e);
        }
        
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
