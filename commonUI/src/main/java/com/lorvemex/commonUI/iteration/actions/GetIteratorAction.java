/*
 * Produces an Iterator from one input object and stores it as the iterator output, returning
 * Success. The input is tested as an Iterable, then an Iterator, then a Map, and the first match
 * supplies the iterator; arrays fall through to a branch that builds a list. The optional flag
 * snapshots the elements into a new list first, and a missing input or an unsupported type ends in
 * an exception instead.
 */
package com.lorvemex.commonUI.iteration.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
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

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * This turns a object that is perhaps iterable into an iterator.
 * There is an option to make a copy that allows people to run
 * through it independent of anyone else who has the same list.
 */
@Inputs(
    {
        @Input(name="lorvemex.coreUI.Iterable", type=Object.class, required=true),
        @Input(name=GetIteratorAction.MAKE_COPY_FLAG_NAME, type=Boolean.class)
    }
)
@Outputs(
    {
        @Output(name="lorvemex.coreUI.Iterator", type=Iterator.class)
    }
)
@Outcomes(
    {
        "Success"
    }
)
public class GetIteratorAction implements IUIAction
{
	private static final long serialVersionUID = 1L;
	
	public static final String MAKE_COPY_FLAG_NAME = "lorvemex.coreUI.MakeCopy";
	// Data type for the optional copy flag, keyed by MAKE_COPY_FLAG_NAME so it matches the name
	// declared in the Inputs annotation, and holding a Boolean.
	public static final IApplicationProcessDataType MAKE_COPY_FLAG
	= new ApplicationProcessDataType(MAKE_COPY_FLAG_NAME,Boolean.class.getName());
	
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData input,IApplicationProcessData output)
        throws ApplicationProcessException, UIProcessException
    {
        if(input.containsNotNullData(CoreUIDataTypes.ITERABLE))
        {
            Object inputObject
            	= input.getData(CoreUIDataTypes.ITERABLE);
            
            // An absent or null flag counts as false, so by default the result is not a copy.
            boolean makeCopy=input.containsNotNullData(MAKE_COPY_FLAG)
            	?(Boolean)input.getData(MAKE_COPY_FLAG):false;
            
            Iterator<?> outputObject = null;
            
            // Iterable is tested before Iterator, so an object that is both gets a fresh
            // iterator() call rather than being passed through.
            if(inputObject instanceof Iterable)
            {
            	outputObject=((Iterable<?>)inputObject).iterator();
            }
            else if(inputObject instanceof Iterator)
            {
            	// Passed on as is, so anyone else holding this Iterator shares its position.
            	outputObject=(Iterator<?>)inputObject;
            }
            else if(inputObject instanceof Map)
            {
            	// Only the map's values are iterated, and keys are not part of the output.
            	outputObject=((Map<?,?>)inputObject).values().iterator();
            }
            if(outputObject!=null)
            {
	            // Copying drains the source: for an Iterator input of three items, tempList gets
	            // all three and the caller's Iterator is left with hasNext() false.
	            if(makeCopy)
	            {
	            	ArrayList<Object> tempList=new ArrayList<Object>();
	            	while(outputObject.hasNext())
	            	{
	            		tempList.add(outputObject.next());
	            	}
	            	outputObject=tempList.iterator();
	            }
            }
            else
            {
            	// Arrays are always copied into a list whatever the flag says, and Array.get boxes
            	// primitive elements, so an int[] of {1, 2} yields the Integers 1 and 2.
            	if(inputObject.getClass().isArray())
	            {
	            	ArrayList<Object> tempList=new ArrayList<Object>();
	            	for(int i=0;i<Array.getLength(inputObject);i++)
	            	{
	            		tempList.add(Array.get(inputObject, i));
	            	}
	            	outputObject=tempList.iterator();
	            }
	            else throw  new UIProcessException("InvalidDataType","Could not get an iterator from input '"+inputObject+"'");
            }
            
            output.setData(CoreUIDataTypes.ITERATOR,outputObject);
            return CoreUIOutcomes.SUCCESS_OUTCOME;
        }
        else
        {
			throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,
					"MISSING_DATA", new String[] { CoreUIDataTypes.ITERABLE.getName() });
        }
    }
}
