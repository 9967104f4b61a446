/*
 * Takes no input data and writes no output data; its only effect is the bind context pushed
 * through XMLBindContext.pushBindContext, and it returns Success whenever that succeeds.
 */
package com.lorvemex.commonUI.jaxb.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.xml.JAXBContextCache;
import com.lorvemex.core.xml.XMLBindContext;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import javax.xml.bind.JAXBContext;

/**
 * Creates a thread specific JAXB Context from the current thread's context
 * class loader and pushes it as the current XML bind context.
 */
@Inputs
(
    {
    
    }
)
@Outputs
(
    {
    }
)
@Outcomes(
    {
        "Success"
    }
)
public class CreateThreadJAXBContextAction implements IUIAction
{
	private static final long serialVersionUID = 1L;
	
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputDataObject, IApplicationProcessData outputDataObject)
	throws UIProcessException, ApplicationProcessException
    {
        try
        {
            // The loader comes from the thread running execute, so the context depends on which
            // loader that thread has set.
            JAXBContext context=JAXBContextCache.createContext(Thread.currentThread().getContextClassLoader());
            XMLBindContext bindContext=new XMLBindContext(context);
            XMLBindContext.pushBindContext(bindContext);
        }
        catch(Exception e)
        {
            // Any failure, in building the context or in pushing it, becomes one
            // UIProcessException with the cause kept.
            throw new UIProcessException(e,"ErrorRunningAction"
                , "Failed to create thread specific JAXB Context.");
        }
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
