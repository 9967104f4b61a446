/*
 * Runs the in-memory JNDI initialisation as a UI action step that takes no inputs and writes no
 * outputs. It either returns Success or turns a NamingException into a UIProcessException with
 * error code "DatabaseError".
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.jndi.InMemoryJNDIInitialiser;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import javax.naming.NamingException;

/**
 * A build in action to initialise an in memory JNDI instance.
 */
@Inputs( {})
@Outputs( {})
@Outcomes( { "Success" })
public class InitialiseInMemoryJNDIInitialiser implements IUIAction {
    /** Serial version UID */
    private static final long      serialVersionUID     = 1L;
    private static Logger          logger               = Logger.getLogger(InitialiseInMemoryJNDIInitialiser.class.getName());

    
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
    {
        
        try
        {
            // A NamingException is not reported as an outcome; it is rethrown wrapped with the
            // original as its cause, so the calling process handles it as an error.
            InMemoryJNDIInitialiser.init();
        }
        catch (NamingException e)
        {
            throw new UIProcessException(e,"DatabaseError", "NamingException initialising in memory JNDI initialiser");
        }
        
        // Success is the only declared outcome and the only value this method returns.
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

  
}
