/*
 * Advances a shared Iterator by one element per call, writing that element as the item output and
 * returning Next, or writing null and returning Completed once hasNext() is false. Because the
 * Iterator object itself sits in the input data, its position carries over between calls, so
 * running the action again after each Next walks the whole sequence.
 */
package com.lorvemex.commonUI.iteration.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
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

import java.util.Iterator;

@Inputs(
    {
        @Input(name="lorvemex.coreUI.Iterator", type=Iterator.class, required=true)
    }
)
@Outputs(
    {
        @Output(name="lorvemex.coreUI.IteratorItem", type=Object.class)
    }
)
@Outcomes(
    {
        "Completed",
        "Next"
    }
)
public class IterateAction implements IUIAction
{
	private static final long serialVersionUID = 1L;
    public IterateAction(){}

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData input,IApplicationProcessData output)
        throws ApplicationProcessException, UIProcessException
    {
        if(input.containsNotNullData(CoreUIDataTypes.ITERATOR))
        {
            Iterator<?> iterator=(Iterator<?>)input.getData(CoreUIDataTypes.ITERATOR);
            // A null element still returns Next with a null item, so the end is known only from
            // the Completed outcome, not from the item.
            if(iterator.hasNext())
            {
                Object item=iterator.next();
                output.setData(CoreUIDataTypes.ITERATOR_ITEM,item);
                return CoreUIOutcomes.NEXT_OUTCOME;
            }
            else
            {
            	output.setData(CoreUIDataTypes.ITERATOR_ITEM,null);
                return CoreUIOutcomes.COMPLETED_OUTCOME;
            }
        }
        else
        {
			// A missing or null iterator is an error naming the iterator data type, not a
			// Completed outcome.
			throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,
					"MISSING_DATA", new String[] { CoreUIDataTypes.ITERATOR.getName() });
        }
    }
}
