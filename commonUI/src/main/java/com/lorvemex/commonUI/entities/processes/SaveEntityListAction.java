package com.lorvemex.commonUI.entities.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.application.process.NoApplicationDataElementException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.resources.ErrorMessages;

import java.util.Iterator;
import java.util.List;

/**
 * 
 * The <b>SaveEntityListAction</b> will iterate over a list of 
 * {@link IEntity entities}  and save them.
 * <p>
 * Execute this action if you have a list of {@link IEntity entities} that require saving.
 * <p>
 * Expects this data...
 * <ul>
 * 		<li>A list of {@link IEntity entities} for saving.
 * </ul>
 * 
 * Will return this data...
 * <ul>
 * 		<li> Nothing
 * </ul>
 */
@Inputs({
	// The list must be present. A missing data item is reported as INVALID_DATA, while a null list
	// fails at iterator().
	@Input(name="lorvemex.coreUI.List",type=List.class)
})
@Outputs({
})
@Outcomes("Success")
public class SaveEntityListAction extends SaveEntityAction
{
	private static final long serialVersionUID = 1L;
	private static Logger log = Logger.getLogger(SaveEntityListAction.class.getName());
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public IApplicationProcessOutcome execute(final IApplicationProcessData input,final IApplicationProcessData output) 
	throws UIProcessException, ApplicationProcessException
	{
		List<?> list = null;
		try
		{
			list = (List)input.getData("lorvemex.coreUI.List");
		}
		catch(NoApplicationDataElementException e)
		{
			throw new LocalizedUIProcessException(e,"MissingData",ErrorMessages.BASE_NAME,"INVALID_DATA");
		}
		IApplicationProcessOutcome finalOutcome = CoreUIOutcomes.SUCCESS_OUTCOME;
		// Each element is saved in its own call to the superclass, with its own transaction when
		// no outer one is open. A failure part-way leaves earlier saves committed.
		Iterator<?> iter = list.iterator();
		while( iter.hasNext())
		{
			Object element = iter.next();
			//pass each element to the superclass as the entity input data
			input.setData(CoreUIDataTypes.ENTITY_DATA, element); 

			// A failed save throws, which stops the loop at that element. An empty list returns
			// Success without saving anything.
			IApplicationProcessOutcome outcome = super.execute(input,output);
			// The superclass only returns Success, so this branch is reached only if a subclass of
			// SaveEntityAction returns another outcome.
			if( outcome != CoreUIOutcomes.SUCCESS_OUTCOME)
			{
				//one or more operations failed, return the failed outcome
				finalOutcome = outcome;
				
			}
		}
		return finalOutcome;
	}

}
