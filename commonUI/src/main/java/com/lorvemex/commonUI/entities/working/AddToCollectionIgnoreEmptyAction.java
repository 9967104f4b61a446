package com.lorvemex.commonUI.entities.working;

import com.lorvemex.commonUI.entities.working.workingColumnSet.IWorkingColumnSet;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Takes either a single value or a Collection and appends it to an existing
 * collection or else a new collection of the specified class. If the value is
 * a list of working copy entries, any empty entries which only hold the
 * defaults of the working column set are removed from it first. If an index
 * is set, the collection must be a List and the object is inserted into the
 * list at the specified index.
 * <p>
 * The instance will be added to the collection either as an object, or all of
 * its elements if it is a collection or an array, depending on whether the flag
 * {@link #MERGE_COLLECTIONS_DATA} is set.
 * </p><p>
 * If the {@link #REPLACE_DUPLICATES_DATA_NAME} is set, then if the value exists
 * in the target collection, an instance of that value is removed from the
 * collection first. This uses the equals() method to detect duplicates.
 * </p><p>
 * If an index is specified as well as the replace duplicates, the index will be
 * used exclusively to place the value.
 * </p>
 */
@Inputs({
	// Only this input is checked at runtime. The collection may instead be built from
	// CollectionClass.
	@Input(name = "lorvemex.coreUI.Object", type = Object.class, required = true),
	@Input(name = "lorvemex.coreUI.Collection", type = Collection.class),
	@Input(name = "lorvemex.coreUI.Index", type = Integer.class),
	@Input(name = "lorvemex.coreUI.CollectionClass", type = String.class),
	@Input(name = "lorvemex.commonUI.WorkingColumnSet", type = IWorkingColumnSet.class),
	@Input(name = "lorvemex.coreUI.MergeCollections", type = Boolean.class),
	@Input(name = "lorvemex.coreUI.ReplaceDuplicates", type = Boolean.class)
})
@Outputs
({
	@Output(name = "lorvemex.coreUI.Collection", type = Collection.class)
})
@Outcomes({
	"Success"
})
public class AddToCollectionIgnoreEmptyAction implements IUIAction
{
	// the serial version identifier
	private static final long serialVersionUID = 1L;

	/**
	 * If this flag is set, then any collection instance supplied will have its
	 * members iterated and supplied to the collection to be returned one by
	 * one.
	 */
	public static final String MERGE_COLLECTIONS_DATA_NAME = "lorvemex.coreUI.MergeCollections";

	/**
	 * The data type indicating whether the object supplied should be added as-is
	 * to the collection, or if it should be added individually if it is an
	 * instance of Collection.
	 */
	public static final IApplicationProcessDataType MERGE_COLLECTIONS_DATA =
		new ApplicationProcessDataType(MERGE_COLLECTIONS_DATA_NAME, Boolean.class.getName());

	/**
	 * If this flag is set, an existing instance of the new object will be
	 * removed from the target collection first. This uses the equals()
	 * method to detect duplicates.
	 */
	public static final String REPLACE_DUPLICATES_DATA_NAME = "lorvemex.coreUI.ReplaceDuplicates";

	/**
	 * The data type indicating whether an existing instance of the new object
	 * should be replaced in the collection.
	 */
	public static final IApplicationProcessDataType REPLACE_DUPLICATES_DATA =
		new ApplicationProcessDataType(REPLACE_DUPLICATES_DATA_NAME, Boolean.class.getName());

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputs, IApplicationProcessData outputs)
	throws ApplicationProcessException, UIProcessException
	{
		String collectionClass = null;
		// CollectionClass is only consulted when no Collection is supplied; a supplied collection
		// takes precedence.
		if (inputs.containsNotNullData("lorvemex.coreUI.CollectionClass"))
		{
			collectionClass = (String) inputs.getData("lorvemex.coreUI.CollectionClass");
		}
		
		IWorkingColumnSet columnSet = null;
		if (inputs.containsNotNullData("lorvemex.commonUI.WorkingColumnSet"))
		{
			columnSet = (IWorkingColumnSet)
				inputs.getData("lorvemex.commonUI.WorkingColumnSet");
		}

		Collection collection = null;
		if (inputs.containsNotNullData("lorvemex.coreUI.Collection"))
		{
			collection = (Collection) inputs.getData("lorvemex.coreUI.Collection");
		}
		else
		{
			if (!StringUtils.isEmpty(collectionClass))
			{
				try
				{
					// Any creation failure, including a class that is not a Collection, is
					// reported as InvalidData.
					collection = (Collection) ClassFactory.createInstance(collectionClass);
				}
				catch (Exception e)
				{
					throw new UIProcessException(e, "InvalidData",
							"Could not create class: " + collectionClass);
				}
			}
			else throw new UIProcessException("MissingData",
					"The variable 'lorvemex.coreUI.Collection'" +
					" is required as an input if the collection class is not supplied");
		}

		Object element = null;
		if (inputs.containsNotNullData("lorvemex.coreUI.Object"))
		{
			// Every List element is cast to a working copy entry, so a list of other types throws
			// ClassCastException here.
			element = inputs.getData("lorvemex.coreUI.Object");

			//filter out any empty entries which only hold the defaults
			if ((element != null) && (element instanceof List))
			{
				// Entries are removed from the caller's list in place, not from a copy.
				List list = (List) element;

				Iterator iter = list.iterator();
				while (iter.hasNext())
				{
					IWorkingCopyDataEntry entry = (IWorkingCopyDataEntry) iter.next();
					// Removal needs all three conditions; without a column set no entry is
					// filtered, even if it is EMPTY.
					if (entry.getStatus() == IWorkingCopyDataEntry.Status.EMPTY && (columnSet
						!= null) &&
						WorkingCopyFunctionLibrary.isDefault(columnSet, entry))
					{
						iter.remove();
					}
				}
			}

			Integer index = null;
			if (inputs.containsNotNullData("lorvemex.coreUI.Index")) index =
				(Integer) inputs.getData("lorvemex.coreUI.Index");

			// Merging is on unless explicitly set to false.
			boolean mergeElements = true;
			if (inputs.containsNotNullData("lorvemex.coreUI.MergeCollections"))
			{
				mergeElements = (Boolean) inputs.getData(
					"lorvemex.coreUI.MergeCollections");
			}
			//ELSE on by default

			boolean replaceDuplicates = false;
			if (inputs.containsNotNullData("lorvemex.coreUI.ReplaceDuplicates"))
			{
				replaceDuplicates = (Boolean)
					inputs.getData("lorvemex.coreUI.ReplaceDuplicates");
			}
			//ELSE off by default

			if (replaceDuplicates && (collection instanceof List) && (index == null))
			{
				// With replace on and no index given, the duplicate's position is remembered so
				// the new value takes its place. For example, replacing b in [a, b, c] gives index
				// 1, b is removed, and the new value is inserted at 1.
				index = ((List) collection).indexOf(element);

				//is the index the invalid index, then set as null
				if (index == -1) index = null;
			}

			// Removes only the first equal instance. With an explicit index, removal still
			// happens, so the remaining elements shift before the insertion.
			if (replaceDuplicates) collection.remove(element);

			if (index == null)
			{
				// Element-wise merging only applies without an index; an indexed insert always
				// adds the element as a single object.
				if ((element instanceof Collection) && mergeElements)
				{
					collection.addAll((Collection) element);
				}
				else if ((element instanceof Object[]) && mergeElements)
				{
					for (Object item: (Object[]) element)
					{
						collection.add(item);
					}
				}
				else collection.add(element);
			}
			else if (collection instanceof List)
			{
				((List) collection).add(index, element);
			}
			else throw new UIProcessException("InvalidData",
					"Cannot use the index argument as the collection was not a list: " +
					collection.getClass().getName());
		}
		else throw new UIProcessException("MissingData",
				"The variable 'lorvemex.coreUI.Object' is required as an input");

		// Written even when the input collection was supplied, since it may have been newly
		// created.
		outputs.put("lorvemex.coreUI.Collection", collection);

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
