/*
 * Copies an input collection into a new instance of either the requested class or, by default, the
 * source's own runtime class. Without the deep-copy flag, addAll is used, so both collections
 * share the same element objects. With the flag set, each element is copied in one of three ways,
 * tried in this order: ICloneable.clone, a reflective clone call for Cloneable, then an XML copy
 * for IXMLSerializable. Elements that match none of these are added as they are. A missing
 * collection throws MissingData, and a failure to create the collection or copy an element throws
 * InvalidData.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.ICloneable;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.ReflectionFunctions;
import com.lorvemex.core.utilities.XMLUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Collection;

/**
 * Copies a collection.
 * 
 */
@Inputs(value = {	@Input(name = "lorvemex.coreUI.Collection", type = Collection.class, required=true),
					@Input(name = "lorvemex.coreUI.CollectionClass", type = String.class),
					@Input(name = CopyCollectionAction.DEEP_COPY_DATA_NAME, type = Boolean.class)
				})
@Outputs(value = {  @Output(name = "lorvemex.coreUI.Collection", type = Collection.class) })
@Outcomes(value={ "Success" })
public class CopyCollectionAction  implements IUIAction 
{
	/**
	 * Used to specify whether the elements of the collection should be copied too. Of Boolean Java type.
	 */
	public static final String DEEP_COPY_DATA_NAME = "lorvemex.commonUI.DeepCopy";
	/**
	 * Used to specify whether the elements of the collection should be copied too. Of Boolean Java type.
	 */
	public static final IApplicationProcessDataType DEEP_COPY_DATA =  	new ApplicationProcessDataType(DEEP_COPY_DATA_NAME, Boolean.class.getName());
	
	/**
	 * Execute the action.
	 * 
	 * @param inputData The input data for this action.
	 * @param outputData The output data from this action. On entry, this is an empty data store.
	 * 
	 * @return The outcome from this action.
	 */
	public IApplicationProcessOutcome execute(	IApplicationProcessData inputData, 
													IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
	{
		Collection<?> source = null;
		if (inputData.containsNotNullData(CoreUIDataTypes.COLLECTION_DATA))
		{
			source = (Collection<?>)inputData.getData(CoreUIDataTypes.COLLECTION_DATA);
			
			String newCollectionClassName = null;
			if (inputData.containsNotNullData("lorvemex.coreUI.CollectionClass"))
			{
				newCollectionClassName = (String)inputData.getData("lorvemex.coreUI.CollectionClass");
			}
			else
			{
				// With no class name supplied, the copy has the same class as the source, and that
				// class must be one ClassFactory can create or the InvalidData exception below is
				// thrown.
				newCollectionClassName = source.getClass().getName();
			}
			
			// A missing or null flag leaves the copy shallow.
			boolean deepCopy = false;
			if (inputData.containsNotNullData(DEEP_COPY_DATA_NAME))
			{
				deepCopy = (Boolean)inputData.getData(DEEP_COPY_DATA_NAME);
			}
			
			// A raw Collection is used so elements of any type can be added without generic casts.
			Collection newCollection = null;
			try
			{
				newCollection = (Collection)ClassFactory.createInstance(newCollectionClassName);
			}
			catch (Exception ex)
			{
				throw new UIProcessException(ex, "InvalidData", "Could not create an instance of "+newCollectionClassName);
			}
			
			if (deepCopy)
			{
				try
				{
					for (Object element : source)
					{
						// Because ICloneable is tested first, an element that implements both
						// ICloneable and Cloneable is copied through ICloneable.clone.
						if (element instanceof ICloneable)
						{
							element = ((ICloneable)element).clone();
						}
						else if (element instanceof Cloneable)
						{
							// Object.clone is protected, so it cannot be called on an Object
							// reference; a reflective call on the element is used instead.
							element = ReflectionFunctions.invokeMethod(element, "clone", null);
						}
						else if (element instanceof IXMLSerializable)
						{
							element = XMLUtils.xmlCopy(element);
						}
						// Elements that are none of the three types are added without being
						// copied, so a deep copy can hold a mix of copies and shared objects.
						newCollection.add(element);
					}
				}
				catch (Exception ex)
				{
					// Any failure while copying one element stops the whole copy, and the partly
					// filled collection is thrown away.
					throw new UIProcessException(ex, "InvalidData", "Failed to create a deep copy of the collection");
				}
			}
			else
			{
				// A shallow copy adds the same element references in the source's iteration order.
				newCollection.addAll(source);
			}
			
			outputData.setData(CoreUIDataTypes.COLLECTION_DATA, newCollection);
			return CoreUIOutcomes.SUCCESS_OUTCOME;
		}
		else
		{
			throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.Collection' is required as an input");
		}
	}
}
