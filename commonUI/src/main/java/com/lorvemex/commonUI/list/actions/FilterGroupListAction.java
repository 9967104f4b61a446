package com.lorvemex.commonUI.list.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.list.IDataList;
import com.lorvemex.core.database.list.ISimpleListElement;
import com.lorvemex.core.database.list.ListElement;
import com.lorvemex.core.database.list.PagedArrayList;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

/**
 * Action to filter a list to only contain elements matching a given string
 * 
 * Search string is taken to be the start of the target string unless the comparison operation is "contains" or "endswith".
 * 
 * By default search is case-insensitive.
 * 
 *
 */

@Inputs
({
		@Input(name = "lorvemex.coreUI.List", type = List.class, required = true),
		@Input(name = FilterGroupListAction.FILTER_STRING_DATA_TYPE_NAME, type = String.class, required = true),
		@Input(name = FilterGroupListAction.FILTER_PROPERTIES_DATA_TYPE_NAME, type = String.class, required = true),
		@Input(name = FilterGroupListAction.COMPARISON_OPERATION_DATA_TYPE_NAME, type = String.class, required = false),
		@Input(name = FilterGroupListAction.MAX_LIST_SIZE_DATA_TYPE_NAME, type = Integer.class, required = false)
})

@Outputs
({
	@Output(name = "lorvemex.coreUI.List", type = List.class),
	@Output(name = FilterGroupListAction.MAX_LIST_SIZE_REACHED_DATA_TYPE_NAME, type = List.class)

})

@Outcomes("Success")
public class FilterGroupListAction implements IUIAction
{
	/**
	 * The serial version
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The name of the filter string data item
	 */
	public static final String FILTER_STRING_DATA_TYPE_NAME = "lorvemex.commonUI.FilterString";

	/**
	 * The type used by the filter string data item
	 */
	public static final IApplicationProcessDataType FILTER_STRING_DATA_TYPE = new ApplicationProcessDataType(
			FILTER_STRING_DATA_TYPE_NAME, String.class.getName());

	/**
	 * The name of the filter properties data item
	 */
	public static final String FILTER_PROPERTIES_DATA_TYPE_NAME = "lorvemex.commonUI.FilterProperties";

	/**
	 * The type used by the filter properties data item
	 */
	public static final IApplicationProcessDataType FILTER_PROPERTIES_DATA_TYPE = new ApplicationProcessDataType(
			FILTER_PROPERTIES_DATA_TYPE_NAME, String.class.getName());

      /**
       * The label used by the list action comparison data item
       */
    public static final String COMPARISON_OPERATION_DATA_TYPE_NAME = "lorvemex.commonUI.ComparisonOperation";

      /**
       * The data type used by the list action comparison data item
       */
    public static final IApplicationProcessDataType COMPARISON_OPERATION_DATA_TYPE = new ApplicationProcessDataType(
      COMPARISON_OPERATION_DATA_TYPE_NAME, String.class.getName());

      /**
       * The label used by the maximum list size data item
       */
    public static final String MAX_LIST_SIZE_DATA_TYPE_NAME = "lorvemex.commonUI.MaxListSize";

      /**
       * The data type used by the maximum list size data item
       */
    public static final IApplicationProcessDataType MAX_LIST_SIZE_DATA_TYPE = new ApplicationProcessDataType(
      MAX_LIST_SIZE_DATA_TYPE_NAME, Integer.class.getName());
      /**
       * The label used by the maximum list size reached data item
       */
	public static final String MAX_LIST_SIZE_REACHED_DATA_TYPE_NAME = "lorvemex.commonUI.MaxListSizeReached";

      /**
       * The data type used by the maximum list size reached data item
       */
	public static final IApplicationProcessDataType MAX_LIST_SIZE_REACHED_DATA_TYPE = new ApplicationProcessDataType(
		MAX_LIST_SIZE_REACHED_DATA_TYPE_NAME, Boolean.class.getName());
		
	/**
	 * The logger
	 */
    private static Logger logger = Logger.getLogger(FilterGroupListAction.class.getName());

	/**
	 * {@inheritDoc}
	 */
	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
			IApplicationProcessData outputData) throws UIProcessException,
			ApplicationProcessException
	{
		// Eleven columns are built: "name" plus level1GroupName to level10GroupName. An element
		// whose indentation level is above 10 would index past the row array when its ancestors
		// are written.
		int iLevelDepth = 11;	// TODO: replace hard limit on level depth 
		
		final IDataList<ISimpleListElement<?>> list = (IDataList)UIActionFunctions.getRequiredDataItem(inputData,
				CoreUIDataTypes.LIST_DATA);

		final String filterString = (String)UIActionFunctions.getRequiredDataItem(inputData, FILTER_STRING_DATA_TYPE);
		
		final String propertiesString = (String)UIActionFunctions.getRequiredDataItem(inputData, FILTER_PROPERTIES_DATA_TYPE);

		final String filterOperation = (String)UIActionFunctions.getOptionalDataItem(inputData, COMPARISON_OPERATION_DATA_TYPE, "STARTSWITH");

	    final int maxListSize = ((Integer)UIActionFunctions.getOptionalDataItem(inputData,
	    		MAX_LIST_SIZE_DATA_TYPE,
		    	-1)).intValue();
	    
		// Commas with any surrounding whitespace split the names, so "code , description" gives
		// "code" and "description".
		List<String> properties = Arrays.asList(propertiesString.split("\\s*,\\s*"));

	    boolean bMaxListSizeReached = false;
	    
		if (!StringUtils.isEmpty(filterString))
		{
			String[] aDataColumns = new String[iLevelDepth];
			aDataColumns[0] = "name";
			for (int i=1; i < iLevelDepth; i++) {
				aDataColumns[i] = "level" + i + "GroupName";			// hierarchical level columns, starting with level 1 to keep the same as indentation levels
			}
			
			IDataList<ISimpleListElement<?>> filteredList = new PagedArrayList(aDataColumns);
			
			Deque<ISimpleListElement<?>> hierarchicalElements = new ArrayDeque<ISimpleListElement<?>>();
			
			int iHierarchicalLevel = 0;

			for (ISimpleListElement<?> item : list)
			{
				// A max size of -1 means no limit. The check runs before each item, so the reached
				// flag is set only when another item remains after the limit is met.
				if (maxListSize != -1 && maxListSize <= filteredList.size())
				{
					bMaxListSizeReached = true;
					break;
				}

				final int iElementLevel = Integer.valueOf(item.getIndentationLevel());
				int i;
				// Pops the entries that are not above this element (level not below its own), so
				// a skipped level (1, 3, 1) leaves the deque whole. A deeper element pops nothing.
				while (!hierarchicalElements.isEmpty() && hierarchicalElements.peekFirst().getIndentationLevel() >= iElementLevel) {	// maintain hierarchy as we go
					hierarchicalElements.removeFirst();
				}
				// The deque's head is always the current element, and each deeper entry is one
				// level up the hierarchy.
				hierarchicalElements.addFirst(item);
				// The previous element's level must be kept so the next element knows how many
				// entries to pop.
				iHierarchicalLevel = iElementLevel;									// the level of the previous element needs to be maintained in order to "remove" everything added in between

				for (String propertyString: properties)
				{
					// Get property value
					String strValue = null;						
					// A String value in the element data wins. "DESCRIPTION", in any case, falls
					// back to the description only when the data has no String under that name.
					if (item.getData() != null && item.getData().get(propertyString) instanceof String)
						strValue = (String)item.getData().get(propertyString);
					else if (propertyString.toUpperCase().equals("DESCRIPTION"))
						strValue = item.getDescription();

					if (strValue != null && checkFilterString(filterString, filterOperation, strValue))
					{
						String[] aRowData = new String[iLevelDepth];
						aRowData[0] = item.getDescription();
						Iterator<ISimpleListElement<?>> it = hierarchicalElements.iterator();
						// Skips the head, which is the matched element itself. Only the ancestors
						// are written into level columns.
						it.next();
						// Ancestors are read nearest first. Each lands in the column of its own
						// level, so column numbers follow indentation levels even over a skip.
						while (it.hasNext())
						{
							ISimpleListElement<?> ancestor = it.next();
							aRowData[ancestor.getIndentationLevel()] = ancestor.getDescription();			// add ancestor elements to hierarchical data
						}
						
						// The row keeps the source key, and "name" holds the description, so
						// selection still resolves to the original entity.
						ListElement filteredItem = new ListElement(filteredList, (Object[]) aRowData, (IEntityKey)item.getKey(), "name");
						filteredList.add(filteredItem);
						// One matching property is enough, and the break stops the element being
						// added twice.
						break;
					}
				}
			}

			outputData.setData(CoreUIDataTypes.LIST_DATA, filteredList);
			outputData.setData(MAX_LIST_SIZE_REACHED_DATA_TYPE, bMaxListSizeReached);
		}
		else 
		{
			// With no filter string the source columns are kept, because these rows copy the
			// source data values.
			IDataList<ISimpleListElement<?>> filteredList = new PagedArrayList(list.getPropertyNames());
			// When the list has exactly maxListSize items it is still copied and flagged as
			// reached, unlike the filtered path.
			if (maxListSize != -1 && maxListSize <= list.size())
			{
				bMaxListSizeReached = true;
				
				for (int i=0; i < maxListSize; i++) {
					ISimpleListElement<?> item = list.get(i);
					// Values are copied in the order the data map yields them. That order must
					// line up with getPropertyNames for the columns to be right.
					ListElement filteredItem = new ListElement(filteredList, item.getData().values().toArray(), (IEntityKey)item.getKey());
					filteredList.add(filteredItem);
				}

				outputData.setData(CoreUIDataTypes.LIST_DATA, filteredList);
			}
			else
				outputData.setData(CoreUIDataTypes.LIST_DATA, list);
			
			outputData.setData(MAX_LIST_SIZE_REACHED_DATA_TYPE, bMaxListSizeReached);
		}

		return (CoreUIOutcomes.SUCCESS_OUTCOME);
	}

	private boolean checkFilterString(String filterString, String filterOperation, String strValue) {
		// The operation is compared case-insensitively. Any unknown value, including the default,
		// falls back to starts-with. An empty operation also does this.
		if (filterOperation.toUpperCase().equals("CONTAINS"))
			return strValue.toUpperCase().contains(filterString.toUpperCase());
		else if (filterOperation.toUpperCase().equals("ENDSWITH"))
			return strValue.toUpperCase().endsWith(filterString.toUpperCase());
		else
			return strValue.toUpperCase().startsWith(filterString.toUpperCase());
	}

}
