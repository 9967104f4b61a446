package com.lorvemex.commonUI.list.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.list.ISimpleListElement;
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

import java.util.ArrayList;
import java.util.Arrays;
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
		@Input(name = FilterSimpleListAction.FILTER_STRING_DATA_TYPE_NAME, type = String.class, required = true),
		@Input(name = FilterSimpleListAction.FILTER_PROPERTIES_DATA_TYPE_NAME, type = String.class, required = true),
		@Input(name = FilterSimpleListAction.COMPARISON_OPERATION_DATA_TYPE_NAME, type = String.class, required = false),
		@Input(name = FilterSimpleListAction.MAX_LIST_SIZE_DATA_TYPE_NAME, type = Integer.class, required = false)
})

@Outputs
({
	@Output(name = "lorvemex.coreUI.List", type = List.class),
	@Output(name = FilterSimpleListAction.MAX_LIST_SIZE_REACHED_DATA_TYPE_NAME, type = List.class)

})

@Outcomes("Success")
public class FilterSimpleListAction implements IUIAction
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
    private static Logger logger = Logger.getLogger(FilterSimpleListAction.class.getName());

	/**
	 * {@inheritDoc}
	 */
	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
			IApplicationProcessData outputData) throws UIProcessException,
			ApplicationProcessException
	{
		final List<ISimpleListElement<?>> list = (List<ISimpleListElement<?>>)UIActionFunctions.getRequiredDataItem(inputData,
				CoreUIDataTypes.LIST_DATA);

		final String filterString = (String)UIActionFunctions.getRequiredDataItem(inputData, FILTER_STRING_DATA_TYPE);
		
		final String propertiesString = (String)UIActionFunctions.getRequiredDataItem(inputData, FILTER_PROPERTIES_DATA_TYPE);

		final String filterOperation = (String)UIActionFunctions.getOptionalDataItem(inputData, COMPARISON_OPERATION_DATA_TYPE, "STARTSWITH");

	    final int maxListSize = ((Integer)UIActionFunctions.getOptionalDataItem(inputData,
	    		MAX_LIST_SIZE_DATA_TYPE,
		    	-1)).intValue();
	    
		// Commas with any surrounding whitespace split the names. Each entry is tried in turn for
		// every item.
		List<String> properties = Arrays.asList(propertiesString.split("\\s*,\\s*"));

		List<ISimpleListElement<?>> filteredList = new ArrayList<ISimpleListElement<?>>();
	    boolean bMaxListSizeReached = false;
	    
		if (!StringUtils.isEmpty(filterString))
		{
			for (ISimpleListElement<?> item : list)
			{
				// A max size of -1 means no limit. The check runs before each item, so the flag is
				// set only when at least one item is left unchecked after the limit is reached.
				if (maxListSize != -1 && maxListSize <= filteredList.size())
				{
					bMaxListSizeReached = true;
					break;
				}
				
				for (String propertyString: properties)
				{
					// Get property value
					String strValue = null;						
					// A String value in the element data is used first. "DESCRIPTION", in any
					// case, falls back to the element description only when no such String exists.
					if (item.getData() != null && item.getData().get(propertyString) instanceof String)
						strValue = (String)item.getData().get(propertyString);
					else if (propertyString.toUpperCase().equals("DESCRIPTION"))
						strValue = item.getDescription();

					if (strValue != null && checkFilterString(filterString, filterOperation, strValue))
					{
						// The original element is added rather than a copy. The break keeps an
						// element from appearing once per matching property.
						filteredList.add(item);
						break;
					}
				}
			}

			outputData.setData(CoreUIDataTypes.LIST_DATA, filteredList);
			outputData.setData(MAX_LIST_SIZE_REACHED_DATA_TYPE, bMaxListSizeReached);
		}
		else 
		{
			// When the list size equals maxListSize it is still copied and flagged as reached.
			// Otherwise the input list itself is output unchanged.
			if (maxListSize != -1 && maxListSize <= list.size())
			{
				bMaxListSizeReached = true;
				
				for (int i=0; i < maxListSize; i++) {
					ISimpleListElement<?> item = list.get(i);
					filteredList.add(item);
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
		// Unrecognised operations default to starts-with. Every comparison upper-cases both sides,
		// which makes matching case-insensitive.
		if (filterOperation.toUpperCase().equals("CONTAINS"))
			return strValue.toUpperCase().contains(filterString.toUpperCase());
		else if (filterOperation.toUpperCase().equals("ENDSWITH"))
			return strValue.toUpperCase().endsWith(filterString.toUpperCase());
		else
			return strValue.toUpperCase().startsWith(filterString.toUpperCase());
	}

}
